package com.google.android.ump;

/**
 * Stand-in for the UMP consent state. This machine is in no region where a consent form is
 * required, so the status is "not required" and ads may be requested.
 */
public class ConsentInformation {

    public boolean canRequestAds() {
        return true;
    }
}
