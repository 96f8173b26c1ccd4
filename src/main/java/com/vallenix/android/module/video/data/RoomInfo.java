/*
 * Tracks the live state of one classroom as the current user sees it: whether the teacher is
 * present and their video is on, the online count, the mic queue, who holds the mic, this user's
 * own mic status and which uid fills the main video area. Event methods such as userEnter,
 * userQuit, micApplied, micApproved, micCanceled and the queue open and close calls change several
 * of these fields together. For example, removing a user also clears currMicUserId and, where it
 * applies, videoBigUid. The whole state crosses Android components as a Parcelable.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils2;

public class RoomInfo implements Parcelable {

    public static final int VIDEO_POSITION_0 = 0;
    public static final int VIDEO_POSITION_TEACHER = 20;
    /**
     * These are the values of myMicStatus. Inside this class the event methods assign only IDLE,
     * APPLIED, APPROVED and UNAVAILABILITY; other values arrive only through setMyMicStatus.
     */
    public static final int MIC_STATUS_IDLE = 10;// 空闲
    public static final int MIC_STATUS_APPLY = 20;//可以申请
    public static final int MIC_STATUS_APPLIED = 25;//申请了，未通过
    public static final int MIC_STATUS_APPROVED = 30;//申请了，已通过

    public static final int MIC_STATUS_QUEUE_CLOSE = 60; // 队列已关闭
    public static final int MIC_STATUS_UNAVAILABILITY = 999;//连麦不可用
    /**
     * Limits how many entries from the head of the queue getVideoSpeakerCount looks at.
     */
    public static final int VIDEO_SUTDENT_COUNT_MAX = 3;

    private static final String TAG = "RoomInfo";

    private long startTime;//开课时间

    private long latestMessageId;//最新一条消息的id

    private long latestStrokeId;//最新一条笔迹的id

    /**
     * Kept as an int while getRoomId and setRoomId use long. setRoomId narrows with a cast, so an
     * id outside the int range is stored as its low 32 bits.
     */
    private int roomId;

    private int teacherId;
    private String teacherName;

    private boolean isTeacherOnline = false;
    /**
     * For the teacher, videoSwitchChanged writes this flag instead of a Speaker entry.
     */
    public boolean isTeacherVideoOpened = false;//视频开关
    private int onlineUserCount = 0;//在线人数

    /**
     * 目前在线人数中是否包括了假人
     */
    private boolean userCountContainByTruman = false;

    /**
     * 正在说话的人的id
     */
    private int currMicUserId;

    /**
     * 连麦队列
     */
    private ArrayList<Speaker> micQueue = new ArrayList<Speaker>();

    /**
     * Changed only by closeMicQueue and openMicQueue; setMicQueueClosed hands off to them.
     */
    private boolean isMicQueueClosed = false;

    /**
     * 当前用户id
     */
    private int currUid;

    /**
     * 作为普通用户，本人的连麦状态
     */
    private int myMicStatus = MIC_STATUS_IDLE;

    /**
     * Not written to the parcel, so it is null in an instance rebuilt from a Parcel.
     */
    public VideoQuestionSummary questionSummary;

    /**
     * 上麦时间
     */
    private int micTime;

    /**
     * 上麦剩余时间
     */
    private int micTimeRemain;

    /**
     * Uid shown in the main video area. micCanceled and closeMicQueue reset it to 0 when that user
     * leaves the mic.
     */
    public int videoBigUid;

    /**
     * 当前展示在视频主区域用户的视频开关
     *
     * @see #videoBigUid
     */
    public boolean videoMainSwitchOn = false;

    public VideoQuestion currQuestion;
    public List<Integer> myAnswer;

    public RoomInfo() {
        Log.d(TAG, "RoomInfo constructor");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field tags, so
     * adding, removing or moving a field on only one side shifts every read after it.
     */
    protected RoomInfo(Parcel in) {
        startTime = in.readLong();
        latestMessageId = in.readLong();
        latestStrokeId = in.readLong();
        roomId = in.readInt();
        teacherId = in.readInt();
        teacherName = in.readString();
        isTeacherOnline = in.readByte() != 0;
        isTeacherVideoOpened = in.readByte() != 0;
        onlineUserCount = in.readInt();
        userCountContainByTruman = in.readByte() != 0;
        micQueue = in.createTypedArrayList(Speaker.CREATOR);
        currMicUserId = in.readInt();
        isMicQueueClosed = in.readByte() != 0;
        currUid = in.readInt();
        myMicStatus = in.readInt();
        micTime = in.readInt();
        micTimeRemain = in.readInt();
        videoBigUid = in.readInt();
        videoMainSwitchOn = in.readByte() != 0;
        currQuestion = in.readParcelable(VideoQuestion.class.getClassLoader());
        // A fresh list is always made here. A null myAnswer that was written out reads back as an
        // empty list, because the loop in readList runs zero times for a negative count.
        myAnswer = new ArrayList<Integer>();
        in.readList(myAnswer, Integer.class.getClassLoader());
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public boolean isMicBusy() {
        // Counts as busy whenever getMicCurrUserId returns nonzero, which includes an unset holder
        // with a non-empty queue.
        return getMicCurrUserId() != 0;
    }

    /**
     * Promotes the head of the queue lazily. If currMicUserId is 0 and the queue is [uid 7, uid
     * 9], it stores and returns 7, so this getter can change state. With an empty queue it returns
     * 0.
     */
    public int getMicCurrUserId() {
        if (currMicUserId != 0) {
            return currMicUserId;
        }
        if (micQueue.size() > 0) {
            currMicUserId = micQueue.get(0).userInfo.getUid();
        }
        return currMicUserId;
    }

    public String getMicNickname(int uid) {
        String nickname = null;
        for (final Speaker s : micQueue) {
            if (s.userInfo.getUid() == uid) {
                nickname = s.userInfo.getNickname();
                break;
            }
        }
        // Falls back to the uid as text when no queue entry matches or the nickname counts as
        // empty, e.g. uid 42 gives "42".
        return StringUtils2.isEmpty(nickname) ? uid + "" : nickname;
    }

    /**
     * Returns the live list itself, so changes made by the caller change this room's queue.
     */
    public ArrayList<Speaker> getMicQueue() {
        return micQueue;
    }

    public int getMicQueueSize() {
        if (micQueue == null) {
            return 0;
        }
        return micQueue.size();
    }

    public Speaker getSpeakerByIndex(int index) {
        // An index outside the queue returns null instead of throwing.
        if (index >= 0 && index < getMicQueueSize()) {
            return micQueue.get(index);
        }
        return null;
    }

    public Speaker getSpeakerByUid(int uid) {
        Speaker target = null;
        for (Speaker s : micQueue) {
            if (s.userInfo.getUid() == uid) {
                target = s;
                break;
            }
        }
        return target;
    }

    public int getVideoSpeakerCount() {
        int count = 0;
        // Only the first VIDEO_SUTDENT_COUNT_MAX entries count. With five queued speakers whose
        // first and fourth have video on, the result is 1.
        int max = Math.min(VIDEO_SUTDENT_COUNT_MAX, getMicQueueSize());
        for (int i = 0; i < max; i++) {
            if (micQueue.get(i).isVideoOpen) {
                count++;
            }
        }
        return count;
    }

    public boolean isUserCountContainByTruman() {
        return userCountContainByTruman;
    }

    public void setUserCountContainByTruman(boolean userCountContainByTruman) {
        this.userCountContainByTruman = userCountContainByTruman;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // 如果开课时间在2000年1月1日之后，认为开课了
    public boolean isClassStart() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        long cmpTimeStamp;
        try {
            cmpTimeStamp = format.parse("2000-01-01 00:00:00").getTime();
            // Compares epoch milliseconds, the unit Date.getTime returns. If parsing fails, the
            // method falls through and returns false.
            return startTime > cmpTimeStamp;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public long getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(long latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public long getLatestStrokeId() {
        return latestStrokeId;
    }

    public void setLatestStrokeId(long latestStrokeId) {
        this.latestStrokeId = latestStrokeId;
    }

    public boolean isTeacherOnline() {
        return isTeacherOnline;
    }

    public boolean isTeacher(int uid) {
        return teacherId == uid;
    }

    public void setTeacherOnline(boolean isTeacherOnline) {
        this.isTeacherOnline = isTeacherOnline;
    }


    public boolean isMicQueueClosed() {
        return isMicQueueClosed;
    }

    /**
     * Handing off means closing also clears the queue, the holder and the status, not just the
     * flag.
     */
    public void setMicQueueClosed(boolean closed) {
        Log.d(TAG, "setMicQueueClosed isMicQueueClosed:" + closed);

        if (closed) {
            closeMicQueue();
        } else {
            openMicQueue();
        }
    }

    public int getMicTime() {
        return micTime;
    }

    public void setMicTime(int micTime) {
        this.micTime = micTime;
    }

    public int getMicTimeRemain() {
        return micTimeRemain;
    }

    public void setMicTimeRemain(int micTimeRemain) {
        this.micTimeRemain = micTimeRemain;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = (int) roomId;
    }

    public int getCurrUid() {
        return currUid;
    }

    public void setCurrUid(int currUid) {
        this.currUid = currUid;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public int getMyMicStatus() {
        return myMicStatus;
    }

    public void setMyMicStatus(int myMicStatus) {
        this.myMicStatus = myMicStatus;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void teacherEnter(int uid) {
        userEnter(uid);
    }

    public void teacherQuit(int uid) {
        userQuit(uid);
    }

    /**
     * The count moves here only while userCountContainByTruman is false; otherwise onlineUserCount
     * changes only through setOnlineUserCount.
     */
    public void userEnter(int uid) {
        if (teacherId == uid) {
            isTeacherOnline = true;
        }
        if (!userCountContainByTruman) {
            onlineUserCount++;
        }
    }

    /**
     * Removes every trace of the user: the teacher flag, the mic holder and the queue entry. The
     * decrement is clamped, so a quit at count 0 leaves 0.
     */
    public void userQuit(int uid) {
        if (teacherId == uid) {
            isTeacherOnline = false;
        }
        if (currMicUserId == uid) {
            currMicUserId = 0;
        }
        if (isMicQueueContains(uid)) {
            micQueueRemove(uid);
        }
        if (!userCountContainByTruman) {
            onlineUserCount--;
            if (onlineUserCount < 0) {
                onlineUserCount = 0;
            }
        }
    }

    public void micApplied(UserInfo userInfo) {
        micApplied(userInfo, false);
    }

    public void micApplied(UserInfo userInfo, boolean isOpenVideo) {
        int uid = userInfo.getUid();

        // A current user who is already APPROVED keeps that status when a repeated apply event
        // arrives; otherwise the status becomes APPLIED.
        if (isCurrUser(uid)) {
            if (MIC_STATUS_APPROVED != myMicStatus) {
                myMicStatus = MIC_STATUS_APPLIED;
            }
        }

        // Repeated applications are ignored, so this path never duplicates a uid; a new speaker
        // always joins the tail.
        if (!isMicQueueContains(uid)) {
            micQueueAdd(userInfo, isOpenVideo);
        }
    }

    void micApproved(UserInfo userInfo, int index, boolean isAudioOpen, boolean isVideoOpen) {
        micApproved(index, new Speaker(userInfo, isAudioOpen, isVideoOpen));
    }

    /**
     * Synchronized on this instance. Approving at index 0 makes the user the mic holder, and an
     * existing entry for the same uid is moved rather than duplicated.
     */
    public synchronized void micApproved(int index, Speaker info) {
        int uid = info.userInfo.getUid();
        int role = info.userInfo.getUserType();
        // 用户类型为 1 或 4 时不加入连麦队列
        if (1 == role || 4 == role) {
            return;
        }

        if (isCurrUser(uid)) {
            myMicStatus = MIC_STATUS_APPROVED;
        }

        if (index == 0) {
            currMicUserId = uid;
        }

        // The break right after remove stops the for-each from advancing over a changed list,
        // which would throw ConcurrentModificationException.
        for (Speaker speaker : micQueue) {
            if (speaker.userInfo.getUid() == uid) {
                micQueue.remove(speaker);
                break;
            }
        }

        // The index must lie within 0 and the size after removal. With queue [3, 5], approving 5
        // at index 2 leaves size 1, and add throws IndexOutOfBoundsException.
        micQueue.add(index, info);
    }

    /**
     * Removal runs even if the uid is not queued, and it also clears the main video slot when this
     * user was shown there.
     */
    public void micCanceled(int uid) {
        if (isCurrUser(uid)) {
            myMicStatus = MIC_STATUS_IDLE;
        }
        if (currMicUserId == uid) {
            currMicUserId = 0;
        }
        // 不管在不在队列里，统一移除
        micQueueRemove(uid);
        if (videoBigUid == uid) {
            // 如果用户退出连麦位，清空大视频窗口
            videoBigUid = 0;
        }
    }

    /**
     * Empties the queue and marks this user's mic as unavailable. Only a non-teacher is cleared
     * from the main video area, so the teacher stays there.
     */
    public void closeMicQueue() {
        isMicQueueClosed = true;
        micQueue.clear();
        currMicUserId = 0;
        myMicStatus = MIC_STATUS_UNAVAILABILITY;
        // 如果被踢的学生在大画面
        if (!isTeacher(videoBigUid)) {
            videoBigUid = 0;
        }
    }

    /**
     * Reopening does not bring back the queue or the mic holder that closing cleared.
     */
    public void openMicQueue() {
        isMicQueueClosed = false;
        myMicStatus = MIC_STATUS_IDLE;
    }

    /**
     * Unlike closeMicQueue, this leaves isMicQueueClosed and videoBigUid unchanged and resets the
     * status to IDLE instead of UNAVAILABILITY.
     */
    public void micCancelAll() {
        micQueue.clear();
        currMicUserId = 0;
        myMicStatus = MIC_STATUS_IDLE;
    }

    /**
     * A non-teacher who is not in the queue is ignored, with no entry created.
     */
    public void videoSwitchChanged(int uid, boolean isVideoOpen) {
        if (!isTeacher(uid)) {
            for (Speaker speaker : micQueue) {
                if (speaker.userInfo.getUid() == uid) {
                    speaker.isVideoOpen = isVideoOpen;
                    break;
                }
            }
        } else {
            isTeacherVideoOpened = isVideoOpen;
        }
    }

    /**
     * Turning the switch off closes every queued speaker's video; turning it on does not reopen
     * any of them.
     */
    public void videoMainSwitchChanged(boolean isOn) {
        videoMainSwitchOn = isOn;
        if (!isOn) {
            // 当主视频区的视频开关被关闭的时候，整个连麦队列的视频窗口都被关闭了
            for (Speaker speaker : micQueue) {
                speaker.isVideoOpen = false;
            }
        }
    }

    public boolean isTeacherInBigVideo() {
        return videoBigUid == teacherId;
    }

    private boolean isCurrUser(int uid) {
        return currUid == uid;
    }

    private boolean isMicQueueContains(int uid) {
        boolean contain = false;
        for (Speaker speaker : micQueue) {
            if (speaker.userInfo.getUid() == uid) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    private void micQueueAdd(UserInfo info, boolean isOpenVideo) {
        Speaker speaker = new Speaker(info);
        speaker.isVideoOpen = isOpenVideo;
        micQueue.add(speaker);
    }

    /**
     * Returns the removed UserInfo, or null when the uid is absent. The holder is cleared even
     * when the uid is not queued, and returning right after remove ends the loop before it can
     * advance.
     */
    private UserInfo micQueueRemove(int uid) {
        if (uid == currMicUserId) {
            // 如果正在说话的人放弃，直接把语音权放弃
            currMicUserId = 0;
        }

        for (Speaker speaker : micQueue) {
            if (speaker.userInfo.getUid() == uid) {
                micQueue.remove(speaker);
                return speaker.userInfo;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; keep both sides in step.
        dest.writeLong(startTime);
        dest.writeLong(latestMessageId);
        dest.writeLong(latestStrokeId);
        dest.writeInt(roomId);
        dest.writeInt(teacherId);
        dest.writeString(teacherName);
        dest.writeByte((byte) (isTeacherOnline ? 1 : 0));
        dest.writeByte((byte) (isTeacherVideoOpened ? 1 : 0));
        dest.writeInt(onlineUserCount);
        dest.writeByte((byte) (userCountContainByTruman ? 1 : 0));
        // Each Speaker writes itself through its own writeToParcel, matched on read by
        // createTypedArrayList with Speaker.CREATOR.
        dest.writeTypedList(micQueue);
        dest.writeInt(currMicUserId);
        dest.writeByte((byte) (isMicQueueClosed ? 1 : 0));
        dest.writeInt(currUid);
        dest.writeInt(myMicStatus);
        dest.writeInt(micTime);
        dest.writeInt(micTimeRemain);
        dest.writeInt(videoBigUid);
        dest.writeByte((byte) (videoMainSwitchOn ? 1 : 0));
        // Writes the class name before the object, so a null question survives the round trip as
        // null.
        dest.writeParcelable(currQuestion, flags);
        dest.writeList(myAnswer);
    }

    /**
     * The Parcelable contract requires this static CREATOR field.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };
}
