/*
 * Builds one carousel page from the article list and position given in its arguments. It shows the
 * cover image resized within bounds, a play badge for "vid" articles, and the title on a white
 * background for "Header" articles. A tap on any non-header article opens it, unless the channel
 * is expired. Videos play through the hosting HomeActivity, and other articles go to the parent
 * CarouselViewFragment by position. Pages start at 0.8 vertical scale, and a caller can change
 * that later through scaleImage.
 */
package com.torritra.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.core.R;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.PlayOnlineVideo;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.model.ArticleCover;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.util.AppUtil;
import com.torritra.core.util.UiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * the fragments which are shown in the carousel view
 */
public class CarouselItemFragment extends Fragment implements View.OnClickListener {

    private TextView header;
    private ImageView imageView;
    private ImageView videoIcon;
    ArrayList<ArticleModel> articleModels;
    Channel channel;
    int position;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.carousel_view_items,container,false);
        view.setScaleY(0.8f);
        imageView = (ImageView)view.findViewById(R.id.articleIcon);
        videoIcon = (ImageView)view.findViewById(R.id.imageViewCarouselPlayVideo);
        header = (TextView)view.findViewById(R.id.header);

        Bundle bundle = getArguments();
        // Arguments are required, and "position" must be stored as an Integer, since it is unboxed
        // directly below.
        articleModels =(ArrayList)bundle.getSerializable("feed_artical");
        channel=(Channel) bundle.getSerializable("chanel");
        position= (Integer) bundle.getSerializable("position");
        if(articleModels!=null){
            // Position must lie within the list's range.
            ArticleModel articleModel=articleModels.get(position);
            if(articleModel.getType().equalsIgnoreCase("vid"))
            { videoIcon.setVisibility(View.VISIBLE); }
            else { videoIcon.setVisibility(View.GONE);}

            ArticleCover articleCover=articleModel.getCover();
            if(articleCover!=null && articleCover.getUrl()!=null){
                // A size of 0 is replaced by 500, and each side is capped at 1000 on its own, so
                // the aspect ratio is not kept. For example, width 2000 and height 0 give
                // resize(1000, 500).
                int height = articleCover.getHeight();
                int width = articleCover.getWidth();
                if(height == 0){
                    height = 500;
                }

                if(width == 0){
                    width = 500;
                }

                if(width>1000){
                    width = 1000;
                }
                if(height>1000){
                    height=1000;
                }

                Picasso.with(getActivity()).load(articleCover.getUrl())
                        .placeholder(R.drawable.img_placeholder).resize(width, height).into(imageView);
            }
            // Header pages show only their title over a white image and, by the next check, never
            // get a click listener.
            if(articleModel.getType().equalsIgnoreCase("Header")){
                header.setVisibility(View.VISIBLE);
                header.setText(articleModel.getTitle());
                imageView.setImageResource(R.drawable.img_white_background);
            }

            if(!articleModel.getType().equalsIgnoreCase("Header")) {
                imageView.setOnClickListener(this);
            }

            AppUtil.checkForOffline(imageView, articleModel);
        }
        return view;
    }

    /**
     * Before onCreateView has loaded articles, this does nothing, which also avoids touching the
     * still-null view.
     */
    public void scaleImage(float size) {
        if(articleModels!=null){
        view.setScaleY(size);
            view.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // An expired channel shows the locked-feed alert instead of opening anything.
        if(!AppUtil.isExpired(channel)){
            switch (v.getId()){
                // articleIcon is the only view given this listener.
                case R.id.articleIcon:
                    handleClickOnItemView();
                    break;
            }
        }else{
            UiUtil.showAlertDialog(getActivity(),getString(R.string.feed_locked_msg),false);
        }
    }

    private void handleClickOnItemView() {

        // The type test ignores case, matching the badge check, so an item with the play badge
        // always opens as a video.
        if(articleModels.get(position).getType().equalsIgnoreCase("vid")){

            String url = articleModels.get(position).getUrl();
            playVideo(url);
        }else {
            openWebViewActivity(position);
        }
        // The event is logged for videos and web pages alike.
        MParticleHandler.logEventToMParticleServer("App",  "ArticleOpen");

    }

    public void playVideo(String videoURL){

        Intent intentVideo = new Intent(getActivity(),PlayOnlineVideo.class);
        intentVideo.putExtra("VIDEO_URL",videoURL);
        intentVideo.putExtra("channel_name",channel);
        // The host must be a HomeActivity. Starting from the activity sends request 101's result
        // to the activity, not to this fragment.
        HomeActivity homeActivityContext = (HomeActivity) getActivity();
        homeActivityContext.startActivityForResult(intentVideo, 101);
        homeActivityContext.onclickChannel(0);
    }

    private void openWebViewActivity(int position){
        // The parent must be a CarouselViewFragment, which opens the web view for this position.
        CarouselViewFragment carouselViewFragment = (CarouselViewFragment)getParentFragment();
        carouselViewFragment.openWebViewActivity(position);
    }


}
