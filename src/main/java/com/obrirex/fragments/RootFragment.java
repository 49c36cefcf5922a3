/*
 * Chooses what fills root_frame from the stored logged_in flag: ProfileFragment when it is true,
 * otherwise SignInFragment under the tag "Login", replaced again each time the view is created.
 */
package com.obrirex.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrirex.R;
import com.obrirex.utils.Constants;

public class RootFragment extends Fragment{
	private static final String TAG = "RootFragment";
	private SharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.root_fragment, container, false);
        sharedPreferences = getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // An absent logged_in key counts as logged out, so a fresh install shows sign-in.
        if(sharedPreferences.getBoolean("logged_in", false)){
            transaction.replace(R.id.root_frame, ProfileFragment.newInstance());
        }
        else {
            // Only the sign-in fragment gets a tag for later lookup; the profile fragment is added
            // without one.
            transaction.replace(R.id.root_frame, SignInFragment.newInstance(), "Login");
        }
		transaction.commit();
		return view;
	}


}
