/*
 * Static helpers for an Android app that handles articles and channels. They cover null-tolerant
 * string and number parsing, comma-separated list conversion, device and API-level checks, sharing
 * and saving articles, subscription lookup, and grouping article lists into mosaic rows for list
 * layouts. Most methods are stateless. The only shared state is the cached Android id.
 * Subscription and channel checks read the app feed cached in CachingManager and values stored by
 * PersistentManager, so they report whatever those managers hold at call time.
 */
package com.torritra.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.torritra.core.R;
import com.torritra.core.activities.BaseActivity;
import com.torritra.core.asynctask.SaveArticleAsyncTask;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.listener.SaveArticleListener;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.manager.FilePersistenceManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.model.AppAccess;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.IAP;
import com.torritra.core.model.MosaicArticleModel;
import com.torritra.core.model.Subscription;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * All members are static; the class holds no per-instance state.
 */
public class AppUtil {

	/**
	 * Lazily filled by getAndroidId and kept for the process lifetime; it is not synchronized, so
	 * two first calls racing may both query Settings.
	 */
	private static String androidId;

	/**
	 * it met to check data exist or not
	 * 
	 * @param data
	 *            , to check for data
	 * @return true if data exists else false
	 */
	public static boolean containsData(String data) {
		// Whitespace-only text counts as no data, so "   " gives false just like null or "".
		boolean containsData = true;

		if (data == null || data.trim().equals("")) {
			containsData = false;
		}
		return containsData;
	}

	/**
	 * it met to check data is empty or not
	 * 
	 * @param data
	 *            , to check for data
	 * @return true if data not exist else false
	 */
	public static boolean isEmpty(String data) {
		return !containsData(data);
	}

	/**
	 * method to check whether Object is null or not
	 * 
	 * @param obj
	 *            Object
	 * @return true if Object value is not null
	 */

	public static boolean isNotNull(Object obj) {
		if (obj != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * method to trim the given string
	 * 
	 * @param str
	 *            , value to be trim
	 * @return trimmed string
	 */
	public static String trimString(String str) {
		// The caller must pass a non-null string, since trim is called directly on it.
		return str.trim();
	}

	/**
	 * to convert String to Int with default id 0
	 * 
	 * @param data
	 */
	public static int convertToInt(String data) {

		int convertedData = 0;

		try {
			// Integer.parseInt does not trim and throws NumberFormatException for null as well, so
			// null, " 12" and "12a" all fall back to 0.
			convertedData = Integer.parseInt(data);
		} catch (NumberFormatException exception) {

		}

		return convertedData;
	}
	
    /**
     * it check value if null replace with default value zero
     *
     * @param val
     */
    public static Integer checkForNull(Integer val) {
        // The boxed overloads turn a missing value into zero so callers can unbox without a
        // NullPointerException.
        if (val == null) {
            return 0;
        }
        return val;
    }

    public static Long checkForNull(Long val) {
        if (val == null) {
            return 0L;
        }
        return val;
    }

    public static String checkForNull(String val) {
        if (val == null) {
            return "";
        }
        // Unlike the numeric overloads, a present string is also trimmed, so " abc " comes back as
        // "abc".
        return trimString(val);
    }
    
	/**
	 * to convert string to double
	 */
	public static double parseDouble(String value) {

		double valueInDouble = 0;

		// Double.parseDouble throws NullPointerException rather than NumberFormatException on
		// null, so null is screened here; unparsable text leaves 0.
		if (value != null) {
			try {
				valueInDouble = Double.parseDouble(value);
			} catch (NumberFormatException e) {

			}
		}

		return valueInDouble;
	}

	/**
	 * it met to check current device version is ICE CREAM SANDWICH and above
	 * 
	 * @return true or false
	 */
	public static boolean isCurrentVersionICSAndAbove() {

		boolean isICSAndAbove = false;
		try {

			// SDK_INT is compared with the API level constant; the surrounding catch only makes
			// any failure read as false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				isICSAndAbove = true;
			}
		} catch (Exception e) {
			// DO NO HANDLING
		}

		return isICSAndAbove;
	}

	/**
	 * This method is to check whether the current Version is Jelly Bean or
	 * above
	 * 
	 * @return returns true if sdk version is greater than or equal to
	 *         JELLY BEAN
	 */

	public static boolean isCurrentVersionJellyBeanAndAbove() {

		boolean isJellyBeanOrAbove = false;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				isJellyBeanOrAbove = true;
			}
		} catch (Exception e) {

		}

