/*
 * Renders a compact preview of a post inside the forward screen: the author's name in bold, the
 * post's content and tail info, and its images. A null post instead shows the removed-post
 * placeholder and disables clicks. Clicking a present post opens its detail through the action
 * menu's onDetail function.
 */
package com.vallenix.android.moment.forward;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.moment.list.viewholder.PostContentViewHolder;
import com.vallenix.android.moment.post.data.Post;

import unnamed.AppResources2;
import unnamed.MomentViews;
import unnamed.PostActionMenu;
import unnamed.PostContentUtils;

public class ForwardViewHolder extends RecyclerView.ViewHolder {
    @BindView
    TextView content;
    @BindView
    RecyclerView recyclerView;
    @BindView
    View removedPost;

    public ForwardViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind finds ForwardViewHolder_ViewBinding and fills the three @BindView
        // fields, so they can be used only after this line.
        ButterKnife.bind(this, itemView);
    }

    public void bindPost(Post post, PostActionMenu actionMenu) {
        // A null post hides the text and images, shows the removed placeholder and clears the
        // click listener, so tapping the empty preview does nothing.
        if (post == null) {
            content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            removedPost.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(null);
        } else {
            bindContent(post);
            bindImages(post, actionMenu);
            removedPost.setVisibility(View.GONE);
            itemView.setOnClickListener(v -> handleItemClick(actionMenu, post, v));
        }
    }

    private static void handleItemClick(PostActionMenu actionMenu, Post post, View v) {
        // The Boolean that onDetail returns is not used.
        Boolean result = actionMenu.onDetail.apply(post);
    }

    private void bindImages(Post post, PostActionMenu actionMenu) {
        PostContentViewHolder.bindImages(recyclerView, post, actionMenu.onImagesView);
    }

    private void bindContent(Post post) {
        SpannableStringBuilder name = new SpannableStringBuilder();
        name.append(post.getUserInfo().getDisplayName()).append("：");
        // Both spans cover only the name and the full-width colon, because their exclusive end
        // keeps the content appended afterwards from taking the bold black style.
        name.setSpan(new ForegroundColorSpan(Utils.getApp().getResources().getColor(AppResources2.ColorRes2.fb_black)), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        name.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        name.append(PostContentUtils.toContentItems(post).toSpannable());
        String text = "转发";
        // Tail info is appended to the same builder, after the content, with the fixed label
        // passed along.
        MomentViews.appendTailInfo(post, name, text);
        // A link movement method is set only when the tail info has text, which makes its spans
        // clickable. Otherwise it is cleared, so a plain preview does not intercept touches.
        if (post.getTailInfo() == null || TextUtils.isEmpty(post.getTailInfo().getText())) {
            content.setMovementMethod(null);
        } else {
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
        content.setVisibility(View.VISIBLE);
        content.setText(name);
    }
}
