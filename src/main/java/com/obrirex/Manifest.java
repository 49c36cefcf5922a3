package com.obrirex;

public final class Manifest {

	public static final class permission {

		/**
		 * Permission name prefixed with the application id, com.obrirex.
		 */
		public static final String C2D_MESSAGE = "com.obrirex.permission.C2D_MESSAGE";
	}
}
