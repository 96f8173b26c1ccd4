/*
 * Turns events from the video engine into android.os.Message objects and posts them to the Handler
 * given at construction, so they are handled on that Handler's thread. Each event method tags its
 * message with one of the CALLBACK_ codes in what and carries the payload in obj or arg1; many of
 * them return early when the handler is null. Video frames take a separate path: onVideoData
 * converts raw BGR bytes into bitmaps and pushes them into per-user queues supplied through
 * setVideoBmpMap, which must be set before frames arrive. Question, summary and answer events
 * arrive as JSON bytes and are parsed with Gson before being posted.
 */
package com.vallenix.android.module.video.engine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.data.VideoQuestionAnswer;
import com.vallenix.android.module.video.data.VideoQuestionSummary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.CollectionUtils;
import unnamed.LogUtils;
import unnamed.GsonHelper;
import unnamed.LogUploadApi;
import unnamed.StringUtils2;

public class Callback {

    /**
     * The CALLBACK_ codes become the what field of each posted Message, and the receiver switches
     * on them.
     */
    public static final int CALLBACK_ON_CONNECTED = 1;

    public static final int CALLBACK_ON_RUN_ASYNC = 2;

    public static final int CALLBACK_ON_START_CLASS = 5;

    public static final int CALLBACK_ON_END_CLASS = 6;

    public static final int CALLBACK_ON_ROOM_INFO = 10;

    public static final int CALLBACK_ON_USER_ENTER_ROOM = 11;

    public static final int CALLBACK_ON_USER_QUIT_ROOM = 12;

    public static final int CALLBACK_ON_SYNC_USER_COUNT = 13;

    public static final int CALLBACK_ON_MEDIA_INFO = 21;

    public static final int CALLBACK_ON_SYNC_MEDIA = 22;

    public static final int CALLBACK_ON_KEYNOTE_INFO = 25;

    public static final int CALLBACK_ON_PAGE_TO = 26;

    public static final int CALLBACK_ON_SYNC_STROKE = 27;

    public static final int CALLBACK_ON_ERASE_STROKE = 28;

    public static final int CALLBACK_ON_CHAT_MESSAGE = 29;

    /**
     * 申请连麦
     */
    public static final int CALLBACK_ON_MIC_APPLIED = 40;

    /**
     * 同意连麦
     */
    public static final int CALLBACK_ON_MIC_APPROVED = 41;

    /**
     * 取消了连麦申请
     */
    public static final int CALLBACK_ON_MIC_CANCELED = 42;


    /*
     * 学生队列关闭
     */
    public static final int CALLBACK_ON_MIC_QUEUE_CLOSED = 43;

    /*
     * 学生队列开启
     */
    public static final int CALLBACK_ON_MIC_QUEUE_OPEND = 44;

    /*
     * 老师清空队列
     */
    public static final int CALLBACK_ON_MIC_CANCEL_ALL = 45;

    /*
     * 连麦时间变化
     */
    public static final int CALLBACK_ON_MIC_SET_TIME = 46;

    /**
     * 加载数据
     */
    public static final int CALLBACK_ON_DATA_LOADING = 51;

    public static final int CALLBACK_ON_DATA_LOADED = 52;


    /**
     * 网络监控
     */
    public static final int CALLBACK_ON_STATISTICS = 980;

    /**
     * onError posts this code with the int error it receives boxed as an Integer in obj.
     */
    public static final int CALLBACK_ON_ERROR = 999;

    public static final int ERROR_CONNECTION_FAILED = 400;

    public static final int ERROR_AUTHENTICATE_FAILED = 401;

    public static final int ERROR_CONNECTION_RETRY = 402;

    public static final int ERROR_PERMISSION_DENIED = 403;

    public static final int ERROR_RESOURCE_NOT_FOUND = 404;

    public static final int ERROR_ENTER_ROOM_FAILED = 405;

    public static final int ERROR_TCP_CONNECT_TIMEOUT = 420;

    public static final int ERROR_TCP_CONNECT_FAIL = 421;

    public static final int ERROR_SERVER_FAULT = 500;

    public static final int ERROR_SERVER_DISCONNECT = 505;

    public static final int ERROR_CONFLICT = 409;

    public static final int ERROR_KEYNOTE_INVALID = 410;

    public static final int CALLBACK_VIDEO_STYLE_CHANGED = 60;

    public static final int CALLBACK_VIDEO_SWITCH_CHANGED = 61;

    public static final int CALLBACK_VIDEO_MAIN_SWITCH_CHANGED = 62;

