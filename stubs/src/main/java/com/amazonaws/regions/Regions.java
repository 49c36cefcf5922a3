package com.amazonaws.regions;

/** Stand-in for the AWS regions the app names. */
public enum Regions {
    US_EAST_1
}
