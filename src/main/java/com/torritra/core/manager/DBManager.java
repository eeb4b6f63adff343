/*
 * Static helpers that copy app models to and from SQLite tables reached through the
 * CoreAppDatabase singleton: channels, articles, saved articles, sections, banners, a sponsor,
 * subscription durations, and Google and Amazon purchase records. Each method that does not take
 * an SQLiteDatabase argument gets its handle from openDatabase() and calls closeDatabase() in its
 * finally block, so no connection is held between calls. The public and private overloads that
 * take an SQLiteDatabase build and write a single row with the caller's handle, inside the
 * caller's transaction. Batch inserts run inside one transaction that commits only if
 * setTransactionSuccessful is reached, so one rejected row undoes the whole batch. Exceptions
 * raised inside the database work are passed with a code string to
 * ExceptionManager.dispatchExceptionDetails, and the method then falls through to its default
 * result. Article order is kept by inserting lists back to front and reading them by ROWID
 * descending.
 */
package com.torritra.core.manager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torritra.core.database.CoreAppDatabase;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.AmazonReceipt;
import com.torritra.core.model.ArticleCover;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Banner;
import com.torritra.core.model.BgGradient;
import com.torritra.core.model.Channel;
import com.torritra.core.model.ChannelAccess;
import com.torritra.core.model.ChannelCover;
import com.torritra.core.model.DurationSubsInfo;
import com.torritra.core.model.GooglePurchase;
import com.torritra.core.model.IAP;
import com.torritra.core.model.Section;
import com.torritra.core.model.Sponsor;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBManager
{
	private static List<Section> sections;

	private static Sponsor sponsor;

	/** To persist the articles of a channel in the DB */
	public static void insertArticles(Channel channel, ArrayList<ArticleModel> articles) throws CoreException
	{
		// Inserts all given articles under the channel's identifier in one transaction. If any
		// insertOrThrow fails, the catch is entered before setTransactionSuccessful, so
		// endTransaction in the finally block rolls back every row of the batch. A null or empty
		// list commits an empty transaction and leaves the table unchanged.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();

			beginTransaction(sqliteDatabase);

			if (articles != null && !articles.isEmpty())
			{
				//insert from the last article to the first
				for (int index = articles.size() - 1; index >= 0; index--)
				{
					// Walking the list from its end gives the first article the highest ROWID, and
					// getArticleList sorts by ROWID descending. On an empty table, [A, B, C] is
					// stored as C, B, A with ROWIDs 1, 2, 3 and read back as A, B, C.
					insertArticle(sqliteDatabase, articles.get(index), channel.getIdentifier());
				}
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			// The exception is not rethrown here. It goes with its code string to
			// ExceptionManager, and because setTransactionSuccessful was skipped, the
			// endTransaction call in the finally block rolls the batch back.
			ExceptionManager.dispatchExceptionDetails("1000", exception.getMessage(), exception);
		}
		finally
		{
			// endTransaction commits only when the transaction was marked successful and rolls
			// back otherwise. closeDatabase then releases the handle that openDatabase gave out.
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/** To insert article in the db */
	public static void insertArticle(SQLiteDatabase sqLiteDatabase, ArticleModel articleModel, String channelIdentifier) throws CoreException
	{
		// Builds one article row and inserts it with the caller's handle. It opens no transaction
		// and closes nothing, so it relies on a caller such as insertArticles for both. A null
		// model is skipped without error, while a constraint violation makes insertOrThrow throw
		// back to that caller.
		if (AppUtil.isNotNull(articleModel))
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("channel_identifier", channelIdentifier);
			contentValues.put("article_identifier", articleModel.getIdentifier());
			contentValues.put("article_title", articleModel.getTitle());
			contentValues.put("article_type", articleModel.getType());

			// URL and HTML are only put when present. A missing value leaves the column to its
			// table default instead of writing an explicit NULL.
			if (articleModel.getUrl() != null)
			{
				contentValues.put("article_url", articleModel.getUrl());
			}
			if (articleModel.getHtml() != null)
			{
				contentValues.put("article_html", articleModel.getHtml());
			}

			// Cover columns are written only when the article has a cover. prepareArticleModel
			// still attaches an ArticleCover to every row it reads back.
			ArticleCover cover = articleModel.getCover();
			if (AppUtil.isNotNull(cover))
			{
				contentValues.put("article_cover_url", cover.getUrl());
				contentValues.put("article_cover_width", cover.getWidth());
				contentValues.put("article_cover_height", cover.getHeight());
			}

			contentValues.put("article_content", articleModel.getContent());
			// New rows always start with article_status 0, which getSavedOrNotSavedArticles
			// documents as not saved, and article_sync_status 3, whatever the model carries.
			// updateArticleStatus(String, int, int) and updateSyncStatusForArticle change these
			// values later.
			contentValues.put("article_status", 0);
			contentValues.put("article_sync_status", 3);

			sqLiteDatabase.insertOrThrow("article", null, contentValues);
		}
	}

	/**
	 * Rewrites the status pair of saved_articles rows whose article_identifier matches articleID.
	 * It returns the number of rows changed, which stays 0 if nothing matched or the update never
	 * ran.
	 */
	public static int updateArticleStatus(String channelID, String articleID, int articleStatus, int articleSyncStatus)  throws CoreException
	{
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		int nuRow = 0;
		try {
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			ContentValues contentValues = new ContentValues();
			beginTransaction(sqliteDatabase);

			// Maps the requested pair before writing. (1,1) and (1,2) both store status 1 with
			// sync 1; (0,1) and (0,2) both store status 0 with sync 1. Any other pair leaves
			// contentValues empty, which SQLiteDatabase.update rejects with an exception, so the
			// catch reports it and 0 is returned.
			if(articleStatus == 1 && articleSyncStatus == 1)
			{
				contentValues.put("article_status", articleStatus);
				contentValues.put("article_sync_status", 1);
			}else if(articleStatus == 1 && articleSyncStatus == 2)
				{
					contentValues.put("article_status", articleStatus);
					contentValues.put("article_sync_status", 1);
				}
				else if(articleStatus == 0 && articleSyncStatus == 1)
					{
						contentValues.put("article_status", articleStatus);
						contentValues.put("article_sync_status", articleSyncStatus);
					}
					else if(articleStatus == 0 && articleSyncStatus == 2)
						{
							contentValues.put("article_status", articleStatus);
							contentValues.put("article_sync_status", 1);
					}

			String whereclause = "article_identifier = ?";
			String[] whereArgs = new String[] { articleID };
			// update returns the count of matched rows, so a caller can tell 0 apart from one or
			// more updated saved copies.
			nuRow= sqliteDatabase.update("saved_articles",contentValues,whereclause,whereArgs);
			setTransactionSuccessful(sqliteDatabase);

		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1002", exception.getMessage(), exception);

		}finally {
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	 	return nuRow;
	}

	/** To persist the Channel list of a section in the DB */
	public static void insertChannels(String identifier, ArrayList<Channel> channelList) throws CoreException
	{
		// Inserts every channel of the list under the given section identifier in one transaction,
		// so a duplicate or otherwise rejected row rolls back the whole list. A null list throws
		// inside the try and is reported rather than propagated.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			// Calls SQLiteDatabase.beginTransaction directly, which starts an exclusive
			// transaction on every API level, instead of the non-exclusive mode that the
			// beginTransaction helper picks on newer platforms.
			sqliteDatabase.beginTransaction();
			for (Channel channel : channelList)
			{
				insertChannel(sqliteDatabase, identifier, channel);
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1001", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/** To insert channels in the DB */
	public static void insertChannel(SQLiteDatabase sqLiteDatabase, String identifier, Channel channel) throws CoreException
	{
		// Builds one channel row keyed by section identifier and channel identifier, and inserts
		// it with the caller's handle and transaction. Booleans are stored as 1 or 0, and
		// prepareChannelList turns only 1 back into true. A null channel is skipped.
		if (AppUtil.isNotNull(channel))
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("section_identifier", identifier);
			contentValues.put("channel_identifier", channel.getIdentifier());
			contentValues.put("channel_label", channel.getLabel());
			contentValues.put("channel_title", channel.getTitle());
			contentValues.put("channel_url", channel.getUrl());
			contentValues.put("channel_modified_date", channel.getModified());
			contentValues.put("channel_is_default", channel.isDefault() ? 1 : 0);
			contentValues.put("channel_is_locked", channel.isLocked() ? 1 : 0);
			contentValues.put("channel_is_sponsored", channel.isSponsored() ? 1 : 0);
			// Channel rows carry an article_sync_status column, written as 3 on every insert.
			// updateChannel does not include it, so later updates leave the stored value as it is.
			contentValues.put("article_sync_status", 3);

			ChannelAccess channelAccess = channel.getAccess();
			// Access data is stored only for locked channels that have an access object, and the
			// IAP columns only when that access has an IAP. An unlocked channel leaves these
			// columns at their defaults even if its model carries access data.
			if (channel.isLocked() && AppUtil.isNotNull(channelAccess))
			{
				contentValues.put("access_time_limit", Integer.valueOf(channelAccess.getTimed()));
				IAP iap = channelAccess.getIap();
				if (AppUtil.isNotNull(iap))
				{
					contentValues.put("access_IAP_identifier", iap.getIdentifier());
					contentValues.put("access_IAP_price", Float.valueOf(iap.getPrice()));
				}
			}

			ChannelCover channelCover = channel.getCover();
			if (AppUtil.isNotNull(channelCover))
			{
				contentValues.put("channel_cover_url", channelCover.getUrl());
				contentValues.put("channel_cover_modified_date", channelCover.getModified());
				// The width column is spelled channel_cove_width here, in updateChannel, in
				// getChannelListFromDB and in prepareChannelList. All four must use the same name,
				// because getColumnIndex returns -1 for an unknown name and reading index -1
				// throws.
				contentValues.put("channel_cove_width", Float.valueOf(channelCover.getWidth()));
				contentValues.put("channel_cover_height", Float.valueOf(channelCover.getHeight()));
			}

			sqLiteDatabase.insertOrThrow("channel", null, contentValues);
		}
	}

	/**To delete all channels of a section through section identifier */
	public static void deleteChannels(String sectionId) throws CoreException
	{
		// Removes every channel row of the section with one delete statement. Article rows for
		// those channels are not touched; deleteChannelArticles removes those by channel
		// identifier.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			sqliteDatabase.beginTransaction();

			final String whereClause = "section_identifier = ? ";
			final String[] whereArgs = new String[]
			{ sectionId };
			sqliteDatabase.delete("channel", whereClause, whereArgs);

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1004", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**Delete single channel through section identifier and channel identifier*/
	public static void deleteSingleChannel(String identifier, String channelId) throws CoreException
	{
		// Deletes only the row matching both the section and the channel identifier. The same
		// channel identifier stored under another section is kept.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			sqliteDatabase.beginTransaction();

			final String whereClause = "section_identifier = ? AND channel_identifier = ?";
			final String[] whereArgs = new String[] { identifier, channelId };
			sqliteDatabase.delete("channel", whereClause, whereArgs);

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1003", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To update the whole Channel list through section identifier */
	public static void updateChannels(String identifier, ArrayList<Channel> channelList) throws CoreException
	{
		// Applies updateChannel to each channel inside one exclusive transaction, so a failure
		// partway rolls back the earlier updates as well. A channel with no stored row is matched
		// by nothing and is not inserted.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			sqliteDatabase.beginTransaction();

			for (Channel channel : channelList)
			{
				updateChannel(sqliteDatabase, identifier, channel);
			}

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1005", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To update channel in the DB through section identifier */
	public static void updateChannel(SQLiteDatabase sqLiteDatabase, String sectionIdentifier, Channel channel) throws CoreException
	{
		// Writes the same fields that insertChannel writes, except the two identifiers and
		// article_sync_status. The identifiers serve only as the WHERE key, and the sync status
		// stays as stored.
		if (AppUtil.isNotNull(channel))
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("channel_label", channel.getLabel());
			contentValues.put("channel_title", channel.getTitle());
			contentValues.put("channel_url", channel.getUrl());
			contentValues.put("channel_modified_date", channel.getModified());
			contentValues.put("channel_is_default", channel.isDefault() ? 1 : 0);
			contentValues.put("channel_is_locked", channel.isLocked() ? 1 : 0);
			contentValues.put("channel_is_sponsored", channel.isSponsored() ? 1 : 0);

			ChannelAccess channelAccess = channel.getAccess();
			// As in insertChannel, access columns are only written for locked channels. A channel
			// that becomes unlocked gets channel_is_locked 0 but keeps the access values already
			// in its row.
			if (channel.isLocked() && AppUtil.isNotNull(channelAccess))
			{
				contentValues.put("access_time_limit", Integer.valueOf(channelAccess.getTimed()));
				IAP iap = channelAccess.getIap();
				if (AppUtil.isNotNull(iap))
				{
					contentValues.put("access_IAP_identifier", iap.getIdentifier());
					contentValues.put("access_IAP_price", Float.valueOf(iap.getPrice()));
				}
			}

			ChannelCover channelCover = channel.getCover();
			if (AppUtil.isNotNull(channelCover))
			{
				contentValues.put("channel_cover_url", channelCover.getUrl());
				contentValues.put("channel_cover_modified_date", channelCover.getModified());
				contentValues.put("channel_cove_width", Float.valueOf(channelCover.getWidth()));
				contentValues.put("channel_cover_height", Float.valueOf(channelCover.getHeight()));
			}

			String whereClause = "section_identifier = ? AND channel_identifier = ?";
			String[] whereArgs = new String[] { sectionIdentifier, channel.getIdentifier() };
			// The changed-row count is not checked, so an unknown channel identifier leaves the
			// table unchanged without any report.
			sqLiteDatabase.update("channel", contentValues, whereClause, whereArgs);
		}
	}

	/**To fetch channel list from DB based on section identifiers */
	public static ArrayList<Channel> getChannelListFromDB(String sectionIdentifier) throws CoreException
	{
		// Returns the channels stored for the section in whatever order SQLite yields, since no
		// ORDER BY is given. The list is empty, not null, when the section has no rows or the
		// query fails.
		ArrayList<Channel> channelList = new ArrayList<Channel>();

		CoreAppDatabase coreAppDatabase = null;
		Cursor cursor = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			SQLiteDatabase sqliteDatabase = coreAppDatabase.openDatabase();

			// Every column that prepareChannelList looks up must appear in this projection. A
			// column left out gives index -1 there, and reading it throws.
			String columnNames[] = {
					"channel_identifier",
					"channel_title",
					"channel_label",
					"channel_modified_date",
					"channel_is_locked",
					"channel_url",
					"channel_is_sponsored",
					"channel_is_default",
					"access_time_limit",
					"access_IAP_identifier",
					"access_IAP_price",
					"channel_cover_url",
					"channel_cover_modified_date",
					"channel_cover_height",
					"channel_cove_width"
			};

			final String selection = "section_identifier = ?";
			final String[] selectionArgs = new String[]
			{ sectionIdentifier };
			final String groupBy = null;
			final String having = null;
			final String orderBy = null;
			// The section identifier is bound as a selection argument, so its text is never
			// spliced into the SQL.
			cursor = sqliteDatabase.query("channel", columnNames, selection, selectionArgs, groupBy, having, orderBy);

			if (cursor != null)
			{
				// moveToNext starts from the position before the first row, so it visits every row
				// and does nothing on an empty result.
				while (cursor.moveToNext())
				{
					Channel channel = prepareChannelList(cursor);
					channelList.add(channel);
				}
			}
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1006", exception.getMessage(), exception);
		}
		finally
		{
			DatabaseUtil.closeCursor(cursor);
			coreAppDatabase.closeDatabase();
		}

		return channelList;
	}

	/**To prepare the channelList */
	private static Channel prepareChannelList(Cursor cursor) throws CoreException
	{
		// Reads the current cursor row into a new Channel. The caller must already have positioned
		// the cursor on a row.
		Channel channel = new Channel();
		int columnIndexChannelIdentifier = cursor.getColumnIndex("channel_identifier");
		int columnIndexTitle = cursor.getColumnIndex("channel_title");
		int columnIndexLabel = cursor.getColumnIndex("channel_label");
		int columnIndexModifiedDate = cursor.getColumnIndex("channel_modified_date");
		int columnIndexLocked = cursor.getColumnIndex("channel_is_locked");
		int columnIndexUrl = cursor.getColumnIndex("channel_url");
		int columnIndexIsSponsored = cursor.getColumnIndex("channel_is_sponsored");
		int columnIndexIdDefault = cursor.getColumnIndex("channel_is_default");
		int columnIndexAccessTimeLimit = cursor.getColumnIndex("access_time_limit");
		int columnIndexAccessIapIdentifier = cursor.getColumnIndex("access_IAP_identifier");
		int columnIndexAccessIapPrice = cursor.getColumnIndex("access_IAP_price");
		int columnIndexCoverUrl = cursor.getColumnIndex("channel_cover_url");
		int columnIndexCoverModified = cursor.getColumnIndex("channel_cover_modified_date");
		int columnIndexCoverHeight = cursor.getColumnIndex("channel_cover_height");
		int columnIndexCoverWidth = cursor.getColumnIndex("channel_cove_width");

		channel.setIdentifier(cursor.getString(columnIndexChannelIdentifier));
		channel.setTitle(cursor.getString(columnIndexTitle));
		channel.setLabel(cursor.getString(columnIndexLabel));
		channel.setModified(cursor.getString(columnIndexModifiedDate));
		channel.setUrl(cursor.getString(columnIndexUrl));
		// Only a stored 1 becomes true; 0 or any other number gives false.
		channel.setIsDefault(cursor.getInt(columnIndexIdDefault) == 1 ? true : false);
		channel.setIsSponsored(cursor.getInt(columnIndexIsSponsored) == 1 ? true : false);
		channel.setLocked(cursor.getInt(columnIndexLocked) == 1 ? true : false);

		// An access object, an IAP and a cover are attached to every channel, including rows
		// written unlocked or without a cover. Callers therefore always get these objects, filled
		// from whatever the columns hold.
		ChannelAccess channelAccess = new ChannelAccess();
		channelAccess.setTimed(cursor.getInt(columnIndexAccessTimeLimit));

		IAP iap = new IAP();
		iap.setIdentifier(cursor.getString(columnIndexAccessIapIdentifier));
        iap.setPrice(cursor.getInt(columnIndexAccessIapPrice));
        channelAccess.setIap(iap);
        channel.setAccess(channelAccess);

		ChannelCover channelCover = new ChannelCover();
		channelCover.setUrl(cursor.getString(columnIndexCoverUrl));
		channelCover.setModified(cursor.getString(columnIndexCoverModified));
		channelCover.setHeight(cursor.getInt(columnIndexCoverHeight));
		channelCover.setWidth(cursor.getInt(columnIndexCoverWidth));
		channel.setCover(channelCover);

		return channel;
	}

	/**To fetch article list through channel identifier from DB */
	public static ArrayList<ArticleModel> getArticleList(String channelIdentifier) throws CoreException
	{
		// Returns the channel's articles with the newest ROWID first, which restores the order
		// given to insertArticles. The channel identifier is bound as a ? argument. The list is
		// empty when nothing matches or the query fails.
		ArrayList<ArticleModel> articleList = new ArrayList<ArticleModel>();

		CoreAppDatabase coreAppDatabase = null;
		Cursor cursor = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			SQLiteDatabase sqliteDatabase = coreAppDatabase.openDatabase();

			String query = "SELECT channel_identifier,article_identifier,article_title,article_html,article_url,article_type,article_content," +
					"article_cover_url,article_cover_height,article_cover_width,article_sync_status,article_status FROM article WHERE channel_identifier = ? ORDER BY ROWID DESC";
			String selectionArgs[] = new String[]{channelIdentifier};
			
			cursor = sqliteDatabase.rawQuery(query, selectionArgs);

			// moveToFirst returns false on an empty result, so the do-while body, which needs a
			// current row, runs only when there is at least one row.
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					ArticleModel articleModel = prepareArticleModel(cursor);
					articleList.add(articleModel);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1007", exception.getMessage(), exception);
		}
		finally
		{
			DatabaseUtil.closeCursor(cursor);
			coreAppDatabase.closeDatabase();
		}

		return articleList;
	}

	/**To prepare the articleList */
	private static ArticleModel prepareArticleModel(Cursor cursor) throws CoreException
	{
		// Maps the current row to an ArticleModel. Every name looked up here must be in the SELECT
		// list of getArticleList, since a missing column gives index -1 and reading it throws.
		ArticleModel articleModel = new ArticleModel();
		int columnIndexChannelIdentifier = cursor.getColumnIndex("channel_identifier");
		int columnIndexArticleIdentifier = cursor.getColumnIndex("article_identifier");
		int columnIndexTitle = cursor.getColumnIndex("article_title");
		int columnIndexUrl = cursor.getColumnIndex("article_url");
		int columnIndexHTML = cursor.getColumnIndex("article_html");
		int columnIndexType = cursor.getColumnIndex("article_type");
		int columnIndexCoverUrl = cursor.getColumnIndex("article_cover_url");
		int columnIndexCoverHeight = cursor.getColumnIndex("article_cover_height");
		int columnIndexCoverWidth = cursor.getColumnIndex("article_cover_width");
		int columnIndexArticleStatus = cursor.getColumnIndex("article_status");
		int columnIndexArticleContent = cursor.getColumnIndex("article_content");
		int columnIndexArticleSyncStatus = cursor.getColumnIndex("article_sync_status");

		articleModel.setChannelIdentifier(cursor.getString(columnIndexChannelIdentifier));
		articleModel.setTitle(cursor.getString(columnIndexTitle));
		articleModel.setIdentifier(cursor.getString(columnIndexArticleIdentifier));
		articleModel.setUrl(cursor.getString(columnIndexUrl));
		articleModel.setHtml(cursor.getString(columnIndexHTML));
		articleModel.setType(cursor.getString(columnIndexType));
		articleModel.setContent(cursor.getString(columnIndexArticleContent));
		// Save status is true only for article_status 1. Rows newly written by insertArticle start
		// at 0, so they read back as not saved.
		articleModel.setSaveStatus(cursor.getInt(columnIndexArticleStatus) == 1 ? true : false);

		ArticleCover articleCover = new ArticleCover();
		articleCover.setUrl(cursor.getString(columnIndexCoverUrl));
		articleCover.setHeight(cursor.getInt(columnIndexCoverHeight));
		articleCover.setWidth(cursor.getInt(columnIndexCoverWidth));
		articleModel.setCover(articleCover);

		articleModel.setArticleSyncStatus(cursor.getInt(columnIndexArticleSyncStatus));
		return articleModel;
	}

	/**To delete article list through channel identifier */
	public static void deleteArticles(ArrayList<ArticleModel> articleList, Channel channel) throws CoreException
	{
		// channel.getIdentifier() runs before the try, so a null channel throws to the caller
		// before any database is opened.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		String channelID = channel.getIdentifier();

		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			// All listed articles are deleted under this one channel within a single transaction.
			// An empty list commits without deleting anything.
			beginTransaction(sqliteDatabase);

			for (ArticleModel articleModel : articleList)
			{
				String whereclause = "channel_identifier = ? AND article_identifier = ?";
				String[] whereArgs = new String[] { channelID, articleModel.getIdentifier() };
				sqliteDatabase.delete("article", whereclause, whereArgs);
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1009", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To delete only articles in the DB through channel identifier */
	public static void deleteChannelArticles(String channelID) throws CoreException
	{
		// Removes every article row of the channel with one delete statement and no explicit
		// transaction, so SQLite applies it on its own. saved_articles rows are not affected.
		CoreAppDatabase coreAppDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			SQLiteDatabase sqliteDatabase = coreAppDatabase.openDatabase();
			String whereclause = "channel_identifier = ?";
			String[] whereArgs = new String[] { channelID };
			sqliteDatabase.delete("article", whereclause, whereArgs);

		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1008", exception.getMessage(), exception);
		}
		finally
		{
			coreAppDatabase.closeDatabase();
		}

	}

	/** To mark the transaction as successful */
	private static void setTransactionSuccessful(SQLiteDatabase sqliteDatabase)
	{
		// Marks the open transaction to commit at endTransaction. A null handle is ignored, and
		// any exception the call raises, such as when no transaction is open, is dropped.
		if (sqliteDatabase != null)
		{
			try
			{
				sqliteDatabase.setTransactionSuccessful();
			}
			catch (Exception exception)
			{
			}
		}
	}

	/**To make database transaction complete */
	private static void endTransaction(SQLiteDatabase sqliteDatabase)
	{
		// Ends the open transaction, committing if it was marked successful and rolling back
		// otherwise. Null handles are ignored and exceptions are swallowed, so a call in a finally
		// block cannot replace the exception already being handled.
		if (sqliteDatabase != null)
		{
			try
			{
				sqliteDatabase.endTransaction();
			}
			catch (Exception exception)
			{
			}
		}
	}

	/**To begin a non-exclusive transaction where the platform supports it */
	@SuppressLint ("NewApi")
    private static void beginTransaction(SQLiteDatabase sqliteDatabase)
	{
		// Starts a transaction with beginTransactionNonExclusive when AppUtil reports Honeycomb or
		// later, and with plain beginTransaction before that, because the non-exclusive call does
		// not exist on older platforms. @SuppressLint hides the lint warning that this runtime
		// check covers. If starting fails, the error is swallowed and later writes run without an
		// explicit transaction.
		try
		{
			if (sqliteDatabase != null)
			{
                if (AppUtil.isCurrentVersionHoneycombAndAbove())
                { 
                    sqliteDatabase.beginTransactionNonExclusive();
                }
                else
                {
                    sqliteDatabase.beginTransaction(); 
                }
			}
		}
		catch (Exception exception)
		{
		}
	}

	/** To persist the sponsor in the data base*/
	public static void insertSponsor(Sponsor sponsor) throws CoreException
	{
		// Writes one sponsor row in a transaction. For each background type, getSponsor reads back
		// exactly the columns filled here.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;

		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);

			ContentValues contentValues = new ContentValues();
			contentValues.put("sponsor_name", sponsor.getName());
			contentValues.put("sponsor_modified", sponsor.getModified());
			contentValues.put("sponsor_duration", sponsor.getDuration());
			contentValues.put("sponsor_image", sponsor.getImage());
			contentValues.put("sponsor_header", sponsor.getHeader());
			
			// The background type decides which columns are filled: 0 stores the colour, 2 the
			// image URL and joined sizes, and any other value the gradient start and end. The
			// columns not filled keep their defaults.
			int bacgroundType = sponsor.getBackgroundType();
			//insert background type
			contentValues.put("sponsor_background", bacgroundType);
			//insert background colour string
			if (bacgroundType == 0)
			{
				contentValues.put("sponsor_bgcolor", sponsor.getBgColor());
			}
			//insert background image url and sizes
			else if (bacgroundType == 2)
			{
				contentValues.put("sponsor_bgimage", sponsor.getBgImage());
				// The size list is flattened into one comma-separated string, which getSponsor
				// splits again with getArrayListFromCommaSeparatedString.
				String bgSizes  = AppUtil.getCommaSeparatedStringFromArrayList(sponsor.getSizes());
				contentValues.put("sponsor_bg_sizes",bgSizes);
			}
			//insert color gradient
			else
			{
				contentValues.put("sponsor_gradient_start", sponsor.getBgGradient().getStart());
				contentValues.put("sponsor_gradient_end", sponsor.getBgGradient().getEnd());
			}

			String action = sponsor.getAction();
			//insert action data only if available
			if (!AppUtil.isEmpty(action))
			{
				// Action text is stored only together with a non-empty action. getSponsor restores
				// the pair only when both values come back non-empty.
				contentValues.put("sponsor_action", action);
				contentValues.put("sponsor_action_text", sponsor.getActionText());
			}

			sqliteDatabase.insertOrThrow("sponsor", null, contentValues);
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1200", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/** To remove the sponsor from the DB*/
	public static void deleteSponsor() throws CoreException
	{
		// Opens, deletes and closes in one transaction, using the beginTransaction helper.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;

		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);
			// Passing null as the WHERE clause deletes every row of the sponsor table.
			sqliteDatabase.delete("sponsor", null, null);
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1201", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To fetch the sponsor from DB*/
	public static Sponsor getSponsor() throws CoreException
	{
		// Returns a Sponsor built from the first row of the sponsor table. It returns null when
		// the table is empty or the query fails.
		Sponsor sponsor = null;
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			// The read also runs inside a transaction from the helper, which is marked successful
			// after the cursor work and ended in the finally block.
			beginTransaction(sqliteDatabase);

			cursor = sqliteDatabase.query("sponsor", null, null, null, null, null, null);
			// Only the row under moveToFirst is used; any further rows are not read.
			if (cursor != null && cursor.moveToFirst())
			{
				sponsor = new Sponsor();

				int sponsorNameIndex = cursor.getColumnIndex("sponsor_name");
				int sponsorImageIndex = cursor.getColumnIndex("sponsor_image");
				int sponsorModifiedIndex = cursor.getColumnIndex("sponsor_modified");
				int sponsorDurationIndex = cursor.getColumnIndex("sponsor_duration");
				int sponsorHeaderIndex = cursor.getColumnIndex("sponsor_header");
				int sponsorBackgroundTypeIndex = cursor.getColumnIndex("sponsor_background");
				int sponsorBgColorIndex = cursor.getColumnIndex("sponsor_bgcolor");
				int sponsorBgImageIndex = cursor.getColumnIndex("sponsor_bgimage");
				int sponsorBgSizesIndex = cursor.getColumnIndex("sponsor_bg_sizes");
				int sponsorGradientStartIndex = cursor.getColumnIndex("sponsor_gradient_start");
				int sponsorGradientEndIndex = cursor.getColumnIndex("sponsor_gradient_end");
				int actionTextIndex = cursor.getColumnIndex("sponsor_action_text");
				int sponsorActionIndex = cursor.getColumnIndex("sponsor_action");

				String sponsorName = cursor.getString(sponsorNameIndex);
				sponsor.setName(sponsorName);

				sponsor.setImage(cursor.getString(sponsorImageIndex));

				int sponsorDuration = cursor.getInt(sponsorDurationIndex);
				sponsor.setDuration(sponsorDuration);

				String sponsorHeader = cursor.getString(sponsorHeaderIndex);
				sponsor.setHeader(sponsorHeader);

				String sponsorModified = cursor.getString(sponsorModifiedIndex);
				sponsor.setModified(sponsorModified);

				// The background type chooses which stored columns are read, as in insertSponsor.
				// For example, a row of type 2 yields an image URL and a sizes list but no colour
				// and no gradient.
				int sponsorBackgroundType = cursor.getInt(sponsorBackgroundTypeIndex);
				//get background colour and add it to sponsor object
				if (sponsorBackgroundType == 0)
				{
					String sponsorBgColor = cursor.getString(sponsorBgColorIndex);
					sponsor.setBgColor(sponsorBgColor);
				}
				//get background image data from db and add it to sponsor object
				else if (sponsorBackgroundType == 2)
				{
					String sponsorBgImage = cursor.getString(sponsorBgImageIndex);
					String sponsorBgSizes = cursor.getString(sponsorBgSizesIndex);
					sponsor.setBgImage(sponsorBgImage);
					List<String> sizeList = AppUtil.getArrayListFromCommaSeparatedString(sponsorBgSizes);	
					sponsor.setSizes(sizeList);
				}
				//get gradient background and add it to sponsor gradient object
				else
				{
					String sponsorGradientStart = cursor.getString(sponsorGradientStartIndex);
					String sponsorGradientEnd = cursor.getString(sponsorGradientEndIndex);
					BgGradient bgGradient = new BgGradient();
					bgGradient.setStart(sponsorGradientStart);
					bgGradient.setEnd(sponsorGradientEnd);
					sponsor.setBgGradient(bgGradient);
				}

				String sponsorActionText = cursor.getString(actionTextIndex);
				String sponsorAction = cursor.getString(sponsorActionIndex);
				//add action details only if it is available
				if (!AppUtil.isEmpty(sponsorActionText) && !AppUtil.isEmpty(sponsorAction))
				{
					sponsor.setAction(sponsorAction);
					sponsor.setActionText(sponsorActionText);
				}

			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1202", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
			DatabaseUtil.closeCursor(cursor);
		}

		return sponsor;
	}

	/**To fetch the section from DB*/
	public static List<Section> getSections() throws CoreException
	{
		// Builds one Section per row of the sections table in the order SQLite returns them. It
		// returns null, not an empty list, when the table has no rows or the query fails.
		List<Section> sections = null;
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);

			cursor = sqliteDatabase.query("sections", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int sectionNameIndex = cursor.getColumnIndex("section_name");
				// The modified date is kept in the column named section_modifier, the same name
				// that insertSection and updateSection write.
				int sectionModifiedIndex = cursor.getColumnIndex("section_modifier");
				int sectionChannelCountIndex = cursor.getColumnIndex("section_channel_count");
				int sectionCompactChooserIndex = cursor.getColumnIndex("section_compact_chooser_layout");
				int sectionRegularChooserIndex = cursor.getColumnIndex("regular_chooser_layout");
				int sectionCompactLayoutIndex = cursor.getColumnIndex("section_compact_layout");
				int sectionRegularLayoutIndex = cursor.getColumnIndex("section_regular_layout");
				int sectionIconIndex = cursor.getColumnIndex("section_icon");
				int sectionIdentifierIndex = cursor.getColumnIndex("section_identifier");
				int sectionIsDefaultIndex = cursor.getColumnIndex("section_default");
				int sectionLandOnFeedsIndex = cursor.getColumnIndex("section_land_on_feeds");

				// The list is created only after moveToFirst finds a row, which is why an empty
				// table leaves the result null.
				sections = new ArrayList<Section>();
				do
				{
					String name = cursor.getString(sectionNameIndex);
					String modified = cursor.getString(sectionModifiedIndex);
					int channelCount = cursor.getInt(sectionChannelCountIndex);
					String compactChooser = cursor.getString(sectionCompactChooserIndex);
					String regularChooser = cursor.getString(sectionRegularChooserIndex);
					String compactLayout = cursor.getString(sectionCompactLayoutIndex);
					String regularLayout = cursor.getString(sectionRegularLayoutIndex);
					String icon = cursor.getString(sectionIconIndex);
					String identifier = cursor.getString(sectionIdentifierIndex);
					int isDefault = cursor.getInt(sectionIsDefaultIndex);
					int landOnFeeds = cursor.getInt(sectionLandOnFeedsIndex);

					Section section = new Section();
					// Any non-zero stored flag becomes true here, whereas the channel and article
					// readers treat only 1 as true.
					section.setLandOnFeeds(landOnFeeds != 0 ? true : false);
					section.setIsDefault(isDefault != 0 ? true : false);
					section.setModified(modified);
					section.setIdentifier(identifier);
					section.setIcon(icon);
					section.setName(name);
					section.setCompactChooserLayout(compactChooser);
					section.setRegularChooserLayout(regularChooser);
					section.setCompactLayout(compactLayout);
					section.setRegularLayout(regularLayout);
					section.setChannelCount(channelCount);
					sections.add(section);
				}
				while (cursor.moveToNext());
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1203", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
			DatabaseUtil.closeCursor(cursor);
		}

		return sections;
	}

	/**To persist the sections in the DB*/
	public static void insertSections(List<Section> sections) throws CoreException
	{
		// A null or empty list returns before the database is opened. Otherwise every section is
		// inserted in one transaction, and a rejected row rolls back all of them.
		if (sections == null || sections.isEmpty())
			return;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);

			for (Section section : sections)
			{
				insertSection(sqliteDatabase, section);
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1100", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To insert section in the DB*/
	private static void insertSection(SQLiteDatabase sqliteDatabase, Section section) throws CoreException
	{
		// Writes one section row with the caller's handle. Booleans become 1 or 0, and getSections
		// reads any non-zero value back as true.
		ContentValues contentValues = new ContentValues();
		contentValues.put("section_name", section.getName());
		contentValues.put("section_identifier", section.getIdentifier());
		contentValues.put("section_channel_count", section.getChannelCount());
		contentValues.put("section_compact_chooser_layout", section.getCompactChooserLayout());
		contentValues.put("regular_chooser_layout", section.getRegularChooserLayout());
		contentValues.put("section_compact_layout", section.getCompactLayout());
		contentValues.put("section_regular_layout", section.getRegularLayout());
		contentValues.put("section_icon", section.getIcon());
		contentValues.put("section_modifier", section.getModified());
		contentValues.put("section_default", section.isDefault() ? 1 : 0);
		contentValues.put("section_land_on_feeds", section.isLandOnFeeds() ? 1 : 0);

		sqliteDatabase.insertOrThrow("sections", null, contentValues);
	}

	/**To delete section from the DB based on sections identifiers*/
	public static void deleteSections(List<Section> sections) throws CoreException
	{
		if (sections == null || sections.isEmpty())
			return;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();

			// Builds one placeholder per section so that a single delete removes them all. Three
			// sections give section_identifier IN (?,?,?), with the three identifiers bound in
			// list order.
			int length = sections.size();
			String[] whereArgs = new String[length];
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < length; i++)
			{
				whereArgs[i] = sections.get(i).getIdentifier();
				placeholders.append(i == 0 ? "?" : ",?");
			}

			String whereClause = "section_identifier IN (" + placeholders + ")";
			sqliteDatabase.delete("sections", whereClause, whereArgs);

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1201", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To update section in the DB*/
	public static void updateSections(List<Section> sections) throws CoreException
	{
		// Returns early for a null or empty list. Otherwise each section is updated by identifier
		// with its own update statement, and sections with no stored row are matched by nothing
		// and not inserted.
		if (sections == null || sections.isEmpty())
			return;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();

			for (Section section : sections)
			{
				updateSection(sqliteDatabase, section);
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1201", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To update section in the DB based on sections identifiers*/
	private static void updateSection(SQLiteDatabase sqliteDatabase, Section section) throws CoreException
	{
		// Writes the same columns as insertSection, including the identifier, which is also the
		// WHERE key, so the stored identifier keeps its value.
		ContentValues contentValues = new ContentValues();
		contentValues.put("section_name", section.getName());
		contentValues.put("section_identifier", section.getIdentifier());
		contentValues.put("section_channel_count", section.getChannelCount());
		contentValues.put("section_compact_chooser_layout", section.getCompactChooserLayout());
		contentValues.put("regular_chooser_layout", section.getRegularChooserLayout());
		contentValues.put("section_compact_layout", section.getCompactLayout());
		contentValues.put("section_regular_layout", section.getRegularLayout());
		contentValues.put("section_icon", section.getIcon());
		contentValues.put("section_modifier", section.getModified());
		contentValues.put("section_default", section.isDefault() ? 1 : 0);
		contentValues.put("section_land_on_feeds", section.isLandOnFeeds() ? 1 : 0);

		String[] whereArgs = new String[] { section.getIdentifier() };
		String whereClause = "section_identifier = ?";
		sqliteDatabase.update("sections", contentValues, whereClause, whereArgs);
	}

	/**To fetch the banners from the DB*/
	public static List<Banner> getBanners() throws CoreException
	{
		// Returns one Banner per row of the banner table. It returns null when the table is empty
		// or the query fails.
		List<Banner> banners = null;
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqLiteDatabase = coreAppDatabase.openDatabase();
			cursor = sqLiteDatabase.query("banner", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int bannerIdIndex = cursor.getColumnIndex("banner_identifier");
				int bannerNameIndex = cursor.getColumnIndex("banner_name");
				int bannerAssetIndex = cursor.getColumnIndex("banner_asset");
				int bannerModifiedIndex = cursor.getColumnIndex("banner_modified");
				int bannerSizesIndex = cursor.getColumnIndex("banner_sizes");
				int bannerUrlIndex = cursor.getColumnIndex("banner_url");

				banners = new ArrayList<Banner>();
				do
				{
					String id = cursor.getString(bannerIdIndex);
					String name = cursor.getString(bannerNameIndex);
					String asset = cursor.getString(bannerAssetIndex);
					String modified = cursor.getString(bannerModifiedIndex);
					String sizes = cursor.getString(bannerSizesIndex);
					String url = cursor.getString(bannerUrlIndex);

					Banner banner = new Banner();
					banner.setId(id);
					banner.setName(name);
					banner.setAsset(asset);
					// insertBanner and updateBanner store sizes as one comma-separated string,
					// which AppUtil turns back into an int array here.
					banner.setSizes(AppUtil.getIntArrayFromCommaSeparatedString(sizes, 4));
					banner.setModified(modified);
					banner.setUrl(url);

					banners.add(banner);
				}
				while (cursor.moveToNext());
			}
			setTransactionSuccessful(sqLiteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1204", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqLiteDatabase);
			coreAppDatabase.closeDatabase();
			DatabaseUtil.closeCursor(cursor);
		}

		return banners;
	}

	/**To persist the banners in the DB*/
	public static void insertBanners(List<Banner> banners) throws CoreException
	{
		// Returns early for a null or empty list. Otherwise every banner is inserted in one
		// transaction, and a rejected row rolls back the others.
		if (banners == null || banners.isEmpty())
			return;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqLiteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqLiteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqLiteDatabase);
			for (Banner banner : banners)
			{
				insertBanner(sqLiteDatabase, banner);
			}
			setTransactionSuccessful(sqLiteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1205", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqLiteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To insert a banner in the DB*/
	private static void insertBanner(SQLiteDatabase sqLiteDatabase, Banner banner) throws CoreException
	{
		// Writes one banner row keyed by banner_identifier with the caller's handle. The sizes
		// array is joined into one string that getBanners splits again.
		ContentValues contentValues = new ContentValues();
		contentValues.put("banner_identifier", banner.getId());
		contentValues.put("banner_modified", banner.getModified());
		contentValues.put("banner_asset", banner.getAsset());
		contentValues.put("banner_name", banner.getName());
		contentValues.put("banner_url", banner.getUrl());
		contentValues.put("banner_sizes", AppUtil.getCommaSeparatedString(banner.getSizes()));

		sqLiteDatabase.insertOrThrow("banner", null, contentValues);
	}

	/**To delete banners from the DB based on banner identifiers*/
	public static void deleteBanners(List<Banner> banners) throws CoreException
	{
		if (banners == null || banners.isEmpty())
			return;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();

			// Uses the same placeholder scheme as deleteSections. Two banners give
			// banner_identifier IN (?,?), bound to their ids in list order.
			int length = banners.size();
			String[] whereArgs = new String[length];
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < length; i++)
			{
				whereArgs[i] = banners.get(i).getId();
				placeholders.append(i == 0 ? "?" : ",?");
			}

			String whereClause = "banner_identifier IN (" + placeholders + ")";
			sqliteDatabase.delete("banner", whereClause, whereArgs);
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1206", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To update banners in the DB based on banner identifiers*/
	public static void updateBanners(List<Banner> banners) throws CoreException
	{
		// Returns early for a null or empty list. Otherwise each banner is updated by its
		// identifier, and ids with no stored row are not inserted.
		if (banners == null || banners.isEmpty())
			return;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			for (Banner banner : banners)
			{
				updateBanner(sqliteDatabase, banner);
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1207", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To update a banner in the DB*/
	private static void updateBanner(SQLiteDatabase sqliteDatabase, Banner banner) throws CoreException
	{
		// Rewrites every banner column, including the identifier itself, which equals the WHERE
		// value and so stays the same.
		ContentValues contentValues = new ContentValues();
		contentValues.put("banner_identifier", banner.getId());
		contentValues.put("banner_modified", banner.getModified());
		contentValues.put("banner_asset", banner.getAsset());
		contentValues.put("banner_name", banner.getName());
		contentValues.put("banner_url", banner.getUrl());
		contentValues.put("banner_sizes", AppUtil.getCommaSeparatedString(banner.getSizes()));

		String[] whereArgs = new String[] { banner.getId() };
		String whereClause = "banner_identifier = ?";
		sqliteDatabase.update("banner", contentValues, whereClause, whereArgs);
	}

	/**To persist the duration and subscription info*/
	public static void insertDurationSubsInfos(List<DurationSubsInfo> durationSubsInfos) throws CoreException
	{
		// Inserts every entry in one transaction, so a rejected row rolls back the others. A null
		// list throws inside the try and is reported.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqLiteDatabase = null;

		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqLiteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqLiteDatabase);

			for (DurationSubsInfo durationSubsInfo : durationSubsInfos)
			{
				insertDurationSubsInfo(sqLiteDatabase, durationSubsInfo);
			}
			setTransactionSuccessful(sqLiteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1208", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqLiteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To insert duration and subscription info*/
	private static void insertDurationSubsInfo(SQLiteDatabase sqLiteDatabase, DurationSubsInfo durationSubsInfo) throws CoreException
	{
		// isDefault is stored as 1 or 0, duration and free trial as integers, and price as a
		// float. getDurationSubsInfo reads each back with the matching cursor getter.
		ContentValues contentValues = new ContentValues();
		contentValues.put("isDefault", durationSubsInfo.isDefault() ? 1 : 0);
		contentValues.put("duration", Integer.valueOf(durationSubsInfo.getDuration()));
		contentValues.put("freeTrial", Integer.valueOf(durationSubsInfo.getFreeTrial()));
		contentValues.put("identifier", durationSubsInfo.getIdentifier());
		contentValues.put("price", Float.valueOf(durationSubsInfo.getPrice()));

		sqLiteDatabase.insertOrThrow("duration_subs_info", null, contentValues);
	}

	/**To update duration and subscription info created in the DB*/
	public static void updateDurationSubsInfos(List<DurationSubsInfo> durationSubsInfos) throws CoreException
	{
		// Updates each entry by identifier. Identifiers that match no row change nothing and are
		// not inserted.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			for (DurationSubsInfo durationSubsInfo : durationSubsInfos)
			{
				updateDurationSubsInfo(sqliteDatabase, durationSubsInfo);
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1214", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To update duration and subscription info created in the DB*/
	private static void updateDurationSubsInfo(SQLiteDatabase sqliteDatabase, DurationSubsInfo durationSubsInfo) throws CoreException
	{
		// Matches on identifier. Writing the identifier column again with the same value leaves
		// the key unchanged.
		ContentValues contentValues = new ContentValues();
		contentValues.put("isDefault", durationSubsInfo.isDefault() ? 1 : 0);
		contentValues.put("duration", Integer.valueOf(durationSubsInfo.getDuration()));
		contentValues.put("freeTrial", Integer.valueOf(durationSubsInfo.getFreeTrial()));
		contentValues.put("identifier", durationSubsInfo.getIdentifier());
		contentValues.put("price", Float.valueOf(durationSubsInfo.getPrice()));

		String[] whereArgs = new String[] { durationSubsInfo.getIdentifier() };
		String whereClause = "identifier = ?";
		sqliteDatabase.update("duration_subs_info", contentValues, whereClause, whereArgs);

	}

	/**To fetch the duration subscription info*/
	public static HashMap<String, DurationSubsInfo> getDurationSubsInfo() throws CoreException
	{
		// Returns a map from identifier to entry, or null when the table is empty or the query
		// fails.
		HashMap<String, DurationSubsInfo> durationSubsInfoHashMap = null;
		Cursor cursor = null;
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqLiteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqLiteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqLiteDatabase);
			cursor = sqLiteDatabase.query("duration_subs_info", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				durationSubsInfoHashMap = new HashMap<String, DurationSubsInfo>();
				int durationIndex = cursor.getColumnIndex("duration");
				int freeTrialIndex = cursor.getColumnIndex("freeTrial");
				int isDefaultIndex = cursor.getColumnIndex("isDefault");
				int iapIdentifierIndex = cursor.getColumnIndex("identifier");
				int iapPriceIndex = cursor.getColumnIndex("price");

				do
				{
					int duration = cursor.getInt(durationIndex);
					boolean isDefault = cursor.getInt(isDefaultIndex) == 1 ? true : false;
					int freeTrial = cursor.getInt(freeTrialIndex);
					String iapIdentifier = cursor.getString(iapIdentifierIndex);
					float iapPrice = cursor.getFloat(iapPriceIndex);

					DurationSubsInfo durationSubsInfo = new DurationSubsInfo();
					durationSubsInfo.setDuration(duration);
					durationSubsInfo.setIsDefault(isDefault);
					durationSubsInfo.setFreeTrial(freeTrial);
					durationSubsInfo.setIdentifier(iapIdentifier);
					durationSubsInfo.setPrice(iapPrice);

					// Rows that share an identifier collapse to the last one read, because
					// HashMap.put replaces the earlier value.
					durationSubsInfoHashMap.put(iapIdentifier,durationSubsInfo);

				}
				while (cursor.moveToNext());
			}
			setTransactionSuccessful(sqLiteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1209", exception.getMessage(), exception);
		}
		finally
		{
			cursor.close();
			endTransaction(sqLiteDatabase);
			coreAppDatabase.closeDatabase();
		}

		return durationSubsInfoHashMap;
	}

	/** To get the identifiers of saved articles with the given status and sync status from DB
	 * 0 means non-saved articles.
	 * 1 means saved articles.
	 */
	public static ArrayList<String> getSavedOrNotSavedArticles(int articleStatus, int articleSyncStatus)  throws CoreException
	{
		// Returns the saved_articles identifiers with exactly the given status pair, in ascending
		// ROWID order, which is insertion order. The list is empty when nothing matches or the
		// query fails.
		CoreAppDatabase coreAppDatabase = null;
		Cursor cursor = null;
		ArrayList<String> articleList = new ArrayList<String>();

		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			SQLiteDatabase sqliteDatabase =  coreAppDatabase.openDatabase();

			// Both filters are ints concatenated into the SQL. Status 1 and sync 2 give WHERE
			// article_status = 1 AND article_sync_status = 2, and as ints they add only digits and
			// a sign.
			String query = "SELECT article_identifier FROM saved_articles"
					+" WHERE article_status = "+articleStatus
					+" AND article_sync_status = "+articleSyncStatus
					+" ORDER BY ROWID";
			cursor = sqliteDatabase.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst())
			{   do{
				int columnIndex = cursor.getColumnIndex("article_identifier");
				String articleId = cursor.getString(columnIndex);
				articleList.add(articleId);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1010", exception.getMessage(), exception);
		}
		finally
		{
			DatabaseUtil.closeCursor(cursor);
			coreAppDatabase.closeDatabase();
		}

		return articleList;
	}

	/** To update the sync status for respective saved articles(from channel) */
	public static void updateSyncStatusForArticle(String articleId) throws CoreException
	{
		// Sets article_sync_status to 2 on every article row with this identifier, in every
		// channel, because the WHERE clause does not include a channel.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			ContentValues contentValues = new ContentValues();
			beginTransaction(sqliteDatabase);

			contentValues.put("article_sync_status", 2);

			String whereclause = "article_identifier = ?";
			String[] whereArgs = new String[] { articleId };
			sqliteDatabase.update("article",contentValues,whereclause,whereArgs);
			setTransactionSuccessful(sqliteDatabase);

		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1002", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/** To update the status and sync status of an article in the article table */
	public static int updateArticleStatus(String articleID, int articleStatus, int articleSyncStatus)  throws CoreException
	{
		// Unlike the four-argument overload, this writes the given status and sync status
		// unchanged into the article table, for rows of any channel with this identifier. It
		// returns the number of changed rows, or -1 if the update did not run.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		int numRow = -1;
		try {
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			ContentValues contentValues = new ContentValues();
			beginTransaction(sqliteDatabase);

			contentValues.put("article_status", articleStatus);
			contentValues.put("article_sync_status", articleSyncStatus);

			String whereclause = "article_identifier = ?";
			String[] whereArgs = new String[] { articleID };
			numRow = sqliteDatabase.update("article", contentValues, whereclause, whereArgs);
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1011", exception.getMessage(), exception);
		}finally {
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
		return numRow;
	}

	/** To persist the saved article in the saved article table */
	public static void insertSavedArticle(SQLiteDatabase sqLiteDatabase, ArticleModel articleModel, int SyncStatus) throws CoreException
	{
		// Builds a saved_articles row like insertArticle does, but without a channel identifier,
		// with article_status fixed at 1 and the sync status taken from the caller. It uses the
		// caller's handle and transaction, and a null model is skipped.
		if (AppUtil.isNotNull(articleModel))
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("article_identifier", articleModel.getIdentifier());
			contentValues.put("article_title", articleModel.getTitle());
			contentValues.put("article_type", articleModel.getType());

			if (articleModel.getUrl() != null)
			{
				contentValues.put("article_url", articleModel.getUrl());
			}
			if (articleModel.getHtml() != null)
			{
				contentValues.put("article_html", articleModel.getHtml());
			}

			ArticleCover cover = articleModel.getCover();
			if (AppUtil.isNotNull(cover))
			{
				contentValues.put("article_cover_url", cover.getUrl());
				contentValues.put("article_cover_width", cover.getWidth());
				contentValues.put("article_cover_height", cover.getHeight());
			}

			contentValues.put("article_content", articleModel.getContent());
			contentValues.put("article_status", 1);
			contentValues.put("article_sync_status", SyncStatus);

			sqLiteDatabase.insertOrThrow("saved_articles", null, contentValues);
		}
	}
	/**
	 * Applies the same mapping as updateArticleStatus(String, String, int, int), plus (1,3), which
	 * is also stored as status 1 with sync 1. Other pairs leave the values empty, so the update
	 * throws and -1 is returned.
	 */
	public static int updateSavedArticleStatus(String articleID, int articleStatus, int articleSyncStatus)  throws CoreException
	{
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		int nuRow = -1;
		try {
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			ContentValues contentValues = new ContentValues();
			beginTransaction(sqliteDatabase);

			 if (articleStatus == 1 && articleSyncStatus == 3) {
				contentValues.put("article_status", articleStatus);
				contentValues.put("article_sync_status", 1);
			 }else if(articleStatus == 1 && articleSyncStatus == 1)
			 {
				contentValues.put("article_status", articleStatus);
				contentValues.put("article_sync_status", 1);
			 }else if(articleStatus == 1 && articleSyncStatus == 2)
			 {
				contentValues.put("article_status", articleStatus);
				contentValues.put("article_sync_status", 1);
			 }else if(articleStatus == 0 && articleSyncStatus == 1)
			 {
				contentValues.put("article_status", articleStatus);
				contentValues.put("article_sync_status", articleSyncStatus);
			}else if(articleStatus == 0 && articleSyncStatus == 2)
			 {
				contentValues.put("article_status", articleStatus);
				contentValues.put("article_sync_status", 1);
			}

			String whereclause = "article_identifier = ?";
			String[] whereArgs = new String[] { articleID };
			nuRow= sqliteDatabase.update("saved_articles",contentValues,whereclause,whereArgs);
			setTransactionSuccessful(sqliteDatabase);

		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1011", exception.getMessage(), exception);

		}finally {
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
		return nuRow;
	}

	/** To persist the saved articles in the saved article table */
	public static void insertSavedArticles(ArrayList<ArticleModel> articles, int SyncStatus) throws CoreException
	{
		// Inserts the list back to front in one transaction, so getSavedArticleFromDB, reading by
		// ROWID descending, returns it in the original order. A null list throws inside the try
		// and is reported.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;

		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);

			//insert from the last article to the first
				for (int index = articles.size() - 1; index >= 0; index--)
				{
					insertSavedArticle(sqliteDatabase, articles.get(index), SyncStatus);
				}

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1000", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/** To delete the particular saved article from the saved article table */
	public static void deleteSavedArticle(String articleId) throws CoreException
	{
		// Removes the saved copy with this identifier from saved_articles inside a transaction.
		// The article table is not touched.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);

			final String[] whereArgs = new String[]
					{ articleId };
			final String whereClause = "article_identifier = ? ";
			sqliteDatabase.delete("saved_articles", whereClause, whereArgs);

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1201", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/** To update the sync status for respective saved articles*/
	public static void updateSyncStatusForSavedArticle(String articleId) throws CoreException
	{
		// Sets sync status 2 on every saved_articles row with this identifier. The article table
		// has its own variant in updateSyncStatusForArticle.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			ContentValues contentValues = new ContentValues();
			beginTransaction(sqliteDatabase);

			contentValues.put("article_sync_status", 2);

			String whereclause = "article_identifier = ?";
			String[] whereArgs = new String[] { articleId };
			sqliteDatabase.update("saved_articles",contentValues,whereclause,whereArgs);
			setTransactionSuccessful(sqliteDatabase);

		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1002", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/** To get the list of our added saved articles from saved article table */
	public static ArrayList<ArticleModel> getSavedArticleFromDB() throws CoreException
	{
		// Returns only rows with article_status 1, newest ROWID first. Rows whose status was set
		// to 0 stay in the table but are skipped.
		CoreAppDatabase coreAppDatabase = null;
		Cursor cursor = null;
		ArrayList<ArticleModel> articleList = new ArrayList<ArticleModel>();

		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			SQLiteDatabase sqliteDatabase = coreAppDatabase.openDatabase();

			String query = "SELECT article_identifier,article_title,article_html,article_url,article_type,article_content," +
					"article_cover_url,article_cover_height,article_cover_width,article_sync_status,article_status FROM saved_articles"
					+" WHERE article_status = 1 ORDER BY ROWID DESC";

			cursor = sqliteDatabase.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					ArticleModel articleModel = prepareSavedArticleModel(cursor);
					articleList.add(articleModel);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1007", exception.getMessage(), exception);
		}
		finally
		{
			DatabaseUtil.closeCursor(cursor);
			coreAppDatabase.closeDatabase();
		}

		return articleList;
	}

	/**To prepare the article model for saved articles*/
	private static ArticleModel prepareSavedArticleModel(Cursor cursor) throws CoreException
	{
		// Maps a row the same way as prepareArticleModel but without the channel identifier, which
		// the saved-article query does not select, so the returned models leave it unset.
		ArticleModel articleModel = new ArticleModel();
		int columnIndexArticleIdentifier = cursor.getColumnIndex("article_identifier");
		int columnIndexTitle = cursor.getColumnIndex("article_title");
		int columnIndexUrl = cursor.getColumnIndex("article_url");
		int columnIndexHTML = cursor.getColumnIndex("article_html");
		int columnIndexType = cursor.getColumnIndex("article_type");
		int columnIndexCoverUrl = cursor.getColumnIndex("article_cover_url");
		int columnIndexCoverHeight = cursor.getColumnIndex("article_cover_height");
		int columnIndexCoverWidth = cursor.getColumnIndex("article_cover_width");
		int columnIndexArticleStatus = cursor.getColumnIndex("article_status");
		int columnIndexArticleContent = cursor.getColumnIndex("article_content");
		int columnIndexArticleSyncStatus = cursor.getColumnIndex("article_sync_status");

		articleModel.setTitle(cursor.getString(columnIndexTitle));
		articleModel.setIdentifier(cursor.getString(columnIndexArticleIdentifier));
		articleModel.setUrl(cursor.getString(columnIndexUrl));
		articleModel.setHtml(cursor.getString(columnIndexHTML));
		articleModel.setType(cursor.getString(columnIndexType));
		articleModel.setContent(cursor.getString(columnIndexArticleContent));
		articleModel.setSaveStatus(cursor.getInt(columnIndexArticleStatus) == 1 ? true : false);

		ArticleCover articleCover = new ArticleCover();
		articleCover.setUrl(cursor.getString(columnIndexCoverUrl));
		articleCover.setHeight(cursor.getInt(columnIndexCoverHeight));
		articleCover.setWidth(cursor.getInt(columnIndexCoverWidth));
		articleModel.setCover(articleCover);

		articleModel.setArticleSyncStatus(cursor.getInt(columnIndexArticleSyncStatus));
		return articleModel;
	}

	/**
	 * Returns every saved_articles identifier, whatever its status, in ascending ROWID order.
	 * getSavedOrNotSavedArticles, by contrast, filters by a status pair.
	 */
	public static ArrayList<String> getAllArticles() throws CoreException
	{
		CoreAppDatabase coreAppDatabase = null;
		Cursor cursor = null;
		ArrayList<String> articleList = new ArrayList<String>();

		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			SQLiteDatabase sqliteDatabase =  coreAppDatabase.openDatabase();

			String query = "SELECT article_identifier FROM saved_articles"
					+" ORDER BY ROWID";
			cursor = sqliteDatabase.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst())
			{   do{
				int columnIndex = cursor.getColumnIndex("article_identifier");
				String articleId = cursor.getString(columnIndex);
				articleList.add(articleId);
			}
			while (cursor.moveToNext());
			}
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1010", exception.getMessage(), exception);
		}
		finally
		{
			DatabaseUtil.closeCursor(cursor);
			coreAppDatabase.closeDatabase();
		}

		return articleList;
	}

	/** Insert GoogleAppPurchase to DB in a batch */
	public static void insertGoogleAppPurchases(HashMap<String,GooglePurchase> googleAppPurchaseHashMap) throws CoreException
	{
		// Inserts every value of the map in one transaction. The map keys are not stored, and null
		// values are skipped by the row builder.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);

			Set<Map.Entry<String, GooglePurchase>> entrys = googleAppPurchaseHashMap.entrySet();
			Iterator<Map.Entry<String, GooglePurchase>> it = entrys.iterator();

			while (it.hasNext()) {
				Map.Entry<String, GooglePurchase> entry = it.next();
				GooglePurchase value = entry.getValue();
				insertGoogleAppPurchase(sqliteDatabase, value);
			}

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1210", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**Insert (Single) GooglePurchase to DB using the given database */
	private static void insertGoogleAppPurchase(SQLiteDatabase sqLiteDatabase, GooglePurchase googlePurchase) throws CoreException
	{
		// Flags become 1 or 0 and the purchase time a long. getGooglePurchaseData later rebuilds
		// purchases from only the item type, original JSON, signature and active flag.
		if (AppUtil.isNotNull(googlePurchase))
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("developer_payload", googlePurchase.getDeveloperPayload());
			contentValues.put("is_all_access", googlePurchase.isSubscriptionAllAccess() ? 1:0);
			contentValues.put("is_auto_renewing", googlePurchase.isAutoRenewing() ? 1:0);
			contentValues.put("item_type", googlePurchase.getItemType());
			contentValues.put("order_id", googlePurchase.getOrderId());
			contentValues.put("original_json", googlePurchase.getOriginalJson());
			contentValues.put("package_name", googlePurchase.getPackageName());
			contentValues.put("purchase_state", Integer.valueOf(googlePurchase.getPurchaseState()));
			contentValues.put("purchase_time", Long.valueOf(googlePurchase.getPurchaseTime()));
			contentValues.put("signature", googlePurchase.getSignature());
			contentValues.put("sku", googlePurchase.getSku());
			contentValues.put("token", googlePurchase.getToken());
			contentValues.put("is_subs_active", googlePurchase.isSubsActive()?1:0);

			sqLiteDatabase.insertOrThrow("google_in_app_purchase_data", null, contentValues);
		}
	}

	/** Insert (Single) GooglePurchase to DB */
	public static void insertGoogleAppPurchase(GooglePurchase googlePurchase) throws CoreException
	{
		// Single-purchase variant: it inserts through the private overload inside its own
		// transaction.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);
			insertGoogleAppPurchase(sqliteDatabase, googlePurchase);

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1212", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}


	/**To fetch the google purchases from DB
	 *  the list is stored into a Hash Map where key is the Purchase SKU and value is the GooglePurchase
	 * @return the filled hash map, or null if the table is empty
     */
	public static HashMap<String,GooglePurchase> getGooglePurchaseData() throws CoreException
	{
		// Returns purchases keyed by SKU, or null when the table is empty or the query fails.
		HashMap<String,GooglePurchase> googlePurchaseHashMap = null;
		Cursor cursor = null;
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqLiteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqLiteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqLiteDatabase);

			cursor = sqLiteDatabase.query("google_in_app_purchase_data", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				googlePurchaseHashMap = new HashMap<String,GooglePurchase>();
				int skuIndex = cursor.getColumnIndex("sku");
				int signatureIndex = cursor.getColumnIndex("signature");
				int originalJsonIndex = cursor.getColumnIndex("original_json");
				int itemTypeIndex = cursor.getColumnIndex("item_type");
				int isSubsActiveIndex = cursor.getColumnIndex("is_subs_active");

				do
				{
					String sku = cursor.getString(skuIndex);
					String signature = cursor.getString(signatureIndex);
					String originalJson = cursor.getString(originalJsonIndex);
					String itemType = cursor.getString(itemTypeIndex);
					boolean isSubsActive = cursor.getInt(isSubsActiveIndex) == 1 ? true : false;

					// Only item type, original JSON and signature go to the constructor, and the
					// active flag is set afterwards. The other stored columns are not read here.
					GooglePurchase googlePurchase = new GooglePurchase(itemType,originalJson,signature);
					googlePurchase.setIsSubsActive(isSubsActive);

					// add new purchase to the hash map where key is the sku on the subscription
					googlePurchaseHashMap.put(sku, googlePurchase);
				}
				while (cursor.moveToNext());
			}
			setTransactionSuccessful(sqLiteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1211", exception.getMessage(), exception);
		}
		finally
		{
			if (cursor != null) cursor.close();
			endTransaction(sqLiteDatabase);
			coreAppDatabase.closeDatabase();
		}

		return googlePurchaseHashMap;
	}

	/**
	 * To Get all Details from Google Purchases table where item type = "subs"
	 * @return new instance of ArrayList filled with results
     */
	public static List<GooglePurchase> getAllPurchasedSubsList() throws CoreException {
		// Filters on item_type bound to "subs". Unlike getGooglePurchaseData, every matching row
		// is kept even when SKUs repeat, and the result is an empty list, not null, when nothing
		// matches.
		List<GooglePurchase> googlePurchases = new ArrayList<GooglePurchase>();
		Cursor cursor=null;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqLiteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqLiteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqLiteDatabase);

			final String selection = "item_type=?";
			final String[] selectionArguments = new String[] { "subs" };

			cursor = sqLiteDatabase.query("google_in_app_purchase_data", null, selection, selectionArguments, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int skuIndex = cursor.getColumnIndex("sku");
				int signatureIndex = cursor.getColumnIndex("signature");
				int originalJsonIndex = cursor.getColumnIndex("original_json");
				int itemTypeIndex = cursor.getColumnIndex("item_type");
				int isSubsActiveIndex = cursor.getColumnIndex("is_subs_active");

				do
				{
					String sku = cursor.getString(skuIndex);
					String signature = cursor.getString(signatureIndex);
					String originalJson = cursor.getString(originalJsonIndex);
					String itemType = cursor.getString(itemTypeIndex);
					boolean isSubsActive = cursor.getInt(isSubsActiveIndex) == 1 ? true : false;

					GooglePurchase googlePurchase = new GooglePurchase(itemType,originalJson,signature);
					googlePurchase.setIsSubsActive(isSubsActive);

					googlePurchases.add(googlePurchase);
				}
				while (cursor.moveToNext());
			}
			setTransactionSuccessful(sqLiteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1213", exception.getMessage(), exception);
		}
		finally
		{
			if (cursor != null) cursor.close();
			endTransaction(sqLiteDatabase);
			coreAppDatabase.closeDatabase();
		}

		return googlePurchases;
	}

	/**
	 * Updates Google Purchased Subscription in the DB where the Key is the SKU
	 * @param listOfPurchases List of the subscriptions to be updated
	 * @throws CoreException
     */
	public static void updateGooglePurchasesInDB(List<GooglePurchase> listOfPurchases) throws CoreException
	{
		// Runs updateGooglePurchase for each purchase on one open handle. Each statement matches
		// rows by SKU, so a SKU with no row changes nothing.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();

			for (GooglePurchase googlePurchase : listOfPurchases)
			{
				updateGooglePurchase(sqliteDatabase, googlePurchase);
			}
			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1215", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**
	 * Updates every row with the purchase's SKU, setting the auto-renew and active flags, the
	 * original JSON and, when present, the order id.
	 */
	private static void updateGooglePurchase(SQLiteDatabase sqliteDatabase,
	                                            GooglePurchase googlePurchase) throws CoreException
	{
		boolean isAutoRenewing = googlePurchase.isAutoRenewing();
		int flagIsAutoRenewing = 0 ;
		if(isAutoRenewing){
			flagIsAutoRenewing = 1;
		}
		boolean isSubsActive = googlePurchase.isSubsActive();
		int flagIsSubsActive = 0 ;
		if(isSubsActive){
			flagIsSubsActive = 1;
		}

		// order id is only updated when the purchase has one
		List<Object> bindArgs = new ArrayList<Object>();
		// The order id fragment and its bind argument are added together so that placeholders and
		// arguments stay aligned. With an order id the arguments are [orderId, originalJson, sku];
		// without one they are [originalJson, sku].
		String updateOrderId = "";
		if(!AppUtil.isEmpty(googlePurchase.getOrderId()))
		{
			updateOrderId = "order_id = ?,";
			bindArgs.add(googlePurchase.getOrderId());
		}

		// The flags are ints concatenated into the statement, and the strings are bound. With an
		// order id, auto-renewing true and inactive, the statement reads SET order_id =
		// ?,is_auto_renewing = 1, original_json = ?, is_subs_active = 0 WHERE sku = ?.
		String sqlQurey = "UPDATE google_in_app_purchase_data"+
				" SET "+updateOrderId+
				"is_auto_renewing = "+flagIsAutoRenewing+
				", original_json = ?"+
				", is_subs_active = "+flagIsSubsActive+
						" WHERE sku = ?;";
		bindArgs.add(googlePurchase.getOriginalJson());
		bindArgs.add(googlePurchase.getSku());
		sqliteDatabase.execSQL(sqlQurey, bindArgs.toArray());
	}

	/** To persist a single Amazon receipt */
	public static void insertAmazonAppPurchase(AmazonReceipt amazonReceipt) throws CoreException
	{
		// Single-receipt variant: it inserts through the private overload inside its own
		// transaction.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);
			insertAmazonAppPurchase(sqliteDatabase, amazonReceipt);

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1212", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**To insert an Amazon receipt using the given database*/
	private static void insertAmazonAppPurchase(SQLiteDatabase sqLiteDatabase, AmazonReceipt amazonReceipt) throws CoreException
	{
		// Writes one receipt row with the caller's handle, and a null receipt is skipped.
		// is_subs_active is put as a Boolean here, and the readers treat only a stored 1 as
		// active.
		if (AppUtil.isNotNull(amazonReceipt))
		{
			ContentValues contentValues = new ContentValues();

			contentValues.put("productType", amazonReceipt.getProductType());
			contentValues.put("receiptId", amazonReceipt.getReceiptId());
			contentValues.put("sku", amazonReceipt.getSku());
			contentValues.put("purchaseDate", Long.valueOf(amazonReceipt.getPurchaseDate()));
			contentValues.put("cancelDate", Long.valueOf(amazonReceipt.getCancelDate()));
			contentValues.put("userId", amazonReceipt.getUserId());
			contentValues.put("is_subs_active", amazonReceipt.isActive());

			sqLiteDatabase.insertOrThrow("amazon_in_app_purchase_data", null, contentValues);
		}
	}

	/**
	 * Insert multiple Amazon receipts
	 * @param receiptHashMap receipts to be inserted
     */
	public static void insertAllAmazonPurchase(Map<String, AmazonReceipt> receiptHashMap) throws CoreException
	{
		// Returns early for a null or empty map. Otherwise every receipt value is inserted in one
		// transaction, and the map keys are not stored.
		if(receiptHashMap == null || receiptHashMap.isEmpty())
			return;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqliteDatabase);

			Iterator<Map.Entry<String,AmazonReceipt>> iterator = receiptHashMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, AmazonReceipt> entry = iterator.next();
				AmazonReceipt value = entry.getValue();
				insertAmazonAppPurchase(sqliteDatabase, value);
			}

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1216", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	/**
	 * To Get all Details from Amazon Purchases table where product type = "subs"
	 * @return new instance of ArrayList filled with results
	 */
	public static List<AmazonReceipt> getAllAmazonSubsList() throws CoreException {
		// Filters on productType bound to "subs" and returns an empty list, not null, when nothing
		// matches or the query fails.
		List<AmazonReceipt> amazonSubsList = new ArrayList<AmazonReceipt>();
		Cursor cursor=null;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqLiteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqLiteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqLiteDatabase);

			final String selection = "productType=?";
			final String[] selectionArguments = new String[] { "subs" };

			cursor = sqLiteDatabase.query("amazon_in_app_purchase_data", null, selection, selectionArguments, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int cancelDateIndex = cursor.getColumnIndex("cancelDate");
				int isSubsActiveIndex = cursor.getColumnIndex("is_subs_active");
				int productTypeIndex = cursor.getColumnIndex("productType");
				int purchaseDateIndex = cursor.getColumnIndex("purchaseDate");
				int receiptIdIndex = cursor.getColumnIndex("receiptId");
				int skuIndex = cursor.getColumnIndex("sku");
				int userIdIndex = cursor.getColumnIndex("userId");

				do
				{
					String sku = cursor.getString(skuIndex);
					boolean isSubsActive = cursor.getInt(isSubsActiveIndex) == 1 ? true : false;
					long cancelDate = cursor.getLong(cancelDateIndex);
					long purchaseDate = cursor.getLong(purchaseDateIndex);
					String productType = cursor.getString(productTypeIndex);
					String receiptId = cursor.getString(receiptIdIndex);
					String userId = cursor.getString(userIdIndex);

					AmazonReceipt amazonReceipt = new AmazonReceipt();
					amazonReceipt.setProductType(productType);
					amazonReceipt.setReceiptId(receiptId);
					amazonReceipt.setUserId(userId);
					amazonReceipt.setIsActive(isSubsActive);
					amazonReceipt.setPurchaseDate(purchaseDate);
					amazonReceipt.setSku(sku);
					amazonReceipt.setCancelDate(cancelDate);

					amazonSubsList.add(amazonReceipt);
				}
				while (cursor.moveToNext());
			}
			setTransactionSuccessful(sqLiteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1217", exception.getMessage(), exception);
		}
		finally
		{
			if (cursor != null) cursor.close();
			endTransaction(sqLiteDatabase);
			coreAppDatabase.closeDatabase();
		}

		return amazonSubsList;
	}

	/**
	 * To Get all Amazon receipts from the DB where the Key is the SKU
	 * @return new instance of HashMap filled with results
	 */
	public static Map<String,AmazonReceipt> getAllAmazonIAPHashMap() throws CoreException {
		// Reads all receipts, whatever their product type, into a map keyed by SKU. Later rows
		// replace earlier ones with the same SKU, and the map is empty, not null, when nothing is
		// stored.
		Map<String,AmazonReceipt> amazonSubsList = new HashMap<String,AmazonReceipt>();
		Cursor cursor=null;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqLiteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqLiteDatabase = coreAppDatabase.openDatabase();
			beginTransaction(sqLiteDatabase);

			cursor = sqLiteDatabase.query("amazon_in_app_purchase_data", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int cancelDateIndex = cursor.getColumnIndex("cancelDate");
				int isSubsActiveIndex = cursor.getColumnIndex("is_subs_active");
				int productTypeIndex = cursor.getColumnIndex("productType");
				int purchaseDateIndex = cursor.getColumnIndex("purchaseDate");
				int receiptIdIndex = cursor.getColumnIndex("receiptId");
				int skuIndex = cursor.getColumnIndex("sku");
				int userIdIndex = cursor.getColumnIndex("userId");

				do
				{
					String sku = cursor.getString(skuIndex);
					boolean isSubsActive = cursor.getInt(isSubsActiveIndex) == 1 ? true : false;
					long cancelDate = cursor.getLong(cancelDateIndex);
					long purchaseDate = cursor.getLong(purchaseDateIndex);
					String productType = cursor.getString(productTypeIndex);
					String receiptId = cursor.getString(receiptIdIndex);
					String userId = cursor.getString(userIdIndex);

					AmazonReceipt amazonReceipt = new AmazonReceipt();
					amazonReceipt.setProductType(productType);
					amazonReceipt.setReceiptId(receiptId);
					amazonReceipt.setUserId(userId);
					amazonReceipt.setIsActive(isSubsActive);
					amazonReceipt.setPurchaseDate(purchaseDate);
					amazonReceipt.setSku(sku);
					amazonReceipt.setCancelDate(cancelDate);

					amazonSubsList.put(amazonReceipt.getSku(),amazonReceipt);
				}
				while (cursor.moveToNext());
			}
			setTransactionSuccessful(sqLiteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1218", exception.getMessage(), exception);
		}
		finally
		{
			if (cursor != null) cursor.close();
			endTransaction(sqLiteDatabase);
			coreAppDatabase.closeDatabase();
		}

		return amazonSubsList;
	}

	/**
	 * To update a list of Purchased Amazon subscriptions
	 * @param allAmazonSubsList to be updated in the DB
     */
	public static void updateAllAmazonIAPPurchased(List<AmazonReceipt> allAmazonSubsList) throws CoreException {
		// Returns at once when AppUtil.isListEmpty reports the list empty. Otherwise each receipt
		// is updated by SKU through updateAmazonPurchase.
		if(AppUtil.isListEmpty(allAmazonSubsList))
			return;

		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;

		try {
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();

			for (AmazonReceipt amazonReceipt : allAmazonSubsList) {
				updateAmazonPurchase(sqliteDatabase, amazonReceipt);
			}

			setTransactionSuccessful(sqliteDatabase);
		} catch (Exception exception) {
			ExceptionManager.dispatchExceptionDetails("1219", exception.getMessage(), exception);
		} finally {
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

	private static void updateAmazonPurchase(SQLiteDatabase sqliteDatabase, AmazonReceipt amazonReceipt) throws CoreException
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("productType", amazonReceipt.getProductType());
		contentValues.put("receiptId", amazonReceipt.getReceiptId());
		contentValues.put("purchaseDate", Long.valueOf(amazonReceipt.getPurchaseDate()));
		contentValues.put("cancelDate", Long.valueOf(amazonReceipt.getCancelDate()));
		contentValues.put("userId", amazonReceipt.getUserId());
		contentValues.put("is_subs_active", amazonReceipt.isActive() ? 1:0);

		String s = "sku = "+amazonReceipt.getSku();

		// The statement changes only receiptId, purchaseDate, cancelDate and is_subs_active, so
		// productType and userId keep their stored values. The dates and the flag are concatenated
		// in as numbers, while receiptId and SKU are bound; purchase date 1000, cancel date 0 and
		// active give purchaseDate = 1000, cancelDate = 0, is_subs_active = 1 WHERE sku = ?.
		String sqlQurey = "UPDATE amazon_in_app_purchase_data" +
				" SET "
				+"receiptId = ?, "
				+"purchaseDate = "+amazonReceipt.getPurchaseDate()+", "
				+"cancelDate = "+amazonReceipt.getCancelDate()+", "
				+"is_subs_active = "+(amazonReceipt.isActive() ? 1:0)
				+" WHERE sku = ?;";

		sqliteDatabase.execSQL(sqlQurey, new Object[] { amazonReceipt.getReceiptId(), amazonReceipt.getSku() });
	}

	/**
	 * To Delete All the saved Articles
	 */
	public static void truncateSavedArticleTable() throws CoreException {
		// Deletes every saved_articles row, whatever its status, with one DELETE statement. The
		// article table is left as it is.
		CoreAppDatabase coreAppDatabase = null;
		SQLiteDatabase sqliteDatabase = null;
		try
		{
			coreAppDatabase = CoreAppDatabase.getInstance();
			sqliteDatabase = coreAppDatabase.openDatabase();

			String sqlQueryForDeleteTable = "DELETE FROM saved_articles";
			sqliteDatabase.execSQL(sqlQueryForDeleteTable);

			setTransactionSuccessful(sqliteDatabase);
		}
		catch (Exception exception)
		{
			ExceptionManager.dispatchExceptionDetails("1212", exception.getMessage(), exception);
		}
		finally
		{
			endTransaction(sqliteDatabase);
			coreAppDatabase.closeDatabase();
		}
	}

}
