/*
 * Shows the episodes of one lecture, given either by route id or by a passed Lecture. With only an
 * id, initSimple fetches the lecture first and then calls init. After the base data loads,
 * onDataReady fetches extra info, plus the form-fill status when a user form is required.
 * isReadyToShow holds refreshList back until these finish. refreshList then inserts an extra
 * section among the headers, with cells for registration, the form, supplementary material and the
 * agreement. The title bar toggles the filter menu, and the ALL filter uses a lecture-specific
 * request.
 */
package com.vallenix.android.ke.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.ke.api.EpisodeExtraInfoApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.CollectionUtils;
import unnamed.CourseRouter;
import unnamed.EpisodeFilterGuide;
import unnamed.EpisodeItemRequest;
import unnamed.LectureRequest;
import unnamed.MyLectureEpisodesRequest;
import unnamed.PayApiUrls;
import unnamed.R;
import unnamed.Router;
import unnamed.ToastUtils;
import unnamed.UiHelper;
import unnamed.UserFormFilledRequest;

@Route("/{kePrefix}/lecture/{lectureId}/episode/list")
public class LectureEpisodeListActivity extends EpisodeListActivity {
    /**
     * Taken from the route path.
     */
    @PathVariable
    private long lectureId;
    /**
     * Optional; when absent, the lecture is fetched by lectureId.
     */
    @RequestParam
    private Lecture lecture;
    protected ViewGroup extraInfoContainer;
    /**
     * Result of the last form-status request; drives the "filled" or "complete now" text.
     */
    private boolean isFormFilled;



    /**
     * False until extra info, and the form status when needed, have settled. refreshList returns
     * early while it is false, but only when supportsDownload is true.
     */
    private boolean isReadyToShow;

