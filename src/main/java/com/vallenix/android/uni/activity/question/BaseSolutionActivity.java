/*
 * Shows question solutions in a swipeable pager whose data comes from a SolutionDataProvider.
 * onCreate builds the provider from a page bundle saved in AppRuntime, or else from ids parsed out
 * of the saved state. It then starts a loader that fetches ids through the subclass, looks up
 * episode maps in chunks of 50 and, once loaded, builds the pager in setupPager. Every page
 * fragment reads its question, answer, flags and material range back through the shared
 * solutionFragmentListener, and subclasses supply ids, answers, index mode and view refresh
 * through the abstract hooks.
 */
package com.vallenix.android.uni.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.fragment.PopupTipFragment;
import com.vallenix.android.uni.fragment.SolutionWritingFragment;
import com.vallenix.android.uni.fragment.UniSolutionFragment;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.ui.UniUbbView;
import com.google.gson.reflect.TypeToken;
import com.live.puzzle.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnimationHelper;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.CollectManager;
import unnamed.CommentLoader;
import unnamed.ActivityLauncher2;
import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.CourseSetManager2;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.DialogButtonClickIntent;
import unnamed.DialogCanceledIntent;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LogUtils;
import unnamed.NoteLoader;
import unnamed.PaperEpisodesRequest;
import unnamed.QuestionDataCache;
import unnamed.QuestionTypes;
import unnamed.SolutionDataProvider;
import unnamed.UiHelper;
import unnamed.UniQuestionState;
import unnamed.UpdateNoteIntent;
import unnamed.UserSession;
import unnamed.ViewPagerFragmentAdapter;

public abstract class BaseSolutionActivity extends BaseCourseActivity {
    @ViewId(R.id.pager)
    protected FbViewPager viewPager;

    /**
     * Defaults to the current course prefix at construction. It is the namespace for every
     * CollectManager call here, so collect marks are kept per course prefix.
     */
    @PathVariable protected String coursePrefix = CourseManager.getInstance().getCurrentPrefix();
    @PathVariable protected int exerciseId = 0;

    private NoteLoader noteLoader = new NoteLoader();
    private CommentLoader commentLoader = new CommentLoader();

    /**
     * Written only by the page-change listener, which needs the previous value to know which page
     * was left.
     */
    protected int currentPage;
    protected int[] questionIds;

    protected SolutionDataProvider solutionData;

    protected SolutionPagerAdapter pagerAdapter;
    protected int[] pageQuestionIds;
    /**
     * One slot per question index, in the same order as questionIds; a slot stays null when no
     * episode was returned for that id. Saved into the page bundle under "solution_episode" and
     * read back in onCreate.
     */
    protected Map<Integer, Episode>[] episodeMaps;

    /**
     * Maps page index to a {start, end} material range. Created lazily on the first
     * updateMaterialSize call.
     */
    private SparseArray<int[]> pageSelections;

    @RequestParam private String token;

    private HashMap<String, Boolean> pageKeyFlags = new HashMap<String, Boolean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the intent extras here; the loader later passes it to fetchQuestionIds.
        token = getIntent().getStringExtra("token");

        int quizId = UserSession.getInstance().getQuizId();

        // The subclass result is used as is unless the restore branch below replaces it with the
        // ids held by the restored provider.
        questionIds = parseQuestionIds(savedInstanceState);
        // The key is only present when onSaveInstanceState ran, so this branch runs on recreation
        // after a save.
        if (savedInstanceState != null && savedInstanceState.containsKey("page.bundle.hashcode")) {
            int code = savedInstanceState.getInt("page.bundle.hashcode");
            AppRuntime.PageBundle pageBundle = AppRuntime.getInstance().getPageBundle(code, true);
            LogUtils.debug(this, "on create");
            // Built with an empty id array because restoreState fills in the real questions; the
            // ids are then read back from the provider rather than from the bundle.
            solutionData = createSolutionData(quizId, getCourseId(), new int[0]);
            solutionData.restoreState(pageBundle, QuestionWithSolution[].class);
            questionIds = solutionData.getQuestionIds();
            // Gson needs the TypeToken to rebuild a list of maps with Episode values; the list is
            // then copied into the array form that the rest of the class indexes by position.
            List episodes = (List) pageBundle.getValueAs("solution_episode", new TypeToken<List<Map<Integer, Episode>>>(){}.getType());
            if (episodes != null) {
                episodeMaps = (Map<Integer, Episode>[]) episodes.toArray(new HashMap[0]);
            }
            // Dropped once read, so a later recreation saves a fresh bundle under its own hash
            // code.
            AppRuntime.getInstance().clearPageBundle(code);
        }
        // recreate
        if (solutionData == null && questionIds != null) {
            // Reached when nothing was restored but parseQuestionIds gave ids. If both are missing
            // the provider stays null until the loader's loadData creates it.
            solutionData = createSolutionData(quizId, getCourseId(), questionIds);
        }

