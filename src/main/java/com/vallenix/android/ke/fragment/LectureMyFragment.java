/*
 * Shows the user's visible lectures for a course in a paged, swipeable list under a header bar of
 * entrances, and handles pin, unpin and hide actions. Pin and hide edit the adapter in place after
 * the request succeeds, while unpin reloads from offset 0. refreshEntrance asks the server which
 * header entrances to show and depends on funcBar, which is built in initViews. Hidden lectures
 * open in LectureHiddenActivity for a result, and RESULT_OK refreshes both the entrances and the
 * list. After a non-empty page, the first lecture row is handed to the host LectureMyActivity to
 * build a guide.
 */
package com.vallenix.android.ke.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.util.Attributes;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.ke.activity.LectureHiddenActivity;
import com.vallenix.android.ke.activity.LectureMyActivity;
import com.vallenix.android.ke.data.LectureMyEntrance;
import com.vallenix.android.network.exception.ApiException;

import java.util.List;

import unnamed.AppResources4;
import unnamed.CollectionUtils;
import unnamed.CourseRouter;
import unnamed.GuideItem;
import unnamed.HideLectureRequest;
import unnamed.LectureListAdapter;
import unnamed.LectureMyEntranceRequest;
import unnamed.PinAndHideGuide;
import unnamed.PinLectureRequest;
import unnamed.PreferenceStore;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UnpinLectureRequest;
import unnamed.VisibleLectureListRequest;

public class LectureMyFragment extends LectureListBaseFragment {

    private LectureListAdapter lectureAdapter;
    private VisibleLectureListRequest lectureListRequest;

    private String courseShortName;

    private ViewGroup funcBar;

    private LectureMyEntranceRequest entranceRequest;

    /**
     * restoreState reads these same keys back; the intent to the hidden list uses its own extra
     * names.
     */
    public static Bundle buildArguments(String coursePrefix, String courseShortName) {
        Bundle data = new Bundle();
        data.putString("keCourseSetPrefix", coursePrefix);
        data.putString("keCourseShotName", courseShortName);
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lectureType = 0;
        if (getArguments() != null) {
            restoreState(getArguments());
        } else if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            refreshEntrance();
            reloadLectures();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base call has already started the first page; this adds the entrance request, which
        // needs funcBar from initViews.
        refreshEntrance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keCourseSetPrefix", coursePrefix);
        outState.putString("keCourseShotName", courseShortName);
    }

    private void restoreState(Bundle data) {
        coursePrefix = data.getString("keCourseSetPrefix");
        courseShortName = data.getString("keCourseShotName");
    }

    private void pinLecture(final Lecture lecture) {
        new PinLectureRequest(coursePrefix, lecture.getId()) {
            @Override
            public void onSuccess(Boolean pinResult) {
                super.onSuccess(pinResult);
                // A false result from the server counts as failure and leaves the row where it
                // was.
                if (!pinResult) {
                    UiHelper.showToast("置顶课程失败");
                    return;
                }

                // hide or pin 的时候收回操作
                lectureAdapter.closeOpenItems();
                // Moving the row to the top keeps the count unchanged, so loadedCount needs no
                // update.
                lectureAdapter.remove(lecture);
                lecture.setPinned(true);
                lectureAdapter.addTop(lecture);
                lectureAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                super.onFailed(errCode, errMessage);
                // The pinned flag is reset on any failure, so the row shows as unpinned.
                lecture.setPinned(false);


                // Error code -1 closes the open rows and shows OnPinLectureLimitDialog; every
                // other code shows the server's message.
                if (errCode == -1) {
                    lectureAdapter.closeOpenItems();
                    contextDelegate.showDialog(OnPinLectureLimitDialog.class);
                } else {
                    UiHelper.showToast(errMessage);
                }
            }
        }.call(getRequestHost());
    }

