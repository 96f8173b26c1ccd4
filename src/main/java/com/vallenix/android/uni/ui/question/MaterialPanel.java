/*
 * Shows a question's shared material text in a rich-text view and, when the material carries an
 * audio attachment, an audio player beneath it. After init inflates the layout and injects the
 * annotated views, callers pass in the surrounding scroll view and then call bind for each
 * question. bind may run many times on the same panel; it reuses the single player it keeps, or
 * removes it.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.AudioAccessory;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.CollectionUtils;
import unnamed.ContentPrefixHelper;
import unnamed.DensityUtils;
import unnamed.ViewHelper;

/**
 * 题目材料展示 Panel
 */
public class MaterialPanel extends FbLinearLayout {

	/**
	 * Filled by Injector.inject in init, so setScrollView and bind can only work after init has
	 * run.
	 */
	@ViewId(R.id.material_scroll_container)
	private UniUbbView materialView;
    @ViewId(R.id.container_material)
    private ViewGroup containerMaterial;
    /**
     * Created lazily on the first bind that has audio and kept across binds until a bind without
     * audio removes it, so getAudioView may return null.
     */
    private FbAudioView audioView;

    public MaterialPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaterialPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialPanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(2131493957, this);
        Injector.inject(this, this);
    }

    public void setScrollView(ScrollView scrollView) {
        materialView.setScrollView(scrollView);
    }

    /**
     * The question's material and its content must be non-null, since the content is trimmed
     * directly. The trimmed text gets the material tag prefix before it goes to the view with the
     * position, group and material id. Only the first audio accessory in the list is used. mode is
     * not read here.
     */
    public void bind(int position, int groupId, Question question, QuestionIndexView.Mode mode) {
        Material material = question.getMaterial();
        String content = ContentPrefixHelper.prependMaterialTag(material.getContent().trim());
        materialView.setUbbWithPosition(position, groupId, material.getId(), content);
        AudioAccessory accessory = null;
        if (!CollectionUtils.isEmpty(question.getMaterial().getAccessories())) {
            for (Accessory item : question.getMaterial().getAccessories()) {
                if (item instanceof AudioAccessory) {
                    accessory = (AudioAccessory) item;
                    break;
                }
            }
        }
        if (accessory != null) {
            if (audioView == null) {
                audioView = new FbAudioView(getContext());
                containerMaterial.addView(audioView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 10 dp inset is applied to the left and right only, and only once, when the
                // player is created.
                final int margin = DensityUtils.dpToPx(10.0F);
                ViewHelper.setMargins(audioView, margin, 0, margin, 0);
            }
            // Runs on every bind that has audio, so a reused player is pointed at the new url and
            // duration.
            audioView.setAudioInfo(new FbAudioView.AudioInfo(accessory.url, accessory.duration));
        } else if (audioView != null) {
            // Drops the player when this material has no audio. The field is cleared after removal
            // so a later bind with audio creates and adds a new player.
            containerMaterial.removeView(audioView);
            audioView = null;
        }
    }

    public UniUbbView getMaterialView() {
        return materialView;
    }

    public FbAudioView getAudioView() {
        return audioView;
    }
}
