package com.amazonaws.regions;

/**
 * Stand-in for the AWS SDK's region names; only the region the app's user pool is built with.
 */
public enum Regions {
    US_WEST_2
}
