/*
 * Lets the user compose and publish a post into a community, prefilled from the route parameters.
 * When the passed community is already joined it goes straight to startPosting. Otherwise it loads
 * the community, joins it if needed, and only then starts posting, closing with a toast on any
 * failure. startPosting wires a PostCreateViewModel whose tags, result, error and upload progress
 * drive the tag row, the result intent and the loading dialog, while the title bar's right button
 * validates and submits. Image picking and viewing go through the router and come back via
 * onActivityResult, which rebuilds the image grid.
 */
package com.vallenix.android.moment.post.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostTag;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.FbFlowLayout;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppResources2;
import unnamed.ApiRequest;
import unnamed.CollectionUtils;
import unnamed.CommunityViewModel;
import unnamed.ImagePickerAdapter;
import unnamed.LoadState2;
import unnamed.PostCreateViewModel;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.TagSelector;

@Route("/moment/post/create")
public class CreatePostActivity extends BaseActivity {

    /**
     * Route parameters: text, images and link prefill the form, and link together with linkText
     * becomes the post's tail info.
     */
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

    @BindView(AppResources2.id.images)
    RecyclerView imagesView;
    @BindView(AppResources2.id.labels)
    FbFlowLayout labelsView;
    @BindView(AppResources2.id.title_bar)
    TitleBar titleBar;
    @BindView(AppResources2.id.content)
    TextView content;
    private ImagePickerAdapter imageAdapter;
    private TagSelector tagSelector;

    @Override
    public int getLayoutId() {
        return AppResources2.layout.moment_create_post_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or not-yet-joined community falls through to loadCommunity, which resolves and
        // joins it first.
        if (communityInfo != null && communityInfo.isHasJoinCommunity()) {
            startPosting(communityInfo.getId(), text, images, link);
            return;
        }

        loadCommunity();
    }

    private void loadCommunity() {
        dialogManager.showLoading(this, getString(AppResources2.string.loading));

        CommunityViewModel viewModel = new CommunityViewModel();
        viewModel.getJoinResult().removeObservers(this);
        // The join result is observed before getCommunity runs because handleCommunityInfo may
        // call join, whose outcome then arrives through handleCommunityEvent.
        viewModel.getJoinResult().observe(this, loadState -> handleCommunityEvent(viewModel, loadState));
        viewModel.getCommunityResult().observe(this, communityInfo -> handleCommunityInfo(viewModel, communityInfo));

        viewModel.getCommunity();
    }

    private void handleCommunityEvent(CommunityViewModel viewModel, LoadState2 loadState) {
        // State 1 counts as success only when the data is a CommunityInfo; any other payload is
        // shown as a message and closes the screen. State 2 always closes the screen, and other
        // states are ignored so the observer keeps waiting.
        switch (loadState.getState()) {
            case 1: // 成功
                if (loadState.getData() instanceof CommunityInfo) {
                    communityInfo = (CommunityInfo) loadState.getData();
                    startPosting(communityInfo.getId(), text, images, link);

                    // Detaching after starting keeps a later join emission from calling
                    // startPosting a second time.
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
                startPosting(communityInfo.getId(), text, images, link);
            } else {
                // Not joined yet: a join is requested, and posting resumes in handleCommunityEvent
                // once the join succeeds.
                viewModel.join();
            }
        } else {
            ToastUtils.show("获取圈子信息失败");
            finish();
        }
    }

    /**
     * Each call creates a fresh view model for the community and sets a new title bar listener,
     * then fills the text box and the image grid from the passed values.
     */
    private void startPosting(int communityId, String text, List<String> images, String link) {
        PostCreateViewModel viewModel = new PostCreateViewModel(communityId);
        viewModel.getTags().observe(this, this::setupTagLabels);
        viewModel.getPost().observe(this, this::onPostSuccess);
        viewModel.getError().observe(this, this::onPostError);
        viewModel.getUploadProgress().observe(this, this::showProgress);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // Until the tag list has arrived tagSelector is null, so the post goes out with no
                // tags. Selecting more than three tags blocks submission.
                List<Integer> tagIds = tagSelector == null ? new LinkedList<Integer>() : tagSelector.getSelectedIds();
                if (tagIds.size() > 3) {
                    ToastUtils.show("最多选择三个标签");
                } else {
                    // This images is the adapter's current list and shadows the parameter. A post
                    // needs at least one of text, link or image.
                    List<Image> images = imageAdapter.getImages();
                    if (TextUtils.isEmpty(content.getText()) && TextUtils.isEmpty(link) && CollectionUtils.isEmpty(images)) {
                        ToastUtils.show("帖子不能为空");
                        return;
                    }
                    PostRequest postRequest = new PostRequest();
                    postRequest.setCommunityId(communityId);
                    postRequest.setContent(content.getText().toString());
                    postRequest.setTagIds(tagIds);
                    // A link switches the input channel to 4 and adds a tail whose label falls
                    // back to a fixed default text when linkText is empty; without a link the
                    // channel is 1.
                    if (!TextUtils.isEmpty(link)) {
                        postRequest.setInputChannel(4);
                        postRequest.setPostTailInfo(TextUtils.isEmpty(linkText) ? "查看详情" : linkText, link);
                    } else {
                        postRequest.setInputChannel(1);
                    }
                    // The loading dialog shown next is later updated with progress text or
                    // dismissed through showProgress, onPostSuccess and onPostError.
                    viewModel.submitPost(postRequest, images);
                    dialogManager.showLoading(getActivity(), "正在发表");
                    logPublishAnalytics();
                }
            }

