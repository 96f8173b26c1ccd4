/*
 * Tracks the current quiz session's state: live id, question count, alive and recovered flags, and
 * the user's answer to the latest question. Most setters persist this state to ObjectCache on a
 * background thread. doInitLive can then restore the state for the same live id, or start fresh
 * for a new one. doInitLive is the only place the dialog flag map is created, so it must run
 * before checkDlgShowEnable or doWhenDlgShow. Each dialog shown through doWhenDlgShow turns off
 * the other dialogs according to a fixed table.
 */
package com.live.puzzle.manager;

import com.live.puzzle.dialog.TYPE_LIVE_DIALOG;
import com.live.puzzle.model.Question;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ObjectCache;

public class LiveStateManager {
    public static final String KEY_LIVE_STATE = "KEY_LIVE_STATE";
    /**
     * One thread, so saves reach the cache in the order they were requested.
     */
    ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    public LiveState getLiveState() {
        return mLiveState;
    }

    /**
     * Replaces the state without saving it.
     */
    public void setLiveState(LiveState mLiveState) {
        this.mLiveState = mLiveState;
    }

    /**
     * The whole object is written to ObjectCache. Its fields are private but are read and written
     * directly by the outer class.
     */
    public static class LiveState{
        private int liveId = 0;
        private int questionCount = 0;

        private boolean alive = false;
        private boolean isRecovered = false;

        private Question curQuestion;
    }

    private LiveState mLiveState;

    private static LiveStateManager INSTANCE = new LiveStateManager();

    private LiveStateManager(){
    }

    /**
     * Creates the state lazily. Methods that dereference mLiveState rely on being reached through
     * this call.
     */
    public static LiveStateManager getInstance(){
        if(INSTANCE.mLiveState == null){
            INSTANCE.mLiveState = new LiveState();
        }
        return INSTANCE;
    }

    public boolean isAlive(){
        return mLiveState.alive;
    }

    /**
     * 0 means alive. Any other value, such as 1 or -1, means not alive.
     */
    public void setAlive(int alive){
        if(alive == 0){
            setAlive(true);
        }else {
            setAlive(false);
        }
    }

    /**
     * Each change queues a save of the whole state.
     */
    public void setAlive(boolean alive){
        mLiveState.alive = alive;
        saveLiveStateManager();
    }

    public boolean isRecovered(){
        return mLiveState.isRecovered;
    }

    public void setRecovered(boolean recovered){
        mLiveState.isRecovered = recovered;
        saveLiveStateManager();
    }


    /**
     * A raw map from TYPE_LIVE_DIALOG to Boolean. It stays null until the first doInitLive.
     */
    private HashMap dlgEnableFlag;

    /**
     * Unboxes the stored Boolean. Only the six types that doInitLive fills in give a non-null
     * value.
     */
    public boolean checkDlgShowEnable(TYPE_LIVE_DIALOG type) {
        return (boolean) dlgEnableFlag.get(type);
    }

