package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for Google Mobile Ads' NativeAd: the base of the native ad formats, with its Image
 * asset. Not the real SDK.
 */
public abstract class NativeAd {

    /**
     * An image asset. The stand-in's images are plain drawables with no address, so getUri() gives
     * null and NativeAppInstallAdView shows the drawable itself.
     */
    public static class Image {

        final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Uri getUri() {
            return null;
        }
    }
}
