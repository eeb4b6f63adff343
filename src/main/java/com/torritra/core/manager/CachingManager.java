/*
 * Each value is a static field with a plain getter and setter. Nothing is synchronized or copied:
 * a setter stores the reference it is given, and a getter returns it. The values live only as long
 * as the process, so after a restart every field is back at null or false until something sets it
 * again.
 */
package com.torritra.core.manager;

import android.content.Context;

import com.torritra.core.model.AppFeed;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.NativeAdsData;
import com.torritra.core.model.Section;

import java.util.List;

/**
 * In-memory values shared across the app; nothing here is persisted.
 */
public class CachingManager {

    /**
     * DeviceManager.isInternetAvailableOnDevice gets the connectivity service through this
     * context, so saveAppContext has to run before any connectivity check.
     */
    private static Context appContext;
    private static AppFeed appFeed;
    private static Channel defaultFeed;
    private static Section defaultSection;
    private static boolean isAppVisible;
    /**
     * DemoActivity sets this when a logged-out user taps Save on a notification. Nothing in this
     * class sets it back to false.
     */
    private static boolean isComingFromNotification;
    /**
     * Holds one article reference at a time; each setSavedArticle call replaces the one before.
     */
    private static ArticleModel savedArticle;
    private static List<NativeAdsData> nativeAdsDataList;
    /**
     * Stays null until a list is set, so a reader has to handle null as well as an empty list.
     */
    private static List<String> unlockedDurationIdentifiers;

    public static void saveAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AppFeed getAppFeed() {
        return appFeed;
    }

    public static void setAppFeed(AppFeed appFeed) {
        CachingManager.appFeed = appFeed;
    }

    public static Channel getDefaultFeed() {
        return defaultFeed;
    }

    public static void setDefaultFeed(Channel defaultFeed) {
        CachingManager.defaultFeed = defaultFeed;
    }

    public static Section getDefaultSection() {
        return defaultSection;
    }

    public static void setDefaultSection(Section defaultSection) {
        CachingManager.defaultSection = defaultSection;
    }

    public static boolean isAppVisible() {
        return isAppVisible;
    }

    public static void setIsAppVisible(boolean isAppVisible) {
        CachingManager.isAppVisible = isAppVisible;
    }

    public static boolean isComingFromNotification() {
        return isComingFromNotification;
    }

    public static void setIsComingFromNotification(boolean isComingFromNotification) {
        CachingManager.isComingFromNotification = isComingFromNotification;
    }

    public static ArticleModel getSavedArticle() {
        return savedArticle;
    }

    public static void setSavedArticle(ArticleModel savedArticle) {
        CachingManager.savedArticle = savedArticle;
    }

    public static void setNativeAdsDataList(List<NativeAdsData> nativeAdsDataList) {
        CachingManager.nativeAdsDataList = nativeAdsDataList;
    }

    /**
     * May be null until IAPQueryManager has filled it.
     */
    public static List<String> getUnlockedDurationIdentifiers() {
        return unlockedDurationIdentifiers;
    }

    public static void setUnlockedDurationIdentifiers(List<String> unlockedDurationIdentifiers) {
        CachingManager.unlockedDurationIdentifiers = unlockedDurationIdentifiers;
    }
}
