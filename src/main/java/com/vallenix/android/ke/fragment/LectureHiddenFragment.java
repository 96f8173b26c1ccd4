/*
 * Shows a course's hidden lectures in a paged, swipeable list and sends UnhideLectureRequest when
 * a row's unhide action fires. loadLectures fetches pages of 10 from offset loadedCount into
 * hiddenLectureAdapter. A successful unhide drops the row locally instead of reloading.
 * loadedCount is shared with LectureListBaseFragment, which resets it to 0 before the first load
 * and on refresh. coursePrefix must be restored from arguments or saved state before any request
 * runs.
 */
package com.vallenix.android.ke.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.daimajia.swipe.util.Attributes;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.network.exception.ApiException;

import java.util.List;

import unnamed.AppResources4;
import unnamed.CourseRouter;
import unnamed.HiddenLectureListRequest;
import unnamed.LectureListAdapter;
import unnamed.UiHelper;
import unnamed.UnhideLectureRequest;

public class LectureHiddenFragment extends LectureListBaseFragment {

    private LectureListAdapter hiddenLectureAdapter;
    private HiddenLectureListRequest lectureListRequest;

    /**
     * The key must match the one restoreState reads and onSaveInstanceState writes, or
     * coursePrefix stays null.
     */
    public static LectureHiddenFragment newInstance(String coursePrefix) {
        Bundle bundle = new Bundle();
        bundle.putString("keCourseSetPrefix", coursePrefix);
        LectureHiddenFragment fragment = new LectureHiddenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lectureType = 3;
        // Arguments win over saved state; the saved bundle is read only when the fragment has no
        // arguments.
        if (getArguments() != null) {
            restoreState(getArguments());
        } else if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keCourseSetPrefix", coursePrefix);
    }

    private void restoreState(Bundle data) {
        coursePrefix = data.getString("keCourseSetPrefix");
    }

    @Override
    public void initViews() {
        super.initViews();
        // Only onUnhide and onItemClick do anything on this screen; the pin, unpin and hide
        // callbacks are left empty.
        hiddenLectureAdapter = new LectureListAdapter(getActivity(), coursePrefix, new LectureListAdapter.LectureActionListener() {
            @Override
            public void onUnhide(Lecture lecture) {
                unpinLecture(lecture);
            }

            @Override
            public void onItemClick(Lecture lecture) {
                Lecture.LectureFlag flag = lecture.getTypeFlags();
                // A null flag falls through to the episode list, so only lectures whose flag
                // reports isWrittenSmallClassLecture open the small-class home.
                if (flag != null && flag.isWrittenSmallClassLecture()) {
                    CourseRouter.openSmallClassHome(getActivity(), coursePrefix, lecture);
                } else {
                    CourseRouter.openLectureEpisodes(getActivity(), coursePrefix, lecture);
                }
            }

            @Override
            public void onPin(Lecture lecture) {

            }

            @Override
            public void onUnpin(Lecture lecture) {

            }

            @Override
            public void onHide(Lecture lecture) {

            }
        });

        listView.setAdapter(hiddenLectureAdapter);
        hiddenLectureAdapter.setMode(Attributes.Mode.Single);
    }

    private void unpinLecture(final Lecture lecture) {
        new UnhideLectureRequest(coursePrefix, lecture.getId()) {
            @Override
            public void onSuccess(Boolean data) {
                super.onSuccess(data);
                // A false result from the server is treated as failure and leaves the list
                // untouched.
                if (!data) {
                    UiHelper.showToast("取消置顶失败");
                    return;
                }
                hiddenLectureAdapter.remove(lecture);
                // Shrinking loadedCount with the list keeps the next page's offset in step: with
                // 10 rows shown, unhiding one sets it to 9, so the next load requests from offset
                // 9.
                loadedCount = hiddenLectureAdapter.getCount();

                hiddenLectureAdapter.notifyDataSetChanged();
                hiddenLectureAdapter.closeOpenItems();
                // When the last hidden lecture is removed, the empty view replaces the list.
                if (hiddenLectureAdapter.getCount() == 0) {
                    showEmpty();
                }
                // LectureMyFragment refreshes its entrances and reloads its list when the activity
                // it started returns RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                super.onFailed(errCode, errMessage);
                UiHelper.showToast(errMessage);
            }
        }.call(getRequestHost());
    }

    @Override
    protected void loadLectures(boolean isRefresh) {
        // Any earlier page request is cancelled before a new one takes its place in
        // lectureListRequest.
        if (lectureListRequest != null) {
            lectureListRequest.cancel();
        }
        lectureListRequest = new HiddenLectureListRequest(coursePrefix, loadedCount, 10) {
            @Override
            public void onSuccess(List<Lecture> data) {
                super.onSuccess(data);
                // loadedCount is 0 only for a first load or a refresh, so only then is the adapter
                // cleared and scrolled to the top; otherwise the page is appended. Example: 10
                // rows are shown and the next page returns 4, so the count becomes 14.
                boolean hasLoaded = loadedCount != 0;
                if (!hasLoaded) {
                    hiddenLectureAdapter.clear();
                }
                hiddenLectureAdapter.addAll(data);
                if (hiddenLectureAdapter.getCount() > 0) {
                    loadedCount = hiddenLectureAdapter.getCount();
                } else {
                    loadedCount = 0;
                }

                hiddenLectureAdapter.notifyDataSetChanged();
                if (!hasLoaded) {
                    listView.setSelection(0);
                }
                if (hiddenLectureAdapter.getCount() == 0) {
                    showEmpty();
                }else{
                    showContent();
                }
                // A page shorter than the requested 10 calls finishLoad(true); a full page takes
                // finishLoadSimple instead.
                if (data.size() < 10) {
                    finishLoad(true);
                } else {
                    finishLoadSimple();
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure the rows and loadedCount are kept, so a later load retries the same
                // offset.
                UiHelper.showToast(AppResources4.StringIds.load_data_fail);
                finishLoadSimple();
            }
        };
        lectureListRequest.call(getRequestHost());
    }

    @Override
    protected void stopLoading(boolean showNoMore) {
        // Also cancels the in-flight page request, which the base method does not hold.
        super.stopLoading(showNoMore);
        if (lectureListRequest != null) {
            lectureListRequest.cancel();
        }
    }
}
