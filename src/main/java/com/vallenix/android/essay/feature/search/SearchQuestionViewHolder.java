/*
 * Binds one question search hit to a row made of a material snippet, a question snippet and a
 * source line, hiding each part when its text is null or empty. Each snippet becomes UBB markup in
 * one paragraph, led by an icon. The question snippet also gets a video icon when the question has
 * a video. Clicks on either snippet go to an optional listener with the item.
 */
package com.vallenix.android.essay.feature.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.ubb.UbbView;

import unnamed.R;
import unnamed.DimenUtils;
import org.apache.commons.lang3.StringUtils;
import unnamed.UbbImageListener;

public class SearchQuestionViewHolder extends RecyclerView.ViewHolder {
    @BindView
    UbbView materialTitleView;
    @BindView
    UbbView questionTitleView;
    @BindView
    TextView sourceView;

    private OnQuestionClickListener listener;

    public SearchQuestionViewHolder(View itemView, OnQuestionClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public void bind(SearchQuestionItem item) {
        // Visibility is set in both branches because the holder is reused; GONE frees the space a
        // hidden part would take.
        if (StringUtils.isEmpty(item.getMaterialSnippet())) {
            materialTitleView.setVisibility(View.GONE);
        } else {
            materialTitleView.setVisibility(View.VISIBLE);
            materialTitleView.setImageProcessor(new UbbImageListener());
            materialTitleView.setTextSize(DimenUtils.dp(16));

            String materialImgSpan = "[imgspan=align:center]drawable:" + R.drawable.essay_material_icon + "[/imgspan]";
            String ubb = "";
            // A snippet opening with [p] keeps its own text and closing tag after the icon, so
            // "[p]M[/p]" becomes "[p]<material icon> M[/p]"; "M" becomes "[p]<material icon>
            // M[/p]".
            if (item.getMaterialSnippet().startsWith("[p]")) {
                ubb = "[p]" + materialImgSpan + " " + item.getMaterialSnippet().substring("[p]".length(), item.getMaterialSnippet().length());
            } else {
                ubb = "[p]" + materialImgSpan + " " + item.getMaterialSnippet() + "[/p]";
            }
            materialTitleView.setUbb(ubb);
        }

        if (StringUtils.isEmpty(item.getQuestionSnippet())) {
            questionTitleView.setVisibility(View.GONE);
        } else {
            questionTitleView.setVisibility(View.VISIBLE);
            questionTitleView.setImageProcessor(new UbbImageListener());
            questionTitleView.setTextSize(DimenUtils.dp(16));

            String questionImgSpan = "[imgspan=align:center]drawable:" + R.drawable.essay_question_icon + "[/imgspan]";
            String videoImgSpan = "[imgspan=align:center]drawable:" + R.drawable.vip_video_icon + "[/imgspan]";
            String prefixTags = questionImgSpan;
            // With a video the prefix becomes the question icon, a space and the video icon.
            if (item.hasVideo()) {
                prefixTags = prefixTags + " " + videoImgSpan;
            }

            String ubb = "";
            // For example, "[p]Q[/p]" with a video becomes "[p]<question icon> <video icon>
            // Q[/p]", and "Q" without one becomes "[p]<question icon> Q[/p]".
            if (item.getQuestionSnippet().startsWith("[p]")) {
                ubb = "[p]" + prefixTags + " " + item.getQuestionSnippet().substring("[p]".length(), item.getQuestionSnippet().length());
            } else {
                ubb = "[p]" + prefixTags + " " + item.getQuestionSnippet() + "[/p]";
            }
            questionTitleView.setUbb(ubb);
        }

        // Plain text; null or empty hides the line.
        if (StringUtils.isEmpty(item.getSource())) {
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(item.getSource());
        }

        // One listener serves both snippet views and captures the current item, while the source
        // line is given no click handling.
        View.OnClickListener titleClickListener = view -> onItemClick(item, view);
        materialTitleView.setOnClickListener(titleClickListener);
        questionTitleView.setOnClickListener(titleClickListener);
    }

    private void onItemClick(SearchQuestionItem item, View view) {
        // With no listener, clicks are ignored.
        if (listener != null) {
            listener.onQuestionClick(view.getContext(), item);
        }
    }

    public interface OnQuestionClickListener {
        void onQuestionClick(Context context, SearchQuestionItem item);
    }
}