    private void unpinLecture(final Lecture lecture) {
        new UnpinLectureRequest(coursePrefix, lecture.getId()) {
            @Override
            public void onSuccess(Boolean data) {
                super.onSuccess(data);
                if (!data) {
                    UiHelper.showToast("取消置顶课程失败");
                    return;
                }

                // The list is reloaded from offset 0 rather than edited, so the unpinned lecture's
                // place comes from the server's order.
                reloadLectures();
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                super.onFailed(errCode, errMessage);
                UiHelper.showToast(errMessage);
            }
        }.call(getRequestHost());
    }

    private void hideLecture(final Lecture lecture) {
        new HideLectureRequest(coursePrefix, lecture.getId()) {
            @Override
            public void onSuccess(Boolean data) {
                super.onSuccess(data);
                if (!data) {
                    UiHelper.showToast("隐藏课程失败");

                    return;
                }

                lectureAdapter.closeOpenItems();
                lectureAdapter.remove(lecture);
                // loadedCount follows the shortened list so the next page starts at the right
                // offset: with 20 rows shown, hiding one sets it to 19.
                loadedCount = lectureAdapter.getCount();
                lectureAdapter.notifyDataSetChanged();
                // The entrance refresh can reveal the hidden-lectures entry, and the reminder
                // dialog is shown at most once per stored preference.
                refreshEntrance();
                showHiddenEntranceRemind();
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                super.onFailed(errCode, errMessage);
                UiHelper.showToast(errMessage);
            }
        }.call(getRequestHost());
    }

    @Override
    public void initViews() {
        super.initViews();
        // onUnhide is empty here; this list offers pin, unpin and hide.
        lectureAdapter = new LectureListAdapter(getActivity(), coursePrefix, new LectureListAdapter.LectureActionListener() {
            @Override
            public void onPin(Lecture lecture) {
                pinLecture(lecture);
            }

            @Override
            public void onUnpin(Lecture lecture) {
                unpinLecture(lecture);
            }

            @Override
            public void onHide(Lecture lecture) {
                hideLecture(lecture);
            }

            @Override
            public void onUnhide(Lecture lecture) {

            }

            @Override
            public void onItemClick(Lecture lecture) {
                // The page view is recorded before routing; lectures with null type flags go to
                // the episode list.
                Statistics2.getInstance().recordPage("fb_lecture_mine_item");
                Lecture.LectureFlag flag = lecture.getTypeFlags();
                if (flag != null && flag.isWrittenSmallClassLecture()) {
                    CourseRouter.openSmallClassHome(getActivity(), coursePrefix, lecture);
                } else {
                    CourseRouter.openLectureEpisodes(getActivity(), coursePrefix, lecture);
                }
            }
        });

        // The header is added before setAdapter, which older ListView versions require. It takes
        // list position 0, so lecture rows start at position 1.
        listView.addHeaderView(createFuncBar());
        listView.setAdapter(lectureAdapter);
        lectureAdapter.setMode(Attributes.Mode.Single);
    }

    // 首次隐藏课程后提示一次隐藏课程入口
    private void showHiddenEntranceRemind() {
        // The flag defaults to false; once it is stored as true after the first dialog, later
        // hides skip the reminder.
        if (PreferenceStore.get("host.user.pref.info", "hidden.lecture.entrance.remind.showed", Boolean.FALSE)) {
            return;
        }

        contextDelegate.showDialog(HiddenLectureEntranceRemindDialog.class);
        PreferenceStore.put("host.user.pref.info", "hidden.lecture.entrance.remind.showed", Boolean.TRUE);
    }

