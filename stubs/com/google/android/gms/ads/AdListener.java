package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: told when an ad request fails. The stand-in's
 * AdLoader never fails, so this is never called. Not the real SDK.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
