/*
 * Feeds a RecyclerView with a mixed list of articles, feed header rows and native ads.
 * getItemViewType maps each row to one of three layouts, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it from the same list, which every method reads by adapter
 * position. Taps on an article card are routed by view id to share, save or open. Opening either
 * starts the video player or tells both the AdapterInterface and HomeActivity which article
 * position to show. The adapter is also the save listener, so save results replace its list and
 * refresh the view.
 */
package com.torritra.core.adapters;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.PlayOnlineVideo;
import com.torritra.core.animation.Techniques;
import com.torritra.core.animation.Yoyo;
import com.torritra.core.fragments.SaveItemFragment;
import com.torritra.core.handler.AdsHandler;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.listener.RowItemInterface;
import com.torritra.core.listener.SaveArticleListener;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.manager.FilePersistenceManager;
import com.torritra.core.model.ArticleCover;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.NativeAdsData;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CardFragmentAdapter extends RecyclerView.Adapter<CardFragmentAdapter.GenericViewHolder> implements SaveArticleListener {
    /** Save a list of domain model */
    private List<RowItemInterface> rowItemInterfaces;
    /** holds reference for home activity context */
    private HomeActivity homeActivityContext;
    /** holds reference for channel */
    private Channel channel;
    /**
     * Holds the last view inflated or returned for an ad; each create and each ad bind overwrites
     * it.
     */
    View view;
    /** holds reference of width & height provided by Views */
    private int widthOfItemView, heightOfItemView , coverWidth , coverHeight;
    /** Type of view to be create */
    private final int AD_VIEW=0;
    private final int ARTICLE_VIEW=1;
    private final int CUSTOM_FEED=2;
    private SaveItemFragment saveItemFragment;
    /** Adapter interface notified when an item is opened */
    private AdapterInterface adapterInterface;


    /***
     * public Constructor for CardFragmentAdapter
     */
    public CardFragmentAdapter(HomeActivity context, Channel channel, List<RowItemInterface> rowItemInterfaces, int widthOfItemView, int heightOfItemView, AdapterInterface adapterInterface) {
        this.homeActivityContext = context;
        // Each adapter instance keeps its own list; setRowItemInterfaces and updateData replace it.
        this.rowItemInterfaces = rowItemInterfaces;
        this.channel = channel;
        this.widthOfItemView = widthOfItemView;
        this.heightOfItemView = heightOfItemView;
        this.adapterInterface = adapterInterface;
    }

    /**
     * Used for the saved-items screen. Here channel stays null, which setSaveStatus uses to show
     * the tick icon, and the fragment is kept both as the click target and to show its empty
     * state.
     */
    public CardFragmentAdapter(HomeActivity context, List<RowItemInterface> rowItemInterfaces, int widthOfItemView, int heightOfItemView, SaveItemFragment adapterInterface) {
        this.homeActivityContext = context;
        this.rowItemInterfaces = rowItemInterfaces;
        this.widthOfItemView = widthOfItemView;
        this.heightOfItemView = heightOfItemView;
        this.adapterInterface = adapterInterface;
        this.saveItemFragment = adapterInterface;
    }

    /*
    * Returns the view type: custom feed header, article or ad.
    */
    @Override
    public int getItemViewType(int position) {

        // An ArticleModel with type "header" maps to CUSTOM_FEED and any other article maps to
        // ARTICLE_VIEW. Every non-article row maps to AD_VIEW.
        RowItemInterface rowItemInterface = rowItemInterfaces.get(position);
        return AppUtil.isListEmpty(rowItemInterfaces) ? -1 : (rowItemInterface instanceof ArticleModel) ?
        (((ArticleModel) rowItemInterface).getType().equals("header")? CUSTOM_FEED : ARTICLE_VIEW) : AD_VIEW;
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        GenericViewHolder holder = null;
        if(viewType == ARTICLE_VIEW) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_items, viewGroup, false);
            holder = new ViewHolderArticle(view);
        }else if(viewType == CUSTOM_FEED){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.costum_feed_header_layout, viewGroup, false);
            // Left and right margins equal getMarginOfItemView so the header lines up with the
            // centred cards; the bottom margin uses the card padding dimension.
            LinearLayout.LayoutParams layoutParamImageView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int left = getMarginOfItemView();
            int bottom = homeActivityContext.getResources().getDimensionPixelSize(R.dimen.padding_left_right_cards);
            layoutParamImageView.setMargins(left, 0, left, bottom);
            view.setLayoutParams(layoutParamImageView);
            holder = new CustomFeedHeaderHolder(view);
        } else if(viewType == AD_VIEW) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_app_install,viewGroup,false);
            holder = new ViewHolderAd(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final GenericViewHolder viewHolder, int i) {

        // Each holder class matches one view type, so the row at position i is cast to the model
        // that type came from.
        if(viewHolder instanceof ViewHolderArticle) {
            ViewHolderArticle holderArticle = (ViewHolderArticle) viewHolder;
            ArticleModel article = (ArticleModel) rowItemInterfaces.get(i);
            // Runs first on every bind because holders are recycled, and each of its branches
            // resets the alpha and clickability left by a previous row.
            checkForOffline(holderArticle, article);
            ArticleCover cover = article.getCover();
            String title = article.getTitle();
            holderArticle.feedTitle.setText(title);
            setSaveStatus(article, holderArticle);

            if (AppUtil.isNotNull(cover) && !AppUtil.isEmpty(cover.getUrl())) {
                holderArticle.feedImage.setVisibility(View.VISIBLE);
                holderArticle.imageViewCardGradient.setBackgroundResource(R.drawable.foreground_gredient);
                // Restores the full card size, since a recycled holder may have been shrunk by
                // handleViewOnImageNotAvail for an earlier row without a cover.
                LinearLayout.LayoutParams layoutParamImageView = new LinearLayout.LayoutParams(widthOfItemView, heightOfItemView);
                holderArticle.cardViewSubRootContainer.setLayoutParams(layoutParamImageView);
                setCoverWidthHeight(cover);
                // Picasso loads the URL and scales the image to the capped size computed just
                // above.
                Picasso.with(homeActivityContext)
                        .load(cover.getUrl()).resize(coverWidth, coverHeight).into(holderArticle.feedImage);
            } else {
               handleViewOnImageNotAvail(holderArticle);
            }

            setAnimation(viewHolder.itemView);
            // Only rows of type "vid" show the play icon, and the else branch hides it again on
            // recycled holders.
            if (article.getType().equals("vid"))
                holderArticle.imageViewCardPlayVideo.setVisibility(View.VISIBLE);
            else
                holderArticle.imageViewCardPlayVideo.setVisibility(View.GONE);

        } else if(viewHolder instanceof CustomFeedHeaderHolder){
            CustomFeedHeaderHolder customFeedHeaderHolder = (CustomFeedHeaderHolder) viewHolder;
            ArticleModel article = (ArticleModel) rowItemInterfaces.get(i);
            String title = article.getTitle();
            customFeedHeaderHolder.textViewHeader.setText(title);

        } else if(viewHolder instanceof ViewHolderAd){
            ViewHolderAd viewHolderAd=(ViewHolderAd)viewHolder;
            NativeAdsData nativeAdsData=(NativeAdsData)rowItemInterfaces.get(i);
            // AdsHandler fills the ad holder's views from the NativeAdsData row, and its return
            // value is kept in the view field.
            view=AdsHandler.populateAppInstallAdView(homeActivityContext, nativeAdsData, viewHolderAd);
        }


    }

    /**
     * A side above 1000 becomes 1000 and the other side is scaled with it, so the aspect ratio
     * stays. A side of 0 is left to Picasso, which keeps the image's own ratio; 0×0 becomes 500
     * wide. For example, 2000×1200 becomes 1000×600, and 0×2400 becomes 0×1000.
     */
    private void setCoverWidthHeight(ArticleCover cover) {
        coverWidth = cover.getWidth();
        coverHeight =cover.getHeight();
        if(coverHeight == 0 && coverWidth == 0) coverWidth = 500;
        if(coverWidth > 1000) { coverHeight = coverHeight * 1000 / coverWidth; coverWidth = 1000; }
        if(coverHeight > 1000) { coverWidth = coverWidth * 1000 / coverHeight; coverHeight = 1000; }

    }

    /***
     *  In case of image not available
     *  hide image view
     *  all views fitin available space and show item with  background grey
     *  resize the viewHolders
     *
     * @param viewHolder
     *
     */

    private void handleViewOnImageNotAvail(ViewHolderArticle viewHolder) {
        viewHolder.feedImage.setVisibility(View.GONE);
        viewHolder.imageViewCardGradient.setBackgroundColor(homeActivityContext.getResources().getColor(R.color.item_background_grey));
        // Three quarters of the item height, with each part rounded down. For example, a height of
        // 401 gives 200 + 100 = 300.
        LinearLayout.LayoutParams layoutParamImageView = new LinearLayout.LayoutParams(widthOfItemView,heightOfItemView/2+heightOfItemView/4);
        viewHolder.cardViewSubRootContainer.setLayoutParams(layoutParamImageView);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when AppUtil.isListEmpty reports the list empty; otherwise it returns the full
        // count, including ad and header rows.
        return AppUtil.isListEmpty(rowItemInterfaces) ? 0 : rowItemInterfaces.size();
    }

    @Override
    public void onSuccessSaveArticle(ArrayList<ArticleModel> articles) {
        // The cast goes through List<?> because a List<ArticleModel> cannot be cast straight to
        // List<RowItemInterface>. After the cast, the adapter holds the given ArrayList itself.
        rowItemInterfaces = (List<RowItemInterface>)(List<?>) articles;
        notifyDataSetChanged();
        // Only the saved-items constructor sets saveItemFragment, so the empty message appears
        // there when no saved article is left.
        if(saveItemFragment!=null && rowItemInterfaces.isEmpty()){
            saveItemFragment.showNoSavedItems();
        }
    }

    @Override
    public void onFailSaveArticle() {

    }


    /**
     * Set Animation to View , while showing View
     *
     * @param viewToAnimate
     *
     */
    private void setAnimation(View viewToAnimate) {
        // Plays on every bind, so rows scrolled back into view bounce again over 2.5 seconds.
        Yoyo.with(Techniques.BounceInUp)
                .duration(2500)
                .playOn(viewToAnimate);
    }

    /**
     * Called only from article cards, so the row at i is an ArticleModel.
     */
    private void handleClickOnItemView(int i) {
        ArticleModel article = (ArticleModel) rowItemInterfaces.get(i);
        if (article.getType().equals("vid")) {
            String url = article.getUrl();
            playVideo(url);
        } else {
            // The reader gets the article list without the ad rows, so the position skips them.
            int articlePosition = 0;
            // For example, rows [article, ad, article, article] and a tap at i = 3 give
            // articlePosition 2, because the ad before it is not counted.
            for (RowItemInterface row : rowItemInterfaces.subList(0, i)) {
                if (row instanceof ArticleModel) {
                    articlePosition++;
                }
            }
            openWebViewActivity(articlePosition);
        }
        // Logged for both videos and articles.
        MParticleHandler.logEventToMParticleServer("App",
                "ArticleOpen");

    }




    /**
     * Handle play video
     *
     * @param videoURL
     *
     */
    public void playVideo(String videoURL) {
            Intent playOnlineVideo = new Intent(homeActivityContext, PlayOnlineVideo.class);
            playOnlineVideo.putExtra("VIDEO_URL", videoURL);
            playOnlineVideo.putExtra("channel_name", channel);
            // Started for a result under request code 101, with the channel passed under the key
            // "channel_name".
            homeActivityContext.startActivityForResult(playOnlineVideo,101);
        // Afterwards HomeActivity is told position 0, whereas openWebViewActivity passes the
        // article position.
        homeActivityContext.onclickChannel(0);
    }

    /**
     * Handle click on item view
     *
     * @param position
     *
     */
    public void openWebViewActivity(int position) {
        // Both listeners get the same position, counted over article rows only, so
        // adapterInterface must have been set by the constructor in use.
        adapterInterface.onclickChannel(position);
        homeActivityContext.onclickChannel(position);

    }


    /**
     * Replaces the list without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged or a similar method afterwards.
     */
    public void setRowItemInterfaces(List<RowItemInterface> rowItemInterfaces) {
        this.rowItemInterfaces = rowItemInterfaces;
    }


    /**
     * get item view left and right margin
     *
     * @return margin property value
     *
     */
    private int getMarginOfItemView() {
        DisplayMetrics displaymetrics;
        displaymetrics = AppUtil.getDisplayMetrics(homeActivityContext);
        // Half the difference between screen width and item width. For example, an item of 1000 on
        // a 1080-pixel screen gives 40 on each side.
        int remainWidth = displaymetrics.widthPixels - widthOfItemView;
        return remainWidth / 2;

    }

    /**
     * Set savestatus
     */
    private void setSaveStatus(ArticleModel article, ViewHolderArticle viewHolderArticle) {
        // A saved row shows a filled icon in a channel feed and a tick on the saved-items screen,
        // where channel is null; an unsaved row shows the hollow icon.
        if (article.isSaveStatus()) {

            if (channel != null) {
                viewHolderArticle.imageViewCardItemSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.save_inner_holo_white));
            } else
                viewHolderArticle.imageViewCardItemSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_tick_icon));

        } else {
            viewHolderArticle.imageViewCardItemSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.saved_hollow_icon_white));
        }

    }
    /***
     * Update Data
     * @param articles
     */
    public void updateData(ArrayList<ArticleModel> articles) {
        // Same replacement as onSuccessSaveArticle, but without the empty-state check.
        rowItemInterfaces = (List<RowItemInterface>)(List<?>) articles;
        notifyDataSetChanged();
    }

    /***
     * Dim and disable the item when it cannot be opened offline
     * @param viewHolderArticle
     */
    public void checkForOffline(ViewHolderArticle viewHolderArticle , ArticleModel articleModel) {

        // When offline, an unsaved article or any video is dimmed to half opacity and made
        // unclickable, because it needs the network.
        if((!DeviceManager.isInternetAvailableOnDevice() && ((!articleModel.isSaveStatus()) || ((articleModel.getType().equals("vid")))))) {
            viewHolderArticle.cardViewSubRootContainer.setAlpha(0.5F);
            viewHolderArticle.itemView.setClickable(false);
            viewHolderArticle.feedImage.setClickable(false);
            viewHolderArticle.imageViewCardItemSave.setClickable(false);
            viewHolderArticle.imageViewCardItemShare.setClickable(false);
        }else if((!DeviceManager.isInternetAvailableOnDevice() && (articleModel.isSaveStatus() && !FilePersistenceManager.isSavedArticleFileExist(articleModel)))){
            viewHolderArticle.cardViewSubRootContainer.setAlpha(0.5F);
            viewHolderArticle.itemView.setClickable(false);
            viewHolderArticle.feedImage.setClickable(false);
            viewHolderArticle.imageViewCardItemSave.setClickable(false);
            viewHolderArticle.imageViewCardItemShare.setClickable(false);
        }else {
            // When online, every article is enabled whatever its save state.
            viewHolderArticle.cardViewSubRootContainer.setAlpha(1.0F);
            viewHolderArticle.itemView.setClickable(true);
            viewHolderArticle.feedImage.setClickable(true);
            viewHolderArticle.imageViewCardItemSave.setClickable(true);
            viewHolderArticle.imageViewCardItemShare.setClickable(true);
        }
    }


    /**
     * Handle save article
     */
    private void handleSave(ArticleModel article) {

        // A locked channel stops saving with an alert. Otherwise a logged-in user saves directly
        // and anyone else goes through the login flow; both paths pass this adapter as the
        // listener for the result.
        if(AppUtil.isChannelLocked(channel)){
            UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.msg_for_unable_to_save), false);
        } else if(AppUtil.iSLoggedIn()) {
            AppUtil.handleSaveButton(channel, article , homeActivityContext, this);
        } else {
            homeActivityContext.handleLoginFlow(homeActivityContext, channel, article, this);
        }
    }


    /**
     * Holds a simple single article item view in collection
     * and handles its click events.
     */
    public  class ViewHolderArticle extends GenericViewHolder implements  View.OnClickListener {
        public LinearLayout linearLayoutCardViewRootContainer;
        private CardView cardViewSubRootContainer;
        public TextView feedTitle;
        public ImageView feedImage;
        public ImageView imageViewCardGradient;
        public ImageView imageViewCardPlayVideo;
        public ImageView imageViewCardItemShare;
        public ImageView imageViewCardItemSave;



        public ViewHolderArticle(View itemView) {
            super(itemView);
            linearLayoutCardViewRootContainer = (LinearLayout) itemView.findViewById(R.id.linearLayoutCardViewRootContainer);
            cardViewSubRootContainer = (CardView) itemView.findViewById(R.id.CardViewSubRootContainer);
            feedTitle = (TextView) itemView.findViewById(R.id.cardFeedText);
            feedImage = (ImageView) itemView.findViewById(R.id.cardFeedImage);
            imageViewCardGradient = (ImageView) itemView.findViewById(R.id.imageViewCardGradient);
            imageViewCardPlayVideo = (ImageView) itemView.findViewById(R.id.imageViewCardPlayVideo);
            imageViewCardItemShare = (ImageView) itemView.findViewById(R.id.imageViewCardItemShare);
            imageViewCardItemSave = (ImageView) itemView.findViewById(R.id.imageViewCardItemSave);
            imageViewCardItemSave.setOnClickListener(this);
            imageViewCardItemShare.setOnClickListener(this);
            feedImage.setOnClickListener(this);
            // The whole card and the image both fall to the default branch in onClick, which opens
            // the item.
            itemView.setOnClickListener(this);

            // Sets the full card size once per holder, and onBindViewHolder may change it for each
            // row.
            LinearLayout.LayoutParams layoutParamImageView = new LinearLayout.LayoutParams(widthOfItemView,heightOfItemView);
            cardViewSubRootContainer.setLayoutParams(layoutParamImageView);


        }

        @Override
        public void onClick(View v) {
            // An expired channel blocks every tap on the card and shows the locked-feed alert
            // instead.
            if(!AppUtil.isExpired(channel)) {
                int id = v.getId();
                // The position is read at tap time, so it matches the current list even after rows
                // were added or removed since the bind.
                int position = getAdapterPosition();
                // No position while the data set changes before the next layout; the tap is dropped.
                if (position == RecyclerView.NO_POSITION) return;
                ArticleModel article = (ArticleModel) rowItemInterfaces.get(position);
                // Share and save are matched by id, and any other registered view opens the row.
                switch (id) {
                    case R.id.imageViewCardItemShare:
                        AppUtil.shareArticle(channel,article, homeActivityContext);
                        break;
                    case R.id.imageViewCardItemSave:
                        handleSave(article);
                        break;
                    default:
                        handleClickOnItemView(position);
                        break;


                }
            }else{
                UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.feed_locked_msg), false);
            }

        }
    }


    /**
     * Holds a simple single item view of custom feed header
     */
    public class CustomFeedHeaderHolder extends GenericViewHolder {
        public TextView textViewHeader;

        public CustomFeedHeaderHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
        }
    }


    /**
     * Generic view holder
     */
    public class GenericViewHolder extends RecyclerView.ViewHolder {

        /**
         * Common base that lets the adapter be typed with one holder class for all three layouts.
         */
        public GenericViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of a native app install ad item in collection.
     */
    public class ViewHolderAd extends GenericViewHolder {
        public TextView appinstall_headline;
        public ImageView appinstall_image;
        public TextView appinstall_body;
        public Button appinstall_call_to_action;
        public ImageView appinstall_app_icon;
        public TextView appinstall_price;
        public RatingBar appinstall_stars;
        public TextView appinstall_store;

        /**
         * Each ad view is looked up once here and later filled by
         * AdsHandler.populateAppInstallAdView.
         */
        public ViewHolderAd(View itemView) {
            super(itemView);
            appinstall_headline = (TextView) itemView.findViewById(R.id.appinstall_headline);
            appinstall_image = (ImageView) itemView.findViewById(R.id.appinstall_image);
            appinstall_body = (TextView) itemView.findViewById(R.id.appinstall_body);
            appinstall_call_to_action = (Button) itemView.findViewById(R.id.appinstall_call_to_action);
            appinstall_app_icon = (ImageView) itemView.findViewById(R.id.appinstall_app_icon);
            appinstall_price = (TextView) itemView.findViewById(R.id.appinstall_price);
            appinstall_stars = (RatingBar) itemView.findViewById(R.id.appinstall_stars);
            appinstall_store = (TextView) itemView.findViewById(R.id.appinstall_store);

        }

    }
}