            private void logPublishAnalytics() {
                List<PostTag> selectedTags = tagSelector == null ? new LinkedList<PostTag>() : new LinkedList<PostTag>(tagSelector.getSelectedTags());
                for (PostTag tag : selectedTags) {
                    Statistics2.logEventWithId(30040403L, "content", tag.getName());
                }

                // Builds a summary of which parts the post has. For text plus images without tags,
                // the logged value is the text label and the image label, each followed by a
                // comma.
                StringBuilder strBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(content.getText())) {
                    strBuilder.append("文字,");
                }
                if (CollectionUtils.isNotEmpty(imageAdapter.getImages())) {
                    strBuilder.append("图片,");
                }
                if (CollectionUtils.isNotEmpty(selectedTags)) {
                    strBuilder.append("标签");
                }
                Statistics2.logEventWithId(30040402L, "content", strBuilder.toString());
            }

            @Override
            public boolean onBackClick() {
                Statistics2.logEventWithId(30040404L);
                return super.onBackClick();
            }
        });
        content.setText(text);

        List<Image> imageList = new LinkedList<>();
        if (CollectionUtils.isNotEmpty(images)) {
            // The index advances inside the loop so each image gets a 1-based position: paths a
            // and b become indexes 1 and 2.
            for (int i = 0; i < images.size(); ) {
                Image image = new Image();
                image.setPath(images.get(i));
                image.setIndex(++i);
                imageList.add(image);
            }
        }
        setupImages(imageList);
    }

    /**
     * Takes the raw tag list from the view model; rebuilding the selector replaces any previous
     * tag selection.
     */
    private void setupTagLabels(List tags) {
        tagSelector = new TagSelector(tags);
        tagSelector.render(labelsView);
    }


    /**
     * Returns the created post to the caller with RESULT_OK, using the Post class name as the
     * extra's key.
     */
    private void onPostSuccess(Post post) {
        dialogManager.dismissLoading();
        ToastUtils.show("发布成功");
        Intent intent = new Intent();
        intent.putExtra(Post.class.getName(), post);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Unlike the quiet screen, a failure leaves this screen open so the user can try again.
     */
    private void onPostError(Throwable error) {
        dialogManager.dismissLoading();
        ToastUtils.show("发布失败");
    }

    /**
     * A null progress string closes the loading dialog; any other value shows or updates the
     * dialog with that text.
     */
    private void showProgress(String progress) {
        if (progress == null) {
            dialogManager.dismissLoading();
        } else {
            dialogManager.showLoading(getActivity(), progress);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1901: 选择图片返回, 1902: 查看图片返回
        if ((requestCode == 1901 || requestCode == 1902) && data != null) {
            // Both the picker and the viewer return the full new image list, so the grid is
            // rebuilt rather than patched. A null data intent falls through to the base class.
            List<Image> images = (List<Image>) data.getSerializableExtra(Image.class.getName());
            setupImages(images);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupImages(List<Image> images) {
        // A null list becomes empty. The grid has three columns and the adapter allows at most
        // nine images.
        List<Image> imageList = images == null ? new LinkedList<>() : images;
        imagesView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        imageAdapter = new ImagePickerAdapter(imageList, this::onImageAction, 9);
        imagesView.setAdapter(imageAdapter);
    }

    /**
     * The adapter's add action opens the picker with the current list, while tapping an image
     * opens the viewer at that index with delete enabled. The request types match the codes
     * checked in onActivityResult.
     */
    private void onImageAction(final List imageList, final int index, final boolean addAction) {
        if (addAction) {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/moment/images/pick")
                    .addParam("images", imageList)
                    .setType(1901)
                    .build();
            Router.getInstance().open(this, request);
        } else {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/moment/images/view")
                    .addParam("initIndex", index)
                    .addParam("images", imageList)
                    .addParam("action", "delete")
                    .setType(1902)
                    .build();
            Router.getInstance().open(this, request);
        }
    }
}
