/*
 * Binds a list of mosaic rows to a RecyclerView and turns taps on them into opening, playing,
 * saving or sharing an article; each row holds one, two or three articles. getItemViewType reads
 * each row's view type, and onCreateViewHolder picks a layout and one of three holder classes for
 * it. onBindViewHolder resets the holder with showView, then applies offline dimming, covers,
 * titles and save icons to each slot, or header styling to slots whose article type is "header".
 * Each holder's onClick maps the tapped control to a slot and calls handleSave,
 * AppUtil.shareArticle or handleClickOnItemView; the last indexes the flat articleList by the
 * row's stored position plus the slot offset. A null channel, which the SaveItemFragment
 * constructor always leaves, turns the saved icon into a tick and makes every open go through
 * openWebViewActivity.
 */
package com.torritra.core.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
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
 * Implements SaveArticleListener so that handleSave can pass the adapter itself as the callback;
 * save results then arrive in onSuccessSaveArticle, which rebuilds every row.
 */
public class MosaicFragmentLandAdapter extends RecyclerView.Adapter<MosaicFragmentLandAdapter.MosaicViewHolder>
        implements SaveArticleListener {
    /**
     * Decode size for the next Picasso resize, shared by all slots. setCoverWidthHeight overwrites
     * both values just before each load, so they only hold the size of the cover most recently
     * prepared.
     */
    private int coverWidth;
    private int coverHeight;
    private HomeActivity homeActivityContext;
    private ArrayList<MosaicArticleModel> mosaicArticleList;
    /**
     * Holds the placeholder last fetched for a single-slot row with no cover URL; it is replaced
     * on every such bind and read nowhere else.
     */
    private Drawable drawable;
    private Bitmap placeHolder;
    /**
     * Base pixel height given by the caller. Only single-slot covers use it, through
     * getHeightOfView, which takes 70 percent of it.
     */
    private int height;
    /**
     * Stays null when the adapter is built through the SaveItemFragment constructor. The save icon
     * choice and handleClickOnItemView both branch on whether it is null.
     */
    private Channel channel;
    /**
     * Receives the articleList index in openWebViewActivity before the activity does. The
     * SaveItemFragment constructor stores the fragment itself here.
     */
    private AdapterInterface adapterInterface;
    /**
     * Flat article list indexed by handleClickOnItemView. A row's getPosition plus the tapped
     * slot's offset (0, 1 or 2) selects the entry, so its order must match the positions stored in
     * the rows.
     */
    private ArrayList<ArticleModel> articleList;
    /**
     * Set only by the second constructor. onSuccessSaveArticle uses it to show the empty state
     * when no saved rows remain.
     */
    private SaveItemFragment saveItemFragment;

    /**
     * Channel feed variant: keeps the caller's list references as they are, without copying them,
     * and uses a separate AdapterInterface for open events.
     */
    public MosaicFragmentLandAdapter(HomeActivity homeActivityContext, Channel channel, ArrayList<MosaicArticleModel> mosicAriticlaList, ArrayList<ArticleModel> articleList, int height, AdapterInterface adapterInterface) {
        this.homeActivityContext = homeActivityContext;
        this.channel = channel;
        this.mosaicArticleList = mosicAriticlaList;
        this.height = height;
        this.adapterInterface = adapterInterface;
        this.articleList = articleList;
    }

    /**
     * Saved-items variant: channel is never assigned, so it stays null and every null-channel
     * branch in the class applies.
     */
    public MosaicFragmentLandAdapter(HomeActivity homeActivityContext, ArrayList<MosaicArticleModel> mosicAriticlaList, ArrayList<ArticleModel> articleList, int height, SaveItemFragment saveItemFragment) {
        this.homeActivityContext = homeActivityContext;
        this.mosaicArticleList = mosicAriticlaList;
        this.height = height;
        // The fragment serves both as the open-event interface and, through saveItemFragment, as
        // the target for the empty state.
        this.adapterInterface = saveItemFragment;
        this.saveItemFragment = saveItemFragment;
        this.articleList = articleList;
    }

    /**
     * Counts rows, not articles. A row can stand for up to three consecutive articleList entries,
     * so this is usually smaller than articleList.
     */
    @Override
    public int getItemCount() {
        return mosaicArticleList.size();
    }

    /**
     * View types 5 and 2 both inflate the double-tab layout with the double holder; 1 gets the
     * single layout and 3 the three-slot landscape layout. Any other value inflates the one_double
     * layout but binds it through the three-slot holder, so that layout is expected to carry every
     * id the three-slot holder looks up.
     */
    @Override
    public MosaicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MosaicViewHolder mosaicViewHolder;
        if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_double_tab_item, parent, false);
            mosaicViewHolder = new MosaicViewHolderDoubleItem(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_single_items, parent, false);
            mosaicViewHolder = new MosaicViewHolderSingleItem(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_three_land_item, parent, false);
            mosaicViewHolder = new MosaicViewHolderThreeItem(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_double_tab_item, parent, false);
            mosaicViewHolder = new MosaicViewHolderDoubleItem(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_one_double_item, parent, false);
            mosaicViewHolder = new MosaicViewHolderThreeItem(view);
        }
        return mosaicViewHolder;
    }

    /**
     * Binding works in a fixed order: reset with showView, apply offline state per slot, then fill
     * each non-header slot or restyle it as a header. The holder's class, not the model, decides
     * how many slots are read.
     */
    @Override
    public void onBindViewHolder(MosaicViewHolder holder, int position) {
        // The same list entry that getItemViewType read, so the holder class here follows this
        // model's view type.
        MosaicArticleModel mosaicModel = mosaicArticleList.get(position);
        // Resets first because holders are recycled. Otherwise header styling, a hidden play icon
        // or a pending cover load from the row this holder last showed would carry over.
        showView(holder);
        if (holder instanceof MosaicViewHolderSingleItem) {
            ArticleModel article1 = mosaicModel.getArtticle1();
            ArticleCover cover = article1.getCover();
            // Runs before the content is filled, on every bind, so alpha and clickability always
            // reflect the current article and network state, header rows included.
            checkForOffline(holder, article1, 1);
            // Only non-header articles get a cover, play icon, title and save icon. A header slot
            // is handed to setHeaderOfCustomFeed instead, which hides those views.
            if (!article1.getType().equals("header")) {
                ((MosaicViewHolderSingleItem) holder).imageViewCover.requestLayout();
                ((MosaicViewHolderSingleItem) holder).imageViewCover.getLayoutParams().height = getHeightOfView(height);

                // Needs both a cover object and a URL. setCoverWidthHeight must run right before
                // resize because resize reads the shared coverWidth and coverHeight fields.
                if (AppUtil.isNotNull(cover) && cover.getUrl() != null) {
                    setCoverWidthHeight(cover);
                    Picasso.with(homeActivityContext)
                            .load(cover.getUrl())
                            .resize(coverWidth, coverHeight)
                            .into(((MosaicViewHolderSingleItem) holder).imageViewCover);
                } else {
                    // With no cover URL the single slot shows the placeholder drawable. The
                    // multi-slot branches instead paint a grey background behind the placeholder
                    // that showView already set.
                    drawable = ResourcesCompat.getDrawable(homeActivityContext.getResources(), R.drawable.img_placeholder, null);
                    ((MosaicViewHolderSingleItem) holder).imageViewCover.setImageDrawable(drawable);
                }
                // showView left the play icon visible, so it is hidden here for any type other
                // than "vid".
                if (article1.getType().equals("vid")) {
                    ((MosaicViewHolderSingleItem) holder).imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
                } else {
                    ((MosaicViewHolderSingleItem) holder).imageViewMosaicSinglePlayVideo.setVisibility(View.GONE);
                }
                ((MosaicViewHolderSingleItem) holder).textViewArticleText.setText(article1.getTitle());
                // Chooses one of three icons: a saved article in a channel feed gets
                // img_save_filled_icon, a saved article with no channel gets img_tick_icon, and an
                // unsaved one gets img_save_white.
                if (article1.isSaveStatus()) {
                    if (channel != null) {
                        ((MosaicViewHolderSingleItem) holder).imageViewSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                R.drawable.img_save_filled_icon));
                    } else {
                        ((MosaicViewHolderSingleItem) holder).imageViewSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                R.drawable.img_tick_icon));
                    }
                } else {
                    ((MosaicViewHolderSingleItem) holder).imageViewSave.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                            R.drawable.img_save_white));
                }
            } else {
                setHeaderOfCustomFeed(holder, article1, 1);
            }
        } else if (holder instanceof MosaicViewHolderThreeItem) {
            // checkForOffline runs for each slot before the null check below. It returns early for
            // a missing article, so a short row does not fail there.
            ArticleModel article1 = mosaicModel.getArtticle1();
            ArticleModel article2 = mosaicModel.getArticale2();
            ArticleModel article3 = mosaicModel.getArticle3();
            checkForOffline(holder, article1, 1);
            checkForOffline(holder, article2, 2);
            checkForOffline(holder, article3, 3);
            // A three-slot row is bound only when all three articles exist. If any is null, every
            // slot keeps the placeholder and the visible controls that showView set.
            if (AppUtil.isNotNull(article1) && AppUtil.isNotNull(article2) && AppUtil.isNotNull(article3)) {
                // The cover variable is reassigned for slots 2 and 3 below. Each
                // setCoverWidthHeight call overwrites the shared size just before its own load, so
                // the three loads do not mix sizes.
                ArticleCover cover = article1.getCover();
                if (!article1.getType().equals("header")) {

                    // A slot with no cover URL gets the grey item background; the placeholder
                    // drawable from showView is kept.
                    if (AppUtil.isNotNull(cover) && cover.getUrl() != null) {
                        setCoverWidthHeight(cover);
                        Picasso.with(homeActivityContext)
                                .load(cover.getUrl())
                                .resize(coverWidth, coverHeight)
                                .into(((MosaicViewHolderThreeItem) holder).imageViewCover1);
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover1.setBackgroundColor(ContextCompat.getColor(homeActivityContext, R.color.item_background_grey));
                    }
                    if (article1.getType().equals("vid")) {
                        ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo1.setVisibility(View.VISIBLE);
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo1.setVisibility(View.GONE);
                    }
                    ((MosaicViewHolderThreeItem) holder).textViewArticleText1.setText(article1.getTitle());
                    if (article1.isSaveStatus()) {
                        if (channel != null) {
                            ((MosaicViewHolderThreeItem) holder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_save_filled_icon));
                        } else {
                            ((MosaicViewHolderThreeItem) holder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_tick_icon));
                        }
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                R.drawable.img_save_white));
                    }
                } else {
                    setHeaderOfCustomFeed(holder, article1, 1);
                }

                // Slot 2 repeats slot 1's steps on its own views. The header check is made per
                // slot, so a header can sit in any slot while its neighbours show articles.
                if (!article2.getType().equals("header")) {
                    cover = article2.getCover();
                    if (AppUtil.isNotNull(cover) && cover.getUrl() != null) {
                        setCoverWidthHeight(cover);
                        Picasso.with(homeActivityContext)
                                .load(cover.getUrl())
                                .resize(coverWidth, coverHeight)
                                .into(((MosaicViewHolderThreeItem) holder).imageViewCover2);
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover2.setBackgroundColor(ContextCompat.getColor(homeActivityContext, R.color.item_background_grey));
                    }
                    if (article2.getType().equals("vid")) {
                        ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo2.setVisibility(View.VISIBLE);
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo2.setVisibility(View.GONE);
                    }
                    ((MosaicViewHolderThreeItem) holder).textViewArticleText2.setText(article2.getTitle());
                    if (article2.isSaveStatus()) {
                        if (channel != null) {
                            ((MosaicViewHolderThreeItem) holder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_save_filled_icon));
                        } else {
                            ((MosaicViewHolderThreeItem) holder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_tick_icon));
                        }
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                R.drawable.img_save_white));
                    }
                } else {
                    setHeaderOfCustomFeed(holder, article2, 2);
                }
                // Slot 3 follows the same pattern; setHeaderOfCustomFeed receives 3 so that it
                // restyles the third set of views.
                if (!article3.getType().equals("header")) {
                    cover = article3.getCover();
                    if (AppUtil.isNotNull(cover) && cover.getUrl() != null) {
                        setCoverWidthHeight(cover);
                        Picasso.with(homeActivityContext)
                                .load(cover.getUrl())
                                .resize(coverWidth, coverHeight)
                                .into(((MosaicViewHolderThreeItem) holder).imageViewCover3);
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover3.setBackgroundColor(ContextCompat.getColor(homeActivityContext, R.color.item_background_grey));
                    }
                    if (article3.getType().equals("vid")) {
                        ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo3.setVisibility(View.VISIBLE);
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo3.setVisibility(View.GONE);
                    }
                    ((MosaicViewHolderThreeItem) holder).textViewArticleText3.setText(article3.getTitle());
                    if (article3.isSaveStatus()) {
                        if (channel != null) {
                            ((MosaicViewHolderThreeItem) holder).imageViewSave3.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_save_filled_icon));
                        } else {
                            ((MosaicViewHolderThreeItem) holder).imageViewSave3.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_tick_icon));
                        }
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewSave3.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                R.drawable.img_save_white));
                    }
                } else {
                    setHeaderOfCustomFeed(holder, article3, 3);
                }
            }

        } else {
            // Any holder that is neither single nor three-slot is cast to the double holder. That
            // holds because onCreateViewHolder only creates these three classes.
            ArticleModel article1 = mosaicModel.getArtticle1();
            ArticleModel article2 = mosaicModel.getArticale2();
            checkForOffline(holder, article1, 1);
            checkForOffline(holder, article2, 2);
            // Like the three-slot branch, the row is filled only when both articles exist;
            // otherwise the reset state from showView remains.
            if (AppUtil.isNotNull(article1) && AppUtil.isNotNull(article2)) {
                // Both covers are read up front, before either header check; cover2 is only used
                // if the second article is not a header.
                ArticleCover cover1 = article1.getCover();
                ArticleCover cover2 = article2.getCover();
                if (!article1.getType().equals("header")) {
                    if (AppUtil.isNotNull(cover1) && cover1.getUrl() != null) {
                        setCoverWidthHeight(cover1);
                        Picasso.with(homeActivityContext)
                                .load(cover1.getUrl())
                                .resize(coverWidth, coverHeight)
                                .into(((MosaicViewHolderDoubleItem) holder).imageViewCover1);
                    } else {
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setBackgroundColor(ContextCompat.getColor(homeActivityContext, R.color.item_background_grey));
                    }
                    if (article1.getType().equals("vid")) {
                        ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
                    } else {
                        ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo1.setVisibility(View.GONE);
                    }
                    ((MosaicViewHolderDoubleItem) holder).textViewArticleText1.setText(article1.getTitle());
                    if (article1.isSaveStatus()) {
                        //for handling save for double tab view
                        if (channel != null) {
                            ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_save_filled_icon));
                        } else {
                            ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_tick_icon));
                        }
                    } else {
                        ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                R.drawable.img_save_white));
                    }
                } else {
                    // A header in the first slot leaves the second slot to be filled normally
                    // below.
                    setHeaderOfCustomFeed(holder, article1, 1);
                }

                if (!article2.getType().equals("header")) {
                    if (AppUtil.isNotNull(cover2) && cover2.getUrl() != null) {
                        setCoverWidthHeight(cover2);
                        Picasso.with(homeActivityContext)
                                .load(cover2.getUrl())
                                .resize(coverWidth, coverHeight)
                                .into(((MosaicViewHolderDoubleItem) holder).imageViewCover2);

                    } else {
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setBackgroundColor(ContextCompat.getColor(homeActivityContext, R.color.item_background_grey));
                    }
                    if (article2.getType().equals("vid")) {
                        ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
                    } else {
                        ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo2.setVisibility(View.GONE);
                    }
                    ((MosaicViewHolderDoubleItem) holder).textViewArticleText2.setText(article2.getTitle());
                    if (article2.isSaveStatus()) {
                        //for handling save for double tab view
                        if (channel != null) {
                            ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_save_filled_icon));
                        } else {
                            ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                    R.drawable.img_tick_icon));
                        }
                    } else {
                        ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext,
                                R.drawable.img_save_white));
                    }
                } else {
                    setHeaderOfCustomFeed(holder, article2, 2);
                }
            }
        }
    }

    /**
     * Reads the view type straight from the row model. Any value besides 1, 2, 3 and 5 reaches the
     * final else in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return mosaicArticleList.get(position).getViewType();
    }


    /**
     * position is an articleList index taken from a row's getPosition plus the slot offset, not an
     * adapter position. With a channel, "vid" plays through playVideo, "header" opens nothing and
     * any other type goes to openWebViewActivity. Without a channel, every type goes to
     * openWebViewActivity.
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
        // Logged on every call, including a header tap that opened nothing.
        MParticleHandler.logEventToMParticleServer("App", "ArticleOpen");
    }

    /**
     * Starts PlayOnlineVideo for a result with request code 101 and passes the URL and channel as
     * extras. It then tells the activity onclickChannel with 0, not the article's index.
     */
    public void playVideo(String videoURL) {
        Intent intent = new Intent(homeActivityContext, PlayOnlineVideo.class);
        intent.putExtra("VIDEO_URL", videoURL);
        intent.putExtra("channel_name", channel);
        homeActivityContext.startActivityForResult(intent, 101);
        homeActivityContext.onclickChannel(0);
    }

    /**
     * Opens nothing itself. The interface and then the activity each receive the same articleList
     * index and act on it.
     */
    private void openWebViewActivity(int position) {
        adapterInterface.onclickChannel(position);
        homeActivityContext.onclickChannel(position);
    }

    /**
     * Truncates to an int: 1000 gives 700, and 333 gives 233 because 233.1 is cut down.
     */
    private int getHeightOfView(int heightPixel) {
        return (int) (heightPixel * 0.7);
    }

    /**
     * Restores the default, non-header look for every slot of the holder: placeholder image, with
     * any cover load still pending for the previous row cancelled, all controls visible and the
     * header text hidden. The "vid" check in onBindViewHolder hides the play icon again where
     * needed.
     */
    private void showView(MosaicViewHolder holder) {
        if (holder instanceof MosaicViewHolderSingleItem) {
            // Cancelling before the placeholder is set keeps a slow load started for this holder's
            // previous row from landing on the new row.
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderSingleItem) holder).imageViewCover);
            ((MosaicViewHolderSingleItem) holder).imageViewCover.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderSingleItem) holder).imageViewShare.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) holder).imageViewSave.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) holder).imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) holder).textViewArticleText.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) holder).imageViewGradient.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) holder).textViewHeader.setVisibility(View.GONE);
        } else if (holder instanceof MosaicViewHolderDoubleItem) {
            // The double holder resets both slots, so a header or play-icon state in either slot
            // from an earlier row is cleared.
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderDoubleItem) holder).imageViewCover1);
            ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).textViewArticleText1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewGradient1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).textViewHeader1.setVisibility(View.GONE);
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderDoubleItem) holder).imageViewCover2);
            ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).textViewArticleText2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewGradient2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).textViewHeader2.setVisibility(View.GONE);
        } else {
            // This final branch casts to the three-slot holder, matching the last else of
            // onBindViewHolder.
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderThreeItem) holder).imageViewCover1);
            ((MosaicViewHolderThreeItem) holder).imageViewCover1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderThreeItem) holder).imageViewSave1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewShare1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).textViewArticleText1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewGradient1.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).textViewHeader1.setVisibility(View.GONE);
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderThreeItem) holder).imageViewCover2);
            ((MosaicViewHolderThreeItem) holder).imageViewCover2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderThreeItem) holder).imageViewSave2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewShare2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).textViewArticleText2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewGradient2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).textViewHeader2.setVisibility(View.GONE);
            Picasso.with(homeActivityContext).cancelRequest(((MosaicViewHolderThreeItem) holder).imageViewCover3);
            ((MosaicViewHolderThreeItem) holder).imageViewCover3.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_placeholder));
            ((MosaicViewHolderThreeItem) holder).imageViewSave3.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewShare3.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo3.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).textViewArticleText3.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).imageViewGradient3.setVisibility(View.VISIBLE);
            ((MosaicViewHolderThreeItem) holder).textViewHeader3.setVisibility(View.GONE);
        }
    }

    /**
     * Turns one slot into a header tile: white background, share, save, play, title and gradient
     * hidden, and the article title shown in the header text. The position argument is the slot
     * number. For the double holder any value other than 1 means slot 2; for the three-slot holder
     * anything other than 1 or 2 means slot 3. The single holder ignores it.
     */
    private void setHeaderOfCustomFeed(MosaicViewHolder holder, ArticleModel article, int position) {
        if (holder instanceof MosaicViewHolderSingleItem) {
            ((MosaicViewHolderSingleItem) holder).imageViewCover.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
            ((MosaicViewHolderSingleItem) holder).imageViewShare.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) holder).imageViewSave.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) holder).imageViewMosaicSinglePlayVideo.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) holder).textViewArticleText.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) holder).imageViewGradient.setVisibility(View.GONE);
            ((MosaicViewHolderSingleItem) holder).textViewHeader.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) holder).textViewHeader.setText(article.getTitle());
        } else if (holder instanceof MosaicViewHolderDoubleItem) {
            if (position == 1) {
                ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
                ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).textViewArticleText1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).imageViewGradient1.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).textViewHeader1.setVisibility(View.VISIBLE);
                ((MosaicViewHolderDoubleItem) holder).textViewHeader1.setText(article.getTitle());
            } else {
                ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
                ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).textViewArticleText2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).imageViewGradient2.setVisibility(View.GONE);
                ((MosaicViewHolderDoubleItem) holder).textViewHeader2.setVisibility(View.VISIBLE);
                ((MosaicViewHolderDoubleItem) holder).textViewHeader2.setText(article.getTitle());

            }
        } else {
            if (position == 1) {
                ((MosaicViewHolderThreeItem) holder).imageViewCover1.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
                ((MosaicViewHolderThreeItem) holder).imageViewSave1.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewShare1.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo1.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).textViewArticleText1.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewGradient1.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).textViewHeader1.setVisibility(View.VISIBLE);
                ((MosaicViewHolderThreeItem) holder).textViewHeader1.setText(article.getTitle());
            } else if (position == 2) {
                ((MosaicViewHolderThreeItem) holder).imageViewCover2.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
                ((MosaicViewHolderThreeItem) holder).imageViewSave2.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewShare2.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo2.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).textViewArticleText2.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewGradient2.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).textViewHeader2.setVisibility(View.VISIBLE);
                ((MosaicViewHolderThreeItem) holder).textViewHeader2.setText(article.getTitle());
            } else {
                ((MosaicViewHolderThreeItem) holder).imageViewCover3.setImageDrawable(ContextCompat.getDrawable(homeActivityContext, R.drawable.img_white_background));
                ((MosaicViewHolderThreeItem) holder).imageViewSave3.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewShare3.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewMosaicThreeLandPlayVideo3.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).textViewArticleText3.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).imageViewGradient3.setVisibility(View.GONE);
                ((MosaicViewHolderThreeItem) holder).textViewHeader3.setVisibility(View.VISIBLE);
                ((MosaicViewHolderThreeItem) holder).textViewHeader3.setText(article.getTitle());
            }
        }
    }

    /**
     * Normalises the requested decode size before each Picasso resize. A side above 1000 is capped
     * at 1000 and the other side scaled with it, so the aspect ratio is kept: a 2000x1000 cover is
     * resized to 1000x500. A zero side is left to Picasso, which keeps the image's own ratio, so
     * 0x300 stays 0x300; only 0x0 becomes 500 wide. Every other value passes through as given.
     */
    private void setCoverWidthHeight(ArticleCover cover) {
        coverWidth = cover.getWidth();
        coverHeight = cover.getHeight();
        // Checked before the caps, so 0x0 becomes 500x0 and then passes both caps unchanged.
        if (coverHeight == 0 && coverWidth == 0) {
            coverWidth = 500;
        }
        // Integer division truncates: a 1500x1001 cover gives 1001*1000/1500 = 667, so 1000x667.
        if (coverWidth > 1000) {
            // The height is scaled before the width is overwritten, because the formula needs the
            // original width.
            coverHeight = coverHeight * 1000 / coverWidth;
            coverWidth = 1000;
        }
        // Runs after the width cap, so a tall image is capped twice: 2000x4000 becomes 1000x2000,
        // then 500x1000.
        if (coverHeight > 1000) {
            coverWidth = coverWidth * 1000 / coverHeight;
            coverHeight = 1000;
        }
    }

    /**
     * Common base that lets onBindViewHolder and the helpers take one type and branch with
     * instanceof; it holds no views itself.
     */
    class MosaicViewHolder extends RecyclerView.ViewHolder {
        MosaicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One-article row. The whole row view and the save and share icons all route to one onClick,
     * which tells them apart by view id.
     */
    class MosaicViewHolderSingleItem extends MosaicViewHolder implements View.OnClickListener {
        public TextView textViewArticleText;
        public ImageView imageViewCover;
        public ImageView imageViewMosaicSinglePlayVideo;
        public ImageView imageViewSave;
        public ImageView imageViewShare;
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
            itemView.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
        }

        /**
         * When AppUtil.isExpired reports the channel as expired, every tap only shows the
         * feed-locked alert and no save, share or open happens.
         */
        @Override
        public void onClick(View v) {
            if (!AppUtil.isExpired(channel)) {
                int position = getAdapterPosition();
                // No position while the list is rebuilt before the next layout; the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The row is looked up in the list at tap time, so after updateData or
                // onSuccessSaveArticle the current list is read, not the list that was bound.
                MosaicArticleModel model = mosaicArticleList.get(position);
                int id = v.getId();
                switch (id) {
                    case R.id.imageViewSave: {
                        ArticleModel article1 = model.getArtticle1();
                        handleSave(article1);
                        break;
                    }
                    case R.id.imageViewShare:
                        ArticleModel articleToShare = model.getArtticle1();
                        AppUtil.shareArticle(channel, articleToShare, homeActivityContext);
                        break;
                    // Any id other than save or share, such as the row view itself, opens the
                    // row's only article. getPosition converts the row into an articleList index.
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
     * Two-article row. Each slot's cover, save and share views are wired to onClick, and so is the
     * whole row.
     */
    class MosaicViewHolderDoubleItem extends MosaicViewHolder implements View.OnClickListener {
        public TextView textViewArticleText1;
        public ImageView imageViewCover1;
        public ImageView imageViewMosaicDoublePlayVideo1;
        public ImageView imageViewSave1;
        public ImageView imageViewShare1;
        public TextView textViewArticleText2;
        public ImageView imageViewCover2;
        public ImageView imageViewMosaicDoublePlayVideo2;
        public ImageView imageViewSave2;
        public ImageView imageViewShare2;
        public ImageView imageViewGradient1;
        public TextView textViewHeader1;
        public ImageView imageViewGradient2;
        public TextView textViewHeader2;

        MosaicViewHolderDoubleItem(View itemView) {
            super(itemView);
            textViewArticleText1 = (TextView) itemView.findViewById(R.id.textViewArticleText1);
            imageViewCover1 = (ImageView) itemView.findViewById(R.id.imageViewCover1);
            imageViewMosaicDoublePlayVideo1 = (ImageView) itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo1);
            imageViewSave1 = (ImageView) itemView.findViewById(R.id.imageViewSave1);
            imageViewShare1 = (ImageView) itemView.findViewById(R.id.imageViewShare1);
            textViewArticleText2 = (TextView) itemView.findViewById(R.id.textViewArticleText2);
            // The second cover uses the id imageViewCove2, and onClick switches on that same id,
            // so the two must stay in step.
            imageViewCover2 = (ImageView) itemView.findViewById(R.id.imageViewCove2);
            imageViewMosaicDoublePlayVideo2 = (ImageView) itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo2);
            imageViewSave2 = (ImageView) itemView.findViewById(R.id.imageViewSave2);
            imageViewShare2 = (ImageView) itemView.findViewById(R.id.imageViewShare2);
            imageViewGradient1 = (ImageView) itemView.findViewById(R.id.imageViewGradient1);
            textViewHeader1 = (TextView) itemView.findViewById(R.id.textViewHeader1);
            imageViewGradient2 = (ImageView) itemView.findViewById(R.id.imageViewGradient2);
            textViewHeader2 = (TextView) itemView.findViewById(R.id.textViewHeader2);
            imageViewCover2.setOnClickListener(this);
            imageViewCover1.setOnClickListener(this);
            imageViewShare2.setOnClickListener(this);
            imageViewShare1.setOnClickListener(this);
            imageViewSave1.setOnClickListener(this);
            imageViewSave2.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * The tapped view's id decides both the slot and the action. Save and share use the row's
         * article objects; cover taps go through articleList.
         */
        @Override
        public void onClick(View v) {
            if (!AppUtil.isExpired(channel)) {
                int position = getAdapterPosition();
                int id = v.getId();
                // getAdapterPosition returns NO_POSITION, which is -1, here; passing it to the
                // list's get would throw, so the tap is dropped instead.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MosaicArticleModel model = mosaicArticleList.get(position);
                // Only the six slot control ids have cases; any other clicked id is ignored.
                switch (id) {
                    case R.id.imageViewCover1:
                        position = model.getPosition();
                        handleClickOnItemView(position);
                        break;
                    case R.id.imageViewSave1:
                        ArticleModel article1 = model.getArtticle1();
                        handleSave(article1);
                        break;

                    case R.id.imageViewShare1:
                        ArticleModel articleToShare1 = model.getArtticle1();
                        AppUtil.shareArticle(channel, articleToShare1, homeActivityContext);
                        break;

                    case R.id.imageViewCove2:
                        // The second slot is the next articleList entry: with getPosition() 4,
                        // cover 1 opens index 4 and cover 2 opens index 5.
                        position = model.getPosition() + 1;
                        handleClickOnItemView(position);
                        break;

                    case R.id.imageViewSave2:
                        ArticleModel article2 = model.getArticale2();
                        handleSave(article2);
                        break;

                    case R.id.imageViewShare2:
                        ArticleModel articleToShare2 = model.getArticale2();
                        AppUtil.shareArticle(channel, articleToShare2, homeActivityContext);
                        break;
                }
            } else {
                UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.feed_locked_msg), false);
            }
        }
    }

    /**
     * Three-article row. Each slot's cover, save and share views, plus the whole row, are wired to
     * onClick.
     */
    class MosaicViewHolderThreeItem extends MosaicViewHolder implements View.OnClickListener {
        public TextView textViewArticleText1;
        public ImageView imageViewCover1;
        public ImageView imageViewMosaicThreeLandPlayVideo1;
        public ImageView imageViewSave1;
        public ImageView imageViewShare1;
        public TextView textViewArticleText2;
        public ImageView imageViewCover2;
        public ImageView imageViewMosaicThreeLandPlayVideo2;
        public ImageView imageViewSave2;
        public ImageView imageViewShare2;
        public TextView textViewArticleText3;
        public ImageView imageViewCover3;
        public ImageView imageViewMosaicThreeLandPlayVideo3;
        public ImageView imageViewSave3;
        public ImageView imageViewShare3;
        public ImageView imageViewGradient1;
        public TextView textViewHeader1;
        public ImageView imageViewGradient2;
        public TextView textViewHeader2;
        public ImageView imageViewGradient3;
        public TextView textViewHeader3;

        MosaicViewHolderThreeItem(View itemView) {
            super(itemView);
            textViewArticleText1 = (TextView) itemView.findViewById(R.id.textViewArticleText1);
            imageViewCover1 = (ImageView) itemView.findViewById(R.id.imageViewCover1);
            imageViewMosaicThreeLandPlayVideo1 = (ImageView) itemView.findViewById(R.id.imageViewMosaicThreeLandPlayVideo1);
            imageViewSave1 = (ImageView) itemView.findViewById(R.id.imageViewSave1);
            imageViewShare1 = (ImageView) itemView.findViewById(R.id.imageViewShare1);
            textViewArticleText2 = (TextView) itemView.findViewById(R.id.textViewArticleText2);
            // The second and third covers use the ids imageViewCove2 and imageViewCove3, matching
            // the case labels in onClick.
            imageViewCover2 = (ImageView) itemView.findViewById(R.id.imageViewCove2);
            imageViewMosaicThreeLandPlayVideo2 = (ImageView) itemView.findViewById(R.id.imageViewMosaicThreeLandPlayVideo2);
            imageViewSave2 = (ImageView) itemView.findViewById(R.id.imageViewSave2);
            imageViewShare2 = (ImageView) itemView.findViewById(R.id.imageViewShare2);
            textViewArticleText3 = (TextView) itemView.findViewById(R.id.textViewArticleText3);
            imageViewCover3 = (ImageView) itemView.findViewById(R.id.imageViewCove3);
            imageViewMosaicThreeLandPlayVideo3 = (ImageView) itemView.findViewById(R.id.imageViewMosaicThreeLandPlayVideo3);
            imageViewSave3 = (ImageView) itemView.findViewById(R.id.imageViewSave3);
            imageViewShare3 = (ImageView) itemView.findViewById(R.id.imageViewShare3);
            imageViewGradient1 = (ImageView) itemView.findViewById(R.id.imageViewGradient1);
            textViewHeader1 = (TextView) itemView.findViewById(R.id.textViewHeader1);
            imageViewGradient2 = (ImageView) itemView.findViewById(R.id.imageViewGradient2);
            textViewHeader2 = (TextView) itemView.findViewById(R.id.textViewHeader2);
            imageViewGradient3 = (ImageView) itemView.findViewById(R.id.imageViewGradient3);
            textViewHeader3 = (TextView) itemView.findViewById(R.id.textViewHeader3);
            itemView.setOnClickListener(this);
            imageViewCover1.setOnClickListener(this);
            imageViewSave1.setOnClickListener(this);
            imageViewShare1.setOnClickListener(this);
            imageViewCover2.setOnClickListener(this);
            imageViewSave2.setOnClickListener(this);
            imageViewShare2.setOnClickListener(this);
            imageViewCover3.setOnClickListener(this);
            imageViewSave3.setOnClickListener(this);
            imageViewShare3.setOnClickListener(this);
        }

        /**
         * Maps a tapped view to its slot the same way as the double holder, extended to a third
         * slot.
         */
        @Override
        public void onClick(View v) {
            if (!AppUtil.isExpired(channel)) {
                int position = getAdapterPosition();
                // No position while the list is rebuilt before the next layout; the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MosaicArticleModel model = mosaicArticleList.get(position);
                int id = v.getId();
                // Slot offsets follow the slot number: with getPosition() 6, covers 1, 2 and 3
                // open articleList entries 6, 7 and 8. Save and share act on the row's article
                // objects directly.
                switch (id) {
                    case R.id.imageViewCover1:
                        position = model.getPosition();
                        handleClickOnItemView(position);
                        break;
                    case R.id.imageViewSave1:
                        ArticleModel article1 = model.getArtticle1();
                        handleSave(article1);
                        break;
                    case R.id.imageViewShare1:
                        ArticleModel articleToShare1 = model.getArtticle1();
                        AppUtil.shareArticle(channel, articleToShare1, homeActivityContext);
                        break;
                    case R.id.imageViewCove2:
                        position = model.getPosition() + 1;
                        handleClickOnItemView(position);
                        break;
                    case R.id.imageViewSave2:
                        ArticleModel article2 = model.getArticale2();
                        handleSave(article2);
                        break;

                    case R.id.imageViewShare2:
                        ArticleModel articleToShare2 = model.getArticale2();
                        AppUtil.shareArticle(channel, articleToShare2, homeActivityContext);

                        break;

                    case R.id.imageViewCove3:
                        position = model.getPosition() + 2;
                        handleClickOnItemView(position);
                        break;
                    case R.id.imageViewSave3:
                        ArticleModel article3 = model.getArticle3();
                        handleSave(article3);
                        break;

                    case R.id.imageViewShare3:

                        ArticleModel articleToShare3 = model.getArticle3();
                        AppUtil.shareArticle(channel, articleToShare3, homeActivityContext);
                        break;
                }
            } else {
                UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.feed_locked_msg), false);
            }
        }
    }

    /**
     * Receives the new article list after a save started by handleSave succeeds. The row list is
     * rebuilt, not patched, using AppUtil's phone-portrait, phone-landscape or tablet grouping,
     * and then every row is redrawn.
     */
    @Override
    public void onSuccessSaveArticle(ArrayList<ArticleModel> list) {
        if (AppUtil.isSmartPhone(homeActivityContext)) {
            if (AppUtil.isDeviceInPortraitView()) {
                mosaicArticleList = AppUtil.prepareModel(list);
            } else {
                mosaicArticleList = AppUtil.prepareModelLandscape(list);
            }
        } else {
            mosaicArticleList = AppUtil.prepareModelForTab(list);
        }
        notifyDataSetChanged();
        // Only the saved-items screen switches to its empty view, and only when the rebuilt list
        // has no rows.
        if (saveItemFragment != null) {
            if (mosaicArticleList.isEmpty()) {
                saveItemFragment.showNoSavedItems();
            }
        }
    }

    /**
     * A failed save changes nothing here; the save icons keep the state they were last bound with.
     */
    @Override
    public void onFailSaveArticle() {

    }


    /**
     * Replaces the row list by reference and redraws every row. articleList is left as it is, and
     * handleClickOnItemView keeps indexing it with the positions stored in the new rows.
     */
    public void updateData(ArrayList<MosaicArticleModel> mosaicArticleList) {
        this.mosaicArticleList = mosaicArticleList;
        notifyDataSetChanged();
    }

    /**
     * Has three outcomes. A locked channel only shows the unable-to-save alert; a logged-in user
     * goes through AppUtil.handleSaveButton; otherwise the activity's login flow gets the article.
     * The adapter is passed as the listener in the last two cases.
     */
    private void handleSave(ArticleModel articleModel) {
        if (AppUtil.isChannelLocked(channel)) {
            UiUtil.showAlertDialog(homeActivityContext, homeActivityContext.getString(R.string.msg_for_unable_to_save), false);
        } else {
            if (AppUtil.iSLoggedIn()) {
                AppUtil.handleSaveButton(channel, articleModel, homeActivityContext, this);
            } else {
                homeActivityContext.handleLoginFlow(homeActivityContext, channel, articleModel, this);
            }
        }
    }

    /**
     * Decides whether one slot is usable. Offline, an unsaved article or a video is dimmed to half
     * alpha and its controls are made unclickable; a saved article whose file
     * FilePersistenceManager cannot find is dimmed the same way. Every other case, including any
     * online bind, restores full alpha and clickability, which a recycled holder needs after an
     * earlier dim.
     */
    private void checkForOffline(MosaicViewHolder holder, ArticleModel article, int position) {
        // A slot without an article (a short row) has nothing to dim.
        if (article == null) {
            return;
        }
        // A saved video still counts as unavailable offline, because this test dims every "vid"
        // whatever its save state.
        if (!DeviceManager.isInternetAvailableOnDevice()
                && (!article.isSaveStatus() || article.getType().equals("vid"))) {
            // For the single holder the row view itself is made unclickable too, because a tap on
            // the row opens its article.
            if (holder instanceof MosaicViewHolderSingleItem) {
                ((MosaicViewHolderSingleItem) holder).imageViewCover.setAlpha(.5f);
                ((MosaicViewHolderSingleItem) holder).itemView.setClickable(false);
                ((MosaicViewHolderSingleItem) holder).imageViewCover.setClickable(false);
                ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(false);
                ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(false);
            } else if (holder instanceof MosaicViewHolderDoubleItem) {
                // Slot 1 is matched by position 1; any other value is treated as the second slot.
                if (position == 1) {
                    ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setAlpha(.5f);
                    ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setClickable(false);
                    ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setClickable(false);
                    ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setClickable(false);
                } else {
                    ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setAlpha(.5f);
                    ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setClickable(false);
                    ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setClickable(false);
                    ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setClickable(false);
                }
            } else {
                if (position == 1) {
                    ((MosaicViewHolderThreeItem) holder).imageViewCover1.setAlpha(.5f);
                    ((MosaicViewHolderThreeItem) holder).imageViewCover1.setClickable(false);
                    ((MosaicViewHolderThreeItem) holder).imageViewShare1.setClickable(false);
                    ((MosaicViewHolderThreeItem) holder).imageViewSave1.setClickable(false);
                } else if (position == 2) {
                    ((MosaicViewHolderThreeItem) holder).imageViewCover2.setAlpha(.5f);
                    ((MosaicViewHolderThreeItem) holder).imageViewCover2.setClickable(false);
                    ((MosaicViewHolderThreeItem) holder).imageViewShare2.setClickable(false);
                    ((MosaicViewHolderThreeItem) holder).imageViewSave2.setClickable(false);
                } else {
                    ((MosaicViewHolderThreeItem) holder).imageViewCover3.setAlpha(.5f);
                    ((MosaicViewHolderThreeItem) holder).imageViewCover3.setClickable(false);
                    ((MosaicViewHolderThreeItem) holder).imageViewShare3.setClickable(false);
                    ((MosaicViewHolderThreeItem) holder).imageViewSave3.setClickable(false);
                }

            }

        } else if (!DeviceManager.isInternetAvailableOnDevice()) {
            // Reached only offline for a saved, non-video article. It stays usable only if its
            // saved file exists on the device.
            if (article.isSaveStatus() && !FilePersistenceManager.isSavedArticleFileExist(article)) {
                if (holder instanceof MosaicViewHolderSingleItem) {
                    ((MosaicViewHolderSingleItem) holder).imageViewCover.setAlpha(.5f);
                    ((MosaicViewHolderSingleItem) holder).itemView.setClickable(false);
                    ((MosaicViewHolderSingleItem) holder).imageViewCover.setClickable(false);
                    ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(false);
                    ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(false);
                } else if (holder instanceof MosaicViewHolderDoubleItem) {
                    if (position == 1) {
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setAlpha(.5f);
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setClickable(false);
                        ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setClickable(false);
                        ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setClickable(false);
                    } else {
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setAlpha(.5f);
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setClickable(false);
                        ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setClickable(false);
                        ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setClickable(false);
                    }
                } else {
                    if (position == 1) {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover1.setAlpha(.5f);
                        ((MosaicViewHolderThreeItem) holder).imageViewCover1.setClickable(false);
                        ((MosaicViewHolderThreeItem) holder).imageViewShare1.setClickable(false);
                        ((MosaicViewHolderThreeItem) holder).imageViewSave1.setClickable(false);
                    } else if (position == 2) {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover2.setAlpha(.5f);
                        ((MosaicViewHolderThreeItem) holder).imageViewCover2.setClickable(false);
                        ((MosaicViewHolderThreeItem) holder).imageViewShare2.setClickable(false);
                        ((MosaicViewHolderThreeItem) holder).imageViewSave2.setClickable(false);
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover3.setAlpha(.5f);
                        ((MosaicViewHolderThreeItem) holder).imageViewCover3.setClickable(false);
                        ((MosaicViewHolderThreeItem) holder).imageViewShare3.setClickable(false);
                        ((MosaicViewHolderThreeItem) holder).imageViewSave3.setClickable(false);
                    }
                }
            } else {
                // Saved and stored locally, so it stays usable offline; any dimming left from an
                // earlier bind is undone.
                if (holder instanceof MosaicViewHolderSingleItem) {
                    ((MosaicViewHolderSingleItem) holder).imageViewCover.setAlpha(1f);
                    ((MosaicViewHolderSingleItem) holder).itemView.setClickable(true);
                    ((MosaicViewHolderSingleItem) holder).imageViewCover.setClickable(true);
                    ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(true);
                    ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(true);
                } else if (holder instanceof MosaicViewHolderDoubleItem) {
                    if (position == 1) {
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setAlpha(1f);
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setClickable(true);
                        ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setClickable(true);
                        ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setClickable(true);
                    } else {
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setAlpha(1f);
                        ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setClickable(true);
                        ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setClickable(true);
                        ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setClickable(true);
                    }
                } else {
                    if (position == 1) {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover1.setAlpha(1f);
                        ((MosaicViewHolderThreeItem) holder).imageViewCover1.setClickable(true);
                        ((MosaicViewHolderThreeItem) holder).imageViewShare1.setClickable(true);
                        ((MosaicViewHolderThreeItem) holder).imageViewSave1.setClickable(true);
                    } else if (position == 2) {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover2.setAlpha(1f);
                        ((MosaicViewHolderThreeItem) holder).imageViewCover2.setClickable(true);
                        ((MosaicViewHolderThreeItem) holder).imageViewShare2.setClickable(true);
                        ((MosaicViewHolderThreeItem) holder).imageViewSave2.setClickable(true);
                    } else {
                        ((MosaicViewHolderThreeItem) holder).imageViewCover3.setAlpha(1f);
                        ((MosaicViewHolderThreeItem) holder).imageViewCover3.setClickable(true);
                        ((MosaicViewHolderThreeItem) holder).imageViewShare3.setClickable(true);
                        ((MosaicViewHolderThreeItem) holder).imageViewSave3.setClickable(true);
                    }

                }
            }
        } else {
            // Online, every slot is restored to full alpha and clickability, whatever its save
            // state.
            if (holder instanceof MosaicViewHolderSingleItem) {
                ((MosaicViewHolderSingleItem) holder).imageViewCover.setAlpha(1f);
                ((MosaicViewHolderSingleItem) holder).itemView.setClickable(true);
                ((MosaicViewHolderSingleItem) holder).imageViewCover.setClickable(true);
                ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(true);
                ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(true);
            } else if (holder instanceof MosaicViewHolderDoubleItem) {
                if (position == 1) {
                    ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setAlpha(1f);
                    ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setClickable(true);
                    ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setClickable(true);
                    ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setClickable(true);
                } else {
                    ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setAlpha(1f);
                    ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setClickable(true);
                    ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setClickable(true);
                    ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setClickable(true);
                }
            } else {
                if (position == 1) {
                    ((MosaicViewHolderThreeItem) holder).imageViewCover1.setAlpha(1f);
                    ((MosaicViewHolderThreeItem) holder).imageViewCover1.setClickable(true);
                    ((MosaicViewHolderThreeItem) holder).imageViewShare1.setClickable(true);
                    ((MosaicViewHolderThreeItem) holder).imageViewSave1.setClickable(true);
                } else if (position == 2) {
                    ((MosaicViewHolderThreeItem) holder).imageViewCover2.setAlpha(1f);
                    ((MosaicViewHolderThreeItem) holder).imageViewCover2.setClickable(true);
                    ((MosaicViewHolderThreeItem) holder).imageViewShare2.setClickable(true);
                    ((MosaicViewHolderThreeItem) holder).imageViewSave2.setClickable(true);
                } else {
                    ((MosaicViewHolderThreeItem) holder).imageViewCover3.setAlpha(1f);
                    ((MosaicViewHolderThreeItem) holder).imageViewCover3.setClickable(true);
                    ((MosaicViewHolderThreeItem) holder).imageViewShare3.setClickable(true);
                    ((MosaicViewHolderThreeItem) holder).imageViewSave3.setClickable(true);
                }

            }
        }
    }
}