    /**
     * Question codes carry either a parsed VideoQuestion, VideoQuestionSummary or
     * VideoQuestionAnswer, or a boxed Long question id, in obj.
     */
    public static final int CALLBACK_QUESTION_ADD = 70;

    public static final int CALLBACK_QUESTION_STOP = 71;

    public static final int CALLBACK_QUESTION_REMOVE = 72;

    public static final int CALLBACK_QUESTION_ANSWER_SUMMARY = 73;

    public static final int CALLBACK_QUESTION_MY_ANSWER = 74;


    private static final String TAG = Callback.class.getSimpleName();

    public static final int VIDEO_QUEUE_SIZE = 48;

    private Handler handler;
    /**
     * Frame queues keyed by user id; onVideoData reads this map directly, so it has to be set
     * before the first frame.
     */
    private Map<Integer, LinkedBlockingQueue<RotationBitmap>> videoBmpMap;

    /**
     * The handler may be null; the methods that check for it then drop the event instead of
     * posting.
     */
    public Callback(Handler handler) {
        this.handler = handler;
    }

    /**
     * Keeps the map reference itself, so queues added to the map later are seen by onVideoData.
     */
    public void setVideoBmpMap(ConcurrentHashMap<Integer, LinkedBlockingQueue<RotationBitmap>> videoBmpMap) {
        this.videoBmpMap = videoBmpMap;
    }

