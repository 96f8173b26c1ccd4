/*
 * Shows an existing question read-only: its text, one audio row per audio content and a grid of
 * its image URLs. The question arrives as a routing parameter, and without one the screen shows a
 * toast and closes.
 */
package com.vallenix.android.one_to_one.question;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.one_to_one.detail.data.Question;
import com.vallenix.android.one_to_one.detail.data.QuestionImageContent;
import com.vallenix.android.one_to_one.detail.view.AudioView;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils;
import unnamed.DimenUtils;
import unnamed.ImagePreviewAdapter;
import unnamed.IntPairCallback;
import unnamed.R;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;

@Route("/one2one/question/content")
public class QuestionContentActivity extends BaseActivity {
    @RequestParam
    Question question;

    @BindView
    TextView questionContentView;
    @BindView
    ViewGroup audioContainer;
    @BindView
    RecyclerView questionImagesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (question == null) {
            ToastUtils.toast("加载失败");
            finish();
            // The return is needed because finish does not end onCreate, and every later step
            // dereferences question.
            return;
        }

        // Each section becomes visible only when it has content; otherwise it keeps the visibility
        // the layout gives it.
        if (!StringUtils.isEmpty(question.getTextContent())) {
            questionContentView.setVisibility(View.VISIBLE);
            questionContentView.setText(question.getTextContent());
        }

        if (!CollectionUtils2.isEmpty(question.getAudioContents())) {
            audioContainer.setVisibility(View.VISIBLE);

            for (MediaMeta mediaMeta : question.getAudioContents()) {
                // Rows are added in list order, each with its URL and its duration.
                View itemView = createAudioView(mediaMeta.getUrl(), mediaMeta.getDuration());
                audioContainer.addView(itemView);
            }
        }

        if (!CollectionUtils2.isEmpty(question.getImageContents())) {
            List<String> images = new ArrayList<>();
            // Collects only the URLs, in list order, for the preview adapter.
            for (int i = 0; i < question.getImageContents().size(); i++) {
                images.add(question.getImageContents().get(i).getUrl());
            }
            showImages(images, questionImagesView, null);
        }
    }

    /**
     * Builds the AudioView in code at full width with a 15dp top margin.
     */
    private AudioView createAudioView(String url, int duration) {
        AudioView audioView = new AudioView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtils.dp2px(15);
        audioView.setLayoutParams(lp);
        audioView.setAudioInfo(new FbAudioView.AudioInfo(url, duration));

        return audioView;
    }

    /**
     * An empty list hides the grid and gets an adapter with 0 as its second argument. Otherwise
     * the grid becomes a 3-column vertical grid, and the adapter gets 80dp in pixels.
     */
    public void showImages(List<String> images, RecyclerView imagesView, IntPairCallback<List<String>, Integer, Boolean> callback) {
        if (CollectionUtils.isEmpty(images)) {
            imagesView.setVisibility(View.GONE);
            imagesView.setAdapter(new ImagePreviewAdapter(images, 0, callback));
        } else {
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setLayoutManager(new GridLayoutManager(imagesView.getContext(), 3
                    , RecyclerView.VERTICAL, false));
            imagesView.setAdapter(new ImagePreviewAdapter(images, DensityUtils.dp2px(80), callback));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.o2o_question_content_activity;
    }
}