    /**
     * After LATE, WELCOME_BACK, OUT_SHARE, RECORD or WIN is shown, only WELCOME_BACK stays
     * enabled. After REVIVE, OUT_SHARE, RECORD, WIN and WELCOME_BACK stay enabled, while LATE and
     * REVIVE are turned off. For example, after LATE, checkDlgShowEnable(WIN) is false. After
     * REVIVE, it is true. None of these changes is persisted.
     */
    public void doWhenDlgShow(TYPE_LIVE_DIALOG type) {
        switch (type) {
            case LATE:
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.LATE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.OUT_SHARE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.RECORD, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.REVIVE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WELCOME_BACK, true);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WIN, false);
                break;
            case WELCOME_BACK:
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.LATE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.OUT_SHARE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.RECORD, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.REVIVE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WELCOME_BACK, true);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WIN, false);
                break;
            case OUT_SHARE:
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.LATE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.OUT_SHARE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.RECORD, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.REVIVE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WELCOME_BACK, true);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WIN, false);
                break;
            case RECORD:
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.LATE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.OUT_SHARE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.RECORD, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.REVIVE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WELCOME_BACK, true);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WIN, false);
                break;
            case REVIVE:
                //死亡对话框出现后，之前的不能出现，之后的可以出现
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.LATE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.OUT_SHARE, true);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.RECORD, true);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.REVIVE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WELCOME_BACK, true);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WIN, true);
                break;
            case WIN:
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.LATE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.OUT_SHARE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.RECORD, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.REVIVE, false);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WELCOME_BACK, true);
                dlgEnableFlag.put(TYPE_LIVE_DIALOG.WIN, false);
                break;
            // Any other type leaves every flag unchanged.
            default:
                break;
        }
    }

    /**
     * Returns the saved choice only if qId matches the stored question. For example, with question
     * 5 stored, asking for 6 returns -1. A missing question is replaced by a blank one, and that
     * blank is not saved.
     */
    public int getCheckOption(int qId) {
        if(mLiveState.curQuestion ==null){
            mLiveState.curQuestion = new Question();
        }
        if (qId == mLiveState.curQuestion.getQuestionId()) {
            return mLiveState.curQuestion.getUserSelected();
        }
        return -1;
    }


    /**
     * There is only one slot, so this overwrites the previous question's answer. It then queues a
     * save.
     */
    public void setCheckOption(int option, int qid, int userAnswerDoStatus) {
        if(mLiveState.curQuestion ==null){
            mLiveState.curQuestion = new Question();
        }
        mLiveState.curQuestion.setUserSelected(option);
        mLiveState.curQuestion.setQuestionId(qid);
        mLiveState.curQuestion.setUserAnswerDoStatus(userAnswerDoStatus);
        saveLiveStateManager();
    }

    /**
     * Uses the same id check as getCheckOption. A mismatch returns -1.
     */
    public int getAnswerDoStatus(int qId) {
        if(mLiveState.curQuestion ==null){
            mLiveState.curQuestion = new Question();
        }
        if (qId == mLiveState.curQuestion.getQuestionId()) {
            return mLiveState.curQuestion.getUserAnswerDoStatus();
        }
        return -1;
    }
    /**
     * Gives the id of the one stored question. If none was stored, it gives the id of a freshly
     * made blank Question.
     */
    public int getLastAnsweredQuestionId() {
        if(mLiveState.curQuestion ==null){
            mLiveState.curQuestion = new Question();
        }

        return mLiveState.curQuestion.getQuestionId();
    }

    /**
     * The cached state is used only when its liveId matches. In that case the cached question
     * count replaces the qCount argument, and the alive flag, recovered flag and question are
     * restored. Otherwise the session starts alive, not recovered, with a blank question. This
     * method queues no save, and it resets every dialog flag to true each time it runs.
     */
    public void doInitLive(int liveId, int qCount) {
        mLiveState.liveId = liveId;
        mLiveState.questionCount = qCount;

        LiveState liveState = (LiveState) ObjectCache.get(KEY_LIVE_STATE);

        if(liveState != null && liveState.liveId == liveId){
            mLiveState.alive = liveState.alive;
            mLiveState.questionCount = liveState.questionCount;
            mLiveState.curQuestion = liveState.curQuestion;
            mLiveState.isRecovered = liveState.isRecovered;

            if (mLiveState.curQuestion == null) {
                mLiveState.curQuestion = new Question();
            }

        }else {
            mLiveState.alive = true;
            mLiveState.isRecovered = false;

            mLiveState.curQuestion = new Question();
        }



        // The map is made once and then reused for later lives, with every entry set back to true
        // below.
        if (dlgEnableFlag == null) {
            dlgEnableFlag = new HashMap(TYPE_LIVE_DIALOG.values().length);
        }
        dlgEnableFlag.put(TYPE_LIVE_DIALOG.LATE, true);
        dlgEnableFlag.put(TYPE_LIVE_DIALOG.OUT_SHARE, true);
        dlgEnableFlag.put(TYPE_LIVE_DIALOG.RECORD, true);
        dlgEnableFlag.put(TYPE_LIVE_DIALOG.REVIVE, true);
        dlgEnableFlag.put(TYPE_LIVE_DIALOG.WELCOME_BACK, true);
        dlgEnableFlag.put(TYPE_LIVE_DIALOG.WIN, true);
    }




    /**
     * The task fetches the singleton's state when it runs, so it saves that state as it is then,
     * not a copy taken when the task was queued.
     */
    private void saveLiveStateManager() {

        if(singleThreadPool == null){
            singleThreadPool = Executors.newSingleThreadExecutor();

        }
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ObjectCache.getInstance().put(KEY_LIVE_STATE, getInstance().getLiveState());
            }
        });
    }

    public int getQuestionCount() {
        return mLiveState.questionCount;
    }

    /**
     * Unlike setAlive, this does not save. The new count reaches the cache only when a later
     * setter triggers a save.
     */
    public void setQuestionCount(int questionCount) {
        mLiveState.questionCount = questionCount;
    }

}
