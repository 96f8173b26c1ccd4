/*
 * Screen for forwarding a post with an optional comment. onCreate shows the post being forwarded
 * (the original post when the post is itself a forward), prepares the editor and wires the title
 * bar's right button to submitForward. Submitting checks the length, builds a ForwardPostRequest
 * and hands it to the view model. onForwardResult then reacts to each load state: it shows
 * loading, returns both posts to the caller on success, or shows a toast on failure.
 */
package com.vallenix.android.moment.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.List;
import java.util.Locale;

import unnamed.AppResources2;
import unnamed.ForwardPostViewModel;
import unnamed.LoadState2;
import unnamed.MaxLengthWatcher;
import unnamed.PostActionMenu;
import unnamed.PostContentUtils;
import unnamed.SegmentedText;
import unnamed.ToastUtils;

@Route(value = {"/moment/post/forward"})
public class ForwardPostActivity extends BaseActivity {
    // Filled from the route's request parameters; onCreate reads it right away, so it must be
    // present when the screen starts.
    @RequestParam
    private Post post;
    @BindView
    TitleBar titleBar;
    @BindView
    BlockEditText content;

    private ForwardPostViewModel forwardPresenter = new ForwardPostViewModel();

    @Override
    public int getLayoutId() {
        return AppResources2.LayoutRes2.moment_forward_post_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PostActionMenu actionMenu = new PostActionMenu.Builder().bindToActivity(this);
        ForwardViewHolder holder = new ForwardViewHolder(findViewById(AppResources2.IdRes2.forward_item));
        // post type 2 is a forwarded post: show its original
        Post displayPost = post.getPostType() == 2 ? post.getOriginPost() : post;
        holder.bindPost(displayPost, actionMenu);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                submitForward(forwardPresenter);
            }
        });
        // The watcher reports the current and maximum length to updateTextCount on each edit,
        // which keeps the counter label in sync.
        content.addTextChangedListener(new MaxLengthWatcher(content, this::updateTextCount));
        // An ordinary post starts with an empty editor. Forwarding a forward pre-fills the editor
        // with that post's content, prefixed with a mention of its author.
        if (post.getPostType() != 2) {
            content.setEngine(new SegmentedText());
        } else {
            SegmentedText engine = PostContentUtils.prependUserMention(PostContentUtils.toContentItems(post), post);
            content.setEngine(engine);
            // Posted to the view's queue so the cursor moves only after the pre-filled text is
            // laid out, leaving it before the mention instead of at the end.
            content.post(this::moveCursorToStart);
        }
    }

    // 更新字数显示, 超出上限时标红
    private Boolean updateTextCount(Integer maxLength, Integer length) {
        TextView countView = findViewById(AppResources2.IdRes2.text_count);
        // Within the limit the label reads plainly, for example 12/140. Above it, only the current
        // length is red. For example, 150 of 140 gives a red 150 followed by a normal /140,
        // because the span's exclusive end keeps the appended text unstyled.
        if (length <= maxLength) {
            countView.setText(String.format(Locale.getDefault(), "%d/%d", length, maxLength));
        } else {
            SpannableStringBuilder countText = new SpannableStringBuilder();
            countText.append(String.valueOf(length));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(AppResources2.ColorRes2.fb_red));
            countText.setSpan(colorSpan, 0, countText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.append("/").append(String.valueOf(maxLength));
            countView.setText(countText);
        }

        return true;
    }

    // 将光标移动到文本起始位置
    private void moveCursorToStart() {
        content.setSelection(0);
    }

    // 提交转发请求
    private void submitForward(ForwardPostViewModel presenter) {
        // The length is checked here against a fixed 140, not the limit the watcher reports. A
        // longer text shows a toast and sends nothing.
        if (content.getText() != null && content.getText().length() > 140) {
            ToastUtils.show("帖子长度不能大于140");
            return;
        }

        // Removing earlier observers first means repeated taps do not stack observers, so a single
        // result is not handled several times.
        presenter.getPostResult().removeObservers(this);
        presenter.getPostResult().observe(this, this::onForwardResult);
        ForwardPostRequest request = new ForwardPostRequest();
        CheckBox checkBox = findViewById(AppResources2.IdRes2.add_comment);
        boolean addComment = checkBox.isChecked();
        request.setAddComment(addComment);
        request.updateWithPost(post);
        // An empty editor still sends content: a single default fragment of type 1 with fixed
        // display text is added to the list from the editor.
        List<PostContentFrag> contentFrags = PostContentUtils.toContentFrags(content.getEngine());
        if (TextUtils.isEmpty(content.getText())) {
            PostContentFrag defaultFrag = new PostContentFrag();
            defaultFrag.setType(1);
            defaultFrag.setDisplay("转发");
            contentFrags.add(defaultFrag);
        }
        request.setContent(contentFrags);
        presenter.forwardPost(request);
    }

    // Status 0 shows the loading dialog, 1 is success, and 2 is failure. Any other status is
    // ignored, so the dialog stays up until a 1 or 2 arrives.
    private void onForwardResult(LoadState2 loadState) {
        switch (loadState.getStatus()) {
            case 0:
                dialogManager.showLoading(this, "转发中...");
                break;
            case 1:
                dialogManager.dismissLoading();
                ToastUtils.show("转发成功");
                // The source post's forward count is raised by one locally. It is returned under
                // FORWARD_TARGET_POST, and the newly created post from the result is returned
                // under the Post class name, so the caller can update both.
                post.setForwardNum(post.getForwardNum() + 1);
                Intent intent = new Intent();
                intent.putExtra(Post.class.getName(), (Post) loadState.getData());
                intent.putExtra("FORWARD_TARGET_POST", post);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 2:
                dialogManager.dismissLoading();
                ToastUtils.show("转发失败");
                break;
            default:
                break;
        }
    }
}