        viewPager.setBackgroundResource(R.color.bg_window);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // The old page must be captured before currentPage is overwritten, because the
                // hide and pause calls below target it.
                final int oldPage = currentPage;
                currentPage = position;

                if (oldPage != currentPage) {
                    // Video players are looked up by page index, so leaving a page pauses the
                    // player that belongs to that index.
                    VipVideoView videoView = VipVideoView.VideoPlayerManager.getInstance().get(oldPage);
                    if (videoView != null) {
                        videoView.pause();
                    }
                /*
                需要找到的是 viewPager 中的那个 fragment，所以这里不用 getSupportFragmentManager()
                 */
                    Fragment oldPageFragment = pagerAdapter.getFragment(viewPager, oldPage);
                    if (oldPageFragment instanceof BaseQuestionFragment) {
                        ((BaseQuestionFragment) oldPageFragment).onPageHide();
                    }

                    Fragment newPageFragment = pagerAdapter.getFragment(viewPager, currentPage);
                    if (newPageFragment instanceof BaseQuestionFragment) {
                        ((BaseQuestionFragment) newPageFragment).onPageShow();
                    }
                }

                currentPage = position;

                // Called even when the position did not change, so the selection listener and the
                // provider's enterPage are refreshed on every selection event.
                selectPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initLoader(savedInstanceState);
    }

    private void initLoader(final Bundle savedInstanceState) {
        // Loader id 8 must match the destroyLoader call in onAfterLoad, otherwise the finished
        // loader is not released.
        getSupportLoaderManager().initLoader(8, savedInstanceState, new DataLoaderCallback<int[]>(){
            @Override
            public int[] getData() {
                // Non-null only when both ids and episode maps are already present
                // (hasLoadedSolutions), for example after a restore.
                return getLocalData();
            }

            public Object doLoad() throws Exception {
                return loadData();
            }

            protected int[] loadData() throws Exception {
                // An empty or null id list shows the loading message as a toast and finishes the
                // activity; the same empty result is still returned.
                int[] questionIds = fetchQuestionIds(token);
                if (questionIds == null || questionIds.length == 0) {
                    UiHelper.showToast(getLoadingMessage());
                    finish();
                    return questionIds;
                }
                // Created here only if onCreate could neither restore nor build the provider.
                if (solutionData == null) {
                    solutionData = createSolutionData(UserSession.getInstance().getQuizId(), getCourseId(), questionIds);
                }
                solutionData.setSolutionSource(getSolutionSource());
                // Entries launched with "from" equal to 21 skip adding these ids to the collect
                // set.
                if (isNormalEntry()) {
                    CollectManager.getInstance().addCollects(coursePrefix, getQuestionIds());
                }
                // Episode maps must exist before returning, since hasLoadedSolutions and
                // getQuestion both read episodeMaps.
                loadEpisodeMaps(questionIds);

                // Opens a note-cache batch that is closed by endBatch in onDestroy.
                getNoteCache().beginBatch();
                return questionIds;
            }

            // Requests episodes in chunks of 50 ids. For 120 ids the chunks are [0,50), [50,100)
            // and [100,120). A chunk whose request throws ApiException or RequestAbortedException
            // adds nothing, so its questions end up with null slots.
            private void loadEpisodeMaps(int[] questionIds) {
                episodeMaps = new Map[questionIds.length];
                //试卷题目 - 章节 映射
                int increment = 50;
                int beginIndex = 0;
                int endIndex;

                Map<Integer, Map<Integer, Episode>> exerciseEpisodes = new HashMap<Integer, Map<Integer, Episode>>();

                while (true) {
                    endIndex = beginIndex + increment;
                    if (endIndex > questionIds.length) {
                        endIndex = questionIds.length;
                    }

                    int[] subQuestionIds = Arrays.copyOfRange(questionIds, beginIndex, endIndex);

                    Map<Integer, Map<Integer, Episode>> episodes = null;
                    try {
                        // Each chunk's result is keyed by question id and merged into
                        // exerciseEpisodes, so the order of the chunks does not matter.
                        episodes = (Map<Integer, Map<Integer, Episode>>) new PaperEpisodesRequest(CourseSetManager2.getInstance().getCoursePrefix(), getCourseId(), subQuestionIds).syncCall(null);
                        exerciseEpisodes.putAll(episodes);
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (RequestAbortedException e) {
                        e.printStackTrace();
                    }
                    // The chunk that reached the end of the array ends the loop; otherwise the
                    // next chunk starts where this one stopped.
                    if (endIndex >= questionIds.length) {
                        break;
                    }
                    //下一次起点
                    beginIndex = endIndex;
                }

                // Replaces the empty array created at the top with one aligned to questionIds.
                episodeMaps = buildEpisodeArray(questionIds, exerciseEpisodes);
            }

            // Aligns the merged map with the id order: result[i] is the episode map for
            // questionIds[i], or null if that id is absent. An empty or null map yields an
            // all-null array of full length.
            private Map[] buildEpisodeArray(int[] questionIds, Map<Integer, Map<Integer, Episode>> episodes) {
                Map[] result = new Map[questionIds.length];
                if (episodes == null || episodes.size() == 0) {
                    return result;
                }

                for (int i = 0; i < questionIds.length; i ++) {
                    if (episodes.containsKey(questionIds[i])) {
                        result[i] = episodes.get(questionIds[i]);
                    }
                }
                return result;
            }

            @Override
            protected void onDataLoaded(int[] data) {
                // Stores the ids returned by loadData or getLocalData, so getQuestionIds returns
                // them without asking the provider.
                questionIds = data;
            }

            @Override
            public ContextDelegate getDelegate() {
                return mContextDelegate;
            }

            protected int[] getLocalData() {
                return hasLoadedSolutions() ? getQuestionIds() : null;
            }

            @Override
            public void onAfterLoad() {
                // The loader is destroyed before the pager is built, so the load does not run
                // again once it has finished.
                getSupportLoaderManager().destroyLoader(8);
                setupPager();
            }

            @Override
            public Class<? extends FbDialogFragment> getDialogClass() {
                // Cancelling this dialog is handled in onBroadcast, which cancels the requests and
                // finishes the activity.
                return SolutionActivity.LoadingSolutionDialog.class;
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug(this, "on save instance state");

        // The activity's hash code is the key for the AppRuntime page bundle; onCreate reads the
        // same key back, restores from that bundle and then clears it.
        outState.putInt("page.bundle.hashcode", hashCode());
        AppRuntime.PageBundle pageBundle = AppRuntime.getInstance().getPageBundle(hashCode());

        if (solutionData != null) {
            solutionData.saveState(pageBundle);
        }
        // Skipped before the loader has produced episode maps, so a restore then finds no
        // "solution_episode" list.
        if (episodeMaps != null) {
            pageBundle.putValue("solution_episode", episodeMaps);
        }
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);

        LogUtils.debug(this, "on restore fragment state");
        if (fragment instanceof UniSolutionFragment) {
            ((UniSolutionFragment) fragment).setDataSource(solutionFragmentListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9 with RESULT_OK broadcasts UpdateNoteIntent and shows either the insert or
        // the update message, based on the boolean "state" extra (default false). Every other
        // result goes to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 9) {
            mContextDelegate.registerBroadcast(new UpdateNoteIntent());
            boolean isNew = data.getBooleanExtra("state", false);
            UiHelper.showToast(getActivity(), isNew ? getString(R.string.note_insert_msg) : getString(R.string.note_update_msg));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notes are reloaded on every resume once ids are known, so edits made in the note editor
        // show up on return.
        if (!CollectionUtils2.isEmpty(getQuestionIds())) {
            noteLoader.load(getCourseId(), getQuestionIds(), mContextDelegate);
        }

        UiHelper.keepScreenOn(this);
        // Copy-to-note is on only while the activity is resumed; onPause turns it off and resets
        // the selector.
        UbbSelectorPair.getInstance(this).setCopyToNote(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UbbSelectorPair.getInstance(getActivity()).reset();
        UniQuestionState.getInstance().clearSelection();
        UiHelper.allowScreenOff(this);
        UbbSelectorPair.getInstance(this).setCopyToNote(false);
        UbbSelectorPair.getInstance(this).reset();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Posted to the background so the batch opened in loadData is closed without doing that
        // work on the UI thread.
        mContextDelegate.postToBackground(new Runnable() {
            @Override
            public void run() {
                getNoteCache().endBatch();
            }
        });

        // Both managers are process-wide, so they are cleared here to release the players created
        // for these pages.
        VipVideoView.VideoPlayerManager.getInstance().clear();
        FbAudioView.AudioPlayerManager.getInstance().reset();
    }

    /**
     * Override hook; the restore path calls it with an empty id array before restoring state.
     */
    protected SolutionDataProvider createSolutionData(int quizId, int paperId, int[] questionIds) {
        return new SolutionDataProvider(quizId, paperId, questionIds);
    }

    /**
     * A page counts as marked when its question id is in CollectManager under coursePrefix.
     */
    protected boolean isMarked(int position) {
        int predictionId = getQuestionId(position);
        return CollectManager.getInstance().isCollected(coursePrefix, predictionId);
    }

    /**
     * Acts on the pager's current item, not on currentPage, so it follows the page that is
     * actually displayed.
     */
    protected void setCurrentMarked(boolean marked) {
        int predictionId = getQuestionId(viewPager.getCurrentItem());
        if (marked) {
            CollectManager.getInstance().addCollect(coursePrefix, predictionId);
        } else {
            CollectManager.getInstance().removeCollect(coursePrefix, predictionId);
        }
    }

    protected int getQuestionId(int position) {
        // Returns 0 while the provider does not exist yet.
        return solutionData == null ? 0 : solutionData.getQuestionIdAt(position);
    }

    protected int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    protected boolean isNormalEntry() {
        // A missing intent or a missing "from" extra (read as -1) counts as normal; only the value
        // 21 does not.
        return getIntent() == null || getIntent().getIntExtra("from", -1) != 21;
    }

    protected boolean isNormalSource() {
        return getIntent() == null || getIntent().getIntExtra("from", -1) != 21;
    }

    protected QuestionDataCache getNoteCache() {
        return QuestionDataCache.getInstance();
    }

    /**
     * With no ids it returns before creating the adapter, so the pager stays empty.
     */
    protected void setupPager() {
        if (CollectionUtils2.isEmpty(getQuestionIds())) {
            return;
        }

        if (isNormalEntry()) {
            CollectManager.getInstance().addCollects(coursePrefix, getQuestionIds());
        }
        // Notes and comments are loaded only when the shouldPersist and isNormalSource hooks allow
        // it.
        if (shouldPersist()) {
            noteLoader.load(getCourseId(), getQuestionIds(), mContextDelegate);
        }
        if (isNormalSource()) {
            commentLoader.load(getCourseId(), getQuestionIds(), mContextDelegate);
        }

        // The adapter's ids only choose the fragment type for each page; the page count comes from
        // solutionData.
        pagerAdapter = new SolutionPagerAdapter(pageQuestionIds);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While dragging, the text selector is paused so swipes do not extend a selection.
                // On lift it resumes and the selection is cleared. Returning false lets the pager
                // still handle every event.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        UbbSelectorPair.getInstance(getActivity()).setPaused(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        UbbSelectorPair.getInstance(getActivity()).setPaused(false);
                        UniQuestionState.getInstance().clearSelection();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The listener is not notified for the first page, so page 0 is selected explicitly here.
        selectPage(0);
    }

    /**
     * Runs the onPageWillShow hook and refreshView, then rebinds the selector listener to this
     * position so copy or highlight acts on the visible question.
     */
    protected void selectPage(final int position) {

        onPageWillShow(position);
        refreshView();

        UbbSelectorPair.getInstance(getActivity()).reset();
        UniQuestionState.getInstance().setActiveUbbView((UniUbbView) null);
        UbbSelectorPair.getInstance(getActivity()).setListener(new UbbSelectorPair.SelectionListener() {
            @Override
            public void onHighlightChanged(HighlightAreas highlightAreas) {
            }

            @Override
            public void onCopyOrHighlight(String content, HighlightAreas indexes) {
                int questionId = solutionFragmentListener.getQuestionId(position);
                Note note = QuestionDataCache.getInstance().getNote(getCourseId(), questionId);
                // A missing note or id -1 opens the editor for a new note on this question;
                // otherwise the existing note is edited with the copied text.
                if (note == null || note.getId() == -1) {
                    ActivityLauncher2.openNoteEdit(getActivity(), getCourseId(), questionId, content);
                } else {
                    ActivityLauncher2.openNoteEdit(getActivity(), getCourseId(), note, content);
                }
            }
        });

        // enterPage is posted to run after the current UI work. Any throwable is logged so the
        // page change is not interrupted.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    solutionData.enterPage(position);
                } catch (Throwable e) {
                    LogUtils.error(this, e);
                }
            }
        });
    }

    /**
     * Fills questionIds lazily from the provider; stays null while both are missing.
     */
    protected int[] getQuestionIds() {
        if (questionIds == null) {
            questionIds = solutionData == null ? null : solutionData.getQuestionIds();
        }
        return questionIds;
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // All three actions are handled in onBroadcast below.
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_CANCELED", this)
                .addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCanceledIntent dialogCanceledIntent =
                    new DialogCanceledIntent(intent);
            // Only cancelling the loading dialog stops requests and closes the screen; other
            // dialogs just pass through.
            if (dialogCanceledIntent.isDialogOf(this, SolutionActivity.LoadingSolutionDialog.class)) {
                mContextDelegate.cancelRequests();
                finish();
            }
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogButtonClickIntent =
                    new DialogButtonClickIntent(intent);
        } else if (intent.getAction().equals("update.collect")) {
            refreshView();
        }
        // super receives every broadcast, including those handled above.
        super.onBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        VipVideoView videoView = VipVideoView.VideoPlayerManager.getInstance().getCurrent();
        // Back first leaves fullscreen video; only when no video is fullscreen does it reset the
        // selector and go back.
        if (videoView != null && videoView.isFullScreen()) {
            videoView.exitFullScreen();
        } else {
            UbbSelectorPair.getInstance(getActivity()).reset();
            super.onBackPressed();
        }
    }

    private ViewGroup getPopupContainer() {
        return (ViewGroup) findViewById(R.id.popup_container);
    }

    /**
     * On first use adds a full-size FrameLayout with id popup_container to container_root, so
     * popup tips are drawn over the content.
     */
    private void ensurePopupContainer() {
        if (findViewById(R.id.popup_container) == null) {
            ViewGroup root = (ViewGroup) findViewById(R.id.container_root);
            FrameLayout popupContainer = new FrameLayout(this);
            popupContainer.setId(R.id.popup_container);
            root.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void showPopupTip(PopupTipFragment tipFragment) {
        ensurePopupContainer();

        // The callback is attached before the fragment is added under its class's simple name,
        // which onTipBackPressed uses to find it.
        popupTipListener.attachTo(tipFragment);
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(
                R.id.popup_container,
                tipFragment, PopupTipFragment.class.getSimpleName()
        );
        fragmentTransaction.commit();
    }

    /**
     * Flags are stored by question id, not by page index; nothing happens while ids are unknown.
     */
    private void setPageFlag(int pageIndex, boolean flag) {
        Map<Integer, Boolean> flags = getPageFlags();
        if (flags == null) {
            return;
        }
        flags.put(getQuestionId(pageIndex), flag);
    }

    /**
     * Falls back to isDefaultFlag while ids are unknown. A question missing from the map reads as
     * false.
     */
    private boolean isPageFlagged(int pageIndex) {
        Map<Integer, Boolean> flags = getPageFlags();
        if (flags == null) {
            return isDefaultFlag();
        }

        Boolean flag = flags.get(getQuestionId(pageIndex));
        return flag != null && flag;
    }

    protected abstract boolean isDefaultFlag();

    protected Map<Integer, Boolean> questionFlags;
    /**
     * Seeds every question id with isDefaultFlag on first use. For ids {7, 9} and a default of
     * true this gives {7: true, 9: true}; duplicate ids share one entry.
     */
    private Map<Integer, Boolean> getPageFlags() {
        if (questionFlags == null) {
            if (getQuestionIds() == null) {
                return null;
            }
            boolean defaultFlag = isDefaultFlag();
            int[] questionIds = getQuestionIds();
            questionFlags = new HashMap<Integer, Boolean>();
            for (int i = 0; i < questionIds.length; i ++) {
                // 初始化标记
                questionFlags.put(questionIds[i], defaultFlag);
            }
        }
        return questionFlags;
    }

    protected String getLoadingMessage() {
        return getString(R.string.loading_question);
    }

    protected boolean hasLoadedSolutions() {
        // Requires both ids and episode maps, so the loader treats data as local only after
        // episodes are loaded too.
        return getQuestionIds() != null && episodeMaps != null;
    }

    /**
     * Shared by every page fragment, including those restored by onRestoreFragmentState; most
     * methods forward to an activity hook.
     */
    private UniSolutionFragment.SolutionDataSource solutionFragmentListener =
            new UniSolutionFragment.SolutionDataSource() {
        // A single {0, 0} array is returned for every page that has no recorded range.
        private final int[] emptyRange = new int[] { 0, 0 };

        @Override
        public QuestionWithSolution getQuestion(int pageIndex) {
            if (solutionData == null) {
                return null;
            }
            // The returned question gets the user answer unless read-only, then its page's episode
            // map, then passes through prepareSolution. The return value of prepareSolution is not
            // used, so an override must change the question in place.
            QuestionWithSolution question = solutionData.getQuestionWithSolution(pageIndex);
            if (question != null) {
                if (!isReadOnly()) {
                    question.setUserAnswer(getUserAnswer(pageIndex));
                }
                if (episodeMaps != null) {
                    question.setEpisodeMap(episodeMaps[pageIndex]);
                }
                prepareSolution(pageIndex, question);
            }
            return question;
        }

        @Override
        public int getQuestionId(int pageIndex) {
            return solutionData.getQuestionIdAt(pageIndex);
        }

        @Override
        public boolean isAnswered(int pageIndex) {
            // isAnswered is the inverse of the page flag, while isAnswerMode returns the flag as
            // is.
            return !isPageFlagged(pageIndex);
        }

        @Override
        public boolean isCollected(int pageIndex) {
            return BaseSolutionActivity.this.isQuestionLocked(pageIndex);
        }

        @Override
        public QuestionIndexView.Mode getIndexMode(int pageIndex) {
            return BaseSolutionActivity.this.getIndexMode(pageIndex);
        }

        @Override
        public String getTitle() {
            return BaseSolutionActivity.this.getSourceKey();
        }

        @Override
        public int getArrayCount() {
            return BaseSolutionActivity.this.getExerciseType();
        }

        @Override
        public boolean isSolutionExpanded() {
            return BaseSolutionActivity.this.isSolutionVisible();
        }

        @Override
        public boolean isAnswerMode(int pageIndex) {
            return BaseSolutionActivity.this.isPageFlagged(pageIndex);
        }

        @Override
        public void onQuestionEntered(int pageIndex) {
            if (solutionData != null) {
                solutionData.enterPage(pageIndex);
            }
        }

        @Override
        public int getProgress(int pageIndex) {
            return BaseSolutionActivity.this.getArrayIndex(pageIndex);
        }

        @Override
        public void setSolutionVisible(int pageIndex, boolean marked) {
            // Only true clears the page flag; false leaves it unchanged.
            if (marked) {
                setPageFlag(pageIndex, false);
            }
        }

        @Override
        public boolean isNoteEnabled() {
            return BaseSolutionActivity.this.isReviewMode();
        }

        @Override
        public boolean isSolutionReady() {
            return BaseSolutionActivity.this.isNormalSource();
        }

        public UserAnswer getUserAnswer(int pageIndex) {
            return BaseSolutionActivity.this.getUserAnswer(pageIndex);
        }

        @Override
        public int[] getMaterialPosition(int pageIndex) {
            if (pageSelections == null) {
                return emptyRange;
            }
            // Pages without a stored range get the shared empty range.
            return pageSelections.get(pageIndex, emptyRange);
        }

        @Override
        public void updateMaterialSize(int pageIndex, int start, int end) {
            if (pageSelections == null) {
                pageSelections = new SparseArray<int[]>();
            }
            // A new array is stored on each call, so the ranges of different pages never share
            // storage.
            pageSelections.put(pageIndex, new int[] {start, end});
        }

        @Override
        public boolean isSubmitted(int pageIndex) {
            return BaseSolutionActivity.this.isQuestionHidden(pageIndex);
        }

        @Override
        public void saveUserAnswer(int pageIndex, UserAnswer answer, boolean restore) {
            BaseSolutionActivity.this.onAnswerLoaded(pageIndex, answer, restore);
        }

        @Override
        public boolean isPanelLocked() {
            return BaseSolutionActivity.this.isSwipeEnabled();
        }
    };

    /**
     * Default keeps the question unchanged.
     */
    protected QuestionWithSolution prepareSolution(int pageIndex, QuestionWithSolution question) {
        return question;
    }

    protected void onAnswerLoaded(int pageIndex, UserAnswer answer, boolean isExternal) {

    }

    protected abstract int[] fetchQuestionIds(String token) throws RequestAbortedException, ApiException;

    protected abstract int[] parseQuestionIds(Bundle savedInstanceState);

    protected boolean isQuestionLocked(int pageIndex) {
        return false;
    }

    protected abstract QuestionIndexView.Mode getIndexMode(int pageIndex);

    protected abstract UserAnswer getUserAnswer(int pageIndex);

    protected int getArrayIndex(int pageIndex) {
        return pageIndex;
    }

    protected boolean shouldPersist() {
        return true;
    }

    protected abstract String getSourceKey();

    protected abstract int getExerciseType();

    protected abstract void refreshView();

    protected abstract boolean isReviewMode();

    protected abstract boolean isSolutionVisible();

    protected boolean isQuestionHidden(int pageIndex) {
        return false;
    }

    protected void onPageWillShow(int pageIndex) {

    }

    protected int getSolutionSource() {
        return 0;
    }

    @Override
    public boolean isTextResizeEnable() {
        return true;
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    private PopupTipFragment.PopupTipCallback popupTipListener = new PopupTipFragment.PopupTipCallback(){
        @Override
        public void onShow() {

        }

        @Override
        public void onDismiss() {
            AnimationHelper.startAnimation(getPopupContainer(), 3);
        }

        @Override
        public boolean onTipBackPressed() {
            UiHelper.showFragment(
                    PopupTipFragment.class.getSimpleName(),
                    R.anim.view_out_alpha
            );
            return true;
        }
    };

    /**
     * Chooses the fragment class for each position from the adapter's own ids, while the arguments
     * take their question id from the activity's questionIds at the same position.
     */
    public class SolutionPagerAdapter extends ViewPagerFragmentAdapter {
        int[] questionIds;

        public SolutionPagerAdapter() {
            this(null);
        }

        public SolutionPagerAdapter(int[] questionIds) {
            super(getSupportFragmentManager());
            this.questionIds = questionIds;
        }

        @Override
        public Fragment getItem(int position) {
            BaseQuestionFragment fragment;
            // Without adapter ids every page becomes a UniSolutionFragment.
            boolean isWritingQ = (questionIds != null) && QuestionTypes.isWritingType(questionIds[position]);
            if (isWritingQ) {
                fragment = new SolutionWritingFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("questionId", BaseSolutionActivity.this.questionIds[position]);
                arguments.putInt("arrayIndex", position);
                // Lets subclasses add arguments before they are attached to the fragment.
                onFragmentArgs(arguments);
                ((SolutionWritingFragment) fragment).setArguments(arguments);
                ((SolutionWritingFragment) fragment).setSolutionDelegate(solutionFragmentListener);

            } else {
                fragment = new UniSolutionFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("questionId", BaseSolutionActivity.this.questionIds[position]);
                arguments.putInt("arrayIndex", position);
                onFragmentArgs(arguments);
                ((UniSolutionFragment) fragment).setArguments(arguments);
                ((UniSolutionFragment) fragment).setDataSource(solutionFragmentListener);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from the provider, so the pager shows as many pages as the provider
            // reports.
            return solutionData.getPageCount();
        }
    }

    protected void onFragmentArgs(Bundle arguments) {}

    protected boolean isSwipeEnabled() {
        return true;
    }

    protected boolean isReadOnly() {
        return false;
    }
}
