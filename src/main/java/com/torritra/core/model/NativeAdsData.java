/*
 * Wraps a NativeAppInstallAd from Google Mobile Ads so it can sit in a collection typed as
 * RowItemInterface; the ad is null until set.
 */
package com.torritra.core.model;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.torritra.core.listener.RowItemInterface;

public class NativeAdsData implements RowItemInterface {

    private NativeAppInstallAd nativeAppInstallAd;

    public NativeAppInstallAd getNativeAppInstallAd() {
        return nativeAppInstallAd;
    }

    public void setNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        this.nativeAppInstallAd = nativeAppInstallAd;
    }

}
