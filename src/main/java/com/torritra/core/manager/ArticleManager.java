/*
 * Keeps articles in step between the web service, the local database, a JSON string held by
 * PersistentManager, and files on external storage. getArticleOfSelectedFeed fetches a channel
 * feed, converts it to ArticleModel objects, diffs it by identifier against the database (insert
 * new, delete missing), and then returns the database copy. Saved-article sync runs in both
 * directions: saveArticlesToServer and deleteSavedArticlesFromServer push local changes and update
 * database flags on each success, while syncSaveArticle pulls the server's saved list, inserts
 * unknown articles and deletes local ones the server no longer lists. savedArticleForOffline
 * downloads a page description, its two resources and its images, rewrites image URLs to local
 * names and writes everything under archive/article<identifier>. Auth token and user id are read
 * from PersistentManager each time a request is built.
 */
package com.torritra.core.manager;

import com.torritra.core.constants.AppConstants;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.ArticleCover;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.SaveArticles;
import com.torritra.core.model.SaveItems;
import com.torritra.core.requestmodel.DeleteSavedArticle;
import com.torritra.core.requestmodel.SaveArticleRequestData;
import com.torritra.core.responsemodel.ArticleCoverResponseModel;
import com.torritra.core.responsemodel.DeleteSavedArticaleResponseContainer;
import com.torritra.core.responsemodel.FeedArticleResponseModel;
import com.torritra.core.responsemodel.GetItemFeedContainer;
import com.torritra.core.responsemodel.GetSavedArticlesResponseContainer;
import com.torritra.core.responsemodel.SaveArticaleResponseContainer;
import com.torritra.core.responsemodel.SaveArticleResponseModel;
import com.torritra.core.responsemodel.SaveHtmlPageResponseContainer;
import com.torritra.core.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArticleManager {
	/**
	 * Only refreshes the database when the device is online; the database list is returned in
	 * every case, so offline callers still get whatever was stored earlier. The signature is
	 * concatenated to the channel URL as is, so any separator must come from the URL or the
	 * signature itself.
	 */
	public static ArrayList<ArticleModel> getArticleOfSelectedFeed(Channel channel) throws CoreException {
		ArrayList<ArticleModel> articleList = null;
		String feedUrl =channel.getUrl();
		feedUrl=feedUrl+PersistentManager.getSignature();
		if (DeviceManager.isInternetAvailableOnDevice()) {
			Class<GetItemFeedContainer> c = GetItemFeedContainer.class;
			String jsonResponse = WebServiceManager.callWebService(feedUrl, null, 1, 30000);
			GetItemFeedContainer getItemFeedContainer =(GetItemFeedContainer) ParseManager.prepareWebServiceResponseObject(c, jsonResponse);
			// prepareArticleList turns a null container into an empty list, and syncing an empty
			// list would delete every stored article of the channel; the null check below is what
			// prevents that.
			ArrayList<ArticleModel> articleModelFromServer=prepareArticleList(getItemFeedContainer);
			// A response that does not parse leaves the stored articles as they are.
			if(AppUtil.isNotNull(getItemFeedContainer))
				syncArticleList(articleModelFromServer,channel);
		}

			// Read after the sync so the returned list already reflects the inserts and deletes
			// just made.
			articleList=DBManager.getArticleList(channel.getIdentifier());

		return articleList;

	}

	/**
	 * Copies each feed entry field by field; a cover is attached only when the entry has one, and
	 * content is not copied. Returns an empty list, never null, for a null container. Also used to
	 * read back the JSON stored by storeSavedArticleSharedPfrefernces.
	 */
	private static ArrayList<ArticleModel> prepareArticleList(
			GetItemFeedContainer getItemFeedContainer) {
		ArrayList<ArticleModel> articleList=new ArrayList<ArticleModel>();
		if(AppUtil.isNotNull(getItemFeedContainer)){
			List <FeedArticleResponseModel> feedArticleList=getItemFeedContainer.getArticles();
			for(FeedArticleResponseModel feedArticle:feedArticleList){
				ArticleModel article=new ArticleModel();
				article.setHtml(feedArticle.getHtml());
				ArticleCoverResponseModel cover=feedArticle.getCover();
				if(AppUtil.isNotNull(cover)){
					ArticleCover articleCover=new ArticleCover();
					articleCover.setWidth(cover.getWidth());
					articleCover.setHeight(cover.getHeight());
					articleCover.setUrl(cover.getUrl());
					article.setCover(articleCover);
				}
				article.setIdentifier(feedArticle.getIdentifier());
				article.setTitle(feedArticle.getTitle());
				article.setType(feedArticle.getType());
				article.setUrl(feedArticle.getUrl());
				article.setSaveStatus(feedArticle.isSaveStatus());
				articleList.add(article);
			}

		}
		return articleList;
	}

	/**
	 * Both diffs use the same database snapshot taken before any write. Example: server [A,B,C],
	 * database [B,D] gives insert [A,C] and delete [D]; B is left as stored, so server changes to
	 * an existing article are not written.
	 */
	public static void syncArticleList(ArrayList<ArticleModel> articleFromServer, Channel channel) throws CoreException {
		ArrayList<ArticleModel> articleListFromDb = DBManager.getArticleList(channel.getIdentifier());
		ArrayList<ArticleModel> articleToBeInserted=prepareArticleListToBeInsert(articleFromServer,articleListFromDb);
		ArrayList<ArticleModel> articleToBeDelete=prepareArticleListToBeDeleted(articleFromServer,articleListFromDb);
		DBManager.insertArticles(channel,articleToBeInserted);
		DBManager.deleteArticles(articleToBeDelete,channel);

	}

	/**
	 * Server articles whose identifier matches no database article, found by nested loops with
	 * equals. A server identifier that appears twice and is absent from the database is added
	 * twice.
	 */
	public static ArrayList<ArticleModel> prepareArticleListToBeInsert(ArrayList<ArticleModel> articleFromServer, ArrayList<ArticleModel> articleListFromDb) {
		ArrayList<ArticleModel> articleListToBeInsert=new ArrayList<ArticleModel>();
		for(ArticleModel articleModelFromServer:articleFromServer){
			boolean isToBeInsert=true;
			for(ArticleModel articleFromDB:articleListFromDb){
				if(articleModelFromServer.getIdentifier().equals(articleFromDB.getIdentifier())){
					isToBeInsert=false;
					break;
				}
			}
			if(isToBeInsert){
				articleListToBeInsert.add(articleModelFromServer);
			}
		}
		return articleListToBeInsert;
	}

	/**
	 * Mirror of the insert diff: database articles whose identifier matches no server article.
	 */
	public static ArrayList<ArticleModel> prepareArticleListToBeDeleted(ArrayList<ArticleModel> articleFromServer, ArrayList<ArticleModel> articleListFromDb) {
		ArrayList<ArticleModel> articleListToBeDeleted=new ArrayList<ArticleModel>();
		for(ArticleModel articleFromDB:articleListFromDb){
			boolean isToBeDeleted=true;
			for(ArticleModel articleModelFromServer:articleFromServer){
				if(articleFromDB.getIdentifier().equals(articleModelFromServer.getIdentifier())){
					isToBeDeleted=false;
					break;
				}
			}
			if(isToBeDeleted){
				articleListToBeDeleted.add(articleFromDB);
			}
		}
		return articleListToBeDeleted;
	}

	/**
	 * One request body is built and reused for every id. The returned list holds every selected id
	 * whether or not its request succeeded; a CoreException from any call ends the loop and leaves
	 * later ids unsent.
	 */
	public static ArrayList<String> saveArticlesToServer() throws CoreException  {
		ArrayList<String> articlesIDs=DBManager.getSavedOrNotSavedArticles(1,1);
		SaveArticleRequestData saveArticleRequestData=prepareSaveArticleModel();
		for(String articleID : articlesIDs){
			saveArticleToServer(saveArticleRequestData,articleID);
		}
		return articlesIDs;
	}

	/**
	 * Token and user id are read at call time; the user id is turned into text with
	 * String.valueOf.
	 */
	private static SaveArticleRequestData prepareSaveArticleModel() {
		SaveArticleRequestData saveArticleRequestData= new SaveArticleRequestData();
		String authToken=PersistentManager.getAuthToken();
		String UserId=String.valueOf(PersistentManager.getUserId());

		saveArticleRequestData.setAuth_token(authToken);
		saveArticleRequestData.setUser_id(UserId);
		return saveArticleRequestData;
	}

	/**
	 * Posts to /articles/<id>/save; both database updates run only when the response parses and
	 * reports success, so a failed save leaves the database untouched.
	 */
	public static void saveArticleToServer(SaveArticleRequestData saveArticleRequestData,String articleID) throws CoreException {
		Class<SaveArticaleResponseContainer> c = SaveArticaleResponseContainer.class;

		String jsonRequest= ParseManager.prepareJsonRequest(saveArticleRequestData);

		String jsonResponse = WebServiceManager.callWebService(AppConstants.SERVER_URL+"/articles/"+articleID+"/save", jsonRequest, 0, 30000);

		SaveArticaleResponseContainer saveArticaleResponseContainer =(SaveArticaleResponseContainer) ParseManager.prepareWebServiceResponseObject(c, jsonResponse);

		if(saveArticaleResponseContainer!=null){
			boolean success=saveArticaleResponseContainer.isSuccess();
			if(success){
				DBManager.updateSyncStatusForArticle(articleID);
				DBManager.updateSyncStatusForSavedArticle(articleID);
				}
			}
			
		}

	/**
	 * Same pattern as saveArticlesToServer, over the ids selected by getSavedOrNotSavedArticles(0,
	 * 1), with one shared request body.
	 */
	public static void deleteSavedArticlesFromServer() throws CoreException   {
		ArrayList<String> articlesIDs=DBManager.getSavedOrNotSavedArticles(0, 1);
		DeleteSavedArticle deleteSavedArticle=prepareDeleteArticleModel();
		for(String articleID : articlesIDs){
			deleteSavedArticleFromServer(deleteSavedArticle,articleID);
		}

	}

	private static DeleteSavedArticle prepareDeleteArticleModel() {
		DeleteSavedArticle deleteSavedArticle=new DeleteSavedArticle();
		String authToken=PersistentManager.getAuthToken();
		String user_id=String.valueOf(PersistentManager.getUserId());
		deleteSavedArticle.setAuth_token(authToken);
		deleteSavedArticle.setUser_id(user_id);
		return deleteSavedArticle;
	}

	/**
	 * Token and user id travel both in the query string and in the JSON body. On success the
	 * article's sync status is updated and its saved-article row removed, in that order.
	 */
	public static void deleteSavedArticleFromServer(DeleteSavedArticle deleteSavedArticle,String articleId) throws CoreException  {
		Class<DeleteSavedArticaleResponseContainer> c = DeleteSavedArticaleResponseContainer.class;
		String jsonRequest = ParseManager.prepareJsonRequest(deleteSavedArticle);
		String jsonResponse = WebServiceManager.callWebService(AppConstants.SERVER_URL+"/articles/"+articleId+"?auth_token="+deleteSavedArticle.getAuth_token()+"&user_id="+deleteSavedArticle.getUser_id(), jsonRequest, 2, 30000);
		DeleteSavedArticaleResponseContainer deleteSavedArticaleResponseContainer =(DeleteSavedArticaleResponseContainer) ParseManager.prepareWebServiceResponseObject(c, jsonResponse);
		if(deleteSavedArticaleResponseContainer!=null && deleteSavedArticaleResponseContainer.isSuccess()){
			DBManager.updateSyncStatusForArticle(articleId);
			DBManager.deleteSavedArticle(articleId);
		}
	}
	
	/**
	 * Returns null when the response does not parse; syncSaveArticle treats null as a reason to
	 * skip its whole sync.
	 */
	public static SaveItems getSaveArticlesFromServer() throws CoreException  {
		SaveItems saveItems=null;
		Class<GetSavedArticlesResponseContainer> c = GetSavedArticlesResponseContainer.class;
		String responsJson = WebServiceManager.callWebService(prepareSaveUrl(),null,1,30000);
		GetSavedArticlesResponseContainer getSavedArticlesResponseContainer=(GetSavedArticlesResponseContainer) ParseManager.prepareWebServiceResponseObject(c,responsJson);
		if(getSavedArticlesResponseContainer!=null){
			saveItems=prepareArticleModelForSaveArticle(getSavedArticlesResponseContainer);
		}
		return saveItems;
	}

	private static String prepareSaveUrl() {
		String authToken=PersistentManager.getAuthToken();
		String userId=String.valueOf(PersistentManager.getUserId());
		return AppConstants.SERVER_URL+"/articles?auth_token="+authToken+"&user_id="+userId;
	}

	/**
	 * Every entry gets a cover, built from the flat height, width and image fields even when they
	 * are empty. Content is copied here, unlike the feed path, and saveStatus is forced true
	 * because the whole list is the server's saved set.
	 */
	private static SaveItems prepareArticleModelForSaveArticle(GetSavedArticlesResponseContainer getSavedArticlesResponseContainer) {
		SaveItems saveItems=new SaveItems();
		saveItems.setSaveLayout(getSavedArticlesResponseContainer.getRegularLayout());
		ArrayList<ArticleModel> articles=new  ArrayList<ArticleModel>();
		ArrayList<SaveArticleResponseModel> articleResponseModels=getSavedArticlesResponseContainer.getArticles();
		for(SaveArticleResponseModel saveArticleResponseModel : articleResponseModels){
			ArticleModel articleModel=new ArticleModel();
			articleModel.setUrl(saveArticleResponseModel.getUrl());
			articleModel.setIdentifier(saveArticleResponseModel.getIdentifier());
			articleModel.setHtml(saveArticleResponseModel.getHtml());
			articleModel.setContent(saveArticleResponseModel.getContent());
			articleModel.setTitle(saveArticleResponseModel.getTitle());
			articleModel.setType(saveArticleResponseModel.getType());
			ArticleCover articleCover=new ArticleCover();
			articleCover.setHeight(saveArticleResponseModel.getHeight());
			articleCover.setWidth(saveArticleResponseModel.getWidth());
			articleCover.setUrl(saveArticleResponseModel.getImage());
			articleModel.setCover(articleCover);
			articleModel.setSaveStatus(true);
			articles.add(articleModel);
		}
		saveItems.setSavedArticls(articles);
		return saveItems;
	}

	/**
	 * The list is wrapped in SaveArticles and stored as one JSON string.
	 * getSaveArticleFromSharedPrefernces parses it back as GetItemFeedContainer, so the round trip
	 * depends on both types using the same JSON shape for the article list.
	 */
	public static void storeSavedArticleSharedPfrefernces(ArrayList<ArticleModel> articleModels) throws CoreException{
		SaveArticles saveArticles=new SaveArticles();
		saveArticles.setArticles(articleModels);
		String json=ParseManager.prepareJsonRequest(saveArticles);
		PersistentManager.setSaveArticles(json);
	}

	/**
	 * Returns null when nothing is stored (empty string) or the JSON does not parse; otherwise the
	 * articles pass through prepareArticleList, which drops content.
	 */
	public static ArrayList<ArticleModel> getSaveArticleFromSharedPrefernces() throws CoreException{
		String json=PersistentManager.getSaveArticles();
		ArrayList<ArticleModel> articles=null;
		if(!json.equals("")){
			GetItemFeedContainer getItemFeedContainer=(GetItemFeedContainer) ParseManager.prepareWebServiceResponseObject(GetItemFeedContainer.class, json);
			if(getItemFeedContainer!=null){
				articles=prepareArticleList(getItemFeedContainer);
			}
		}
		return articles;
	}

	/**
	 * Removes only the first article with a matching identifier; breaking right after remove keeps
	 * the for-each from continuing over a list it just changed, which would throw
	 * ConcurrentModificationException. The list is written back even when nothing matched.
	 */
	public static void removeSaveArticleFromSharedPreferences(ArticleModel articleModel) throws CoreException  {
		ArrayList<ArticleModel> articles=getSaveArticleFromSharedPrefernces();
		// Nothing stored yet, so there is nothing to remove.
		if(articles==null)
			return;
		for(ArticleModel article :articles){
			if(article.getIdentifier().equals(articleModel.getIdentifier())){
				articles.remove(article);
				break;
			}
		}
		storeSavedArticleSharedPfrefernces(articles);
	}
	
	/**
	 * Appends the ids of getSavedOrNotSavedArticles(0, 1), the same selection
	 * deleteSavedArticlesFromServer sends, after those of (1, 2), into the first list returned.
	 */
	public static ArrayList<String> getAllArticles() throws CoreException{
		ArrayList<String> SavedIds= DBManager.getSavedOrNotSavedArticles(1,2);
		ArrayList<String> notSavedArticleIds=DBManager.getSavedOrNotSavedArticles(0, 1);
		for(String articleId : notSavedArticleIds ){
			SavedIds.add(articleId);
		}
		return SavedIds;
	}

	/**
	 * Returns the server's saved list, or null when the fetch failed and nothing was changed. When
	 * no local ids exist, every server article is inserted; otherwise only unknown ones are.
	 * Example: server [A,B], local ids [B,C] inserts A, then articleToBeDeleted removes C if it is
	 * in the (1, 2) selection.
	 */
	public static ArrayList<ArticleModel> syncSaveArticle() throws CoreException {
		SaveItems saveItems=getSaveArticlesFromServer();
		ArrayList<ArticleModel> newList=new ArrayList<ArticleModel>();
		ArrayList<ArticleModel> articles=null;
		if(saveItems!=null){
			PersistentManager.setSaveItemLayout(saveItems.getSaveLayout());
			articles=saveItems.getSavedArticls();
			
			ArrayList<String> articleIds=getAllArticles();
			boolean isNewArticle=false;
			if(articleIds ==null || articleIds.isEmpty()){
				DBManager.insertSavedArticles(articles,2);
			}else{
			
			// keep only server articles not yet known locally
			for(ArticleModel articleModel: articles){
				// isNewArticle ends true only when no id matches. A match breaks out with false,
				// and the list is non-empty in this branch, so isNewArticle is always reassigned
				// for each article.
				for(String articleId :articleIds){
					if(articleModel.getIdentifier().equals(articleId)){
						isNewArticle=false;
						break;
					}else{
						isNewArticle=true;
					}
				}
				if(isNewArticle){
					newList.add(articleModel);
				}
			}
			
			if(newList !=null && !newList.isEmpty()){
				DBManager.insertSavedArticles(newList,2);
			}
			}
			// Runs after the inserts and reads the local ids again, so articles just inserted are
			// checked against the same server list.
			articleToBeDeleted(articles);
			// Every server article gets this status, both the ones just inserted and the ones
			// already stored.
			for(ArticleModel articleModel:articles){
				DBManager.updateArticleStatus(articleModel.getIdentifier(), 1, 2);
			}
		}
		return articles;
		}

	/**
	 * A local id from getSavedOrNotSavedArticles(1, 2) is stale when no server article matches it.
	 * With a null or empty server list nothing is deleted, so an empty response never wipes local
	 * saved articles. Example: local [X,Y], server [Y] deletes X.
	 */
	private static void articleToBeDeleted(ArrayList<ArticleModel> articles) throws CoreException  {
		boolean isStale=false;
		ArrayList<String> staleIds=new ArrayList<String>();
		ArrayList<String> articleIds= DBManager.getSavedOrNotSavedArticles(1, 2);
		if(articles != null  && !articles.isEmpty()){
		for (String articleId :articleIds){
			for(ArticleModel articleModel :articles){
				if(articleModel.getIdentifier().equals(articleId)){
					isStale=false;
					break;
				}else{
					isStale=true;
				}
			}
			if(isStale){
				staleIds.add(articleId);
			}	
		}
		
		for(String Id : staleIds){
			DBManager.deleteSavedArticle(Id);
		}
		}
	}
	
	/**
	 * Any exception, including IllegalArgumentException from checkFileName, is caught here and the
	 * article folder is removed if present. Files are written only when the image list is
	 * non-empty; otherwise the downloaded resources are discarded and nothing is saved.
	 */
	public static void savedArticleForOffline(ArticleModel articleModel) {
		String url = articleModel.getHtml();
		// The identifier check keeps "article"+identifier free of path separators, so the folder
		// stays directly under archive.
		if(url!=null && isPlainFileName("article"+articleModel.getIdentifier())){
			try{
				Class<SaveHtmlPageResponseContainer> c = SaveHtmlPageResponseContainer.class;
				// The description URL replaces ".html" with ".json" in the page URL, e.g.
				// "/p/a.html" becomes "/p/a.json".
				String jsonResponse = WebServiceManager.requestServer(ArticleManager.replaceUrlExtension(url,".html",".json"),null, 1,30000,false);
				SaveHtmlPageResponseContainer saveHtmlPageResponseContainer = (SaveHtmlPageResponseContainer) ParseManager.prepareWebServiceResponseObject(c, jsonResponse);
				if(saveHtmlPageResponseContainer!=null){
					ArrayList<String> resourceList = saveHtmlPageResponseContainer.getResources();
					// Index 0 and index 1 of the resource list are fetched and written separately,
					// so the description must list at least two resources.
					String jsonCssResponse = WebServiceManager.requestServer(resourceList.get(0), null, 1,30000, false);
					String jsonJsResponse = WebServiceManager.requestServer(resourceList.get(1), null, 1,30000, false);
					ArrayList<String> imageList = saveHtmlPageResponseContainer.getImages();
					if(imageList!=null && !imageList.isEmpty()){
						String html=parseHtmlPage(saveHtmlPageResponseContainer);
						// The page is stored as <identifier>.html; the two resources keep the last
						// path segment of their URLs as file names.
						String htmlFileName = getArticleDirectory(articleModel)+File.separator+articleModel.getIdentifier()+".html";
						FilePersistenceManager.writeSavedFile(htmlFileName, html);
						FilePersistenceManager.writeSavedFile(getFileName(resourceList.get(0),articleModel), jsonCssResponse);
						FilePersistenceManager.writeSavedFile(getFileName(resourceList.get(1),articleModel), jsonJsResponse);
						// Each image is saved under the same bare name that parseHtmlPage put into
						// the page, so the saved page's image references resolve to files in its
						// own folder.
						for(String imageUrl: imageList){
							String filename=getImageFileName(articleModel,imageUrl);
							ImageHandler.downloadAndSaveImage(imageUrl,filename, false);
						}
					}
				}

			}catch(Exception exception){
				exception.printStackTrace();
				// drop a partially written article folder
				if(FilePersistenceManager.isSavedArticleFileExist(articleModel)){
					String fileName=getArticleDirectory(articleModel);
					DeviceManager.deleteFile(fileName);
				}

			}
		}
	}

	/**
	 * String.replace changes every literal occurrence, not only a trailing one: "x.html/y.html"
	 * becomes "x.json/y.json".
	 */
	private static String replaceUrlExtension(String url,String target,String replacement) {
		return url.replace(target,replacement);
	}

	/**
	 * Same folder is used for writing and for deletion after a failed save.
	 */
	public static String getArticleDirectory(ArticleModel articleModel) {
		File file=FilePersistenceManager.getFolderOnExternalDirectory("archive/article"+articleModel.getIdentifier());
		return file.toString();
	}

	/**
	 * Unlike getImageName the query string is kept, so "/res/style.css?v=2" gives "style.css?v=2".
	 */
	private static String getFileName(String imageUrl,ArticleModel articleModel) {
		String fileDirectory=getArticleDirectory(articleModel);
		String[] imageUrlArray=imageUrl.split("/");
		String imageFile= imageUrlArray[imageUrlArray.length-1];
		return fileDirectory+File.separator+checkFileName(imageFile);
	}

	/**
	 * Rejects null, empty, "." and "..", and any name containing '/' or '\'.
	 */
	private static boolean isPlainFileName(String name) {
		return name!=null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/')<0 && name.indexOf('\\')<0;
	}

	/**
	 * Throws rather than returning, so the caller aborts before a file could be written outside
	 * the article folder.
	 */
	private static String checkFileName(String name) {
		if(!isPlainFileName(name)){
			throw new IllegalArgumentException("Invalid file name: "+name);
		}
		return name;
	}

	/**
	 * Each image URL in the page text is replaced by its bare file name, e.g. "/img/p.jpg?w=300"
	 * becomes "p.jpg".
	 */
	private static String parseHtmlPage(SaveHtmlPageResponseContainer saveHtmlPageResponseContainer) {
		String html = saveHtmlPageResponseContainer.getHtml();
		ArrayList<String> imageUrls=saveHtmlPageResponseContainer.getImages();
		for(String imageUrl:imageUrls){
			String newUrl = getImageName(imageUrl);
			html = replaceUrlExtension(html, imageUrl,newUrl); 
			}
		return html; 
	}

	private static String getImageName(String imageUrl) {
		String[] imageUrlArray=imageUrl.split("/");
		// split takes a regular expression, so '?' is escaped; everything after the first '?' of
		// the last path segment is dropped.
		return imageUrlArray[imageUrlArray.length-1].split("\\?")[0];
	}

	private static String getImageFileName(ArticleModel articleModel,String url) {
		String fileDirctory = getArticleDirectory(articleModel);
		return fileDirctory+File.separator+ checkFileName(getImageName(url));
	}

	/**
	 * Skips articles already saved on disk and those of type "vid"; the rest are saved one by one,
	 * each failure handled inside the single-article method.
	 */
	public static void savedArticleForOffline(ArrayList<ArticleModel> articleList) throws CoreException {
		for(ArticleModel article : articleList){
			if(!FilePersistenceManager.isSavedArticleFileExist(article) && !article.getType().equals("vid")){
				ArticleManager.savedArticleForOffline(article);
			}
		}
		
	}

}
