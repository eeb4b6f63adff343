package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' NativeAppInstallAd: an app-install ad with fixed sample text, a
 * rating and plain colour images. It comes from the stand-in AdLoader, not from an ad server. Not
 * the real SDK.
 */
public class NativeAppInstallAd extends NativeAd {

    private final Image icon = new Image(new ColorDrawable(Color.parseColor("#3F51B5")));
    private final List<Image> images =
            Collections.singletonList(new Image(new ColorDrawable(Color.parseColor("#9FA8DA"))));

    public NativeAppInstallAd() {
    }

    public CharSequence getHeadline() {
        return "Sample App";
    }

    public CharSequence getBody() {
        return "A sample app-install ad.";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public CharSequence getPrice() {
        return "Free";
    }

    public CharSequence getStore() {
        return "Google Play";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
