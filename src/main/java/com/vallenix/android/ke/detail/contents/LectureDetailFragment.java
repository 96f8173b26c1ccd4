/*
 * Shows a lecture's HTML description inside a scroll view. createContentView builds a
 * NestedScrollView that holds a full-width web view. Once the activity is created, the fragment
 * reads the "lecture" Parcelable from its arguments and loads the chosen lecture's description
 * into that web view, wrapped in a minimal HTML page. Fixed pixel widths and heights in the
 * description are rewritten so its content fits the screen width.
 */
package com.vallenix.android.ke.detail.contents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.webview.FbWebView;

public class LectureDetailFragment extends FbFragment {

    private FbWebView webView;

    @Nullable
    @Override
    public View createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        NestedScrollView scrollView = new NestedScrollView(viewGroup.getContext());
        webView = new FbWebView(viewGroup.getContext());
        // The height is WRAP_CONTENT, so the web view grows to the size of its content and the
        // outer scroll view does the scrolling.
        scrollView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        // The arguments must hold a LectureSPUDetail under "lecture"; loadDescription calls it
        // without a null check.
        LectureSPUDetail lecture = getArguments().getParcelable("lecture");
        loadDescription(lecture);
    }

    private void loadDescription(LectureSPUDetail lecture) {
        // 去掉固定的像素宽高，适配移动端屏幕
        String desc = lecture.getChosenLecture() != null ? lecture.getChosenLecture().getDesc() : "";
        // The description is passed as a %s argument, so percent signs inside it are inserted
        // literally. The replacements then run over the whole page. For example, width="640px"
        // becomes width="100%" and height="360px" is removed, while sizes in other units, or
        // inside style attributes, are left unchanged.
        String content = String.format("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                    "<style type=\"text/css\">p{margin-block-start: 0px;margin-block-end: 0px;}" +
                    "body{margin:0px;}</style></head><body>%s</body><html>", desc)
                .replaceAll("width=\"[0-9]+px\"", "width=\"100%\"")
                .replaceAll("height=\"[0-9]+px\"", "") ;
        // The built page is loaded as UTF-8 HTML with a null base URL and a null history URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

}
