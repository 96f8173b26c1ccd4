/*
 * Hosts the exercise history of one lecture, whose id comes from the route path, inside a fragment
 * added to a container view. The nested fragment fetches pages through ExerciseHistoryApi, offers
 * a context menu that starts or reports a PDF download for submitted exercises, and turns download
 * broadcasts into toasts. After each load it calls back into the activity, which shows a guide
 * overlay once, sized to the first row's height as measured by the base adapter.
 */
package com.vallenix.android.smallClass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.smallClass.api.ExerciseHistoryApi;

import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CourseManager;
import unnamed.ExerciseListenerHolder;
import androidx.fragment.app.FragmentTransaction;
import unnamed.PreferenceStore;
import unnamed.SmallClassResources;
import unnamed.UiHelper;

@Route("/{kePrefix}/lecture/{lectureId}/smallclass/exercise/history")
public class ExerciseHistoryActivity extends BaseActivity {

    /**
     * Static, so the nested fragment can read the route prefix in isPdfDownloaded without holding
     * an activity reference.
     */
    @PathVariable
    private static String kePrefix;
    @PathVariable
    private long lectureId;
    @BindView
    ViewGroup rootContainer;

    @Override
    public int getLayoutId() {
        return SmallClassResources.layout.smallclass_exercise_history_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or non-positive lecture id stops setup before any fragment is added.
        if (lectureId <= 0) {
            illegalCall();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The id travels in the fragment arguments so a recreated fragment gets it back without
        // the activity.
        ExerciseHistoryFragment fragment = ExerciseHistoryFragment.newInstance(lectureId);
        transaction.add(SmallClassResources.id.smallclass_exercise_history_container, fragment, ExerciseHistoryFragment.class.getName());

        transaction.commit();
    }

    public static class ExerciseHistoryFragment extends BaseHistoryFragment {
        private long lectureId;
        private AbstractApi api;

        public static ExerciseHistoryFragment newInstance(long lectureId) {
            ExerciseHistoryFragment fragment = new ExerciseHistoryFragment();

            Bundle bundle = new Bundle();
            bundle.putLong("lecture_id", lectureId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Arguments win over saved state; a missing key yields lecture id 0.
            Bundle bundle = getArguments() != null ? getArguments() : savedInstanceState;
            lectureId = bundle.getLong("lecture_id", 0);
        }

        @Override
        public void initViews() {
            super.initViews();
            // Registering the list gives long presses a context menu; the listener below returns
            // true for unsubmitted exercises, which consumes the press so no menu opens, and false
            // otherwise so the menu appears.
            registerForContextMenu(listView);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Exercise exercise = adapter.getItem(position);
                    if(!exercise.isSubmitted()){
                        UiHelper.showToast("请完成练习后再下载PDF版本");
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putLong("lecture_id", lectureId);
        }

        @Override
        protected int loadPage(int offset, int limit, List<Exercise> exercises) throws ApiException, RequestAbortedException {
            // At most one request per fragment: a call still held from the previous page is
            // cancelled before a new one starts.
            if (api != null) {
                api.cancel();
            }

            String kePrefix = CourseManager.getInstance().getCurrentPrefix();

            api = new ExerciseHistoryApi(kePrefix, lectureId, offset, limit);

            // syncCall blocks, which is acceptable only because loadPage runs on the base class's
            // background thread.
            ExerciseHistoryApi.ApiResult result = (ExerciseHistoryApi.ApiResult) api.syncCall(getFbActivity());
            if (result != null && result.datas != null) {
                for (ExerciseHistoryApi.ExerciseWrapper wrapper : result.datas) {
                    exercises.add(wrapper.exercise);
                }
                // The server's cursor becomes the next offset; a null result or null data list
                // adds nothing and returns the same offset, which the base class then sees as a
                // short page.
                return result.cursor;
            }

            return offset;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo containerMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Exercise exercise = adapter.getItem(containerMenuInfo.position);
            // Id 2 only labels an already downloaded PDF; id 1 is the only item
            // onContextItemSelected acts on.
            if(isPdfDownloaded(exercise)){
                menu.add(0, 2, 0, getString(SmallClassResources.string.smallclass_paper_pdf_downloaded));
            }else{
                menu.add(0, 1, 0, getString(SmallClassResources.string.smallclass_exercise_pdf_download));
            }
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Exercise exercise = adapter.getItem(menuInfo.position);
            if (item.getItemId() == 1 && exercise != null) {
                downloadPdf(exercise);
            }
            return super.onContextItemSelected(item);
        }

        private void downloadPdf(Exercise exercise) {
            int courseId = CourseManager.getInstance().getCurrentCourseId();
            String prefix = CourseManager.getInstance().getCurrentPrefix();
            startPdfDownload(exercise, courseId, prefix);
        }

        private boolean isPdfDownloaded(Exercise exercise){
            // Checks with the static route prefix, while downloadPdf uses the current course
            // prefix.
            return ExerciseListenerHolder.getListener().shouldHandle(kePrefix, exercise);
        }

        private void startPdfDownload(Exercise exercise, int courseId, String prefix) {
            ExerciseListenerHolder.getListener().onExerciseAction(contextDelegate, exercise, courseId, prefix);
        }

        @Override
        public BroadcastRegistry onCreateBroadcastConfig() {
            // The three download outcomes are delivered to onBroadcast below.
            return super.onCreateBroadcastConfig().addListener("action.download.paper.pdf.fail", this)
                    .addListener("action.download.paper.pdf.exist", this)
                    .addListener("action.download.paper.pdf.in.progress", this);
        }

        @Override
        public void onBroadcast(Intent intent) {
            super.onBroadcast(intent);

            // Each toast is the file name from the extra followed by the status text.
            String paperPdfName = intent.getStringExtra("key.paper.pdf.name");
            if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
                UiHelper.showToast(getActivity(), paperPdfName + "下载失败");
            } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
                UiHelper.showToast(getActivity(), paperPdfName + "已存在");
            } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
                UiHelper.showToast(getActivity(), paperPdfName + "正在下载中");
            }
        }

        /**
         * The cast requires the fragment to live in ExerciseHistoryActivity; the first row's
         * height is passed as the overlay row height.
         */
        @Override
        protected void onDataLoaded() {
            ((ExerciseHistoryActivity) getActivity()).showPdfGuide(adapter.getItemWidth());
        }
    }