    @Override
    protected void initSimple() {
        // init runs in onFinish, so it also runs after a failed request; isAccessAllowed then
        // decides with lecture still null.
        mContextDelegate.showDialog(LoadingDialog.class);
        new LectureRequest(kePrefix, lectureId) {
            @Override
            public void onSuccess(Object data) {
                handleLecture((Lecture) data);
            }

            protected void handleLecture(Lecture result) {
                super.onSuccess(result);
                lecture = result;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDialog.class);
                init();
            }
        }.call(getActivity());
    }

    @Override
    protected boolean isSimpleMode() {
        // Simple mode means only an id was given and no Lecture object.
        return lecture == null && lectureId > 0L;
    }

    @Override
    protected boolean isAccessAllowed() {
        return lecture != null && lecture.getId() > 0L;
    }

    @Override
    protected void prepareViews() {
        setTitleText(lecture.getTitle());
        titleBar.setRightImageRes(R.drawable.title_bar_filter);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                if (filterMenuShown) {
                    hideFilterMenu();
                } else {
                    showFilterMenu();
                }
            }
        });
    }

    @Override
    protected boolean supportsDownload() {
        // Download is offered unless the screen shows only the wait list.
        return !onlyWaitList;
    }

    /**
     * Removes any earlier section and builds a new one, so repeated calls after enrollment or form
     * changes don't stack duplicates.
     */
    private void refreshUnreadRemind() {
        if (episodeInfo == null) {
            return;
        }
        if (extraInfoContainer != null) {
            adapter.removeHeader(extraInfoContainer);
        }
        // && binds tighter than ||. The section is built when any of these holds: teach channel -1
        // together with an exam season, non-empty episode sets, an agreement is needed, or a user
        // form is required.
        if ((episodeInfo.getTeachChannel() == -1
                && episodeInfo.getExamSeason() != null || !CollectionUtils.isEmpty(episodeInfo.getEpisodeSets()) || lecture.isNeedAgreement()
                || episodeInfo.isHasUserFormAfterOrder()) == false) {
            return;
        }

        extraInfoContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.func_bars_lecture_extra, null);
        // Ends as the last visible cell in the order registration, form, material, agreement; its
        // divider is hidden when no live-wait section follows.
        ViewGroup footer = null;

        LinearLayout lectureServiceLayout = (LinearLayout) extraInfoContainer.findViewById(R.id.cell_lecture_service);
        ProfileItem formItem = (ProfileItem) extraInfoContainer.findViewById(R.id.cell_fill_in_registration_info);
        ProfileItem lectureItem = (ProfileItem) extraInfoContainer.findViewById(R.id.cell_supplement_lecture);
        ProfileItem agreement = (ProfileItem) extraInfoContainer.findViewById(R.id.cell_agreement);
        // 绑定考季时显示报名信息
        if (episodeInfo.getTeachChannel() == -1 && episodeInfo.getExamSeason() != null) {
            lectureServiceLayout.setVisibility(View.VISIBLE);
            TextView registerStatusTv = (TextView) extraInfoContainer.findViewById(R.id.register_status);
            if (episodeInfo.getEnrollStatus() == 1) {
                registerStatusTv.setText(getString(R.string.status_registered));
                registerStatusTv.setTextColor(getResources().getColor(R.color.lecture_service_subtitle));
            } else {
                registerStatusTv.setText(getString(R.string.status_not_registered));
                registerStatusTv.setTextColor(getResources().getColor(R.color.profile_desc_red));
            }
            lectureServiceLayout.setOnClickListener(this::onRegisterClick);
            footer = lectureServiceLayout;
        } else {
            lectureServiceLayout.setVisibility(View.GONE);
        }
        // 填写报名信息单元
        if (episodeInfo.isHasUserFormAfterOrder()) {
            formItem.setVisibility(View.VISIBLE);
            formItem.setDesc(isFormFilled ? "已填写" : "立即完善");
            formItem.setDescColor(isFormFilled ? R.color.text_gray_light : R.color.fb_red);
            formItem.setOnClickListener(this::onFormClick);
            footer = formItem;
        } else {
            formItem.setVisibility(View.GONE);
        }
        // 补充资料单元
        if (episodeInfo.getEpisodeSets() != null && episodeInfo.getEpisodeSets().size() != 0) {
            lectureItem.setVisibility(View.VISIBLE);
            lectureItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single set opens directly; several sets open a list.
                    if (episodeInfo.getEpisodeSets().size() == 1) {
                        CourseRouter.openEpisodeSet(getActivity(), kePrefix, getCourseId(), episodeInfo.getEpisodeSets().get(0));
                    } else {
                        CourseRouter.openEpisodeSets(getActivity(), kePrefix, getCourseId(), episodeInfo.getEpisodeSets());
                    }
                }
            });
            footer = lectureItem;
        } else {
            lectureItem.setVisibility(View.GONE);
        }
        // 查看协议
        if (lecture.isNeedAgreement()) {
            agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseRouter.openSmallClassAgreement(getActivity(), kePrefix, lecture.getId(), false, 0);
                }
            });
            agreement.setVisibility(View.VISIBLE);
            footer = agreement;
        } else {
            agreement.setVisibility(View.GONE);
        }
        if (footer != null && liveWaitView == null) {
            if (footer instanceof LinearLayout) {
                footer.findViewById(R.id.divider).setVisibility(View.GONE);
            } else if (footer instanceof ProfileItem) {
                ((ProfileItem) footer).setDividerEnabled(false);
            }
        }

        // With a wait tip, the section goes before the last header. Otherwise it goes before the
        // replay tip if one exists. With a live-wait view, it goes before both that view and the
        // replay tip. Example: 4 headers with a replay tip and a live-wait view gives index 2.
        if (waitTipView != null) {
            addSectionViewAt(adapter.getHeaderCount() - 1, extraInfoContainer);
        } else if (liveWaitView == null) {
            addSectionViewAt(adapter.getHeaderCount() - (replayTipView == null ? 0 : 1), extraInfoContainer);
        } else {
            liveWaitView.findViewById(R.id.divider).setVisibility(View.GONE);
            addSectionViewAt(adapter.getHeaderCount() - (replayTipView != null ? 2 : 1), extraInfoContainer);
        }

    }

    private void onRegisterClick(View view) {
        // 15 is the request code that onActivityResult checks.
        CourseRouter.openXianxia(getActivity(), kePrefix, lecture, episodeInfo.getExamSeason().getLabelId(), 15);

    }
    //填写报名资料

    private void onFormClick(View view) {
        // Uses the same 2 as the UserFormFilledRequest in loadFormStatus.
        String userFormUrl = PayApiUrls.getUserInfoUrl(kePrefix, lecture.getId(), 2);
        // Type 16 is the request code, so returning from the browser refetches the form status.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/browser")
                .setType(16)
                .addParam("url", userFormUrl)
                .build();
        Router.getInstance().open(getActivity(), request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration result marks the user as enrolled locally and rebuilds the
        // section without a refetch.
        if (resultCode == Activity.RESULT_OK && requestCode == 15 && episodeInfo != null) {
            episodeInfo.setEnrollStatus(1);
            refreshUnreadRemind();
        }
        if (requestCode == 16) {
            // Any result for code 16 refetches the form status, which afterwards only rebuilds the
            // section.
            loadFormStatus(true);
        }
    }

    @Override
    public void refreshList() {
        if (supportsDownload() && !isReadyToShow) {
            return;
        }
        super.refreshList();
        refreshUnreadRemind();
        if (onlyWaitList) {
            titleBar.setTitle(getString(R.string.episode_live_wait_label));
        }

        // The filter guide is shown only when extra info enables tags.
        if (episodeInfo != null && episodeInfo.isEnabledTag()) {
            ViewGroup container = (ViewGroup) findViewById(R.id.container_episode_list);
            EpisodeFilterGuide.showFilterGuide(this, container);
        }
    }

    @Override
    protected boolean showLiveWaitTip() {
        return !onlyWaitList;
    }

    @Override
    protected long getCourseId() {
        return lecture.getId();
    }

    @Override
    protected String getPageSource() {
        return lecture.getTitle();
    }

    @Override
    protected String getEmptyTip() {
        // loadPending selects the filtered-empty tip over the plain one.
        if (loadPending) {
            return getString(R.string.episode_filter_episodes_empty_tip);
        } else {
            return getString(R.string.episode_empty_tip);
        }
    }

    @Override
    protected EpisodeItemRequest createRequest(int size, int skip, int type) {
        // Uses the lecture request only when both the id and the virtual tag id match ALL_FILTER;
        // any other filter uses the base request.
        boolean isAll = filter.getId() == ALL_FILTER.getId() && filter.getVirtualTagId() == ALL_FILTER.getVirtualTagId();
        if (isAll) {
            return new MyLectureEpisodesRequest(kePrefix, lecture.getId(), size, skip, type);
        }
        return super.createRequest(size, skip, type);
    }

    @Override
    protected void onDataReady() {
        new EpisodeExtraInfoApi(kePrefix, lecture.getId()) {
            @Override
            public void onSuccess(EpisodeExtraInfoApi.ApiResult data) {
                handleResult(data);
            }

            protected void handleResult(EpisodeExtraInfoApi.ApiResult result) {
                super.onSuccess(result);
                episodeInfo = result.getData();
                // Null data or no required form marks the screen ready at once; otherwise drawing
                // waits for the form status.
                if (episodeInfo != null && episodeInfo.isHasUserFormAfterOrder()) {
                    isReadyToShow = false;
                    loadFormStatus(false);
                } else {
                    isReadyToShow = true;
                    refreshList();
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure the error view is shown, but the screen is still marked ready so
                // refreshList is not blocked.
                UiHelper.showEmptyView(mainContainer, (CharSequence)getString(R.string.empty_tip_failed));
                isReadyToShow = true;
                refreshList();
            }
        }.call(getActivity());
    }


    /**
     * needRefresh true, after returning from the form page, only rebuilds the section. False,
     * during the first load, marks the screen ready and draws the list. onFinish runs after
     * success or failure, so a failure keeps the old isFormFilled.
     */
    private void loadFormStatus(boolean needRefresh) {
        new UserFormFilledRequest(kePrefix, lecture.getId(), 2) {
            @Override
            public void onSuccess(Boolean data) {
                handleResult(data);
            }

            protected void handleResult(Boolean result) {
                super.onSuccess(result);
                isFormFilled = result;
            }

            @Override
            public void onFailed(int errCode, String msg) {
                super.onFailed(errCode, msg);
                ToastUtils.showToast(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (needRefresh) {
                    refreshUnreadRemind();
                } else {
                    isReadyToShow = true;
                    refreshList();
                }
            }
        }.call(getActivity());
    }

    @Override
    protected void onLiveComingClick() {
        CourseRouter.openFilteredLectureEpisodes(this, kePrefix, lecture, filter, true, false);
    }
}
