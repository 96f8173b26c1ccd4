/*
 * Card that links a solution to a video episode. bind fills in the title, the teacher avatar and a
 * name-and-date line, shows a one-time tip, and sets a tap handler that routes to the episode
 * according to its media type. The tip flag is stored in preferences under a per-user key, so each
 * signed-in user sees the tip once. applyTheme shows the night mark overlay in any theme other
 * than day.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.theme.ThemePlugin;
import com.live.puzzle.R;

import unnamed.ApiRequest;
import unnamed.CourseSetManager2;
import unnamed.ImageLoader;
import unnamed.ImageUrls2;
import unnamed.PreferenceStore;
import unnamed.Router;
import unnamed.TimeFormatter;
import unnamed.UserSession;

public class SolutionVideoView extends FbLinearLayout {

    @ViewId(R.id.show_tip)
    View newTipView;
    @ViewId(R.id.item_container)
    View clickArea;
    @ViewId(R.id.icon)
    ImageView teacherAvatar;
    @ViewId(R.id.title)
    TextView titleView;
    @ViewId(R.id.description)
    TextView sectionView;
    @ViewId(R.id.time)
    TextView timeView;
    @ViewId(R.id.night_mark)
    View nightMarkView;

    public SolutionVideoView(Context context) {
        super(context);
    }

    public SolutionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(2131493864, this);

        Injector.inject(this, this);
    }

    public void bind(final Episode episode) {
        // The flag defaults to true, so the first bind for a user shows the tip and at once stores
        // false; every later bind hides it.
        if (shouldShowTip()) {
            newTipView.setVisibility(View.VISIBLE);
            markTipShown();
        }
        else {
            newTipView.setVisibility(View.GONE);
        }
        titleView.setText(episode.getTitle());
        // Without a teacher, the avatar and the time line are not touched.
        if (episode.getTeacher() != null) {
            ImageLoader.with(this)
                    .load(ImageUrls2.getImageUrl(episode.getTeacher().getAvatar()))
                    .into(teacherAvatar);
            timeView.setText(String.format("%s    %s", episode.getTeacher().getName(),
                    TimeFormatter.formatYearMonthDay(episode.getStartTime())));
        }
        clickArea.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
		// The course prefix is read at tap time, not at bind time.
		String coursePrefix = CourseSetManager2.getInstance().getCoursePrefix();    
                // Type 0 opens the lecture episode video with lecture id 0. Type 1 opens the
                // replay; for example, prefix abc and id 5 give /abc/video/replay/5. Any other
                // type does nothing. Both routes disable download.
                if (episode.getMediaType() == 0) {
                    Router.getInstance()
                            .route(getContext(),
                                    new ApiRequest.Builder().setUrl(String.format("/%s/lecture/%s/episode/%s/video", coursePrefix,
                                            0, episode.getId())).addParam(
                                            "downloadEnable", false).build());
                } else if (1 == episode.getMediaType()) {
                    Router.getInstance()
                            .route(getContext(),
                                    new ApiRequest.Builder()
                                            .setUrl(String.format("/%s/video/replay/%s", coursePrefix,
                                                    episode.getId()))
                                            .addParam("downloadEnable",
                                                    false).build());
                }
            }
        });
    }

    private boolean shouldShowTip() {
        return PreferenceStore.getBoolean("host.common.pref",
                getTipKey(), true);
    }

    private void markTipShown() {
        PreferenceStore.putBoolean("host.common.pref", getTipKey(), false);
    }

    /**
     * For example, user id 42 gives the key solution.video.tip_42.
     */
    private String getTipKey() {
        return String.format("%s_%s", "solution.video.tip", UserSession.getInstance()
                .getUserId());
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (ThemePlugin.THEME.DAY == getThemePlugin().getTheme()) {
            nightMarkView.setVisibility(View.GONE);
        } else {
            nightMarkView.setVisibility(View.VISIBLE);
        }
        getThemePlugin().applyTextColor(sectionView, 2131100632);
    }
}