    // Shows the PDF download guide overlay only once per user
    private void showPdfGuide(int itemHeight) {
        final Boolean isShowed = PreferenceStore.getBoolean("host.user.pref.info",
                "download.small.class.exercise.pdf.guide.showed", false);
        if (!isShowed) {
            // The flag is stored before the overlay is built, so it is set even if building fails.
            PreferenceStore.putBoolean("host.user.pref.info",
                    "download.small.class.exercise.pdf.guide.showed", true);
            final View guideView = LayoutInflater.from(this).inflate(SmallClassResources.layout.fragment_download_small_class_exercise_pdf_guide, null);
            LinearLayout transparentMask = (LinearLayout) guideView.findViewById(SmallClassResources.id.transparent_mask);
            // The clear mask is stretched to full width and the first row's height so it lines up
            // with that row.
            ViewGroup.LayoutParams params = transparentMask.getLayoutParams();
            ((LinearLayout.LayoutParams) params).width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) params).height = itemHeight;
            transparentMask.setLayoutParams(params);

            ImageView icon = (ImageView)guideView.findViewById(SmallClassResources.id.guide_icon);
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams)icon.getLayoutParams();
            // The icon sits 22 dp above the bottom of a row that starts 44 dp down; at 2 px per dp
            // with itemHeight 200 px, the margin is 88 + (200 - 44) = 244 px.
            iconParams.topMargin = UiHelper.dpToPx(44) + (itemHeight - UiHelper.dpToPx(22));
            icon.setLayoutParams(iconParams);
            rootContainer.addView(guideView);

            // Any tap on the overlay removes it; there is no other removal path.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootContainer.removeView(guideView);
                }
            });
        }
    }
}