		return isJellyBeanOrAbove;
	}

	/*
	 * Returns the Android id, cached after the first lookup
	 */
	public static String getAndroidId(Context context) {
		String id = null;
		// The first lookup goes to the settings provider; later calls return the cached value and
		// ignore the context passed in. A null result is not cached, so the lookup repeats next
		// time.
		if (androidId != null) {
			id = androidId;
		} else {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			id = androidId;
		}

		return id;
	}

	public static boolean isDeviceInPortraitView() {
		// Uses the application context held by CachingManager, so the answer reflects the app
		// configuration rather than a given activity; landscape and undefined orientations both
		// give false.
		Context context = CachingManager.getAppContext();
		int deviceOrientation = context.getResources().getConfiguration().orientation;
		if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * it give the display matrics of the passe activity
	 */
	public static DisplayMetrics getDisplayMetrics(Activity activity) {

		// The metrics are filled from the activity window's default display, so the activity must
		// already be attached to a window.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		return displaymetrics;
	}

	/**
	 * It Display Refreshing To Swipe Refresh Layout
	 */

	public static void showRefreshing(final SwipeRefreshLayout swipeRefreshLayout) {

		// The change is posted to the view's message queue, so it runs later on the UI thread.
		// cancelRefreshing posts to the same queue, so a cancel made before it runs still wins.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
	}

	public static void cancelRefreshing(final SwipeRefreshLayout swipeRefreshLayout) {

		// isRefreshing is checked inside the posted runnable, so the state is read when the cancel
		// actually runs on the UI thread, after any earlier posted showRefreshing.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	public static void shareArticle(Channel channel, ArticleModel articleModel,
			Context context) {
		
		if(channel != null){
			// Operator precedence makes this read as (locked and purchased) or unlocked, so
			// sharing is refused only for a locked channel that is not purchased, the same rule as
			// isChannelLocked.
			if(channel.isLocked() && channel.isPurchased() || !channel.isLocked()){
				shareArticle(articleModel, context);
			}else{
				// The refusal path casts the context, so callers that pass a locked, unpurchased
				// channel must supply a BaseActivity.
				BaseActivity baseActivity = (BaseActivity) context;
				UiUtil.showAlertDialog(baseActivity, baseActivity.getString(R.string.msg_for_unable_to_share), false);
			}
		}else{
			shareArticle(articleModel, context);
		}
		
		
	}
    public static void shareArticle(ArticleModel articleModel,
                                    Context context) {

            String url = articleModel.getUrl();
            // Sends the article URL as plain text with the title as subject, wrapped in a chooser
            // so the user picks the target app; the share event is logged after the chooser is
            // started.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, articleModel.getTitle());
            context.startActivity(Intent
                    .createChooser(sharingIntent, "Share"));
            MParticleHandler.logEventToMParticleServer("Content",
                    "Share");
		
	}

	/**
	 * it return the height of device
	 */
	public static int getHeightOfDevice(Activity activity) {

		int height = 0;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		// heightPixels is the display height in the current orientation, so it changes when the
		// device rotates.
		height = displaymetrics.heightPixels;

		return height;
	}

	/**
	 * This method is to check whether the current Version is Honey Comb or above
	 * 
	 * @return returns true if sdk version is greater than or equal to HONEYCOMB
	 */

	public static boolean isCurrentVersionHoneycombAndAbove() {

		boolean isHoneycombOrAbove = false;

		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				isHoneycombOrAbove = true;
			}
		} catch (Exception e) {

		}

		return isHoneycombOrAbove;

	}

	/**
	 * This will create comma separated string from elements of ArrayList
	 * 
	 * @param arrayList
	 *            ,list of which will be used to generate comma separated string
	 * @return return comma separated string
	 */
	public static String getCommaSeparatedStringFromArrayList(
			List<? extends Object> arrayList) {
		StringBuilder commaSeperatedList = new StringBuilder();
		// Each element is written through its toString inside single quotes, for example [a, b]
		// gives "'a','b'"; a null or empty list gives "".
		if (isCollectionEmpty(arrayList)) {
			return "";
		} else {
			int size = arrayList.size();
			for (int i = 0; i < size; i++) {
				commaSeperatedList.append("'");
				commaSeperatedList.append(arrayList.get(i));
				commaSeperatedList.append("'");
				if (i + 1 < size) {
					commaSeperatedList.append(",");
				}
			}
			return commaSeperatedList.toString();
		}
	}

	/**
	 * To convert Array List of String to Comma Separated String
	 * 
	 * @param arrayList
	 *            ()
	 * @return String
	 */

	public static String getCommaSeparatedString(
			ArrayList<String> arrayList) {
		String commaSeparatedString = "";
		if (isCollectionEmpty(arrayList)) {
			commaSeparatedString = "";
		} else {
			int size = arrayList.size();
			for (int i = 0; i < size; i++) {
				// Every element gets a trailing comma and the last one is removed afterwards, for
				// example [a, b] builds "a,b," and returns "a,b".
				commaSeparatedString = commaSeparatedString + arrayList.get(i)
						+ ",";
			}

			// Removing Comma From Last Index
			int lastIndex = commaSeparatedString.lastIndexOf(",");
			// lastIndexOf finds the comma appended after the final element, so commas inside
			// elements are kept.
			commaSeparatedString = commaSeparatedString.substring(0, lastIndex);
		}

		return commaSeparatedString;
	}

	public static List<String> getArrayListFromCommaSeparatedString(
			String tags) {
		List<String> list = new ArrayList<String>();
		if (tags != null && !tags.isEmpty()) {
			// The regex also eats spaces around each comma, so "a , b,c" gives [a, b, c]; trailing
			// empty tokens are dropped by split. Arrays.asList returns a fixed-size list, so
			// callers cannot add to a non-empty result, while the empty-input result is an
			// ordinary ArrayList.
			String[] arrays = tags.split("\\s*,\\s*");
			list = Arrays.asList(arrays);
		}
		return list;
	}

	/**
	 * To convert int array to Comma Separated String, each value followed by a comma
	 * 
	 * @param intArray
	 *            ()
	 * @return String
	 */

	public static String getCommaSeparatedString(int[] intArray) {
		String commaSeparatedString = "";
		if (intArray != null) {
			int size = intArray.length;
			if (size > 0) {
				int i = 0;
				while (i < size) {
					// Every value, the last included, is followed by a comma, for example {1, 2}
					// gives "1,2,"; null or empty arrays give "".
					commaSeparatedString = commaSeparatedString + intArray[i]
							+ ",";
					i++;
				}
			}
		}
		return commaSeparatedString;
	}

	/**
	 * Reads the format written by getCommaSeparatedString(int[]). "1,2," splits into two tokens
	 * because split drops the trailing empty one, so with arraySize 4 the result is {1, 2, 0, 0}.
	 */
	public static int[] getIntArrayFromCommaSeparatedString(String tags,
			int arraySize) {
		int intArray[] = new int[arraySize];
		if (tags != null && !tags.isEmpty()) {
			String[] arrays = tags.split("\\s*,\\s*");
			if (arrays != null) {
				int size = arrays.length;
				if (size > 0) {
					int i = 0;
					while (i < size) {
						// Callers must pass an arraySize no smaller than the token count, and
						// every token must be an integer, since parseInt exceptions are not caught
						// here.
						intArray[i] = Integer.parseInt(arrays[i]);
						i++;
					}
				}
			}

		}

		return intArray;
	}

	public static boolean isCollectionEmpty(
			Collection<? extends Object> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isSmartPhone(Context context) {

		// The app decides phone versus tablet from the value of a dimension resource: zero means
		// phone and any other value means tablet.
		float tabOrMobile = context.getResources().getDimension(
				R.dimen.is_tab_or_mobile);

		if (tabOrMobile == 0) {
			return true;
		}
		return false;
	}

	public static void cancelAsyncTaskIfRunning(boolean status, AsyncTask task) {
		if (status && task != null) {
			// Passing true lets the task's thread be interrupted if it is already running; status
			// is the caller's own running flag and is not checked against the task.
			task.cancel(true);
		}
	}
	
	
	public static String convertSecondsToMinutes(long millis) {
	    // The argument is in milliseconds. Whole minutes come first, then the leftover seconds;
	    // for example 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, printed as "02 : 05".
	    String minutes = String.format("%02d : %02d",
	        TimeUnit.MILLISECONDS.toMinutes(millis),
	        TimeUnit.MILLISECONDS.toSeconds(millis) -
	        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
	    );
		return minutes;
	}
	
	public static String convertSecondsToMinutes(long millis,String initSeconds) {
	    // Same arithmetic, but the caller supplies the format, which must take two long arguments,
	    // minutes then seconds.
	    String minutes = String.format(initSeconds,
	        TimeUnit.MILLISECONDS.toMinutes(millis),
	        TimeUnit.MILLISECONDS.toSeconds(millis) -
	        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
	    );
		return minutes;
	}
		
	public static long convertSecondsToMillseconds(int seconds){
	    // Multiplying by a long literal widens before the product, so large second counts do not
	    // overflow int.
	    return seconds*1000L;
	}
	
	public static boolean isExpired(Channel channel){
		boolean isExpired = false;
		// Only a locked, unpurchased channel can be expired; null, unlocked or purchased channels
		// give false without reading storage.
		if(channel != null && channel.isLocked() && !channel.isPurchased()){
			String feedUnLockedTime = PersistentManager
					.getFeedUnLockedTime(channel.getIdentifier());

			// The stored unlock state for the channel identifier is compared as text, and either
			// "Expired" or "Locked" counts as expired.
			if (feedUnLockedTime.equals("Expired")
					|| feedUnLockedTime
							.equals("Locked")) {
				isExpired = true;
			} else {
				isExpired = false;
			}
		}
		return isExpired;
	}
	
	public static String getAppVersion(){
		Context context = CachingManager.getAppContext();
		// "1.0" is returned when the package info lookup fails.
		String version = "1.0";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Setting Activity", e.getMessage());
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Check for list is empty
	 */
	public static boolean isListEmpty(List list){
		boolean isEmpty = true;
		if(list != null && !list.isEmpty()){
			isEmpty = false;
		}
		return isEmpty;
	}
	
	public static void openIntentForURL(Activity activity, String url){
		if(!isEmpty(url)){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(browserIntent);
		}
	}
	
	
	
	public static Subscription getDefaultAppAccess() {

		Subscription defaultSubscription = null;

		List<Subscription> list = getSubscriptions();
		if (!isListEmpty(list)) {

			// The first subscription flagged as default wins; if none is flagged, the first in the
			// list is used, and null is returned when there are no subscriptions.
			for (Subscription subscription : list) {
				if (subscription.isDefault()) {
					defaultSubscription = subscription;
					break;
				}
			}

			if (defaultSubscription == null && !isListEmpty(list)) {
				defaultSubscription = list.get(0);
			}

		}

		return defaultSubscription;
	}
	
	public static List<Subscription> getSubscriptions() {
		List<Subscription> list = null;

		// Returns null rather than an empty list when the cached feed or its access section is
		// missing, so callers should test with isListEmpty.
		AppFeed appFeed = CachingManager.getAppFeed();
		if (appFeed != null) {
			AppAccess appAccess = appFeed.getAccess();
			if (appAccess != null)
				list = appAccess.getSubscriptions();
		}

		return list;
	}
	
	public static Subscription getSubsOfSku(String sku) {
		List<Subscription> sulist = getSubscriptions();

		if (!isListEmpty(sulist)) {

			for (Subscription subscription : sulist) {
				IAP iap = subscription.getIap();

				// Matches the in-app purchase identifier of each subscription against the sku; the
				// first match is returned, and subscriptions without an IAP are skipped.
				if (iap != null && iap.getIdentifier().equals(sku)) {
					return subscription;
				}
			}
		}
		return null;
	}
	
	public static String getDurationStringInMonths(int duration){
		String str = "";
		
		// Despite the name, the result is whole months at 30 days each, for example 90 gives 3 and
		// "per 3 months", 45 gives 1 and "per month"; other counts give "".
		int days = duration/30;
		
		if(days == 1 ){
			str = "per month";
		}else if(days == 3){
			str = "per 3 months";
		}else if(days == 6){
			str = "per 6 months";
		}else if(days == 12){
			str = "per 12 months";
		}
		
		return str;
	}
	

    public static void handleSaveButton(Channel channel, ArticleModel articleModel, Context context, SaveArticleListener listener) {
		
		// A null channel means the article is being saved from outside a channel, so the
		// identifier comes from the article itself and the task is told so.
		boolean isCommingFromSave = true;
		String channelIdentifer = "";
		if (channel != null) {
			isCommingFromSave = false;
			channelIdentifer = channel.getIdentifier();
		} else{
			 isCommingFromSave = true;
			 channelIdentifer = articleModel.getChannelIdentifier();
		 }
		
		// The save flag is toggled before the task is created, so the task receives the article
		// already in its new state.
		if (articleModel.isSaveStatus()) {
			articleModel.setSaveStatus(false);
		} else {
			articleModel.setSaveStatus(true);
		}
		
		SaveArticleAsyncTask task = new SaveArticleAsyncTask(channelIdentifer, articleModel ,context , listener, isCommingFromSave);
		task.execute();
		
	}
	
	/**
	 * Groups articles into rows in a repeating cycle of a pair (type 5), a triple (type 3) and a
	 * triple (type 4), then the cycle restarts. For 8 articles this gives [0,1] type 5, [2,3,4]
	 * type 3, [5,6,7] type 4; 10 articles add [8,9] type 5.
	 */
	public static ArrayList<MosaicArticleModel> prepareModelForTab(
			ArrayList<ArticleModel> articls) {

		ArrayList<MosaicArticleModel> mosaicARticles = new ArrayList<MosaicArticleModel>();

		int index = 0;
		int size = articls.size();
		boolean isDouble = true, isThree = true;
		int lastArticleIndex = articls.size() - 1;

		while (index < size) {

			MosaicArticleModel mosaicArticleModel = new MosaicArticleModel();
			// Each row records the index of its first article.
			mosaicArticleModel.setPosition(index);

			if (isDouble) {

				if (lastArticleIndex == index) {

					// If only one article left
					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setViewType(1);
					mosaicARticles.add(mosaicArticleModel);

					// When only one article remains, it becomes a single row of type 1 and the
					// loop ends.
					continue;
				} else if (lastArticleIndex == index + 2) {

					// If only three artilces left
					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setArticale2(articls.get(index++));
					mosaicArticleModel.setArticle3(articls.get(index++));

					mosaicArticleModel.setViewType(3);
					mosaicARticles.add(mosaicArticleModel);

					isThree = false;
					
					continue;

				} else {

					// At least four articles remain here, or exactly two, so two reads are always
					// in range.
					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setArticale2(articls.get(index++));
					mosaicArticleModel.setViewType(5);

					mosaicARticles.add(mosaicArticleModel);

					isDouble = false;

				}
				continue;
			} else if (isThree) {

				if (lastArticleIndex == index) {

					// If only one article left
					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setViewType(1);
					mosaicARticles.add(mosaicArticleModel);

				} else if (lastArticleIndex < index + 2) {

					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setArticale2(articls.get(index++));
					mosaicArticleModel.setViewType(5);
					mosaicARticles.add(mosaicArticleModel);

					isThree = false;
					continue;

				} else {
					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setArticale2(articls.get(index++));
					mosaicArticleModel.setArticle3(articls.get(index++));

					mosaicArticleModel.setViewType(3);
					mosaicARticles.add(mosaicArticleModel);
				}
				// After the first triple, or a single ending the list, the cycle moves on to the
				// type 4 triple step.
				isThree = false;
			} else {

				if (lastArticleIndex == index) {

					// If only one article left
					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setViewType(1);
					mosaicARticles.add(mosaicArticleModel);

				} else if (lastArticleIndex < index + 2) {

					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setArticale2(articls.get(index++));
					mosaicArticleModel.setViewType(5);
					mosaicARticles.add(mosaicArticleModel);

					isThree = false;

					continue;

				} else {

					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setArticale2(articls.get(index++));
					mosaicArticleModel.setArticle3(articls.get(index++));

					mosaicArticleModel.setViewType(4);
					mosaicARticles.add(mosaicArticleModel);
				}
				// Finishing the second triple resets both flags so the next row starts a new cycle
				// with a pair.
				isThree = true;
				isDouble = true;
			}

		}

		return mosaicARticles;

	}
	
	 /**
	  * Uses the same pair, triple, triple cycle as prepareModelForTab, but pairs get view type 2
	  * instead of 5; for 5 articles this gives [0,1] type 2 and [2,3,4] type 3.
	  */
	 public static ArrayList<MosaicArticleModel> prepareModelLandscape(ArrayList<ArticleModel> articls) {

			ArrayList<MosaicArticleModel> mosaicARticles = new ArrayList<MosaicArticleModel>();

			int index = 0;
			int size = articls.size();
			boolean isDouble = true, isThree = true;
			int lastArticleIndex = articls.size() - 1;

			while (index < size) {

				MosaicArticleModel mosaicArticleModel = new MosaicArticleModel();
				mosaicArticleModel.setPosition(index);

				if (isDouble) {

					if (lastArticleIndex == index) {
						
						// If only one article is left
						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setViewType(1);
						mosaicARticles.add(mosaicArticleModel);
						
					} else if (lastArticleIndex == index + 2) {
						
						// If only three artilces left
						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setArticale2(articls.get(index++));
						mosaicArticleModel.setArticle3(articls.get(index++));
						mosaicArticleModel.setViewType(3);
						mosaicARticles.add(mosaicArticleModel);
						
						isThree = false; 

					} else {
						// Here Mosaico Article Models has view type 2
						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setArticale2(articls.get(index++));
						mosaicArticleModel.setViewType(2);
						mosaicARticles.add(mosaicArticleModel);
						isDouble = false; 

					}
					continue;
				}else if (isThree) {

					if (lastArticleIndex == index) {
						
						// If only one article is left
						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setViewType(1);
						mosaicARticles.add(mosaicArticleModel);
						
					} else if (lastArticleIndex < index + 2) {
						
						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setArticale2(articls.get(index++));
						mosaicArticleModel.setViewType(2);
						mosaicARticles.add(mosaicArticleModel);
						 
						isThree = false; 

					} else {
						
						// Here Mosaico Article Models has view type 3
						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setArticale2(articls.get(index++));
						mosaicArticleModel.setArticle3(articls.get(index++));
						mosaicArticleModel.setViewType(3);
						mosaicARticles.add(mosaicArticleModel);
					}
					isThree = false;
				} else {

					if (lastArticleIndex == index) {
						
						// If only one article is left
						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setViewType(1);
						mosaicARticles.add(mosaicArticleModel);
						
					} else if (lastArticleIndex < index + 2) {

						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setArticale2(articls.get(index++));
						mosaicArticleModel.setViewType(2);
						mosaicARticles.add(mosaicArticleModel);

						isThree = false;

					} else {

						// Here Mosaico Article Models has view type 4
						mosaicArticleModel.setArtticle1(articls.get(index++));
						mosaicArticleModel.setArticale2(articls.get(index++));
						mosaicArticleModel.setArticle3(articls.get(index++));
						mosaicArticleModel.setViewType(4);
						mosaicARticles.add(mosaicArticleModel);

					}
					isThree = true;
					isDouble = true;
				}

			}

			return mosaicARticles;

		}
	
	 /**
	  * Alternates a single row (type 1) and a pair row (type 2). A lone article left where a pair
	  * would go becomes another type 1 row, so 5 articles give [0] type 1, [1,2] type 2, [3] type
	  * 1, [4] type 1.
	  */
	 public static ArrayList<MosaicArticleModel> prepareModel(ArrayList<ArticleModel> articls) {

			ArrayList<MosaicArticleModel> mosaicARticles = new ArrayList<MosaicArticleModel>();

			int index = 0;
			int size = articls.size();
			boolean isSingle = true;

			while (index < size) {

				MosaicArticleModel mosaicArticleModel = new MosaicArticleModel();
				mosaicArticleModel.setPosition(index);

				if (isSingle) {

					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setViewType(1);
					isSingle = false; 

					mosaicARticles.add(mosaicArticleModel);

				} else if(index == size-1){
					
					mosaicArticleModel.setArtticle1(articls.get(index++));
					
					mosaicArticleModel.setViewType(1);
					isSingle = true; 

					mosaicARticles.add(mosaicArticleModel);
					
				} else {

					mosaicArticleModel.setArtticle1(articls.get(index++));
					mosaicArticleModel.setArticale2(articls.get(index++));
					mosaicArticleModel.setViewType(2);
					isSingle = true; 

					mosaicARticles.add(mosaicArticleModel);

				}

			}

			return mosaicARticles;

		}

	public static String getDurationStringForMembership(int duration) {
		String str = "";

		// Works like getDurationStringInMonths: duration / 30 must be 1, 3, 6 or 12 to get a
		// label, otherwise "".
		int days = duration / 30;

		if (days == 1) {
			str = "Monthly Access";
		} else if (days == 3) {
			str = "Quarterly Access";
		} else if (days == 6) {
			str = "Half Year Access";
		} else if (days == 12) {
			str = "Annual Access";
		}

		return str;
	}

	public static boolean isSubscriptionAvail() {
		boolean isSubscriptionAvail = false;
		// Reads the cached feed and its access section directly, so both must already be loaded
		// before this is called.
		AppFeed appFeed = CachingManager.getAppFeed();
		AppAccess Saccess = appFeed.getAccess();

		List<Subscription> listOFSub =Saccess.getSubscriptions();
		if(!isListEmpty(listOFSub)){
			isSubscriptionAvail = true;
		}
		
		return isSubscriptionAvail;
	}

	public static String getFreeTrialText(int duration) {
		String str = "";

		// Exactly 7 is treated as one week; otherwise whole 30-day months of 1 to 3 get a label,
		// so 60 gives "2 Month Free Trial" and 14 gives "".
		if (duration == 7) {
			str = "1 Week Free Trial";
		} else {
			int months = duration / 30;

			if (months == 1) {
				str = "1 Month Free Trial";
			} else if (months == 2) {
				str = "2 Month Free Trial";
			} else if (months == 3) {
				str = "3 Month Free Trial";
			}

		}

		return str;
	}

	public static boolean iSLoggedIn(){
		return PersistentManager.isUserAuthenticationDone();
	}
	
	public static void checkForOffline(View view, ArticleModel model){
		
		// While offline, unsaved articles and articles of type "vid" are dimmed and made
		// unclickable, even if a video is marked as saved.
		if( !DeviceManager.isInternetAvailableOnDevice() && (!model.isSaveStatus() || model.getType().equals("vid"))){
			view.setAlpha(0.3f);
			view.setClickable(false);
		}else if( !DeviceManager.isInternetAvailableOnDevice() && model.isSaveStatus() && !FilePersistenceManager.isSavedArticleFileExist(model)  ){
			view.setAlpha(0.3f);
			view.setClickable(false);			
		}else{
			view.setAlpha(1.0f);
			view.setClickable(true);
		}
		
	}

	public static boolean isChannelLocked(Channel channel) {
		boolean isChannelLocked = false;
		// Only a locked, unpurchased channel counts as locked; null, unlocked and purchased
		// channels give false.
		if (channel == null) {
			isChannelLocked = false;
		} else if (channel.isLocked() && channel.isPurchased()) {
			isChannelLocked = false;
		} else if (!channel.isLocked()) {
			isChannelLocked = false;
		} else if (channel.isLocked()) {
			isChannelLocked = true;
		}
		return isChannelLocked;
	}
	
	public static long getMilliSeconds(String date) {
		long miliSeconds = 0;
		// Parses a year-month-day text as midnight in the default time zone; any failure, null
		// included, is caught and gives 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date currentDate = sdf.parse(date);
			miliSeconds = currentDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return miliSeconds;
	}

	public static String getDateFromMillis(long milliSeconds) {
	
		// Formats as day/month/year in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	public static long convertAmazonDateInMillis(Date cancelDate) {

		// E = DAY_OF_WEEK

		long milliSeconds = 0;

		// Round-trips the Date through its toString text, which carries only whole seconds, so the
		// millisecond part of the input is dropped; a ParseException gives 0.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"E MMM dd HH:mm:ss Z yyyy");
		Date milisDate;
		try {
			milisDate = formatter.parse(cancelDate.toString());
			milliSeconds = milisDate.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return milliSeconds;
	}
	
	
	public static boolean isMapEmpty(Map map){
		boolean isEmpty = true;
		// A null map counts as empty, the same rule as isListEmpty and isCollectionEmpty.
		if(map != null && !map.isEmpty()){
			isEmpty = false;
		}
		return isEmpty;
	}
}
