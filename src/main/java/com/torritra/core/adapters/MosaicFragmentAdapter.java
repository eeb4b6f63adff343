/*
 * Feeds a RecyclerView with rows of article tiles, where each row shows either one article or two.
 * Each row's view type picks the layout. On every bind, showView first returns the recycled holder
 * to its default look. checkForOffline then dims tiles that can't be opened without a network, and
 * each tile is then filled with its cover, title, video badge and save icon, or turned into a
 * plain header. Taps are resolved through the row's stored index into the flat articleList, then
 * handed to HomeActivity and the AdapterInterface for opening, or to the save and share helpers.
 * The adapter passes itself as the save listener, so a finished save rebuilds the rows through
 * onSuccessSaveArticle.
 */
package com.torritra.core.adapters;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.torritra.core.model.MosaicArticleModel;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * This MosaicFragmentAdapter is module Adapter to populate the MosaicView.
 */
@SuppressWarnings("WeakerAccess")
public class MosaicFragmentAdapter extends RecyclerView.Adapter<MosaicFragmentAdapter.MosaicViewHolder> implements SaveArticleListener {
    /**
     * Rows in display order. Each entry carries one or two articles, its view type and the
     * articleList index of its first article. updateData and onSuccessSaveArticle replace the
     * whole list.
     */
    private ArrayList<MosaicArticleModel> mosaicArticleList;
    /**
     * Flat article list that item clicks index with a row's getPosition(), adding one for a double
     * row's second tile. Only the constructors assign it, so replacing the rows leaves it
     * unchanged.
     */
    private ArrayList<ArticleModel> articleList;
    /**
     * Scratch resize target that setCoverWidthHeight writes and the next Picasso call reads; its
     * value between binds means nothing.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * Base row height given by the caller; single-row covers are set to 70% of it.
     */
    private int height;
    /**
     * Stays null when the saved-items constructor is used. In that case double rows show the tick
     * icon for saved articles, and item taps always open the web view instead of checking for
     * video or header types.
     */
    private Channel channel;
    /**
     * Serves both as the Context for drawables, colours and Picasso, and as the target of
     * navigation calls such as onclickChannel, startActivityForResult and handleLoginFlow.
     */
    private HomeActivity homeActivityContext;
    /**
     * Told about every web-view open before the activity is; in the saved-items constructor it is
     * the same object as saveItemFragment.
     */
    private AdapterInterface adapterInterface;
    /**
     * Set only by the saved-items constructor; onSuccessSaveArticle uses it to show the empty
     * state.
     */
    private SaveItemFragment saveItemFragment;

    /**
     * Constructor for a channel feed; saveItemFragment stays null, so an empty result after a save
     * shows no empty-state view.
     */
    public MosaicFragmentAdapter(HomeActivity context, Channel channel, ArrayList<MosaicArticleModel> mosicAriticlaList, ArrayList<ArticleModel> articleList, int height, AdapterInterface adapterInterface) {
        this.homeActivityContext = context;
        this.channel = channel;
        mosaicArticleList = mosicAriticlaList;
        this.height = height;
        this.adapterInterface = adapterInterface;
        this.articleList = articleList;

    }

    /**
     * Constructor for the saved-items screen: channel is never assigned and stays null, and the
     * fragment serves both as the AdapterInterface and as the owner of the empty state.
     */
    public MosaicFragmentAdapter(HomeActivity context, ArrayList<MosaicArticleModel> mosicAriticlaList, ArrayList<ArticleModel> articleList, int height, SaveItemFragment saveItemFragment) {
        this.homeActivityContext = context;
        mosaicArticleList = mosicAriticlaList;
        this.height = height;
        this.adapterInterface = saveItemFragment;
        this.saveItemFragment = saveItemFragment;
        this.articleList = articleList;

    }

