/*
 * Shows the user's report for the current course: a forecast view inside a scroll view, an
 * update-time line, an optional quiz tip and a share button. onCreate wires the forecast view's
 * exposure items into the scroll view, takes any cached report, then starts loader 7, whose
 * callback fetches a fresh report from QuestionDataCache and renders it with showReport after
 * loading. Report metadata is requested only when a cached report existed, and is merged into
 * whatever report the field holds when it arrives. The nested share fragment fetches share info
 * once and reuses it.
 */
package com.vallenix.android.uni.activity.portal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.smallClass.data.SimpleUserReport;
import com.vallenix.android.smallClass.data.SimpleUserReportMeta;
import com.vallenix.android.uni.ui.HeaderTipView;
import com.vallenix.android.uni.ui.report.UserReportForecastView;

import java.util.List;

import unnamed.UserSession;
import unnamed.CourseManager;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.ViewExposure;
import unnamed.DateFormatter;
import unnamed.LogUtils;
import unnamed.ShareInfoRequest2;
import unnamed.ShareHandler;
import unnamed.ShareChannelMapper;
import unnamed.UserReportMetaRequest;
import unnamed.ExerciseApiUrls;
import unnamed.QuestionDataCache;
import unnamed.QuizTipHelper;

public class UserReportActivity extends BaseCourseActivity {
    @ViewId(R.id.title_bar)
    private TitleBar titleBar;
    @ViewId(R.id.scroll_view)
    private MagicScrollView scrollView;
    @ViewId(R.id.timestamp)
    private TextView timestampView;
    @ViewId(R.id.view_user_report)
    private UserReportForecastView forecastView;
    @ViewId(R.id.header_tip_view)
    private HeaderTipView headerTipView;

    /**
     * Filled from the cache in onCreate, replaced by the loader's result, and updated in place by
     * loadReportMeta.
     */
    private SimpleUserReport report;

    public static class LoadingDataDialog extends ProgressDialogFragment {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        report = QuestionDataCache.getInstance().getUserReport(getCourseId());
        loadReport(savedInstanceState);
        if (report != null) {
            loadReportMeta();
        }
    }

    private void setupViews() {
        // Runs before any loading starts, so the scroll view already tracks every exposure item
        // when the report is first rendered.
        List<ViewExposure> magics = forecastView.getMagics();
        for (ViewExposure magic : magics) {
            scrollView.addExposable(magic);
        }

        timestampView.setBackgroundResource(com.star.masklibrary.R.drawable.tooltip_frame_light);
        timestampView.setTextColor(getResources().getColor(R.color.text_color_secondary));
    }

    private void loadReport(Bundle savedInstanceState) {
        // Loader id 7: getData hands back the report already held, loadData fetches a fresh one,
        // onDataLoaded stores it, and onAfterLoad renders whatever the field holds at that point.
        getSupportLoaderManager().initLoader(7, savedInstanceState, new DataLoaderCallback<SimpleUserReport>() {
            @Override
            public SimpleUserReport getData() {
                return report;
            }

            @Override
            public SimpleUserReport loadData() throws Exception {
                return QuestionDataCache.getInstance().fetchUserReport(getCourseId());
            }

            @Override
            public void onDataLoaded(SimpleUserReport data) {
                report = data;
            }

            @Override
            public ContextDelegate getDelegate() {
                return mContextDelegate;
            }

            @Override
            public void onLoadEmpty() {
                // Shows the loading dialog when there is no report yet; onDialogVisibility removes
                // that same dialog.
                mContextDelegate.showDialog(LoadingDataDialog.class);
            }

            @Override
            public void onDialogVisibility(boolean visibility) {
                mContextDelegate.removeDialog(LoadingDataDialog.class);
            }

            @Override
            public void onAfterLoad() {
                showReport(report);
            }

            @Override
            public Class<? extends FbDialogFragment> getDialogClass() {
                return null;
            }
        });
    }

