/*
 * Stand-in for Google Play services on the device, which the Robolectric host doesn't have. The push
 * SDK only turns FCM on where Play services answer "available" (FcmSupport.isFcmSupported); tests
 * that run the FCM jobs name this shadow and instrument com.google.android.gms.common in @Config.
 */
package com.google.android.gms.common;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
