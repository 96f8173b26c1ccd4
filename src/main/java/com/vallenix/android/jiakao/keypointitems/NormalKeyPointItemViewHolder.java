/*
 * Inflates one key-point list row and fills it from a KeyPointItem. The row shows a thumbnail
 * requested at width 320, the title, and an info line. For a video item the info line holds the
 * duration and a play marker is shown; for any other item it holds the read count. The constructor
 * binds the views once, and bind can then run for each item the row shows. Each bind call replaces
 * the click listener, so a click reports the item most recently bound to the caller's consumer.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.AppResources;
import unnamed.Consumer;
import unnamed.ImageLoader;
import unnamed.UrlParams;

public class NormalKeyPointItemViewHolder extends RecyclerView.ViewHolder {
    @BindView
    ImageView imageView;
    @BindView
    TextView titleView;
    @BindView
    TextView infoView;
    @BindView
    View play;

    public NormalKeyPointItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.jiakao_keypoint_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(KeyPointItem item, final Consumer<KeyPointItem, Boolean> itemClicked) {
        // An empty thumbnail URL goes to the loader unchanged. Otherwise its width parameter is
        // rewritten to 320 through UrlParams.replaceParam before loading.
        String imgUrl = item.getThumbMediaUrl();
        if (!TextUtils.isEmpty(item.getThumbMediaUrl())) {
            imgUrl = UrlParams.replaceParam(item.getThumbMediaUrl(), "width", "320");
        }
        ImageLoader.with(imageView).load(imgUrl).into(imageView);

        titleView.setText(item.getTitle());

        if (item.hasVideo()) {
            Drawable drawable = itemView.getResources().getDrawable(AppResources.DrawableRes.jiakao_video_icon);
            infoView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // getDuration is treated as seconds and split into minutes and leftover seconds. For
            // example, 125 gives 2 minutes and 125 - 120 = 5 seconds, which shows as 2′5″. Seconds
            // are not zero-padded.
            long minutes = TimeUnit.SECONDS.toMinutes(item.getDuration());
            long seconds = item.getDuration() - TimeUnit.MINUTES.toSeconds(minutes);

            infoView.setText(String.format(Locale.CHINA, "%d′%d″", minutes, seconds));
            // Both branches set the icon, the text and the play visibility, so a reused row never
            // keeps the previous item's video or read-count state.
            play.setVisibility(View.VISIBLE);
        } else {
            Drawable drawable = itemView.getResources().getDrawable(AppResources.DrawableRes.jiakao_view_icon);
            infoView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            infoView.setText(String.valueOf(item.getReadCount()));
            play.setVisibility(View.GONE);
        }

        // The lambda captures this item. handleClick ignores the clicked view and the Boolean that
        // the consumer returns.
        itemView.setOnClickListener(v -> handleClick(itemClicked, item, v));
    }

    static private void handleClick(Consumer<KeyPointItem, Boolean> itemClicked, KeyPointItem item, View v) {
        itemClicked.apply(item);
    }
}