    private void showReport(SimpleUserReport report) {
        // The first line is the formatted update time; a second line naming the user's quiz is
        // appended only when the user has one.
        String timestamp = getString(R.string.report_updated_time,
                DateFormatter.formatDotDateTime(report.getUpdatedTime()));
        Quiz quiz = UserSession.getInstance().getUser().getQuiz();
        if (quiz != null) {
            timestamp += "\n" + getString(R.string.report_quiz, quiz.getName());
        }
        timestampView.setText(timestamp);

        // The share button is visible only for reports with a forecast score.
        titleBar.setRightVisible(report.hasForecastScore());
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                mContextDelegate.showFragment(UserReportShareFragment.class);
            }
        });

        forecastView.render(report);
        updateHeaderTip();
        // Posted so it runs after layout, when the tip's height is known; a visible tip is
        // scrolled past by exactly its height so the report starts at the top, otherwise the
        // scroll view is just refreshed.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (headerTipView.getVisibility() == View.VISIBLE) {
                    scrollView.scrollTo(0, headerTipView.getHeight());
                } else {
                    scrollView.refresh();
                }
            }
        });
    }

    private void updateHeaderTip() {
        Quiz quiz = UserSession.getInstance().getUser().getQuiz();
        // A quiz with id 0 counts as no quiz; the tip is also hidden when QuizTipHelper returns
        // empty text for this quiz and course.
        boolean hasQuiz = quiz != null && quiz.getId() != 0;
        if (!hasQuiz) {
            this.headerTipView.setVisibility(View.GONE);
        } else {
            CourseWithConfig courseWithConfig = CourseManager.getInstance().getCourseById(getCourseId());
            String tipText = QuizTipHelper.getTipText(getActivity(), quiz, courseWithConfig);
            if (TextUtils.isEmpty(tipText)) {
                this.headerTipView.setVisibility(View.GONE);
            } else {
                this.headerTipView.setTip(tipText);
                this.headerTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadReportMeta() {
        try {
            // getUserIdOrThrow throws NotLoginException when nobody is logged in; that case is
            // only logged and no metadata is requested.
            new UserReportMetaRequest(getCourseId(), UserSession.getInstance().getUserIdOrThrow()) {
                public void afterDecode(SimpleUserReportMeta meta) {
                    onMetaDecoded(meta);
                }

                protected void onMetaDecoded(SimpleUserReportMeta meta) {
                    super.afterDecode(meta);
                    // The meta is merged into the report held at decode time, which may already be
                    // the loader's fresher one.
                    if (report != null) {
                        report.set(meta);
                    }
                }
            }.call(getActivity());
        } catch (NotLoginException e) {
            LogUtils.error(this, e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_report;
    }

    public static class UserReportShareFragment extends ShareFragment {
        private ShareInfo shareInfo;

        @Override
        public ShareHandler.ShareInfoSource buildShareData(int shareChannel) {
            return ShareChannelMapper.wrapHandler(() -> getShareInfo(), shareChannel);
        }

        private ShareInfo getShareInfo() throws Exception {
            // Cached after the first fetch so later channels reuse it without another request.
            if (shareInfo != null) {
                return shareInfo;
            }
            // Returns null when the host is not a UserReportActivity, since the course id is taken
            // from that activity.
            if (!(getActivity() instanceof UserReportActivity)) {
                return null;
            }
            UserReportActivity activity = (UserReportActivity) getActivity();
            int courseId = activity.getCourseId();
            // Synchronous request for the course's share info; its image URL is then rebuilt from
            // the course id and the returned shared id.
            shareInfo = (ShareInfo) ShareInfoRequest2.createForId(CourseManager.getInstance().getPrefixById(courseId),
                    courseId).syncCall(getFbActivity());
            shareInfo.setImageUrl(ExerciseApiUrls.getShareUrl(courseId, shareInfo.getSharedId()));

            return shareInfo;
        }
    }
}
