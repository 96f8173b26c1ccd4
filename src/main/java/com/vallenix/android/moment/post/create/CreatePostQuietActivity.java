/*
 * Publishes a post without showing any form: it has no layout or window background. It resolves
 * and, if needed, joins the community the same way as the interactive create screen, then submits
 * the routed topic, text, link and images at once. Success returns the created post with RESULT_OK
 * and closes the screen.
 */
package com.vallenix.android.moment.post.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppResources2;
import unnamed.CollectionUtils;
import unnamed.CommunityViewModel;
import unnamed.LoadState2;
import unnamed.PostCreateViewModel;
import unnamed.ToastUtils;

@Route("/moment/post/create/quiet")
public class CreatePostQuietActivity extends BaseActivity {

    @RequestParam
    private CommunityInfo communityInfo;
    @RequestParam
    private String text;
    @RequestParam
    private List<String> images;
    @RequestParam
    private String link;
    @RequestParam
    private String linkText;
    /**
     * Optional topic placed before the text as its own content fragment.
     */
    @RequestParam
    private String topic;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getWindowBgResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A joined community from the route posts right away, without the loading dialog.
        if (communityInfo != null && communityInfo.isHasJoinCommunity()) {
            startQuietPost(communityInfo.getId(), images);
            return;
        }

        loadCommunity();
    }

    private void loadCommunity() {
        dialogManager.showLoading(this, getString(AppResources2.string.loading));

        CommunityViewModel viewModel = new CommunityViewModel();
        viewModel.getJoinResult().removeObservers(this);
        // The join result is observed first because handleCommunityInfo may request a join, whose
        // outcome arrives through handleCommunityEvent.
        viewModel.getJoinResult().observe(this, loadState -> handleCommunityEvent(viewModel, loadState));
        viewModel.getCommunityResult().observe(this, communityInfo -> handleCommunityInfo(viewModel, communityInfo));

        viewModel.getCommunity();
    }

    private void handleCommunityEvent(CommunityViewModel viewModel, LoadState2 loadState) {
        switch (loadState.getState()) {
            case 1: // 成功
                if (loadState.getData() instanceof CommunityInfo) {
                    communityInfo = (CommunityInfo) loadState.getData();
                    startQuietPost(communityInfo.getId(), images);

                    // Removed after starting so that a repeated join emission cannot submit the
                    // post twice.
                    viewModel.getJoinResult().removeObservers(this);
                } else {
                    ToastUtils.show(loadState.getMessage());
                    finish();
                }
                break;

            case 2: // 失败
                viewModel.getJoinResult().removeObservers(this);
                ToastUtils.show(loadState.getMessage());
                finish();
                break;

            default: break;
        }
    }

    private void handleCommunityInfo(CommunityViewModel viewModel, CommunityInfo communityInfo) {
        dialogManager.dismissLoading();

        if (communityInfo != null) {
            if (communityInfo.isHasJoinCommunity()) {
                this.communityInfo = communityInfo;
                startQuietPost(communityInfo.getId(), images);
            } else {
                // Posting resumes in handleCommunityEvent after the join succeeds.
                viewModel.join();
            }
        } else {
            ToastUtils.show("获取圈子信息失败");
            finish();
        }
    }

    /**
     * Builds the request from the route values only, with no tags and no emptiness check, so a
     * post with no topic, text, link or images is still submitted.
     */
    private void startQuietPost(int communityId, List<String> images) {
        PostCreateViewModel viewModel = new PostCreateViewModel(communityId);
        viewModel.getPost().observe(this, this::onPostSuccess);
        viewModel.getError().observe(this, this::onPostError);
        PostRequest postRequest = new PostRequest();
        postRequest.setCommunityId(communityId);
        // Fragments keep their order: the topic fragment (type 3) comes first, then the text (type
        // 1). Topic travel with text hi gives the fragments "#travel# " and "hi".
        List<PostContentFrag> contentFragList = new LinkedList<>();
        if (!TextUtils.isEmpty(topic)) {
            PostContentFrag frag = new PostContentFrag();
            frag.setDisplay(String.format("#%s# ", topic));
            frag.setType(3);
            contentFragList.add(frag);
        }
        if (!TextUtils.isEmpty(text)) {
            PostContentFrag textFrag = new PostContentFrag();
            textFrag.setDisplay(text);
            textFrag.setType(1);
            contentFragList.add(textFrag);
        }
        if (!TextUtils.isEmpty(link)) {
            postRequest.setInputChannel(4);
            postRequest.setPostTailInfo(TextUtils.isEmpty(linkText) ? "查看详情" : linkText, link);
        } else {
            postRequest.setInputChannel(1);
        }
        // setContentFrags is used because setContent would replace the list with a single text
        // fragment and drop the topic.
        postRequest.setContentFrags(contentFragList);
        List<Image> imageList = new LinkedList<>();
        if (CollectionUtils.isNotEmpty(images)) {
            // Same 1-based indexing as the interactive screen: the first path gets index 1.
            for (int i = 0; i < images.size(); ) {
                Image image = new Image();
                image.setPath(images.get(i));
                image.setIndex(++i);
                imageList.add(image);
            }
        }
        // Only the post and the error are observed, so upload progress is not shown.
        viewModel.submitPost(postRequest, imageList);
    }

    private void onPostSuccess(Post post) {
        dialogManager.dismissLoading();
        Intent intent = new Intent();
        intent.putExtra(Post.class.getName(), post);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the failure in a toast, then closes with no result set.
     */
    private void onPostError(Throwable error) {
        dialogManager.dismissLoading();
        ToastUtils.show("发布失败");
        finish();
    }
}
