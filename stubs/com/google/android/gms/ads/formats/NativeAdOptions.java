package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions: keeps the options it is built with. The
 * stand-in's ads do not depend on them. Not the real SDK.
 */
public class NativeAdOptions {

    public static final int ORIENTATION_PORTRAIT = 1;

    private final boolean returnUrlsForImageAssets;
    private final int imageOrientation;

    private NativeAdOptions(Builder builder) {
        this.returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        this.imageOrientation = builder.imageOrientation;
    }

    public static class Builder {

        private boolean returnUrlsForImageAssets;
        private int imageOrientation;

        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            this.returnUrlsForImageAssets = returnUrlsForImageAssets;
            return this;
        }

        public Builder setImageOrientation(int imageOrientation) {
            this.imageOrientation = imageOrientation;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
