/*
 * A scrolling panel that renders one Material: its content in a selectable UbbView carrying a
 * colored (材料) label, followed by a player for the first audio accessory. setMaterial rebuilds the
 * vertical content layout on each call, while the audio view is created once and reused. The panel
 * is also given to the UbbView as its scroll view, and its lifecycle destroy hook calls into the
 * audio view when one exists.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.AudioAccessory;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.FbScrollView;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.IntRange;
import unnamed.SelectInfo;
import unnamed.StringRes2;
import unnamed.UbbUtils;
import unnamed.ViewFactory;
import unnamed.ViewLifecycle;
import unnamed.ViewUtils2;

public class MaterialPanel extends FbScrollView implements ViewLifecycle {
    private LinearLayout contentLayout;
    private GwyAudioView audioView;

    public MaterialPanel(Context context) {
        this(context, null);
    }

    public MaterialPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The panel holds this single vertical child; every material view shown here is added to
        // it, not directly to the scroll view.
        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int padding = getResources().getDimensionPixelOffset(StringRes2.dimen.question_content_padding_left);
        // Bottom padding is twice the side padding, so 16 px sides give 32 px below the last view.
        contentLayout.setPadding(padding,
                padding,
                padding,
                padding * 2);
    }

    public void setMaterial(Material material) {
        // Cleared first so a null or empty material leaves the panel blank rather than showing the
        // previous one.
        contentLayout.removeAllViews();

        if (material == null || material.isEmpty()) {
            return;
        }

        if (!CollectionUtils.isEmpty(material.content)) {
            UbbView ubbView = ViewFactory.createUbbView(getContext());
            ViewUtils2.addView(contentLayout, ubbView);
            ubbView.setScrollView(this);
            ubbView.setSelectable(true);
            // Selection is enabled but all three callbacks are no-ops, so selecting text triggers
            // nothing in this panel.
            ubbView.setDelegate(new UbbView.SelectDelegate() {
                @Override
                public void onSelectStart(UbbView ubbView) {
                    // do nothing
                }

                @Override
                public void onSelectChange(UbbView ubbView, SelectInfo selectInfo, List<Rect> rects) {
                    // do nothing
                }

                @Override
                public void onMarkClick(UbbView ubbView, IntRange mark, List<Rect> rects) {
                    // do nothing
                }
            });
            String content = material.getContent();
            int color = getResources().getColor(StringRes2.color.fb_blue);
            String prefix = UbbUtils.formatColor("(材料)", color);
            content = UbbUtils.insertAfterTag(content, prefix);
            ubbView.setUbb(content);
        }

        AudioAccessory audioAccessory = null;

        if (!CollectionUtils.isEmpty(material.accessories)) {
            for (Accessory accessory : material.accessories) {
                if (accessory instanceof AudioAccessory) {
                    audioAccessory = (AudioAccessory) accessory;
                    // Only the first audio accessory is used; later ones are ignored.
                    break;
                }
            }
        }

        if (audioAccessory != null) {
            // Reused across calls; removeAllViews above detaches it, so it is added again below.
            if (audioView == null) {
                audioView = new GwyAudioView(getContext());
            }

            // The duration is multiplied by 1000 because setAudio takes milliseconds, so 90 gives
            // a seek bar max of 90000.
            audioView.setAudio(audioAccessory.url, audioAccessory.duration * 1000);

            ViewUtils2.addView(contentLayout, audioView);
            // Margins are set after adding, with 20 dp above and 10 dp below, converted to pixels.
            ViewUtils2.setMargins(audioView, 0, DensityUtils.dp2px(20.0F), 0, DensityUtils.dp2px(10.0F));
        }
    }

    @Override
    public void onLifecycleDestroy() {
        if (audioView != null) {
            audioView.play();
        }
    }
}
