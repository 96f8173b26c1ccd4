/*
 * Shows a tag's name and description with no local copy, since loadLocalData returns null and
 * cacheData stores nothing. parseArguments reads the tag id from the id-name JSON. renderData
 * fills the text and the description, then preloads formula images for the description at its text
 * size through a reused preloader.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.uni.data.question.solution.Tag;
import com.vallenix.android.uni.ui.UniUbbView;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FormulaImagePreloader;
import unnamed.GsonHelper;
import unnamed.LogUtils;
import unnamed.SyncCallable;
import unnamed.TagRequest;

public class TagFragment extends BaseCourseLoadDataFragment<Tag> {
    @ViewId(R.id.tag_label)
    private TextView tagLabel;
    @ViewId(R.id.tag_text)
    private TextView tagText;
    @ViewId(R.id.desc_label)
    private TextView descLabel;
    @ViewId(R.id.desc_ubb)
    private UniUbbView descUbb;

    @ViewId(R.id.bg)
    private View containerBg;

    private int tagId;
    /**
     * Reused across renders; obtainRenderer creates it once and adjusts its font size afterwards.
     */
    private FormulaImagePreloader renderer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        containerBg.setBackgroundResource(R.drawable.bg_dialog_white);
        tagLabel.setTextColor(getResources().getColor(R.color.text_title));
        tagText.setTextColor(getResources().getColor(R.color.text_content));
        descLabel.setTextColor(getResources().getColor(R.color.text_title));
    }

    @Override
    protected int parseArguments() {
        String idNameJson = getArguments().getString("idName");
        try {
            IdName idName = GsonHelper.fromJson2(idNameJson, IdName.class);
            // On a JSON error the activity is finished, and failCode stops the base from loading.
            tagId = idName.getId();
        } catch (JsonException e) {
            LogUtils.error(this, e);
            getFbActivity().finish();
            return failCode;
        }

        return okCode;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup contentView) {
        inflater.inflate(R.layout.view_tag_dialog_content, contentView, true);
    }

    @Override
    protected SyncCallable<Tag> createRequest() {
        return new TagRequest(getCourseId(), tagId);
    }

    @Override
    protected Tag loadLocalData() {
        // No local copy is kept, so data starts null before the loader runs.
        return null;
    }

    @Override
    protected void cacheData(Tag data) {
    }

    @Override
    protected void renderData(Tag data) {
        tagText.setText(data.getName());

        descUbb.setUbbWithIndex(getCourseId(), data.getDesc());

        // The preloader takes a list of views; here the list holds only the description view.
        List<UniUbbView> ubbViews = new ArrayList<UniUbbView>(1);
        ubbViews.add(descUbb);
        // The description's text size, cast to int, sets both the preloader's font size and the
        // preload size.
        renderer = obtainRenderer((int) descUbb.getTextSize());
        renderer.preloadFormulasWithSize(ubbViews, (int) ubbViews.get(0).getTextSize());
    }

    private FormulaImagePreloader obtainRenderer(int fontSize) {
        if (renderer == null) {
            renderer = new FormulaImagePreloader(fontSize);
        } else {
            if (renderer.getFontSize() != fontSize) {
                renderer.setFontSize(fontSize);
            }
        }
        // Pending requests from an earlier render are cancelled before the preloader is reused.
        renderer.cancelRequests();
        return renderer;
    }

    @Override
    protected int getDataType() {
        // Used by the base class as the loader id passed to initLoader.
        return 22;
    }
}
