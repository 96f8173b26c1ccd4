/*
 * Shows one voice key-point row and keeps its icon in step with a shared KeyPointAudioPlayer. bind
 * fills the title and hint from the item title and loads the thumbnail. It then registers a state
 * listener with the player for this item, plus a click handler that toggles playback, reports the
 * item to the caller and logs a stat event. The player's state callbacks switch the icon between
 * the static thumbnail and an animated wave drawable, and add padding while the row is selected.
 * currentItem keeps the last bound item, so rebind can attach a listener to a player again without
 * the item being passed in.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGAImageView;

import unnamed.AppResources;
import unnamed.Consumer;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.KeyPointAudioPlayer;
import unnamed.StatLogger;
import unnamed.SvgaDrawable;
import unnamed.SvgaEntity;
import unnamed.SvgaLoader;

public class VoiceItemViewHolder extends RecyclerView.ViewHolder {
    @BindView
    TextView title;
    @BindView
    SVGAImageView icon;
    @BindView
    View iconContainer;
    @BindView
    TextView hint;

    /**
     * Set by bind and read by rebind. It stays null until the first bind, and rebind does nothing
     * before that.
     */
    private KeyPointItem currentItem;

    public VoiceItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.jiakao_voice_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(KeyPointItem item, KeyPointAudioPlayer player, final Consumer<KeyPointItem, Boolean> itemClicked) {
        currentItem = item;

        // An empty title is set as-is and the hint is cleared.
        if (TextUtils.isEmpty(item.getTitle())) {
            title.setText(item.getTitle());
            hint.setText(null);
        } else {
            // The title is split on "-". "A-B" shows title A and hint B, "A" shows hint "", and
            // "A-B-C" shows A and B and drops C.
            String[] words = item.getTitle().split("-");
            title.setText(words[0]);
            hint.setText(words.length > 1 ? words[1] : "");
        }

        loadThumbnail(item, (ImageView) icon);
        bindSelectionListener(item, player, itemClicked);
    }

    private void bindSelectionListener(KeyPointItem item, KeyPointAudioPlayer player, Consumer<KeyPointItem, Boolean> itemClicked) {
        final KeyPointAudioPlayer.OnStateListener listener;

        // The listener captures this item. The same listener object is attached here and passed to
        // togglePlay on click.
        listener = (selectedItem, state) -> updateSelectionState(item, selectedItem, state);
        player.attachListener(item, listener);
        itemView.setOnClickListener((v) -> onItemClicked(player, item, listener, itemClicked, v));
    }

    private void updateSelectionState(KeyPointItem item, KeyPointItem selectedItem, int state) {
        // Callbacks are acted on only when the selected item has the same id as this row's item. A
        // null selection or another item's selection leaves the row unchanged.
        if (selectedItem != null && selectedItem.getId() == item.getId()) {
            // 4.5 dp is converted to pixels and used as padding around the icon while the row is
            // selected.
            int padding = DensityUtils.dpToPx(4.5f);
            // 2: playing, 3: paused, anything else: stopped
            switch (state) {
                case 2:
                    itemView.setSelected(true);
                    iconContainer.setPadding(padding, padding, padding, padding);
                    // If the wave drawable is already in place, its animation resumes. Otherwise
                    // it is loaded asynchronously and started in the load callback.
                    if (icon.getDrawable() instanceof SvgaDrawable) {
                        icon.startAnimation();
                    } else {
                        loadWaveIcon(item, icon);
                    }
                    break;
                case 3:
                    itemView.setSelected(true);
                    // In the paused state the row stays selected and the animation is paused
                    // instead of stopped.
                    icon.pauseAnimation();
                    iconContainer.setPadding(padding, padding, padding, padding);
                    break;
                default:
                    // In the stopped state the animation is stopped and the thumbnail is restored.
                    // loadThumbnail also sets the padding back to 0.
                    icon.stopAnimation(true);
                    itemView.setSelected(false);
                    loadThumbnail(item, (ImageView) icon);
                    break;
            }
        }
    }

    /**
     * The order is: toggle playback through the player, then notify the caller, then log the fixed
     * event id.
     */
    static private void onItemClicked(KeyPointAudioPlayer player, KeyPointItem item, KeyPointAudioPlayer.OnStateListener listener, Consumer<KeyPointItem, Boolean> itemClicked, View v) {
        player.togglePlay(item, listener);
        itemClicked.apply(item);
        StatLogger.logEventWithId(50110006L);
    }

    private void loadWaveIcon(KeyPointItem item, SVGAImageView icon) {
        // A new SvgaLoader is created on each call. On success the parsed entity becomes the icon
        // drawable and its animation starts.
        SvgaLoader svgaLoader = new SvgaLoader(itemView.getContext());
        svgaLoader.load("jiakao_wave_5.svga", new SvgaLoader.SvgaParseCallback() {
            @Override
            public void onComplete(SvgaEntity videoItem) {
                SvgaDrawable drawable = new SvgaDrawable(videoItem);
                icon.setImageDrawable(drawable);
                icon.startAnimation();
            }

            @Override
            public void onError() {
                // If parsing fails, the icon falls back to the item thumbnail.
                loadThumbnail(item, (ImageView) icon);
            }
        });
    }

    private void loadThumbnail(KeyPointItem item, ImageView icon) {
        // Padding is cleared so the center-cropped thumbnail fills the container.
        iconContainer.setPadding(0, 0, 0, 0);
        ImageLoader.with(itemView)
                .load(item.getThumbMediaUrl())
                .apply(new ImageOptions().centerCrop())
                .into(icon);
    }

    public void rebind(KeyPointAudioPlayer player, final Consumer<KeyPointItem, Boolean> audioControl) {
        if (currentItem != null) {
            bindSelectionListener(currentItem, player, audioControl);
        }
    }
}