    private ViewGroup createFuncBar() {
        // Inflated with no parent because it becomes a list header; the field is kept for
        // refreshEntrance.
        funcBar = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(AppResources4.Layouts.lecture_my_func_bar, null);
        funcBar.findViewById(AppResources4.IdRes2.lecture_my_favorite)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics2.getInstance()
                                .trackEvent(getActivity(),
                                        "fb_lecture_mine_page_open_collection");
                        CourseRouter.openFavorites(getActivity(), coursePrefix);
                    }
                });

        funcBar.findViewById(AppResources4.IdRes2.lecture_my_msfd)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics2.getInstance()
                                .trackEvent(getActivity(),
                                        "fb_lecture_mine_page_open_tutor");
                        CourseRouter.openTrainingHome(getActivity(), coursePrefix);
                    }
                });

        funcBar.findViewById(AppResources4.IdRes2.lecture_my_calendar)
              .setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      Statistics2.getInstance()
                              .trackEvent(getActivity(),
                                      "fb_lecture_mine_page_open_lecture_kalendar");
                      CourseRouter.openCalendar(getActivity(), coursePrefix);
                  }
              });

        // The hide entry opens the hidden-lecture list; refreshEntrance decides whether it is
        // visible.
        funcBar.findViewById(AppResources4.IdRes2.lecture_my_hide).setOnClickListener(v -> {
            openHiddenLectures(v);
        });


        return funcBar;
    }

    private void openHiddenLectures(View v) {
        Intent intent = new Intent(getActivity(), LectureHiddenActivity.class);
        intent.putExtra("kePrefix", coursePrefix);
        intent.putExtra("keCourseShortName", courseShortName);

        // Request code 100 comes back through onActivityResult, which reloads on RESULT_OK.
        startActivityForResult(intent, 100);
    }

    private void refreshEntrance() {
        if (entranceRequest != null) {
            entranceRequest.cancel();
        }

        // The views are looked up before the request and captured by the callback. No failure
        // handler is added, so a failed request leaves visibility as it was.
        final View msfdDivider = funcBar.findViewById(AppResources4.IdRes2.lecture_my_msfd_divider);
        final ViewGroup msfdEntrance = funcBar.findViewById(AppResources4.IdRes2.lecture_my_msfd);
        final View hideDivider = funcBar.findViewById(AppResources4.IdRes2.lecture_my_hide_divider);
        final ViewGroup hideEntrance = funcBar.findViewById(AppResources4.IdRes2.lecture_my_hide);

        entranceRequest = new LectureMyEntranceRequest(coursePrefix) {
            @Override
            public void onSuccess(LectureMyEntrance data) {
                super.onSuccess(data);
                // Each entry and its divider follow the same flag, so they appear and disappear
                // together.
                msfdEntrance.setVisibility(data.isHasInterview() ? View.VISIBLE : View.GONE);
                msfdDivider.setVisibility(data.isHasInterview() ? View.VISIBLE : View.GONE);

                hideEntrance.setVisibility(data.isHasHidden() ? View.VISIBLE : View.GONE);
                hideDivider.setVisibility(data.isHasHidden() ? View.VISIBLE : View.GONE);
            }
        };
        entranceRequest.call(getRequestHost());

    }

    private void reloadLectures() {
        // Open swipe rows are closed and the adapter emptied before the offset resets, so the
        // first page rebuilds the list from scratch.
        lectureAdapter.closeOpenItems();
        lectureAdapter.clear();
        loadedCount = 0;
        loadLectures(false);
    }

    @Override
    protected void loadLectures(boolean isRefresh) {
        if (lectureListRequest != null) {
            lectureListRequest.cancel();
        }
        // Only non-refresh loads set the list's loading state; a pull refresh passes true and
        // skips it.
        if (!isRefresh) {
            listView.setLoading(true);
        }
        lectureListRequest = new VisibleLectureListRequest(coursePrefix, loadedCount, 10) {
            @Override
            public void onSuccess(List<Lecture> data) {
                super.onSuccess(data);
                // loadedCount is 0 only for a first page, a reload or a refresh. In that case the
                // adapter is cleared and scrolled to the top; otherwise rows are appended.
                // Example: 10 rows are shown and a page of 3 arrives, so the count becomes 13 and
                // finishLoad(true) follows.
                boolean hasLoaded = loadedCount != 0;
                if (!hasLoaded) {
                    lectureAdapter.clear();
                }
                lectureAdapter.addAll(data);
                if (lectureAdapter.getCount() > 0) {
                    loadedCount = lectureAdapter.getCount();
                } else {
                    loadedCount = 0;
                }

                lectureAdapter.notifyDataSetChanged();
                if (!hasLoaded) {
                    listView.setSelection(0);
                }
                if (lectureAdapter.getCount() == 0) {
                    showEmpty();
                } else {
                    showContent();
                    // The guide check runs only when at least one lecture is shown.
                    postCollectVisibleItems();
                }
                // A page shorter than 10 calls finishLoad(true); a full page calls
                // finishLoadSimple.
                if (data.size() < 10) {
                    finishLoad(true);
                } else {
                    finishLoadSimple();
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // Rows and loadedCount are kept on failure, so the next attempt retries the same
                // offset.
                UiHelper.showToast(AppResources4.StringIds.load_data_fail);
                finishLoadSimple();
            }
        };
        lectureListRequest.call(getRequestHost());
    }

    private void postCollectVisibleItems() {
        // Delayed 100 ms on the list's queue so the rows from notifyDataSetChanged can be laid out
        // before they are read.
        listView.postDelayed(() -> collectVisibleItems(), 100);

    }

    private void collectVisibleItems() {
        // Position 1 is the first lecture row, because the function bar header sits at position 0.
        int position = 1;

        View view = getItemView(position);
        if (view == null) {
            return;
        }

        // The guide is built from content_container inside the row; if it is missing, nothing is
        // built.
        if (view.findViewById(AppResources4.IdRes2.content_container) == null) {
            return;
        }

        List<GuideItem> guideItems = PinAndHideGuide.buildPinGuide(view);
        if (CollectionUtils.isEmpty(guideItems)) {
            return;
        }

        // Adapter position 0 is the same lecture as list position 1, since the adapter does not
        // count the header. The host must be LectureMyActivity or the cast fails.
        lectureAdapter.setOpenPosition(0);
        ((LectureMyActivity)getActivity()).updateLectureList(guideItems);
    }

    private View getItemView(int targetPosition) {
        // Visible rows map to child indexes: if the first visible position is 0 and there are 8
        // children, the last is 7, so target 1 is child 1.
        int firstPosition = listView.getFirstVisiblePosition();

        int lastPosition = firstPosition + listView.getChildCount() - 1;
        // On a list with a header, getAdapter returns a wrapper that counts the header, so the
        // off-screen position needs no shift.
        if (targetPosition < firstPosition || targetPosition > lastPosition) {
            // 不在可见范围内时由适配器创建条目视图
            return listView.getAdapter().getView(targetPosition, null, listView);
        } else {
            return listView.getChildAt(targetPosition - firstPosition);
        }
    }

    @Override
    protected void cancelRequests() {
        // Adds the entrance request to the base cancellation, which covers the page and filter
        // requests.
        super.cancelRequests();
        if (entranceRequest != null) {
            entranceRequest.cancel();
        }
    }

    @Override
    protected void stopLoading(boolean showNoMore) {
        super.stopLoading(showNoMore);
        // Cancels the page request whenever loading stops, including on destroy through
        // cancelRequests.
        if (lectureListRequest != null) {
            lectureListRequest.cancel();
        }
    }

    /**
     * Reminder dialog with a title and one confirm button: the negative label is null, and the
     * positive text comes from getPositiveText, which a subclass can override.
     */
    public static class HiddenLectureEntranceRemindDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        protected String getPositiveText() {
            return "我知道了";
        }

        protected String getNegativeText() {
            return null;
        }

        @Override
        public String getTitle() {
            return "如需查看隐藏课程，点击“隐藏课程”进行查找";
        }
    }

    public static class OnPinLectureLimitDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        protected String getPositiveText() {
            // The positive label comes from the confirm string resource rather than a literal.
            return getString(AppResources4.StringIds.confirm);

        }

        protected String getNegativeText() {
            return null;
        }

        @Override
        public String getTitle() {
            return "置顶课程已达到上限";
        }
    }
}
