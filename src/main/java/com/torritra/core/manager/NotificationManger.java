/*
 * Builds local notifications for incoming push payloads and posts them through the system
 * NotificationManager. showPushNotification picks one of three forms. A payload with a category
 * becomes an article notification with Cancel and Save actions, one with only a URL opens that
 * URL, and anything else shows plain text. Each notification gets an id from
 * getRandomNotificationId. That id is the request code of its pending intents and is passed to
 * ShowPushNotificationService as KEY_NOTIFICATION_ID, so the notification can be removed later
 * through clearNotification.
 */
package com.torritra.core.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.PlayOnlineVideo;
import com.torritra.core.activities.SplashActivity;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.ArticleCover;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.responsemodel.ArticlePushNotificationModel;
import com.torritra.core.responsemodel.PushNotificationModel;
import com.torritra.core.service.ShowPushNotificationService;

import java.util.ArrayList;
import java.util.Random;

public class NotificationManger {
	public static void showPushNotification(
			PushNotificationModel pushNotificationModel,	Context context) throws CoreException 
	{
	 	// A null model posts nothing. Category is checked before URL, so a payload with both
	 	// becomes an article notification.
	 	if(pushNotificationModel != null)
		{
			String uri=pushNotificationModel.getUrl();
			String category=pushNotificationModel.getCategory();
			String text=pushNotificationModel.getAlert();
			
			if(category != null)
			{
				showNotificationForSaveArticle(pushNotificationModel,context);
			}else if(uri != null)
			{
					showNotificationForUrl(uri,text,context);
			}else
			{
				showNotificationForText(text,context);
			}
		}
		
		
	}

	/**
	 * No content intent is set here, so the notification only shows the alert text under the app
	 * name.
	 */
	private static void showNotificationForText(String text, Context context) 
	{		
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.app_logo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int notifyId = getRandomNotificationId();
		notificationManager.notify(notifyId,builder.build());

	}

	private static void showNotificationForUrl(String uri,String text,Context context) throws CoreException
	{
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.app_logo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text);
	
		PendingIntent resultPendingIntent;
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(SplashActivity.class);

		builder.setAutoCancel(true);
		
		int notifyId=getRandomNotificationId();
		// The URL goes to whatever activity handles ACTION_VIEW for it, for example a browser for
		// an http link.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Using the notification id as request code keeps the pending intents of different
		// notifications apart. FLAG_UPDATE_CURRENT replaces the extras of an existing intent that
		// has the same code.
		resultPendingIntent =   PendingIntent.getActivity(context,notifyId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.notify(notifyId, builder.build());
	
	}

	private static void showNotificationForSaveArticle(
			PushNotificationModel pushNotificationModel,Context context) throws CoreException 
	{
		String text=pushNotificationModel.getAlert();
		ArticlePushNotificationModel articlePushNotificationModel=pushNotificationModel.getArticle();
		NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.app_logo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text);
		
		PendingIntent resultPendingIntent;
		int notifyId=getRandomNotificationId();
		
		builder.setAutoCancel(true);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(HomeActivity.class);
		
		Intent resultIntent;
		// The article and its type must be non-null. A "vid" article opens PlayOnlineVideo with
		// its URL; any other type opens WebViewActivity with a one-item article list.
		if((articlePushNotificationModel.getType()).equals("vid"))
		{
			resultIntent=new Intent(context, PlayOnlineVideo.class);
			resultIntent.putExtra("VIDEO_URL", articlePushNotificationModel.getUrl());
		}
		else
		{
			resultIntent=new Intent(context, WebViewActivity.class);
			resultIntent.putExtra("feed_artical",	getArticleList(articlePushNotificationModel));
		}
	
		resultPendingIntent =   PendingIntent.getActivity(context,notifyId,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentIntent(resultPendingIntent);
		// Both actions target ShowPushNotificationService, and both carry the notification id so
		// the service can remove this notification. Cancel carries only the dismiss flag, and Save
		// carries the article.
		builder.addAction(R.drawable.dismiss_notification_icon, "Cancel", prepareDismissPendingIntent(notifyId,context));
		builder.addAction(R.drawable.save_notification_icon, "Save",prepareSaveArticlePendingIntent(notifyId,context,articlePushNotificationModel));
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.notify(notifyId, builder.build());
	}

