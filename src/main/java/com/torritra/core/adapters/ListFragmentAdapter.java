/*
 * Binds a list of ArticleModel items into a RecyclerView. Items of type "header" are drawn as a
 * plain title row, and every other item is drawn as an article row with a cover image, a video
 * marker and save and share buttons. Taps on a row go through ListViewHolder.onClick, which checks
 * the channel first and then saves, shares or opens the article, either in the video player or
 * through onclickChannel. The adapter is also the SaveArticleListener handed to the save and login
 * flows, so a successful save replaces the whole list through onSuccessSaveArticle.
 */
package com.torritra.core.adapters;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.PlayOnlineVideo;
import com.torritra.core.fragments.SaveItemFragment;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.listener.SaveArticleListener;
import com.torritra.core.listeners.AdapterInterface;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.manager.FilePersistenceManager;
import com.torritra.core.model.ArticleCover;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListFragmentAdapter extends RecyclerView.Adapter<ListFragmentAdapter.MainViewHolder> implements SaveArticleListener {

    /**
     * View type that getItemViewType returns for "header" items; every other item uses 0, which
     * onCreateViewHolder inflates as an article row.
     */
    private final int CUSTOM_FEED = 1;

    /**
     * Read by index in binding, view typing and clicks, and replaced wholesale by updateData and
     * onSuccessSaveArticle.
     */
    private ArrayList<ArticleModel> articles;

    private AdapterInterface adapterInterface;

    private HomeActivity homeActivityContext;

    /**
     * Stays null when the saved-items constructor is used; setSaveStatus relies on that null to
     * pick the tick icon.
     */
    private Channel channel;

    /**
     * Set only by the saved-items constructor; onSuccessSaveArticle uses it to show the empty
     * state.
     */
    private SaveItemFragment saveItemFragment;

    public ListFragmentAdapter(HomeActivity activity, Channel channel, ArrayList<ArticleModel> articles, AdapterInterface adapterInterface) {
        homeActivityContext = activity;
        this.channel = channel;
        this.articles = articles;
        this.adapterInterface = adapterInterface;
    }

    /**
     * Saved-items constructor: channel is left null, and the fragment is both the target for
     * opening articles and the empty-state callback.
     */
    public ListFragmentAdapter(HomeActivity activity, ArrayList<ArticleModel> articles, SaveItemFragment saveItemFragment) {
        homeActivityContext = activity;
        this.articles = articles;
        this.adapterInterface = saveItemFragment;
        this.saveItemFragment = saveItemFragment;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        MainViewHolder mainViewHolder;

        if (viewType == CUSTOM_FEED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_feed_layout_for_listview, parent, false);
            mainViewHolder = new CustomFeedHeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_items, parent, false);
            mainViewHolder = new ListViewHolder(view);
        }
        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {

        // The position indexes straight into articles, so the list must match what the
        // RecyclerView was last told through notifyDataSetChanged.
        ArticleModel articleModel = articles.get(position);
        ArticleCover cover = articleModel.getCover();
        final String title = articleModel.getTitle();

        if (holder instanceof ListViewHolder) {

            final ListViewHolder listViewHolder = (ListViewHolder) holder;
            listViewHolder.textViewArticleText.setText(title);

            // Save icon and offline state are set on every bind because recycled holders would
            // otherwise keep the previous article's state.
            setSaveStatus(articleModel, listViewHolder);
            checkForOffline(listViewHolder, articleModel);

            if (AppUtil.isNotNull(cover)) {
                listViewHolder.imageViewArticle.setVisibility(View.VISIBLE);
                String url = cover.getUrl();
                // The inner layout's height is known only after layout, so the image is sized in a
                // one-shot global layout listener; removing the listener first stops it firing
                // again on every later layout pass.
                listViewHolder.innerLayout.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                listViewHolder.innerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int height = listViewHolder.innerLayout.getHeight();
                                setDynamicHeightOfImage(listViewHolder, height);
                            }
                        });
                // A cover with no URL hides the image, although the layout listener registered
                // above still sizes it.
                if (url == null || url.equals("")) {
                    listViewHolder.imageViewArticle.setVisibility(View.GONE);
                } else {
                    // Decodes at 400x300, cropped to keep the aspect ratio. The on-screen size comes
                    // from setDynamicHeightOfImage with CENTER_CROP.
                    Picasso.with(homeActivityContext)
                            .load(url)
                            .resize(400, 300)
                            .centerCrop()
                            .into(listViewHolder.imageViewArticle);
                }
            } else {
                listViewHolder.imageViewArticle.setVisibility(View.GONE);
            }
            // Only "vid" items show the play overlay; the else branch is needed so a recycled row
            // drops an overlay left over from a video.
            if (articleModel.getType().equals("vid")) {
                listViewHolder.imageViewListPlayVideo.setVisibility(View.VISIBLE);

            } else {
                listViewHolder.imageViewListPlayVideo.setVisibility(View.GONE);
            }

        } else {
            CustomFeedHeaderHolder viewHolder = (CustomFeedHeaderHolder) holder;
            viewHolder.textViewHeader.setText(title);
        }
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Videos open in PlayOnlineVideo, and everything else goes through openWebViewActivity; the
     * open event is logged in both cases.
     */
    private void handleClickOnItemView(int position) {
        ArticleModel articleModel = articles.get(position);
        if (articleModel.getType().equals("vid")) {
            String url = articleModel.getUrl();
            playVideo(url);
        } else {
            openWebViewActivity(position);
        }
        MParticleHandler.logEventToMParticleServer("App", "ArticleOpen");
    }

    /**
     * Starts the player for a result with request code 101, passing the channel as an extra, then
     * calls the host activity's onclickChannel with position 0.
     */
    public void playVideo(String videoURL) {
        Intent i = new Intent(homeActivityContext, PlayOnlineVideo.class);
        i.putExtra("VIDEO_URL", videoURL);
        i.putExtra("channel_name", channel);
        homeActivityContext.startActivityForResult(i, 101);
        homeActivityContext.onclickChannel(0);

    }


    /**
     * The same position goes to the adapter interface first and then to the host activity.
     */
    private void openWebViewActivity(int position) {
        adapterInterface.onclickChannel(position);
        homeActivityContext.onclickChannel(position);
    }

    /**
     * Gives the image and the play-icon container the same size, a fixed dimen width by the
     * measured row height, so the overlay lines up with the image. For example, a row measured at
     * 240 px makes both views list_view_image_width wide and 240 px tall.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setDynamicHeightOfImage(ListViewHolder holder, int height) {

        int width = (int) homeActivityContext.getResources().getDimension(R.dimen.list_view_image_width);
        RelativeLayout.LayoutParams layoutParamImageView = new RelativeLayout.LayoutParams(width, height);
        holder.imageViewArticle.setLayoutParams(layoutParamImageView);
        holder.relativeLayoutPlayVideoIconContainer.setLayoutParams(layoutParamImageView);

        // setBackground exists from API 16 on, so older devices take the deprecated
        // setBackgroundDrawable.
        if (AppUtil.isCurrentVersionJellyBeanAndAbove()) {
            holder.imageViewArticle.setBackground(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
        } else {
            holder.imageViewArticle.setBackgroundDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
        }

        holder.imageViewArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getItemViewType(int position) {
        ArticleModel articleModel = articles.get(position);
        // Only an exact "header" type gets the header layout; any other type becomes an article
        // row.
        return articleModel.getType().equals("header")  ? CUSTOM_FEED : 0;
    }

    /**
     * The save flow hands over the full new list, which replaces articles and redraws every row.
     * In saved-items mode, an empty list switches the fragment to its no-saved-items view.
     */
    @Override
    public void onSuccessSaveArticle(ArrayList<ArticleModel> articleList) {
        articles = articleList;
        notifyDataSetChanged();
        if (saveItemFragment != null) {
            if (articles.isEmpty()) {
                saveItemFragment.showNoSavedItems();
            }
        }
    }

    @Override
    public void onFailSaveArticle() {

    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CustomFeedHeaderHolder extends MainViewHolder {

        public TextView textViewHeader;

        public CustomFeedHeaderHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
        }
    }

    public class ListViewHolder extends MainViewHolder implements View.OnClickListener {

        public RelativeLayout outerLayout;

        public RelativeLayout innerLayout;

        public ImageView imageViewArticle;

        public ImageView imageViewListPlayVideo;

        public TextView textViewArticleText;

        public ImageView imageViewSave;

        public ImageView imageViewShare;

        public RelativeLayout relativeLayoutPlayVideoIconContainer;

        public ListViewHolder(View itemView) {
            super(itemView);

            textViewArticleText = (TextView) itemView.findViewById(R.id.textViewArticleText);
            imageViewArticle = (ImageView) itemView.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = (ImageView) itemView.findViewById(R.id.imageViewListPlayVideo);
            imageViewSave = (ImageView) itemView.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) itemView.findViewById(R.id.imageViewShare);
            innerLayout = (RelativeLayout) itemView.findViewById(R.id.innerLayout);
            outerLayout = (RelativeLayout) itemView.findViewById(R.id.outerLayout);
            relativeLayoutPlayVideoIconContainer = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutPlayVideoIconContainer);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // While the channel counts as expired, every tap, including save and share, shows the
            // locked dialog instead.
            if (!AppUtil.isExpired(channel)) {
                int id = view.getId();
                // The adapter position is read at tap time, not captured at bind time, so it
                // reflects any moves since binding.
                int position = getAdapterPosition();
                // No position while the data set is being replaced; the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ArticleModel articleModel = articles.get(position);
                // The clicked view's id picks the action; a tap on the row itself has neither
                // button id and falls to default.
                switch (id) {
                    case R.id.imageViewSave:
                        handleSave(articleModel);
                        break;

                    case R.id.imageViewShare:
                        AppUtil.shareArticle(channel, articleModel, homeActivityContext);
                        break;

                    default:
                        handleClickOnItemView(position);
                        break;
                }
            } else {
                UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.feed_locked_msg), false);
            }
        }
    }

    /**
     * A saved article gets the filled icon in a channel feed and the tick in saved-items mode,
     * where channel is null; an unsaved one gets the hollow icon.
     */
    private void setSaveStatus(ArticleModel articleModel, ListViewHolder listViewHolder) {
        if (articleModel.isSaveStatus()) {
            if (channel != null) {
                listViewHolder.imageViewSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.save_inner_holo_white));
            } else {
                listViewHolder.imageViewSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_tick_icon));
            }
        } else {
            listViewHolder.imageViewSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.saved_hollow_icon_white));
        }
    }

    /**
     * Replaces the adapter's data and refreshes the list.
     *
     * @param articles arrays list of articleModel.
     */
    public void updateData(ArrayList<ArticleModel> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }


    /**
     * Dims and disables items that cannot be opened without a network connection.
     */
    public void checkForOffline(ListViewHolder listViewHolder, ArticleModel articleModel) {
        // While offline, rows are dimmed to half alpha and made unclickable when the article is
        // unsaved or is a video, since a saved video still needs the network. For example, an
        // offline saved "vid" item lands here, while an offline saved article goes on to the file
        // check below.
        if (!DeviceManager.isInternetAvailableOnDevice() && (!articleModel.isSaveStatus() || articleModel.getType().equals("vid"))) {
            listViewHolder.itemView.setAlpha(0.5f);
            listViewHolder.itemView.setClickable(false);
            listViewHolder.imageViewShare.setClickable(false);
            listViewHolder.imageViewSave.setClickable(false);
        } else if (!DeviceManager.isInternetAvailableOnDevice() && articleModel.isSaveStatus() && !FilePersistenceManager.isSavedArticleFileExist(articleModel)) {
            listViewHolder.itemView.setAlpha(0.5f);
            listViewHolder.itemView.setClickable(false);
            listViewHolder.imageViewSave.setClickable(false);
            listViewHolder.imageViewShare.setClickable(false);
        } else {
            listViewHolder.itemView.setAlpha(1);
            listViewHolder.itemView.setClickable(true);
            listViewHolder.imageViewShare.setClickable(true);
            listViewHolder.imageViewSave.setClickable(true);
        }
    }

    /**
     * A locked channel only shows a dialog. Logged-in users save directly, and everyone else goes
     * through the login flow. Both routes pass this adapter as the listener, so the result comes
     * back through onSuccessSaveArticle.
     */
    private void handleSave(ArticleModel articleModel) {
        if (AppUtil.isChannelLocked(channel)) {
            UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.msg_for_unable_to_save), false);
        } else if (AppUtil.iSLoggedIn()) {
            AppUtil.handleSaveButton(channel, articleModel, homeActivityContext, this);
        } else {
            homeActivityContext.handleLoginFlow(homeActivityContext, channel, articleModel, this);
        }
    }
}
