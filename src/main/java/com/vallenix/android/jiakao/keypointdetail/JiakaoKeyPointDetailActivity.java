/*
 * Shows the detail of one key-point item: an optional video player on top and the item's HTML
 * content in a web view below. onCreate registers renderDetail on the state holder, then starts an
 * async fetch whose result is pushed into that holder; a failed fetch closes the screen. The
 * course id goes out as a query parameter, while the key-point and item ids form the request path.
 * The title bar's right button opens a share dialog, and back first leaves full-screen video.
 */
package com.vallenix.android.jiakao.keypointdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.vallenix.android.webview.FbWebView;

import java.util.Locale;

import unnamed.ApiClient;
import unnamed.ApiParams;
import unnamed.ApiObserver;
import unnamed.ApiUrls2;
import unnamed.ImageLoader;
import unnamed.MutableState;
import unnamed.R;
import unnamed.ScreenSize;
import unnamed.StatLogger;
import unnamed.UrlParams;

@Route("/{tiCourseId}/keypoints/{keypointId}/items/{itemId}")
public class JiakaoKeyPointDetailActivity extends BaseActivity {

    /**
     * Named like the route placeholders above; all three are passed to the detail request in
     * onCreate.
     */
    @PathVariable private int tiCourseId;
    @PathVariable private int keypointId;
    @PathVariable private int itemId;

    @BindView FbVideoPlayerView videoView;
    @BindView FbWebView webView;

    private MutableState<ItemDetail> detailLoader = new MutableState<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                share();
            }
        });

        // The observer is attached before the request starts, so the delivered detail is rendered
        // through renderDetail.
        detailLoader.observe(this, this::renderDetail);
        loadDetail(tiCourseId, keypointId, itemId);

        StatLogger.logEventWithId(50110003L);
    }

    private void renderDetail(ItemDetail detail) {
        // Video is hidden unless both the flag and a non-empty media URL are present, as decided
        // by isHasVideo.
        if (!detail.isHasVideo()) {
            videoView.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.VISIBLE);
            FbVideoPlayerView.VideoInfo videoInfo = new FbVideoPlayerView.VideoInfo("", detail.getMediaUrl());
            videoInfo.setKey(hashCode());
            // Size is set only when metadata exists; otherwise the player gets no dimensions.
            if (detail.getMediaMeta() != null) {
                videoInfo.setSize(
                        detail.getMediaMeta().getWidth(),
                        detail.getMediaMeta().getHeight()
                );
            }
            videoView.setVideo(videoInfo, null);

            // An empty or null cover is passed on unchanged; otherwise its width parameter is set
            // to the screen width, e.g. 1080 on a 1080-pixel-wide screen.
            String cover = TextUtils.isEmpty(detail.getCover())
                    ? detail.getCover()
                    : UrlParams.replaceParam(detail.getCover(), "width", String.valueOf(ScreenSize.getWidth()));
            ImageLoader.with(this).load(cover).into(videoView.getCoverView());
        }

        String html = buildHtml(detail);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private String buildHtml(ItemDetail detail) {
        String template = "<html><head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "</head><body>%s</body><html>";
        // Content is inserted as a format argument, so a percent sign inside it is not read as a
        // format specifier; null content becomes the text null.
        String html = String.format(template, detail.getContent());
        // Fixed pixel widths become full width and fixed heights are dropped, so <img
        // width="640px" height="360"> becomes <img width="100%" >. The viewport tag is untouched
        // because its width is not a quoted number.
        html = html.replaceAll("width=\"[0-9]+(px)?\"", "width=\"100%\"");
        html = html.replaceAll("height=\"[0-9]+(px)?\"", "");
        return html;
    }


    @Override
    public void onBackPressed() {
        // While the video is full screen, back only leaves full screen instead of closing the
        // activity.
        if (videoView.isFullScreen()) {
            videoView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jiakao_video_detail_activity;
    }

    private void loadDetail(int tiCourseId, int keypointId, int itemId) {
        ApiClient.requestAsync(() -> fetchItemDetail(tiCourseId, keypointId, itemId))
                .subscribe(new ApiObserver<ItemDetail>() {
                    @Override
                    public void onData(ItemDetail itemDetail) {
                        detailLoader.setValue(itemDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any request failure closes the screen after the base observer's
                        // handling.
                        finish();
                    }
                });
    }

    private static ItemDetail fetchItemDetail(int tiCourseId, int keypointId, int itemId) throws Exception {
        ApiParams params = new ApiParams();
        // The course id travels as the ape_course_id query parameter; the fixed locale keeps the
        // ids in the path formatted as plain digits.
        params.addParam("ape_course_id", tiCourseId);
        return ApiClient.request(ApiUrls2.buildUrl(String.format(Locale.CHINA, "/keypoints/%d/items/%d", keypointId, itemId)),
                params, ItemDetail.class);
    }

    private void share() {
        // Builds fixed share text and link, then shows ShareFragment as a dialog with the
        // ShareInfo stored under its class name as the argument key.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setJumpUrl("http://m.app.example/#/download/gwy");
        shareInfo.setDescription("下载示例App，驾考题免费刷！");
        shareInfo.setText("下载示例App，驾考题免费刷！ http://m.app.example/#/download/gwy");
        shareInfo.setTitle("下载示例App，驾考题免费刷！");
        Bundle args = new Bundle();
        args.putSerializable(ShareInfo.class.getName(), shareInfo);
        getContextDelegate().showDialog(ShareFragment.class, args);

        StatLogger.logEventWithId(50110004L);
    }
}
