/*
 * Shows a keypoint detail dialog. parseArguments reads an id-name JSON argument, and loadLocalData
 * returns a prebuilt or cached detail. createRequest fetches the detail by course and keypoint id,
 * cacheData stores results in the keypoint cache, and renderData fills the views. A negative id
 * builds a local fallback detail before loading begins. renderData draws the ancestor path, shows
 * the frequency bar only when the keypoint title string matches, and shows the description, hiding
 * its container when it is empty.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.KeypointDetail;
import com.vallenix.android.uni.ui.UniUbbView;
import com.live.puzzle.R;

import unnamed.CourseManager;
import unnamed.GsonHelper;
import unnamed.KeypointCache;
import unnamed.KeypointDetailRequest;
import unnamed.KeypointTextHelper;
import unnamed.LogUtils;
import unnamed.SyncCallable;
import unnamed.UiHelper;
import unnamed.UserSession;

public class KeypointFragment extends BaseCourseLoadDataFragment<KeypointDetail> {
    @ViewId(R.id.keypoint_discrete_progress_bar)
    private DiscreteProgressBar progressBar;
    @ViewId(R.id.keypoint_label)
    private TextView keypointLabel;
    @ViewId(R.id.keypoint_text)
    private TextView keypointView;
    @ViewId(R.id.frequency_label)
    private TextView frequencyLabel;
    @ViewId(R.id.desc_label)
    private TextView descLabel;
    @ViewId(R.id.desc_ubb)
    private UniUbbView descUbb;

    @ViewId(R.id.bg)
    private View containerBg;
    @ViewId(R.id.container_desc)
    private View containerDesc;

    private int keypointId;

    /**
     * Stores the IdName as JSON under "idName", the key that parseArguments reads back.
     */
    public static Bundle createArguments(IdName idName) {
        Bundle args = new Bundle();
        args.putString("idName", idName.writeJson());
        return args;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View rootView = super.createContentView(inflater, container, savedInstanceState);
        // Intercepts clicks so they are not handled by the root view
        rootView.findViewById(R.id.container_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        containerBg.setBackgroundResource(R.drawable.bg_dialog_white);
        keypointLabel.setTextColor(getResources().getColor(R.color.text_title));
        keypointView.setTextColor(getResources().getColor(R.color.text_content));
        frequencyLabel.setTextColor(getResources().getColor(R.color.text_title));
        descLabel.setTextColor(getResources().getColor(R.color.text_title));
    }

    /**
     * Builds the breadcrumb by starting with the keypoint's own name and prepending each ancestor
     * plus a " > " separator while walking parentId. For C with parent B (id 5), and B with parent
     * A (id 2, parent 0), the text becomes "A > B > C". The walk stops at parent id 0 or when a
     * parent is missing from getPath().
     */
    private void renderPath(KeypointDetail keypointDetail) {
        keypointLabel.setText(KeypointTextHelper.getStringRes(getActivity(),
                2131755980));
        SpannableStringBuilder path = new SpannableStringBuilder();
        path.append(KeypointTextHelper.getDisplayName(keypointDetail.getKeypoint()));
        Keypoint keypoint = keypointDetail.getKeypoint();
        while (keypoint.getParentId() != 0) {
            keypoint = findKeypointById(keypointDetail.getPath(), keypoint.getParentId());
            if (keypoint == null) {
                break;
            }
            path.insert(0, " > ").insert(0, KeypointTextHelper.getDisplayName(keypoint));
        }
        keypointView.setText(path);
    }

    /**
     * Linear scan that returns the first keypoint with the id, or null, which ends the path walk
     * in renderPath.
     */
    private Keypoint findKeypointById(Keypoint[] keypoints, int id) {
        for (Keypoint keypoint : keypoints) {
            if (keypoint.getId() == id) {
                return keypoint;
            }
        }
        return null;
    }

    private void setFrequency(int frequency) {
        progressBar.setProgressLevel(frequency);
    }

    /**
     * A null or empty description hides the whole description container rather than showing an
     * empty view.
     */
    private void showDesc(int courseId, String desc) {
        if (TextUtils.isEmpty(desc)) {
            UiHelper.hideView(containerDesc);
        } else {
            UiHelper.showView(containerDesc);
            descUbb.setUbbWithIndex(courseId, desc);
        }
    }

    /**
     * Decides whether the frequency bar is shown by comparing the resolved keypoint string with a
     * fixed literal.
     */
    private boolean isKeypointTitle() {
        return KeypointTextHelper.getStringRes(getActivity(), R.string.keypoint).equals("考点");
    }

    @Override
    protected int parseArguments() {
        String idNameJson = getArguments().getString("idName");
        IdName idName;
        try {
            idName = GsonHelper.fromJson2(idNameJson, IdName.class);
            // A negative id gets a locally built detail set into data, which loadLocalData then
            // returns instead of reading the cache.
            if (idName.getId() < 0) {
                createFallbackDetail(idName);
            }
            // The id is kept even when negative, so createRequest and the cache calls still use
            // it.
            keypointId = idName.getId();
        } catch (JsonException e) {
            LogUtils.error(this, e);
            // Finishing the activity and returning failCode makes the base skip local loading and
            // the loader.
            getFbActivity().finish();
            return failCode;
        }

        return okCode;
    }

    private void createFallbackDetail(IdName idName) {
        KeypointDetail detail = new KeypointDetail();
        Keypoint kp = new Keypoint();
        CourseWithConfig courseWithConfig =
                CourseManager.getInstance().getCourseById(getCourseId());
        Quiz quiz = UserSession.getInstance().getUser().getQuiz();
        // The name is formatted from the user's quiz name and the course name, each replaced by an
        // empty string when null.
        kp.setName(String.format("非%s%s考试大纲的题目", quiz == null ? "" : quiz.getName(),
                courseWithConfig == null ? "" : courseWithConfig.getName()));
        kp.setId(idName.getId());
        detail.setKeypoint(kp);
        data = detail;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup contentView) {
        inflater.inflate(R.layout.view_keypoint_dialog_content, contentView, true);
    }

    @Override
    protected SyncCallable<KeypointDetail> createRequest() {
        return new KeypointDetailRequest(getCourseId(), keypointId);
    }

    @Override
    protected KeypointDetail loadLocalData() {
        // A fallback detail set by parseArguments wins over the cache; otherwise the cache is
        // looked up by course and keypoint id.
        if (data != null) {
            return data;
        } else {
            return KeypointCache.getInstance().getKeypointDetail(getCourseId(), keypointId);
        }
    }

    @Override
    protected void cacheData(KeypointDetail data) {
        // Results are cached under the same course and keypoint id pair that loadLocalData reads.
        KeypointCache.getInstance().saveKeypointDetail(getCourseId(), keypointId, data);
    }

    @Override
    protected void renderData(KeypointDetail data) {
        renderPath(data);
        // When the title check fails, the frequency label and bar are both set to GONE so they
        // take no space.
        if (isKeypointTitle()) {
            setFrequency(data.getFrequency());
        } else {
            frequencyLabel.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        showDesc(getCourseId(),
                data.getKeypoint().getDesc());
    }

    @Override
    protected int getDataType() {
        // Used by the base class as the loader id passed to initLoader.
        return 9;
    }
}
