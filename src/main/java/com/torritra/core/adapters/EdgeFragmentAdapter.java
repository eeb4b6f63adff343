/*
 * Binds a feed's articles to a RecyclerView, with a header row for articles of type "header" and a
 * card row for all others. The first constructor serves a channel feed. The second serves the
 * saved-items screen: it has no channel, and its SaveItemFragment is both the click callback and
 * the target for the empty state. Binding a card sets offline dimming, the title, the save icon, a
 * Picasso cover sized by setCoverWidthHeight, and a play badge for "vid" articles. Taps route to
 * share, save or opening the article, and save results come back through onSuccessSaveArticle,
 * which replaces the list and redraws it.
 */
package com.torritra.core.adapters;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Used both for normal and custom feeds. Handles 2 type of views.
 */

public class EdgeFragmentAdapter extends RecyclerView.Adapter<EdgeFragmentAdapter.MainViewHolder> implements SaveArticleListener {

    private HomeActivity homeActivityContext;
    private Channel channel;
    private ArrayList<ArticleModel> articles;
    private LayoutInflater inflater;
    private int coverHeight;
    private int coverWidth;
    private int widthOfItemView;
    private int heightOfImageView;
    private AdapterInterface adapterInterface;

    /**
     * View type for header rows; card rows use 0.
     */
    private final int CUSTOM_FEED = 1;
    /**
     * Set only by the saved-items constructor; in channel feeds it stays null, which is what skips
     * the empty-state call.
     */
    private SaveItemFragment saveItemFragment;

    public EdgeFragmentAdapter(HomeActivity homeActivityContext, Channel channel, int widthOfItemView
            , ArrayList<ArticleModel> articles, int heightOfImageView, AdapterInterface adapterInterface) {
        this.homeActivityContext = homeActivityContext;
        this.channel = channel;
        this.articles = articles;
        inflater = LayoutInflater.from(this.homeActivityContext);
        this.widthOfItemView = widthOfItemView;
        this.heightOfImageView = heightOfImageView;
        this.adapterInterface = adapterInterface;
    }

    public EdgeFragmentAdapter(HomeActivity homeActivityContext, ArrayList<ArticleModel> articles,
                               int widthOfItemView, int heightOfImageView, SaveItemFragment saveItemFragment) {
        this.homeActivityContext = homeActivityContext;
        this.articles = articles;
        inflater = LayoutInflater.from(this.homeActivityContext);
        this.widthOfItemView = widthOfItemView;
        this.heightOfImageView = heightOfImageView;
        // The fragment doubles as the AdapterInterface, so openWebViewActivity reports taps to it;
        // channel stays null in this mode.
        this.adapterInterface = saveItemFragment;
        this.saveItemFragment = saveItemFragment;
    }

