/*
 * Binds one paper search hit to a list row. It turns the hit's snippet into UBB markup wrapped in
 * a single paragraph, with a video icon in front when the paper has a video, and sends clicks on
 * the title to an optional listener.
 */
package com.vallenix.android.essay.feature.search;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.ubb.UbbView;

import unnamed.R;
import unnamed.DimenUtils;
import unnamed.UbbImageListener;

public class SearchPaperViewHolder extends RecyclerView.ViewHolder {

    @BindView
    UbbView paperTitleView;

    private OnPaperClickListener listener;

    public SearchPaperViewHolder(View itemView, OnPaperClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public void bind(SearchPaperItem paperItem) {
        // The image processor and text size are set on every bind, because the holder is reused
        // for different items.
        paperTitleView.setImageProcessor(new UbbImageListener());
        paperTitleView.setTextSize(DimenUtils.dp(16));

        // Wrap the snippet in a paragraph, prefixed with a video icon when the paper has a video.
        String ubb = "";
        if (paperItem.hasVideo()) {
            String videoImgSpan = "[imgspan=align:center]drawable:" + R.drawable.vip_video_icon + "[/imgspan]";
            // A snippet that already opens with [p] keeps its own text and closing tag after the
            // icon: "[p]Title[/p]" becomes "[p]<icon> Title[/p]"; "Title" becomes "[p]<icon>
            // Title[/p]".
            if (paperItem.getPaperSnippet().startsWith("[p]")) {
                ubb = "[p]" + videoImgSpan + " " + paperItem.getPaperSnippet().substring("[p]".length(), paperItem.getPaperSnippet().length());
            } else {
                ubb = "[p]" + videoImgSpan + " " + paperItem.getPaperSnippet() + "[/p]";
            }
        } else {
            // Without a video, only a snippet that does not already open with [p] is wrapped;
            // "Title" becomes "[p]Title[/p]".
            if (!paperItem.getPaperSnippet().startsWith("[p]")) {
                ubb = "[p]" + paperItem.getPaperSnippet() + "[/p]";
            } else {
                ubb = paperItem.getPaperSnippet();
            }
        }
        paperTitleView.setUbb(ubb);

        // The listener is replaced on each bind so that it captures the item now shown.
        paperTitleView.setOnClickListener((view) -> onItemClick(paperItem, view));
    }

    private void onItemClick(SearchPaperItem item, View view) {
        // With no listener, clicks are ignored.
        if (listener != null) {
            listener.onPaperClick(view.getContext(), item);
        }
    }

    public interface OnPaperClickListener {
        void onPaperClick(Context context, SearchPaperItem item);
    }
}