	/**
	 * Reloads the app feed by passing the JSON kept in PersistentManager to AppFeedManager.
	 */
	private static void setDataInCaching() throws CoreException 
	{
		String appFeedResponseStr=PersistentManager.getAppFeedJson();
		AppFeedManager.prepareAppFeedJson(appFeedResponseStr);
		
	}


	/**
	 * nextInt() can be negative, so the remainder lies between -8000 and 8000 and the result
	 * between -7000 and 9000. For example, 8005 gives 8005 % 8001 = 4, so 1004, and -8005 gives
	 * -4, so 996. Ids are not checked against notifications already showing.
	 */
	public static int getRandomNotificationId()
	{
		Random rand = new Random();
		int MAX_RANDOM_NUMBER=8001;
		int MIN_RANDOM_NUMBER=1000;
		return rand.nextInt()%MAX_RANDOM_NUMBER + MIN_RANDOM_NUMBER;
	}
	/**
	 * Removes the notification posted under that id. Pass the value that was carried in
	 * KEY_NOTIFICATION_ID.
	 */
	public static void clearNotification(int NOTIFICATION_ID,Context context)
	{
		NotificationManager nManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);  
		nManager.cancel( NOTIFICATION_ID);
	}
	
	private static PendingIntent prepareSaveArticlePendingIntent(int notificationId,Context context, ArticlePushNotificationModel articlePushNotificationModel)
	{
		Intent intent = new Intent(context, ShowPushNotificationService.class);
		intent.putExtra("KEY_NOTIFICATION_ID", notificationId);
		intent.putExtra("KEY_PUSH_NOTIFICATION_DATA", getArticleModel(articlePushNotificationModel));

		// The request code is the notification id itself, while the dismiss intent uses id + 1.
		return PendingIntent.getService(context,notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent prepareDismissPendingIntent(int notificationId,Context context)
	{
		Intent intent = new Intent(context, ShowPushNotificationService.class);
		intent.putExtra("KEY_NOTIFICATION_ID", notificationId);
		intent.putExtra("KEY_IS_DISMISS_NOTIFICATION", true);

		// A different request code keeps this intent apart from the save action's one
		return PendingIntent.getService(context,notificationId+1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Wraps the push article in a one-item list for WebViewActivity, with the push image URL
	 * becoming the cover URL.
	 */
	private static ArrayList<ArticleModel> getArticleList(ArticlePushNotificationModel articlePushNotificationModel) 
	{
		ArticleModel articleModel=new ArticleModel();
		articleModel.setIdentifier(articlePushNotificationModel.getIdentifier());
		articleModel.setTitle(articlePushNotificationModel.getTitle());
		articleModel.setUrl(articlePushNotificationModel.getUrl());
		articleModel.setType(articlePushNotificationModel.getType());
		ArticleCover articleCover = new ArticleCover();
		articleCover.setUrl(articlePushNotificationModel.getImage());
		articleModel.setCover(articleCover);
		ArrayList<ArticleModel> articleList=new ArrayList<>();
		articleList.add(articleModel);
		return articleList;
	}
	/**
	 * Unlike getArticleList, this also sets html to the article URL and marks the article as
	 * saved; it becomes the Save action's payload.
	 */
	private static ArticleModel getArticleModel(ArticlePushNotificationModel articlePushNotificationModel) 
	{
		ArticleModel articleModel=new ArticleModel();
		articleModel.setIdentifier(articlePushNotificationModel.getIdentifier());
		articleModel.setTitle(articlePushNotificationModel.getTitle());
		articleModel.setUrl(articlePushNotificationModel.getUrl());
		articleModel.setType(articlePushNotificationModel.getType());
		articleModel.setHtml(articlePushNotificationModel.getUrl());
		articleModel.setSaveStatus(true);
		ArticleCover articleCover = new ArticleCover();
		articleCover.setUrl(articlePushNotificationModel.getImage());
		articleModel.setCover(articleCover);
		return articleModel;
	}
	
	/**
	 * Broadcasting ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade along with other
	 * system dialogs.
	 */
	public static void closeNotificationDrawer(Context context) 
	{
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
	}
	
}