    public void onConnected() {
        Log.d(TAG, "onConnected");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_CONNECTED).sendToTarget();
    }

    void onPageTo(int currentPage) {
        Log.d(TAG, "OnPageTo");
        if (handler == null) {
            return;
        }
        // The page number is autoboxed into obj, so the receiver gets an Integer; the uid, count
        // and error events use the same pattern.
        handler.obtainMessage(CALLBACK_ON_PAGE_TO, currentPage).sendToTarget();
    }

    void onStartClass(long clickTime) {
        Log.d(TAG, "onStartClass");
        if (handler == null) {
            return;
        }
        // clickTime travels as a boxed Long in obj.
        handler.obtainMessage(CALLBACK_ON_START_CLASS, clickTime).sendToTarget();
    }

    void onEndClass() {
        Log.d(TAG, "onEndClass");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_END_CLASS).sendToTarget();
    }

    void onError(int error) {
        Log.d(TAG, "onError: " + error);
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_ERROR, error).sendToTarget();
    }

    void onRoomInfo(RoomInfo roomInfo) {
        Log.d(TAG, "onRoomInfo");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_ROOM_INFO, roomInfo).sendToTarget();
    }

    void onKeynoteInfo(KeynoteInfo keynoteInfo) {
        Log.d(TAG, "onKeynoteInfo");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_KEYNOTE_INFO, keynoteInfo).sendToTarget();
    }

    void onSyncStroke(Stroke stroke) {
        Log.d(TAG, "onSyncStroke");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_SYNC_STROKE, stroke).sendToTarget();
    }

    void onEraseStroke(int page) {
        Log.d(TAG, "onEraseStroke");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_ERASE_STROKE, page).sendToTarget();
    }

    void onChatMessagedRecieved(Message message) {
        Log.d(TAG, "onChatMessagedRecieved");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_CHAT_MESSAGE, message).sendToTarget();
    }

    void onUserEntered(int uid) {
        Log.d(TAG, "onUserEntered");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_USER_ENTER_ROOM, uid).sendToTarget();
    }

    void onUserQuitted(int uid) {
        Log.d(TAG, "onUserQuitted");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_USER_QUIT_ROOM, uid).sendToTarget();
    }

    void onSyncUserCount(int count) {
        Log.d(TAG, "onSyncUserCount: " + count);
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_SYNC_USER_COUNT, count).sendToTarget();
    }

    void onMediaInfo(MediaInfo mediaInfo) {
        Log.d(TAG, "onMediaInfo");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_MEDIA_INFO, mediaInfo).sendToTarget();
    }

    void onSyncMedia() {
        Log.d(TAG, "onUserQuitted");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_SYNC_MEDIA).sendToTarget();
    }

    void onMicrophoneApplied(UserInfo userInfo) {
        Log.d(TAG, "onMicrophoneApplied");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_MIC_APPLIED, userInfo).sendToTarget();
    }

    void onMicrophoneCanceled(int userId) {
        Log.d(TAG, "onMicrophoneCanceled: " + userId);
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_MIC_CANCELED, userId).sendToTarget();
    }

    void onMicrophoneApproved(UserInfo userInfo, int position, boolean useVideo, boolean useAudio) {
        // userInfo must not be null, since this log line calls getUid before the handler check.
        Log.d(TAG, String.format("onMicrophoneApproved position:%s, userId:%s", position, userInfo.getUid()));
        if (handler == null) {
            return;
        }
        Speaker speaker = new Speaker(userInfo, useVideo, useAudio);
        // The Speaker combines the user with the video and audio flags; the position goes in arg1
        // and arg2 is fixed at 0.
        handler.obtainMessage(CALLBACK_ON_MIC_APPROVED, position, 0, speaker).sendToTarget();
    }

    void onMicrophoneQueueOpened() {
        Log.d(TAG, "onMicrophoneQueueOpened");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_MIC_QUEUE_OPEND).sendToTarget();
    }

    void onMicrophoneQueueClosed() {
        Log.d(TAG, "onMicrophoneQueueClosed");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_MIC_QUEUE_CLOSED).sendToTarget();
    }

    void onMicrophoneCancelAll() {
        Log.d(TAG, "onMicrophoneCancelAll");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_MIC_CANCEL_ALL).sendToTarget();
    }

    void onMicrophoneTimeChange(int uid) {
        Log.d(TAG, "onMicrophoneTimeChage");
        if (handler == null) {
            return;
        }
        handler.obtainMessage(CALLBACK_ON_MIC_SET_TIME, uid).sendToTarget();
    }

    void onNetStatistics(int lostrate, int bandwidth, int lastmile, int cpurate, int memoryrate) {
        // 带宽换算后作为速度发送
        double kbps = bandwidth * 1.0 / 256;
        // Bandwidth is divided by 256 and posted as a boxed Float; for example 2560 becomes 10.0.
        // The loss, last-mile, CPU and memory values are not forwarded.
        float speed = (float) kbps;
        android.os.Message msg = handler.obtainMessage(CALLBACK_ON_STATISTICS);
        msg.obj = speed;
        msg.sendToTarget();
    }

    void onRunAsync(long callbackId) {
        android.os.Message msg = handler.obtainMessage(CALLBACK_ON_RUN_ASYNC);
        // The id is boxed as a Long in obj so the receiver can match it to the pending async work.
        msg.obj = callbackId;
        msg.sendToTarget();
    }

    void onDataLoading() {
        // The loading notice is delayed by 1000 ms, so a load that finishes within a second never
        // shows it.
        handler.sendEmptyMessageDelayed(CALLBACK_ON_DATA_LOADING, 1000);
    }

    void onDataLoaded() {
        // Removing the pending loading message first means a quick load reports only loaded, with
        // no stale loading notice afterwards.
        handler.removeMessages(CALLBACK_ON_DATA_LOADING);
        handler.sendEmptyMessage(CALLBACK_ON_DATA_LOADED);
    }

    /**
     * Converts one frame of packed 24-bit BGR rows into an ARGB bitmap and queues it with its
     * rotation for the given user. Frames for a uid without a queue are ignored, and when the
     * queue is full the oldest frame is dropped to make room.
     */
    public void onVideoData(int uid, byte[] bytedata, int width, int height, int linesize, int rotation) {
        LinkedBlockingQueue<RotationBitmap> videoQueue = videoBmpMap.get(uid);
        if (videoQueue == null) {

            return;
        }

        Bitmap bmp = null;
        // One int per pixel; pixels left unfilled because bytedata runs short stay 0, which is
        // fully transparent.
        int[] data = new int[width * height];
        int di = 0;
        int index = 0;

        // 每行按4字节对齐
        int rem = (width * 3 + 3) & ~3;
        // Each source row is width*3 bytes rounded up to a multiple of 4: width 5 gives 15 bytes,
        // rem 16 and padding 1, while width 4 gives 12, 12 and 0. The padding is skipped after
        // every row.
        int padding = rem - width * 3;

        // The label lets a short buffer stop both loops at once instead of only the current row.
        rows:
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Stops once fewer than 3 bytes remain for a pixel or the output array is full, so
                // short input cannot index past either array.
                if (index + 3 > bytedata.length || di >= data.length) {
                    break rows;
                }
                // bgr->argb
                int b = bytedata[index] & 0xff;
                int g = bytedata[index + 1] & 0xff;
                int r = bytedata[index + 2] & 0xff;
                int a = 0xff000000;
                // Packs opaque alpha with red, green and blue; for example b=0x10, g=0x20, r=0x30
                // gives 0xFF302010.
                data[di++] = a | (r << 16) | (g << 8) | b;
                index += 3;
            }
            index += padding;
        }

        try {
            // An OutOfMemoryError here leaves bmp null, so the frame is logged and dropped below.
            bmp = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // some frames lost
        if (bmp != null) {
            RotationBitmap rotationBitmap = new RotationBitmap(rotation, bmp);
            // offer fails when the bounded queue is full; then the oldest frame is removed and the
            // new one offered again, so the queue favours recent frames.
            if (!videoQueue.offer(rotationBitmap)) {
                videoQueue.poll();
                videoQueue.offer(rotationBitmap);
            }
        } else {
            // A frame whose bitmap could not be created is only logged and never queued.
            LogUtils.error(TAG, "decode bitmap error");
        }
    }

    public void onVideoStyleChanged(int videoStyle) {
        Log.d(TAG, "onVideoStyleChanged: " + videoStyle);
        // The style value goes in arg1 and arg2 is 0.
        android.os.Message.obtain(handler, CALLBACK_VIDEO_STYLE_CHANGED, videoStyle, 0).sendToTarget();
    }

    public void onVideoSwitchChanged(int uid, boolean closed) {
        Log.d(TAG, String.format("onVideoSwitchChanged: uid:%s, opened:%s", uid, closed));
        // The uid goes in arg1 and the closed flag is boxed as a Boolean in obj.
        android.os.Message.obtain(handler, CALLBACK_VIDEO_SWITCH_CHANGED, uid, 0, closed).sendToTarget();
    }

    public void onVideoMainSwitchChanged(boolean enable) {
        Log.d(TAG, "onVideoMainSwitchChanged: " + enable);
        // The flag is boxed as a Boolean in obj.
        android.os.Message.obtain(handler, CALLBACK_VIDEO_MAIN_SWITCH_CHANGED, enable).sendToTarget();
    }

    //用户上报log
    void onUploadLog(byte[] logContent) {
        // The bytes are decoded with the platform default charset, and an empty result skips the
        // upload.
        if (StringUtils2.isEmpty(new String(logContent))) {
            return;
        }
        new LogUploadApi(new String(logContent)).call(null);
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    void OnAddQuestion(byte[] questionData) {
        // Gson builds the question through its no-argument constructor, so status stays answering
        // when the JSON leaves it out.
        VideoQuestion question = GsonHelper.getGson().fromJson(new String(questionData), VideoQuestion.class);
        android.os.Message.obtain(handler, CALLBACK_QUESTION_ADD, question).sendToTarget();
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    void OnRemoveQuestion(long questionId) {
        // Only the question id is sent, boxed as a Long in obj.
        android.os.Message.obtain(handler, CALLBACK_QUESTION_REMOVE, questionId).sendToTarget();
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    void OnEndQuestion(long questionId) {
        // Same payload as removal but under the stop code, so the receiver can tell a question
        // ending apart from one being removed.
        android.os.Message.obtain(handler, CALLBACK_QUESTION_STOP, questionId).sendToTarget();
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    void OnAnswerSummary(byte[] questionData) {
        // The nested AnswerSummary and its AnswerItem list are built by Gson from the matching
        // fields in the same JSON.
        VideoQuestionSummary questionSummary = GsonHelper.getGson().fromJson(new String(questionData),
                VideoQuestionSummary.class);
        android.os.Message.obtain(handler, CALLBACK_QUESTION_ANSWER_SUMMARY, questionSummary).sendToTarget();
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    void OnMyAnswer(byte[] questionAnswer) {
        // The parsed answer holds the question id and the list of options the user selected.
        VideoQuestionAnswer answer = GsonHelper.getGson().fromJson(new String(questionAnswer), VideoQuestionAnswer.class);
        android.os.Message.obtain(handler, CALLBACK_QUESTION_MY_ANSWER, answer).sendToTarget();
    }

    void onSystemMessage(byte[] logcontent) {
        if (handler == null) {
            return;
        }
        if (CollectionUtils.isEmpty(logcontent)) {
            return;
        }

        // System text is wrapped as a Message of type 2 and posted under the chat code, so it
        // reaches the receiver the same way chat messages do.
        Message message = new Message();
        // 系统消息类型
        message.setMessageType(2);
        message.setContent(logcontent);

        handler.obtainMessage(CALLBACK_ON_CHAT_MESSAGE, message).sendToTarget();
    }
}