    @Override
    public void onSuccessSaveArticle(ArrayList<ArticleModel> articleList) {
        // The list from the save result replaces the adapter's list outright, and every row is
        // redrawn.
        this.articles = articleList;
        notifyDataSetChanged();
        // Only the saved-items screen shows an empty state, so channel feeds skip it even when
        // their list empties.
        if(null!=saveItemFragment && articles.isEmpty()){
            saveItemFragment.showNoSavedItems();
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

    public class EdgeViewHolder extends MainViewHolder implements View.OnClickListener {
        private ImageView imageViewEdgeItemArticle, imageViewEdgeItemArticleShadow, imageViewEdgeItemPlayVideo;
        private TextView textViewEdgeitemArticle;
        private View viewEdgeBackground;
        private ImageView imageViewEdgeItemShare, imageViewEdgeItemSave;
        private RelativeLayout relativeLayout;

        public EdgeViewHolder(View itemView) {
            super(itemView);

            imageViewEdgeItemArticle = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemArticle);
            imageViewEdgeItemArticleShadow = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemArticleShadow);
            imageViewEdgeItemPlayVideo = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemPlayVideo);
            textViewEdgeitemArticle = (TextView) itemView.findViewById(R.id.textViewEdgeItemArticle);
            viewEdgeBackground = itemView.findViewById(R.id.viewEdgeBackground);
            imageViewEdgeItemShare = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemShare);
            imageViewEdgeItemSave = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemSave);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutEdgeViewRootContainer);

            // The cover and its shadow share one params object so they stay the same height; the
            // filler behind the text gets half of it, for example 400 gives 200.
            RelativeLayout.LayoutParams layoutParamImageView =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightOfImageView);
            imageViewEdgeItemArticle.setLayoutParams(layoutParamImageView);
            imageViewEdgeItemArticleShadow.setLayoutParams(layoutParamImageView);

            RelativeLayout.LayoutParams layoutParamViewBackground =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightOfImageView / 2);
            viewEdgeBackground.setLayoutParams(layoutParamViewBackground);

            // Every card is forced to the width given to the constructor, while its height follows
            // the content.
            RelativeLayout.LayoutParams layoutParamsRootContainer = new RelativeLayout.LayoutParams(widthOfItemView,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(layoutParamsRootContainer);

            // Share, save and the whole row share this one listener; onClick tells them apart by
            // view id.
            imageViewEdgeItemShare.setOnClickListener(this);
            imageViewEdgeItemSave.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

            // While the channel is expired, every tap, share and save included, only shows the
            // locked-feed message.
            if (!AppUtil.isExpired(channel)) {
                int position = getAdapterPosition();
                // No position while the row is removed or the list refreshed; the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int viewId = view.getId();
                ArticleModel articleModel = articles.get(position);
                switch (viewId) {
                    case R.id.imageViewEdgeItemShare:
                        AppUtil.shareArticle(channel, articleModel,homeActivityContext);
                        break;

                    case R.id.imageViewEdgeItemSave:
                        handleSave(articleModel);
                        break;

                    // Any other id, in practice the row itself, opens the article.
                    default:
                        handleClickOnItemView(position);
                        break;
                }

                } else {
                    UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.feed_locked_msg), false);
                }
            }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return articles != null ? articles.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        final ArticleModel articleModel = articles.get(position);
        // Only the exact type "header" selects the header layout; every article needs a non-null
        // type because equals is called on it.
        return articleModel.getType().equals("header") ? CUSTOM_FEED : 0;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        MainViewHolder mainViewHolder;
        if (viewType == CUSTOM_FEED) {
            itemView = inflater.inflate(R.layout.costum_feed_header_layout, parent, false);
            mainViewHolder = new CustomFeedHeaderHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.edge_view_items, parent, false);
            mainViewHolder = new EdgeViewHolder(itemView);
        }
        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Dispatches on the holder class, which onCreateViewHolder chose from getItemViewType.
        if (holder instanceof EdgeViewHolder) {
            EdgeViewHolder edgeViewHolder = (EdgeViewHolder) holder;
            final ArticleModel articleModel = articles.get(position);
            final ArticleCover articleCover = articleModel.getCover();
            // Offline state is applied on every bind so alpha and clickability are reset on
            // recycled holders.
            checkForOffline(edgeViewHolder, articleModel);
            edgeViewHolder.textViewEdgeitemArticle.setText(articleModel.getTitle());
            setSaveStatus(articleModel, edgeViewHolder);
            // A cover with a non-empty URL shows the image over a transparent title background; a
            // null cover or empty URL takes the hideImageView path instead.
            if (AppUtil.isNotNull(articleCover)) {
                edgeViewHolder.imageViewEdgeItemArticle.setVisibility(View.VISIBLE);
                edgeViewHolder.imageViewEdgeItemArticleShadow.setVisibility(View.VISIBLE);
                String url = articleCover.getUrl();
                if (!AppUtil.isEmpty(url)) {
                    edgeViewHolder.textViewEdgeitemArticle.setBackgroundResource(R.color.transparent);
                    edgeViewHolder.viewEdgeBackground.setVisibility(View.GONE);
                    // Fills the shared coverWidth and coverHeight fields that the Picasso call
                    // right below reads, so they must be set just before each load.
                    setCoverWidthHeight(articleCover);
                    // onlyScaleDown leaves images smaller than the target at their own size
                    // instead of enlarging them.
                    Picasso.with(homeActivityContext)
                            .load(url).resize(coverWidth, coverHeight).onlyScaleDown().into(edgeViewHolder.imageViewEdgeItemArticle);
                } else {
                    hideImageView(edgeViewHolder);
                }
            } else {
                hideImageView(edgeViewHolder);
            }
            if (articleModel.getType().equals("vid")) {
                // Both branches set the badge's visibility so a recycled holder does not keep a
                // play icon from a video row.
                edgeViewHolder.imageViewEdgeItemPlayVideo.setVisibility(View.VISIBLE);
            } else {
                edgeViewHolder.imageViewEdgeItemPlayVideo.setVisibility(View.GONE);
            }
        } else if (holder instanceof CustomFeedHeaderHolder) {
            CustomFeedHeaderHolder customFeedHeaderHolder = (CustomFeedHeaderHolder) holder;
            ArticleModel articleModel = articles.get(position);
            // A null entry leaves the header text as it was.
            if(null!=articleModel) {
                customFeedHeaderHolder.textViewHeader.setText(articleModel.getTitle());
            }
        }
    }

    public class CustomFeedHeaderHolder extends MainViewHolder {
        public TextView textViewHeader;
        public CustomFeedHeaderHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
        }
    }


    /**
     * A side above 1000 is capped at 1000 and the other side is scaled with it, keeping the aspect
     * ratio. A zero side is left to Picasso, which keeps the image's own ratio; 0×0 becomes 500
     * wide. For example, 2000×1200 becomes 1000×600 and 0×2400 becomes 0×1000. Negative values pass
     * through unchanged.
     */
    private void setCoverWidthHeight(ArticleCover articleCover) {

        coverWidth = articleCover.getWidth();
        coverHeight = articleCover.getHeight();
        if (coverHeight == 0 && coverWidth == 0) {
            coverWidth = 500;
        }
        if (coverWidth > 1000) {
            coverHeight = coverHeight * 1000 / coverWidth;
            coverWidth = 1000;
        }

        if (coverHeight > 1000) {
            coverWidth = coverWidth * 1000 / coverHeight;
            coverHeight = 1000;
        }
    }

    /**
     * Reverses the cover state: hides image and shadow and restores the grey text background and
     * filler view, which recycled holders need.
     */
    private void hideImageView(EdgeViewHolder holder) {
        holder.imageViewEdgeItemArticle.setVisibility(View.GONE);
        holder.imageViewEdgeItemArticleShadow.setVisibility(View.GONE);
        holder.textViewEdgeitemArticle.setBackgroundResource(R.color.item_background_grey);
        holder.viewEdgeBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Videos open in a player activity and all other types go through openWebViewActivity; the
     * open event is logged in both cases.
     */
    private void handleClickOnItemView(int position) {

        final ArticleModel articleModel = articles.get(position);
        if (articleModel.getType().equals("vid")) {
            String url = articleModel.getUrl();
            playVideo(url);
        } else {
            openWebViewActivity(position);
        }
        MParticleHandler.logEventToMParticleServer("App", "ArticleOpen");
    }

    public void playVideo(String videoURL) {
        Intent intentActivityVideo = new Intent(homeActivityContext, PlayOnlineVideo.class);
        intentActivityVideo.putExtra("VIDEO_URL", videoURL);
        // In saved-items mode channel is null, so this extra carries null.
        intentActivityVideo.putExtra("channel_name", channel);
        // Started for result with request code 101; HomeActivity.onclickChannel then gets 0, not
        // the tapped position.
        homeActivityContext.startActivityForResult(intentActivityVideo, 101);
        homeActivityContext.onclickChannel(0);
    }

    private void openWebViewActivity(int position) {

        // The position is reported twice: to the constructor's callback, which is the
        // SaveItemFragment on the saved-items screen, and to HomeActivity.
        adapterInterface.onclickChannel(position);
        homeActivityContext.onclickChannel(position);
    }


    private void setSaveStatus(ArticleModel articleModel, EdgeViewHolder edgeViewHolder) {
        // Saved articles show a filled icon in channel feeds and a tick on the saved-items screen,
        // where channel is null; unsaved ones show the hollow icon.
        if (articleModel.isSaveStatus()) {
            if (channel != null) {
                edgeViewHolder.imageViewEdgeItemSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.save_inner_holo_white));
            } else {
                edgeViewHolder.imageViewEdgeItemSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_tick_icon));
            }
        } else {
            edgeViewHolder.imageViewEdgeItemSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.saved_hollow_icon_white));
        }
    }

    /**
     * Replaces the list and redraws every row without comparing old and new items.
     */
    public void uddateData(ArrayList<ArticleModel> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void checkForOffline(EdgeViewHolder edgeViewHolder, ArticleModel articleModel) {
        //  If internet is not available then dont enable the save,share and click feature except saved item & no viewd video.
        if (!DeviceManager.isInternetAvailableOnDevice() && (!articleModel.isSaveStatus() || articleModel.getType().equals("vid"))) {

            edgeViewHolder.itemView.setAlpha(0.5f);
            edgeViewHolder.itemView.setClickable(false);

            edgeViewHolder.imageViewEdgeItemShare.setClickable(false);
            edgeViewHolder.imageViewEdgeItemSave.setClickable(false);

        } else if (!DeviceManager.isInternetAvailableOnDevice() && articleModel.isSaveStatus()) {
            boolean isFileExists = FilePersistenceManager.isSavedArticleFileExist(articleModel);
            if (!isFileExists) {

                edgeViewHolder.itemView.setAlpha(0.5f);
                edgeViewHolder.itemView.setClickable(false);

                edgeViewHolder.imageViewEdgeItemShare.setClickable(false);
                edgeViewHolder.imageViewEdgeItemSave.setClickable(false);

            } else {
                edgeViewHolder.itemView.setAlpha(1f);
                edgeViewHolder.itemView.setClickable(true);

                edgeViewHolder.imageViewEdgeItemShare.setClickable(true);
                edgeViewHolder.imageViewEdgeItemSave.setClickable(true);
            }
        } else {
            // Online, every article is fully enabled.
            edgeViewHolder.itemView.setAlpha(1f);
            edgeViewHolder.itemView.setClickable(true);

            edgeViewHolder.imageViewEdgeItemShare.setClickable(true);
            edgeViewHolder.imageViewEdgeItemSave.setClickable(true);
        }
    }

    private void handleSave(ArticleModel articleModel) {
        // A locked channel refuses the save with a message. Otherwise a logged-in user saves
        // directly and anyone else goes through the login flow, and both paths pass this adapter
        // as the SaveArticleListener that receives the result.
        final boolean isLocked = AppUtil.isChannelLocked(channel);
        if (isLocked) {
            UiUtil.showAlertDialog(homeActivityContext,homeActivityContext.getString(R.string.msg_for_unable_to_save),false);
        } else {
            if (AppUtil.iSLoggedIn()) {
                AppUtil.handleSaveButton(channel,articleModel,homeActivityContext,this);
            } else {
                homeActivityContext.handleLoginFlow(homeActivityContext, channel, articleModel,this);
            }
        }
    }
}
