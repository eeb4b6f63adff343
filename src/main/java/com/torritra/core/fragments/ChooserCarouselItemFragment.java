/*
 * Shows one channel's cover image as a page of the channel chooser carousel and reports taps to
 * the parent fragment. The channel and its index come from the arguments under "chanel" and
 * "position". The parent drives scaleImage while its pager scrolls.
 */
package com.torritra.core.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torritra.core.R;
import com.torritra.core.model.Channel;
import com.squareup.picasso.Picasso;

/**
 * This fragment represent Carousel item of channel listing.
 */

public class ChooserCarouselItemFragment extends Fragment implements View.OnClickListener {
    private Channel channel;
    private ImageView imageView;
    private View view;
    private int position;
    private ChooserCarouselViewFragment adapterInterface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chooser_carousel_item_fragment, container, false);
        // Starts at 0.8, the height given to a page that is not in focus.
        view.setScaleY(0.8f);

        imageView = (ImageView) view.findViewById(R.id.articleIcon);

        Bundle bundle = getArguments();
        channel = (Channel) bundle.getSerializable("chanel");
        // Stored as a Serializable Integer; unboxing throws if the key is missing.
        position = (Integer) bundle.getSerializable("position");
        if (channel != null) {
            if (channel.getCover() != null) {
                if (channel.getCover().getUrl() != null) {
                    int height = channel.getCover().getHeight();
                    int width = channel.getCover().getWidth();
                    // A zero size falls back to 500, and each side is capped at 1000. For example,
                    // a 2000-wide cover with height 0 is resized to 1000 by 500.
                    if (height == 0) {
                        height = 500;
                    }
                    if (width == 0) {
                        width = 500;
                    }

                    if (width > 1000) {
                        width = 1000;
                    }
                    if (height > 1000) {
                        height = 1000;
                    }
                    Picasso.with(getActivity()).load(channel.getCover().getUrl()).placeholder(R.drawable.img_placeholder).resize(width, height).into(imageView);

                }
            }

        }

        imageView.setOnClickListener(this);
        return view;

    }

    /**
     * Has no effect before onCreateView has created the view.
     */
    public void scaleImage(float scale) {
        if (view != null) {
            view.setScaleY(scale);
        }
    }

    @Override
    public void onClick(View v) {
        ((ChooserCarouselViewFragment) getParentFragment()).onclickChannel(position);
    }
}
