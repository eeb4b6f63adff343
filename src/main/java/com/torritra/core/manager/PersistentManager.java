/*
 * Stores login, Facebook, GSM token, feed, saved-article and subscription state in the app's
 * default SharedPreferences, each under a fixed string key. Two private helpers choose the typed
 * put or get: the setter by the value's runtime class, the getter by a requested class. The public
 * setters and getters are thin wrappers over those helpers, so a key that was never written reads
 * back as a default (empty string, false or 0). Feed unlock times are the exception: the feed's
 * object id is itself the key, and each time is mirrored to file storage through
 * FilePersistenceManager, which is read as a fallback when the preference is empty.
 */
package com.torritra.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PersistentManager { 

	//Some key for storing and retrieving login information.	
	
	//*****************************************************************************************
	/**
	 * Static Constants
	 */
	//*****************************************************************************************	
	private static final String KEY_LOGIN_DISPLAY_NAME = "KEY_LOGIN_DISPLAY_NAME";
	/**
	 * Each key's string equals its constant name. Changing a value strands data already stored
	 * under the old string, and the getters then return their defaults.
	 */
	private static final String KEY_LOGIN_USER_ID = "KEY_LOGIN_USER_ID";
	private static final String KEY_LOGIN_AUTH_TOKEN = "KEY_LOGIN_AUTH_TOKEN";
	private static final String KEY_GSM_TOKEN = "KEY_GSM_TOKEN";
	private static final String KEY_FACEBOOK_ID = "KEY_FACEBOOK_ID";
	private static final String KEY_FACEBOOK_TOKEN = "KEY_FACEBOOK_TOKEN";
	private static final String KEY_FACEBOOK_FIRST_NAME = "KEY_FACEBOOK_FIRST_NAME";	
	private static final String KEY_APP_FEED_MODIFIED_DATE = "KEY_APP_FEED_MODIFIED_DATE";
	private static final String KEY_SPONSOR_MODIFIED_DATE = "KEY_SPONSOR_MODIFIED_DATE";
	private static final String KEY_APP_FEED = "KEY_APP_FEED";
	private static final String KEY_SIGNATURE = "KEY_SIGNATURE";
	private static final String KEY_FACEBOOK_EMAIL = "KEY_FACEBOOK_EMAIL";
	private static final String KEY_SAVE_ITEM_LAYOUT = "KEY_SAVE_ITEM_LAYOUT";
	private static final String KEY_SAVE_ARTICLES = "KEY_SAVE_ARTICLES";
	private static final String KEY_IS_GOOGLE_IAP_SYNC_DONE = "KEY_IS_GOOGLE_IAP_SYNC_DONE";
	/**
	 * Holds the purchased subscription SKU string, written and read by the SKU accessors below.
	 */
	private static final String KEY_SUBSCRIPTION_PURCHASED_KEY = "KEY_SUBSCRIPTION_PURCHASED_KEY";
	private static final String KEY_IS_SUBSCRIPTION_PURCHASED = "KEY_IS_SUBSCRIPTION_PURCHASED";
	private static final String KEY_IS_SUBSCRIPTION_ALL_ACCESS = "KEY_IS_SUBSCRIPTION_ALL_ACCESS";
	private static final String KEY_IS_USER_AUTHENTICATION_DONE = "KEY_IS_USER_AUTHENTICATION_DONE";
	private static final String KEY_NEAREST_UNLOCK_FEED = "KEY_NEAREST_UNLOCK_FEED";
	
	
	/* Shared Preferences helper function*/
	private static void writeContentToSharedPreferences(String key, Object value){
		
		// Every call looks up the default preferences through CachingManager.getAppContext(), so
		// that context must be available before any getter or setter runs.
		final Context context = CachingManager.getAppContext();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Strings are trimmed before storing, so " abc " reads back as "abc". A null value, or a
		// type other than these five (such as Double), matches no branch: nothing is put and any
		// earlier stored value stays.
		if(value instanceof String)
			editor.putString(key, ((String)value).trim());
		else if(value instanceof Boolean)
			editor.putBoolean(key,(Boolean) value);
		else if(value instanceof Float)
			editor.putFloat(key, (Float)value);
		else if(value instanceof Integer)
			editor.putInt(key, (Integer)value);			
		else if(value instanceof Long)
			editor.putLong(key, (Long)value);
		// commit() writes synchronously on the calling thread, so the value is on disk when the
		// setter returns; the SampleIapManager sync task calls setters from a background thread.
		editor.commit();
		
	}
	
	private static Object getContentFromSharedPreferences(String key,Class<? extends Object> classType){
		
		final Context context = CachingManager.getAppContext();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// The requested class picks both the typed getter and its default: "" for String, false
		// for Boolean, and 0 for Integer, Float and Long. Reading a key that was stored with a
		// different type makes SharedPreferences throw ClassCastException.
		if(classType.equals(String.class))
			return sharedPreferences.getString(key, "");
		else if(classType.equals(Boolean.class))
			return sharedPreferences.getBoolean(key, false);
		else if(classType.equals(Integer.class))
			return sharedPreferences.getInt(key, 0);
		else if(classType.equals(Float.class))
			return sharedPreferences.getFloat(key, 0);
		else if(classType.equals(Long.class))
			return sharedPreferences.getLong(key,0);
		
		// Reached only for a class outside the five above; every getter in this class passes one
		// of the handled classes.
		return null;
	}
	
	/**
	 * public api for storing different type of values.
	 */
	
	public static void setUserId(long userId){	
		// The long is autoboxed to Long and takes the putLong branch. getUserId therefore returns
		// 0 if the id was never set, and -1 after clearUserDataOnLogout.
		writeContentToSharedPreferences(KEY_LOGIN_USER_ID, userId);
		
	}
	
	public static void setAuthToken(String authToken){	
		writeContentToSharedPreferences(KEY_LOGIN_AUTH_TOKEN, authToken);
	}
	
	public static void setDisplayName(String displayName){	
		writeContentToSharedPreferences(KEY_LOGIN_DISPLAY_NAME, displayName);
	}
	
	public static void setIsUserAuthenticationDone(boolean isUserAuthenticationDone){	
		writeContentToSharedPreferences(KEY_IS_USER_AUTHENTICATION_DONE, isUserAuthenticationDone);
	}
	
    /**
     * public api for retriving different type of values.
     */
	public static long getUserId(){
		return (Long)getContentFromSharedPreferences(KEY_LOGIN_USER_ID, Long.class);
	}
	
	public static String getAuthToken(){
		return (String)getContentFromSharedPreferences(KEY_LOGIN_AUTH_TOKEN, String.class);
	}
	
	public static String getDisplayName(){
		return (String)getContentFromSharedPreferences(KEY_LOGIN_DISPLAY_NAME, String.class);
	}
	
	public static boolean isUserAuthenticationDone(){
		return (Boolean)getContentFromSharedPreferences(KEY_IS_USER_AUTHENTICATION_DONE, Boolean.class);
	}
	
	public static void clearUserDataOnLogout(){
		// Overwrites the keys instead of removing them: the token and name become "", the id
		// becomes -1 and the flag becomes false. Facebook fields are left alone and are cleared
		// separately by clearFBData.
		setAuthToken("");
		setDisplayName("");
		setUserId(-1l);
		setIsUserAuthenticationDone(false);
		
	}
	
	public static void setGSMToken(String token){
		writeContentToSharedPreferences(KEY_GSM_TOKEN, token);
	}
	
	public static void setFBid(String fbId){
		writeContentToSharedPreferences(KEY_FACEBOOK_ID, fbId);
	}
	
	public static String getGSMToken(){
		return (String)getContentFromSharedPreferences(KEY_GSM_TOKEN, String.class);
		
	}
	
	public static String getFBid(){
		return (String)getContentFromSharedPreferences(KEY_FACEBOOK_ID, String.class);
		
	}


	public static void setFBFirstName(String fbFirstName){
		writeContentToSharedPreferences(KEY_FACEBOOK_FIRST_NAME, fbFirstName);
	}
	
	public static String getFBFirstName(){
		return (String)getContentFromSharedPreferences(KEY_FACEBOOK_FIRST_NAME, String.class);
		
	}
	
	public static void setFBEmail(String fbEmail){
		writeContentToSharedPreferences(KEY_FACEBOOK_EMAIL, fbEmail);
	}
	
	public static String getFBEmail(){
		return (String)getContentFromSharedPreferences(KEY_FACEBOOK_EMAIL, String.class);
		
	}
	
	public static void setFBToken(String fbToken){
		writeContentToSharedPreferences(KEY_FACEBOOK_TOKEN, fbToken);
	}
	
	public static String getFBToken(){
		return (String)getContentFromSharedPreferences(KEY_FACEBOOK_TOKEN, String.class);
		
	}
	
	public static void clearFBData(){
		
		// Stores empty strings, which the getters cannot tell apart from keys that were never set.
		setFBEmail("");
		setFBFirstName("");
		setFBid("");
		setFBToken("");
		
	}
	
	public static void setSignature(String signature){
		writeContentToSharedPreferences(KEY_SIGNATURE, signature);
	}
	
	public static String getSignature(){
		return (String)getContentFromSharedPreferences(KEY_SIGNATURE, String.class);
		
	}
	
	public static void setAppFeedModifiedDate(String modifiedDate){
		writeContentToSharedPreferences(KEY_APP_FEED_MODIFIED_DATE, modifiedDate);
	}
	
	public static String getAppFeedModifiedDate(){
		return (String)getContentFromSharedPreferences(KEY_APP_FEED_MODIFIED_DATE, String.class);	
	}

	public static void setSponsorModifiedDate(String modifiedDate){
		writeContentToSharedPreferences(KEY_SPONSOR_MODIFIED_DATE, modifiedDate);
	}
	
	public static String getSponsorModifiedDate(){
		return (String)getContentFromSharedPreferences(KEY_SPONSOR_MODIFIED_DATE, String.class);	
	}


	
	public static void setFeedUnLockedTime(String objectId, String id){
		// The raw object id is the preference key, not a KEY_ constant, so feed ids share one
		// namespace with the fixed keys. The same pair is also written to file storage.
		writeContentToSharedPreferences(objectId, id);
		FilePersistenceManager.writeLockedFeedTimeOnStorage(objectId, id);
	}
	
	public static String getFeedUnLockedTime(String objectId){
		String time = (String)getContentFromSharedPreferences(objectId, String.class);	
		// An empty preference triggers a read from file storage. For example, if object "x" is
		// missing from preferences but has time "t" on file, "t" is returned and
		// setFeedUnLockedTime rewrites both the preference and the file. A null from the file
		// yields "".
		if(time.equals("")) {
			time = FilePersistenceManager.readLockedFeedTimeOnStorage(objectId);
			if(time == null) time = "";
			else setFeedUnLockedTime(objectId, time);
		}

		return time;
	}
	
	public static void removeFeedFromStorageAndSharedPreference(String objectId) {
		// Both copies have to go: if only the preference were removed, getFeedUnLockedTime would
		// restore it from the file.
		removeSharedPreferenceValue(objectId);
		FilePersistenceManager.deleteLockedFeedFromStorage(objectId);
	}

	public static void removeSharedPreferenceValue(String objectId) {
		final Context context = CachingManager.getAppContext();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// remove() deletes the key, so later reads return the default "" rather than a stored
		// value.
		editor.remove(objectId);
		editor.commit();
	}

	
	public static void setAppFeedJson(String appFeedJson){
		writeContentToSharedPreferences(KEY_APP_FEED, appFeedJson);
	}
	
	public static String getAppFeedJson(){
		return (String)getContentFromSharedPreferences(KEY_APP_FEED, String.class);	
	}

	public static void setSaveItemLayout(String layoutName) {
		writeContentToSharedPreferences(KEY_SAVE_ITEM_LAYOUT,layoutName);
	}
	public static String getSaveItemLayout() {
		return (String)getContentFromSharedPreferences(KEY_SAVE_ITEM_LAYOUT, String.class);
	}

	/**
	 * All saved articles are one string, so each call replaces the whole stored set.
	 */
	public static void setSaveArticles(String savedArticlesJson) {
		writeContentToSharedPreferences(KEY_SAVE_ARTICLES,savedArticlesJson);
	}
	public static String getSaveArticles() {
		return (String)getContentFromSharedPreferences(KEY_SAVE_ARTICLES, String.class);
	}

	/*
		TO set and get information about IAP are in sync or not
	 */
	public static void setIsIAPSyncDone(boolean isGoogleIAPSyncDone) {
		// SampleIapManager sets this to true after the Amazon purchases are stored, or when there
		// are none to store.
		writeContentToSharedPreferences(KEY_IS_GOOGLE_IAP_SYNC_DONE,isGoogleIAPSyncDone);
	}
	public static boolean isIAPSyncDone() {
		return (Boolean)getContentFromSharedPreferences(KEY_IS_GOOGLE_IAP_SYNC_DONE, Boolean.class);
	}

    public static void setIsSubscriptionPurchased(boolean isPurchased) {
	    
	    writeContentToSharedPreferences(KEY_IS_SUBSCRIPTION_PURCHASED, isPurchased);
    }
    
    public static boolean isSubscriptionPurchased() {
	    return (Boolean)getContentFromSharedPreferences(KEY_IS_SUBSCRIPTION_PURCHASED, Boolean.class);
    }
    
    /**
     * SampleIapManager writes this together with the purchased flag, and resets it to "" when no
     * subscription is active.
     */
    public static void setSubscriptionPurchasedSKU(String sku) {
	    writeContentToSharedPreferences(KEY_SUBSCRIPTION_PURCHASED_KEY, sku);
    }
    
    public static String getSubscriptionPurchasedSKU() {
	    return (String)getContentFromSharedPreferences(KEY_SUBSCRIPTION_PURCHASED_KEY, String.class);	    
    }

    /**
     * While this is true, SampleIapManager.saveAmazonAppPurchase does not add new receipts to
     * IAPQueryManager's subscription lists.
     */
    public static void setSubscriptionAllAccess(boolean subscriptionAllAccess) {
	    
	    writeContentToSharedPreferences(KEY_IS_SUBSCRIPTION_ALL_ACCESS, subscriptionAllAccess);
    }
    
    public static boolean isSubscriptionAllAccess() {
	    return (Boolean)getContentFromSharedPreferences(KEY_IS_SUBSCRIPTION_ALL_ACCESS, Boolean.class);
    }


	/**
	 * Kept as a single string in whatever format the caller builds, and returned unchanged.
	 */
	public static void setNearestUnlockFeedIdentifiers(String nearestUnlockFeedIdentifiers) {
		writeContentToSharedPreferences(KEY_NEAREST_UNLOCK_FEED, nearestUnlockFeedIdentifiers);
	}

	public static String getNearestUnlockFeedIdentifiers() {
		return (String) getContentFromSharedPreferences(KEY_NEAREST_UNLOCK_FEED, String.class);
	}

}
