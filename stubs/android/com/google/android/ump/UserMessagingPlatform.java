package com.google.android.ump;

import android.content.Context;

/** Stand-in for Google's User Messaging Platform (consent; not on Maven Central). See ConsentInformation. */
public class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }
}
