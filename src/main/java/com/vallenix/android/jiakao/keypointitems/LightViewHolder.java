/*
 * Renders one item as an icon tile whose look follows the shared audio player's state events. bind
 * loads the thumbnail and registers a listener for this item with the player. It also makes a
 * click toggle playback and then pass the item to the click consumer. The listener acts only on
 * events for an item with the same id. States 2 and 3 pad and select the tile and start or pause
 * the wave animation; any other state stops the animation and restores the thumbnail.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGAImageView;

import unnamed.AppInfo;
import unnamed.Consumer;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.KeyPointAudioPlayer;
import unnamed.R;
import unnamed.StatLogger;
import unnamed.SvgaDrawable;
import unnamed.SvgaEntity;
import unnamed.SvgaLoader;

public class LightViewHolder extends RecyclerView.ViewHolder {
    @BindView SVGAImageView icon;
    @BindView View iconContainer;

    public LightViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jiakao_light_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(KeyPointItem item,
                     KeyPointAudioPlayer selectionManager,
                     Consumer<KeyPointItem, Boolean> itemClicked) {
        loadThumbnail(item);
        // The lambda captures the item passed to this bind call, and events are compared against
        // it.
        KeyPointAudioPlayer.OnStateListener listener = (i, state) -> updateSelection(item, i, state);
        selectionManager.attachListener(item, listener);
        itemView.setOnClickListener(v -> onItemClicked(selectionManager, item, listener, itemClicked, v));
    }

    private void updateSelection(KeyPointItem thisItem, KeyPointItem item, int state) {
        // Events about another item, or with no item, leave this tile unchanged; items are matched
        // by id, not by object.
        if (item == null || item.getId() != thisItem.getId()) return;
        int padding = DensityUtils.dp2px(20f);
        switch (state) {
            case 2:
                iconContainer.setPadding(padding, padding, padding, padding);
                itemView.setSelected(true);
                // Reuses a wave drawable that is already loaded; otherwise the animation file is
                // parsed first.
                if (icon.getDrawable() instanceof SvgaDrawable) {
                    icon.startAnimation();
                } else {
                    loadWaveAnimation(thisItem, icon);
                }
                break;
            case 3:
                iconContainer.setPadding(padding, padding, padding, padding);
                itemView.setSelected(true);
                icon.pauseAnimation();
                break;
            default:
                icon.stopAnimation(true);
                itemView.setSelected(false);
                loadThumbnail(thisItem);
                break;
        }
    }

    private static void onItemClicked(KeyPointAudioPlayer selectionManager, KeyPointItem item,
                                      KeyPointAudioPlayer.OnStateListener listener,
                                      Consumer<KeyPointItem, Boolean> itemClicked,  View v) {
        selectionManager.togglePlay(item, listener);
        itemClicked.apply(item);

        StatLogger.logEventWithId(50110005L);
    }

    private void loadThumbnail(KeyPointItem item) {
        // Resets scale type and padding, undoing the FIT_CENTER and padding set by the selected
        // states.
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconContainer.setPadding(0, 0, 0, 0);
        // The placeholder is looked up by name from the item's index, e.g. index 3 resolves
        // drawable jiakao_light_3; getIdentifier returns 0 when no such drawable exists.
        int id = Utils.getApp().getResources().getIdentifier(
                AppInfo.getPackageName() + ":drawable/jiakao_light_" + item.getIndex(),
                null, null);
        ImageLoader.with(itemView)
                .load(item.getThumbMediaUrl())
                .apply(new ImageOptions().placeholder(id))
                .into(icon);
    }

    private void loadWaveAnimation(KeyPointItem item, SVGAImageView imageView) {
        SvgaLoader loader = new SvgaLoader(imageView.getContext());
        loader.load("jiakao_wave_3.svga", new SvgaLoader.SvgaParseCallback() {
            @Override
            public void onComplete(SvgaEntity entity) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                SvgaDrawable drawable = new SvgaDrawable(entity);
                imageView.setImageDrawable(drawable);
                imageView.startAnimation();
            }

            @Override
            public void onError() {
                // If the animation file fails to load, the tile falls back to its thumbnail.
                loadThumbnail(item);
            }
        });
    }
}