    /**
     * Builds a holder for the layout that matches the view type returned by getItemViewType.
     */
    @Override
    public MosaicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MosaicViewHolder mosaicViewHolder;
        // View type 1 gets the single layout, and any other value, not only 2, gets the double
        // layout, so a single row's model must report exactly 1.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_single_items, parent, false);
            mosaicViewHolder = new MosaicViewHolderSingleItem(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_double_items, parent, false);
            mosaicViewHolder = new MosaicViewHolderDoubleItem(view);
        }
        return mosaicViewHolder;
    }

    /**
     * Each bind runs in a fixed order: reset the recycled holder, apply the offline dimming, then
     * fill each tile or turn it into a header. The reset has to come first, because a header or an
     * earlier row leaves views hidden or loading.
     */
    @Override
    public void onBindViewHolder(MosaicViewHolder mosaicViewHolder, int position) {
        MosaicArticleModel model = mosaicArticleList.get(position);
        // Cancels leftover image loads and puts back default visibility and placeholders before
        // this row's data is applied.
        showView(mosaicViewHolder);
        if (mosaicViewHolder instanceof MosaicViewHolderSingleItem) {
            ArticleModel articleModel = model.getArtticle1();
            // Sets alpha and clickability now; the filling code below never changes those
            // properties, so the offline state holds for the rest of the bind.
            checkForOffline(mosaicViewHolder, articleModel, 1);
            // Single rows use the filled icon for any saved article, with or without a channel;
            // double rows switch to the tick icon when channel is null.
            if (articleModel.isSaveStatus()) {
                ((MosaicViewHolderSingleItem) mosaicViewHolder).imageViewSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_save_filled_icon));
            } else {
                ((MosaicViewHolderSingleItem) mosaicViewHolder).imageViewSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_save_white));
            }
            if (AppUtil.isNotNull(articleModel)) {
                // Non-header tiles get a cover of getHeightOfView(height). requestLayout only
                // schedules a layout pass, so the height assigned right after it is still used in
                // that pass.
                if (!articleModel.getType().equals("header")) {
                    ((MosaicViewHolderSingleItem) mosaicViewHolder).imageViewCover.requestLayout();
                    ((MosaicViewHolderSingleItem) mosaicViewHolder).imageViewCover.getLayoutParams().height = getHeightOfView(height);
                    ArticleCover cover = articleModel.getCover();
                    // Without a cover URL, the tile keeps the placeholder drawable from showView
                    // and gets a grey background behind it.
                    if (AppUtil.isNotNull(cover) && cover.getUrl() != null) {
                        // Has to run right before the load, because the load reads the coverWidth
                        // and coverHeight it has just written.
                        setCoverWidthHeight(cover);
                        Picasso.with(homeActivityContext).load(cover.getUrl()).resize(coverWidth, coverHeight).into(((MosaicViewHolderSingleItem) mosaicViewHolder).imageViewCover);
                    } else {
                        ((MosaicViewHolderSingleItem) mosaicViewHolder).imageViewCover.setBackgroundColor(ContextCompat.getColor(homeActivityContext, R.color.item_background_grey));
                    }
                    // The play badge shows only for type "vid". showView made it visible, so it
                    // has to be hidden again for every other type.
                    if (articleModel.getType().equals("vid")) {
                        ((MosaicViewHolderSingleItem) mosaicViewHolder).imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
                    } else {
                        ((MosaicViewHolderSingleItem) mosaicViewHolder).imageViewMosaicSinglePlayVideo.setVisibility(View.GONE);
                    }
                    ((MosaicViewHolderSingleItem) mosaicViewHolder).textViewArticleText.setText(articleModel.getTitle());
                } else {
                    // A header tile shows only its title on a white background; save, share,
                    // badge, text and gradient are hidden.
                    setHeaderOfCustomFeed(mosaicViewHolder, articleModel, 1);
                }
            }
        } else {
            // The second article can be absent. checkForOffline returns early for a null article,
            // so the second slot is left as it was.
            ArticleModel articleModel1 = model.getArtticle1();
            ArticleModel articleModel2 = model.getArticale2();
            checkForOffline(mosaicViewHolder, articleModel1, 1);
            checkForOffline(mosaicViewHolder, articleModel2, 2);

            // When either article is null, nothing below runs, and both tiles keep the placeholder
            // and visible controls that showView set.
            if (AppUtil.isNotNull(articleModel1) && AppUtil.isNotNull(articleModel2)) {
                ArticleCover articleCover1 = articleModel1.getCover();
                ArticleCover articleCover2 = articleModel2.getCover();

                // The first and second tiles are filled the same way, each checking its own cover,
                // type and save status.
                if (!articleModel1.getType().equals("header")) {
                    if (AppUtil.isNotNull(articleCover1) && articleCover1.getUrl() != null) {
                        setCoverWidthHeight(articleCover1);
                        Picasso.with(homeActivityContext).load(articleCover1.getUrl()).resize(coverWidth, coverHeight).into(((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewCover1);
                    } else {
                        ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewCover1.setBackgroundColor(ContextCompat.getColor(homeActivityContext, R.color.item_background_grey));
                    }
                    if (articleModel1.getType().equals("vid")) {
                        ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
                    } else {
                        ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewMosaicDoublePlayVideo1.setVisibility(View.GONE);
                    }
                    ((MosaicViewHolderDoubleItem) mosaicViewHolder).textViewArticleText1.setText(articleModel1.getTitle());
                    // Saved articles get the filled icon in a channel feed and the tick icon on
                    // the saved-items screen, where channel is null.
                    if (articleModel1.isSaveStatus()) {
                        if (channel != null) {
                            ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_save_filled_icon));
                        } else {
                            ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_tick_icon));
                        }
                    } else {
                        ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_save_white));
                    }
                } else {
                    setHeaderOfCustomFeed(mosaicViewHolder, articleModel1, 1);
                }
                // The second tile repeats the first tile's steps with the views ending in 2.
                if (!articleModel2.getType().equals("header")) {
                    if (AppUtil.isNotNull(articleCover2) && articleCover2.getUrl() != null) {
                        setCoverWidthHeight(articleCover2);
                        Picasso.with(homeActivityContext).load(articleCover2.getUrl()).resize(coverWidth, coverHeight).into(((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewCover2);
                    } else {
                        ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewCover2.setBackgroundColor(ContextCompat.getColor(homeActivityContext, R.color.item_background_grey));
                    }
                    if (articleModel2.getType().equals("vid")) {
                        ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
                    } else {
                        ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewMosaicDoublePlayVideo2.setVisibility(View.GONE);
                    }
                    ((MosaicViewHolderDoubleItem) mosaicViewHolder).textViewArticleText2.setText(articleModel2.getTitle());

                    if (articleModel2.isSaveStatus()) {
                        if (channel != null) {
                            ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_save_filled_icon));
                        } else {
                            ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_tick_icon));
                        }
                    } else {
                        ((MosaicViewHolderDoubleItem) mosaicViewHolder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_save_white));
                    }
                } else {
                    // Passing 2 makes setHeaderOfCustomFeed change the second tile's views.
                    setHeaderOfCustomFeed(mosaicViewHolder, articleModel2, 2);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows, not articles; a double row holds two entries of articleList.
        return mosaicArticleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Hands the row's own type to onCreateViewHolder, where 1 means single and anything else
        // means double.
        return mosaicArticleList.get(position).getViewType();
    }

    /**
     * Shared base type, so one generic holder type covers both layouts.
     */
    class MosaicViewHolder extends RecyclerView.ViewHolder {
        MosaicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a row with two tiles; each tile has its own cover, badge, save, share, gradient
     * and header views.
     */
    class MosaicViewHolderDoubleItem extends MosaicViewHolder implements View.OnClickListener {
        public TextView textViewArticleText1;
        public ImageView imageViewCover1;
        public ImageView imageViewMosaicDoublePlayVideo1;
        public ImageView imageViewSave1, imageViewShare1;
        public TextView textViewArticleText2;

        public ImageView imageViewCover2;
        public ImageView imageViewMosaicDoublePlayVideo2;
        public ImageView imageViewSave2, imageViewShare2;
        public ImageView imageViewGradient1, imageViewGradient2;
        public TextView textViewHeader1, textViewHeader2;

        MosaicViewHolderDoubleItem(View itemView) {
            super(itemView);
            textViewArticleText1 = (TextView) itemView.findViewById(R.id.textViewArticleText1);
            imageViewCover1 = (ImageView) itemView.findViewById(R.id.imageViewCover1);
            imageViewMosaicDoublePlayVideo1 = (ImageView) itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo1);
            imageViewSave1 = (ImageView) itemView.findViewById(R.id.imageViewSave1);
            imageViewShare1 = (ImageView) itemView.findViewById(R.id.imageViewShare1);

            textViewArticleText2 = (TextView) itemView.findViewById(R.id.textViewArticleText2);
            // The id is imageViewCove2, and the click switch below matches on that same id.
            imageViewCover2 = (ImageView) itemView.findViewById(R.id.imageViewCove2);
            imageViewMosaicDoublePlayVideo2 = (ImageView) itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo2);
            imageViewSave2 = (ImageView) itemView.findViewById(R.id.imageViewSave2);
            imageViewShare2 = (ImageView) itemView.findViewById(R.id.imageViewShare2);

            imageViewGradient1 = (ImageView) itemView.findViewById(R.id.imageViewGradient1);
            textViewHeader1 = (TextView) itemView.findViewById(R.id.textViewHeader1);
            imageViewGradient2 = (ImageView) itemView.findViewById(R.id.imageViewGradient2);
            textViewHeader2 = (TextView) itemView.findViewById(R.id.textViewHeader2);

            // Taps on the tile views come back to onClick, which chooses the action by view id.
            imageViewCover2.setOnClickListener(this);
            imageViewCover1.setOnClickListener(this);
            imageViewShare2.setOnClickListener(this);
            imageViewShare1.setOnClickListener(this);
            imageViewSave1.setOnClickListener(this);
            imageViewSave2.setOnClickListener(this);
            // The root view is registered as well, but no switch case matches its id, so a tap
            // outside the tile views does nothing.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every action is blocked while the channel counts as expired, and the locked-feed
            // alert is shown instead.
            if (!AppUtil.isExpired(channel)) {
                int position = getAdapterPosition();
                int viewId = v.getId();
                // No position while the list is rebuilt before the next layout; the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                // Reads the row from the current list, so a replaced list is seen as soon as the
                // position is valid again.
                MosaicArticleModel model = mosaicArticleList.get(position);
                switch (viewId) {
                    case R.id.imageViewCover1:
                        // The row's getPosition() is the first tile's index in articleList, not
                        // the adapter position. For example, row 3 can point at article 5.
                        position = model.getPosition();
                        handleClickOnItemView(position);
                        break;
                    case R.id.imageViewCove2:
                        // The second article follows the first one in the flat article list
                        position = model.getPosition() + 1;
                        handleClickOnItemView(position);
                        break;
                    // Save and share act on the article model itself; no articleList index is
                    // needed.
                    case R.id.imageViewSave1:
                        ArticleModel articleModel1 = model.getArtticle1();
                        handleSave(articleModel1);
                        break;
                    case R.id.imageViewSave2:
                        ArticleModel articleModel2 = model.getArticale2();
                        handleSave(articleModel2);
                        break;
                    case R.id.imageViewShare1:
                        ArticleModel articleToShare1 = model.getArtticle1();
                        AppUtil.shareArticle(channel, articleToShare1, homeActivityContext);
                        break;
                    case R.id.imageViewShare2:
                        ArticleModel articleToShare2 = model.getArticale2();
                        AppUtil.shareArticle(channel, articleToShare2, homeActivityContext);
                        break;
                }
            } else {
                // The same alert is shown whichever view was tapped.
                UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.feed_locked_msg), false);
            }
        }
    }

    /**
     * Holder for a row with one tile. Only the cover, save and share views are registered, so a
     * tap on the root view does nothing.
     */
    class MosaicViewHolderSingleItem extends MosaicViewHolder implements View.OnClickListener {
        public TextView textViewArticleText;
        public ImageView imageViewCover;
        public ImageView imageViewMosaicSinglePlayVideo;
        public ImageView imageViewSave, imageViewShare;
        public ImageView imageViewGradient;
        public TextView textViewHeader;

        MosaicViewHolderSingleItem(View itemView) {
            super(itemView);
            textViewArticleText = (TextView) itemView.findViewById(R.id.textViewArticleText);
            imageViewCover = (ImageView) itemView.findViewById(R.id.imageViewCover);
            imageViewMosaicSinglePlayVideo = (ImageView) itemView.findViewById(R.id.imageViewMosaicSinglePlayVideo);
            imageViewSave = (ImageView) itemView.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) itemView.findViewById(R.id.imageViewShare);
            imageViewGradient = (ImageView) itemView.findViewById(R.id.imageViewGradient);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
            imageViewCover.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the same expiry gate and stale-position check as the double holder.
            if (!AppUtil.isExpired(channel)) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MosaicArticleModel model = mosaicArticleList.get(position);
                ArticleModel articleModel;
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.imageViewSave:
                        articleModel = model.getArtticle1();
                        handleSave(articleModel);
                        break;
                    case R.id.imageViewShare:
                        articleModel = model.getArtticle1();
                        AppUtil.shareArticle(channel, articleModel, homeActivityContext);
                        break;
                    // Any other id, in practice the cover, opens the article at the row's stored
                    // articleList index.
                    default:
                        position = model.getPosition();
                        handleClickOnItemView(position);
                        break;
                }
            } else {
                UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.feed_locked_msg), false);
            }
        }
    }

    /**
     * Opens the article at a flat articleList index. In a channel feed, "vid" articles play as
     * video, "header" articles open nothing and everything else opens the web view. Without a
     * channel, the web view always opens.
     */
    private void handleClickOnItemView(int position) {
        if (channel != null) {
            ArticleModel articleModel = articleList.get(position);
            if (articleModel.getType().equals("vid")) {
                String url = articleModel.getUrl();
                playVideo(url);
            } else if (!articleModel.getType().equals("header")) {
                openWebViewActivity(position);
            }
        } else {
            openWebViewActivity(position);
        }
        // The open event is logged on every call, including header taps that open nothing.
        MParticleHandler.logEventToMParticleServer("App", "ArticleOpen");
    }

    /**
     * Starts the video player and passes it the channel, and HomeActivity gets the result back
     * under request code 101.
     */
    public void playVideo(String videoURL) {
        Intent intent = new Intent(homeActivityContext, PlayOnlineVideo.class);
        intent.putExtra("VIDEO_URL", videoURL);
        intent.putExtra("channel_name", channel);
        homeActivityContext.startActivityForResult(intent, 101);
        // Called after the player starts, with index 0 rather than the article's own index.
        homeActivityContext.onclickChannel(0);
    }

    /**
     * Tells the AdapterInterface first and HomeActivity second, both with the same articleList
     * index.
     */
    private void openWebViewActivity(int position) {
        adapterInterface.onclickChannel(position);
        homeActivityContext.onclickChannel(position);
    }

    /**
     * Truncates toward zero, so 1000 gives 700 and 1001 gives 700 as well (700.7 cut down).
     */
    private int getHeightOfView(int height) {
        return (int) (height * 0.7);
    }

    /**
     * Converts one tile into a header. position 1 picks the first tile of a double row, any other
     * value picks the second, and single rows ignore position.
     */
    private void setHeaderOfCustomFeed(MosaicViewHolder viewHolder, ArticleModel articleModel, int position) {
        if (viewHolder instanceof MosaicViewHolderSingleItem) {
            ((MosaicViewHolderSingleItem) viewHolder).imageViewCover.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
            ((MosaicViewHolderSingleItem) viewHolder).imageViewShare.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) viewHolder).imageViewSave.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) viewHolder).imageViewMosaicSinglePlayVideo.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) viewHolder).textViewArticleText.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) viewHolder).imageViewGradient.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) viewHolder).textViewHeader.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) viewHolder).textViewHeader.setText(articleModel.getTitle());
        } else {
            // Only the chosen tile changes; the other tile of the row keeps whatever its own bind
            // set.
            if (position == 1) {
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewMosaicDoublePlayVideo1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).textViewArticleText1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewGradient1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).textViewHeader1.setVisibility(View.VISIBLE);
                ((MosaicViewHolderDoubleItem) viewHolder).textViewHeader1.setText(articleModel.getTitle());
            } else {
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewMosaicDoublePlayVideo2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).textViewArticleText2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).imageViewGradient2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) viewHolder).textViewHeader2.setVisibility(View.VISIBLE);
                ((MosaicViewHolderDoubleItem) viewHolder).textViewHeader2.setText(articleModel.getTitle());
            }
        }
    }

    /**
     * Undoes everything a header or an earlier row may have left on a recycled holder: every
     * control visible, the header text hidden and the placeholder image set.
     */
    private void showView(MosaicViewHolder viewHolder) {
        if (viewHolder instanceof MosaicViewHolderSingleItem) {
            // Cancelling the pending load keeps an image requested for this holder's earlier row
            // from landing on the row now being bound.
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderSingleItem) viewHolder).imageViewCover);
            ((MosaicViewHolderSingleItem) viewHolder).imageViewCover.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderSingleItem) viewHolder).imageViewShare.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) viewHolder).imageViewSave.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) viewHolder).imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) viewHolder).textViewArticleText.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) viewHolder).imageViewGradient.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) viewHolder).textViewHeader.setVisibility(View.GONE);
        } else {
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1);
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).textViewArticleText1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewGradient1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).textViewHeader1.setVisibility(View.GONE);
            // Both tiles are reset, even when the second article is missing from this row.
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2);
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).textViewArticleText2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).imageViewGradient2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) viewHolder).textViewHeader2.setVisibility(View.GONE);
        }
    }

    // Caps the larger side at 1000 keeping the aspect ratio, and leaves a zero side to Picasso
    private void setCoverWidthHeight(ArticleCover cover) {
        // These fields are scratch values read by the Picasso call right after this method, so it
        // must be called immediately before each load. The other side is scaled with a capped
        // one, so the aspect ratio is kept, and Picasso keeps the image's own ratio for a side of
        // 0. For example, 2000 x 1200 becomes 1000 x 600, 0 x 1500 becomes 0 x 1000, and 0 x 0
        // becomes 500 x 0.
        coverWidth = cover.getWidth();
        coverHeight = cover.getHeight();

        if (coverHeight == 0 && coverWidth == 0) {
            coverWidth = 500;
        }
        // The division is done on integers and truncates, so 1500 x 1001 becomes 1000 x 667.
        if (coverWidth > 1000) {
            coverHeight = coverHeight * 1000 / coverWidth;
            coverWidth = 1000;
        }
        // Runs after the width cap, so both sides end up at most 1000. For example, 1500 x 3000
        // first becomes 1000 x 2000, then 500 x 1000.
        if (coverHeight > 1000) {
            coverWidth = coverWidth * 1000 / coverHeight;
            coverHeight = 1000;
        }
    }

    /**
     * Called with the article list after a save change. It rebuilds the rows with the layout that
     * fits the device and orientation and redraws everything. The parameter hides the articleList
     * field, so only mosaicArticleList is replaced.
     */
    @Override
    public void onSuccessSaveArticle(ArrayList<ArticleModel> articleList) {

        // Phones group articles into rows one way in portrait and another in landscape; other
        // devices use the tablet grouping.
        if (AppUtil.isSmartPhone(homeActivityContext)) {
            if (AppUtil.isDeviceInPortraitView()) {
                mosaicArticleList = AppUtil.prepareModel(articleList);
            } else {
                mosaicArticleList = AppUtil.prepareModelLandscape(articleList);
            }
        } else {
            mosaicArticleList = AppUtil.prepareModelForTab(articleList);
        }
        // Every row can change shape, so the whole list is redrawn instead of single items.
        notifyDataSetChanged();

        // Only the saved-items screen has an empty state, and it is shown once no rows are left.
        if (saveItemFragment != null && mosaicArticleList.isEmpty()) {
            saveItemFragment.showNoSavedItems();
        }

    }

    /**
     * Nothing is done when a save fails, so the tiles keep their current state.
     */
    @Override
    public void onFailSaveArticle() {

    }

    /**
     * Replaces the rows and redraws them all; articleList stays as it was, so new rows must keep
     * indexes that still fit it.
     */
    public void updateData(ArrayList<MosaicArticleModel> mosicArticleList) {
        mosaicArticleList = mosicArticleList;
        notifyDataSetChanged();
    }

    /**
     * A locked channel only shows an alert. A logged-in user saves at once, and otherwise the
     * login flow runs first. In both save paths this adapter is the listener, so the result comes
     * back to onSuccessSaveArticle.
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

    // Dims and disables items that cannot be opened while the device is offline
    private void checkForOffline(MosaicViewHolder viewHolder, ArticleModel articleModel, int position) {
        // A slot without an article (a short double row) has nothing to dim.
        if (articleModel == null) {
            return;
        }
        // Offline, any unsaved article and any video, saved or not, is dimmed to half opacity with
        // its controls made unclickable.
        if (!DeviceManager.isInternetAvailableOnDevice() && (!articleModel.isSaveStatus() || articleModel.getType().equals("vid"))) {
            // Single rows also make the root view unclickable; double rows leave it alone, because
            // it is shared by both tiles.
            if (viewHolder instanceof MosaicViewHolderSingleItem) {
                ((MosaicViewHolderSingleItem) viewHolder).imageViewCover.setAlpha(0.5F);
                ((MosaicViewHolderSingleItem) viewHolder).itemView.setClickable(false);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewCover.setClickable(false);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewShare.setClickable(false);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewSave.setClickable(false);
            } else {
                // position 1 dims the first tile of a double row and any other value dims the
                // second.
                if (position == 1) {
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1.setAlpha(0.5F);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1.setClickable(false);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare1.setClickable(false);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave1.setClickable(false);
                } else {
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2.setAlpha(0.5F);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2.setClickable(false);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare2.setClickable(false);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave2.setClickable(false);
                }
            }
        } else if (!DeviceManager.isInternetAvailableOnDevice() && articleModel.isSaveStatus() && !FilePersistenceManager.isSavedArticleFileExist(articleModel)) {
            // Offline and saved, but with no saved file on the device, the article can't be read
            // either, so it gets the same dimming.
            if (viewHolder instanceof MosaicViewHolderSingleItem) {
                ((MosaicViewHolderSingleItem) viewHolder).imageViewCover.setAlpha(0.5F);
                ((MosaicViewHolderSingleItem) viewHolder).itemView.setClickable(false);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewCover.setClickable(false);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewShare.setClickable(false);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewSave.setClickable(false);
            } else {
                if (position == 1) {
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1.setAlpha(0.5F);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1.setClickable(false);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare1.setClickable(false);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave1.setClickable(false);
                } else {
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2.setAlpha(0.5F);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2.setClickable(false);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare2.setClickable(false);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave2.setClickable(false);
                }
            }
        } else {
            // Online, or saved as a non-video article whose file exists: full opacity and clicks
            // are restored, which undoes any dimming left on a recycled holder.
            if (viewHolder instanceof MosaicViewHolderSingleItem) {
                ((MosaicViewHolderSingleItem) viewHolder).imageViewCover.setAlpha(1.0F);
                ((MosaicViewHolderSingleItem) viewHolder).itemView.setClickable(true);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewCover.setClickable(true);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewShare.setClickable(true);
                ((MosaicViewHolderSingleItem) viewHolder).imageViewSave.setClickable(true);
            } else {
                // Only the tile named by position is restored; the other tile of the row gets its
                // own call.
                if (position == 1) {
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1.setAlpha(1.0F);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover1.setClickable(true);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare1.setClickable(true);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave1.setClickable(true);
                } else {
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2.setAlpha(1.0F);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewCover2.setClickable(true);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewShare2.setClickable(true);
                    ((MosaicViewHolderDoubleItem) viewHolder).imageViewSave2.setClickable(true);
                }
            }
        }
    }
}
