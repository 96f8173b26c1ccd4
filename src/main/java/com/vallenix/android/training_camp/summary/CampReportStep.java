/*
 * Models one step of a camp report as parsed from server JSON: a type string plus a raw JSON
 * payload. getItem picks an item class by type, parses the payload on first use and caches the
 * result. The nested item classes hold per-step data. Some of them override complete to fetch
 * extra data with blocking network calls, reading ids and prefixes from a CampSummary.
 * makeReportSteps builds a default list whose steps only have a type set, and CampSummary uses it
 * when the server sends no steps.
 */
package com.vallenix.android.training_camp.summary;

import android.text.TextUtils;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.summary.note.CampNote;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CampApi;
import unnamed.CampProductApi;
import unnamed.HeraApi;
import unnamed.JsonUtils;
import unnamed.MediaMetaRequest;
import unnamed.RetrofitManager;
import unnamed.ThreadMode2;

public class CampReportStep extends BaseData
{
    /**
     * The switches in getTitleByType and getItem use string literals matching these constants, so
     * a new type must be added in both places.
     */
    public static final String TYPE_REPORT = "report";
    public static final String TYPE_TEACHER = "teacher";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_EXTEND = "extend";
    public static final String TYPE_STUDY_SUMMARY = "summary";
    public static final String TYPE_WARMUP = "warm";
    private int stepIndex;
    private int showIndex;
    private String type;
    /**
     * The payload is kept as raw JSON because its shape depends on type. getItem parses it into
     * the matching item class.
     */
    @SerializedName("extremeExerciseStepVO")
    private JsonElement content;
    private CampSummary campSummary;
    /**
     * Holds the parsed payload. It is filled by the first getItem call that finds non-null content
     * and a known type.
     */
    private BaseStepItem item;

    /**
     * Returns null for an unknown type. A null argument throws, because a switch on a String calls
     * its hashCode.
     */
    public static String getTitleByType(final String s) {
        switch (s) {
            case "report": {
                return "特训练习";
            }
            case "teacher": {
                return "老师点评";
            }
            case "video": {
                return "名师推荐 — 考点视频";
            }
            case "news": {
                return "名师推荐 — 考点拓展";
            }
            case "extend": {
                return "巩固练习";
            }
            case "summary": {
                return "学习小结";
            }
            case "warm": {
                return "热身练习";
            }
            default: {
                return null;
            }
        }
    }

    /**
     * The default sequence has six steps, and extend is not among them. These steps carry no
     * content, so their getItem returns null and isUnLocked is false.
     */
    static List<CampReportStep> makeReportSteps() {
        final List<CampReportStep> list = new LinkedList<CampReportStep>();
        list.add(make("warm"));
        list.add(make("video"));
        list.add(make("report"));
        list.add(make("teacher"));
        list.add(make("news"));
        list.add(make("summary"));
        return list;
    }

    private static CampReportStep make(final String type) {
        final CampReportStep campReportStep = new CampReportStep();
        campReportStep.type = type;
        return campReportStep;
    }

    public int getStepIndex() {
        return this.stepIndex;
    }

    public void setStepIndex(final int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public int getShowIndex() {
        return this.showIndex;
    }

    public void setShowIndex(final int showIndex) {
        this.showIndex = showIndex;
    }

    public String getType() {
        return this.type;
    }

    /**
     * A step counts as unlocked only when its payload parses to an item whose status is 1. A step
     * without content is therefore locked.
     */
    public boolean isUnLocked() {
        return this.getItem() != null && this.getItem().isUnLocked();
    }

    /**
     * Returns null when there is no payload, and reuses the cached item afterwards. For a type
     * that matches no case, item stays null and every call returns null. A null type throws at the
     * switch.
     */
    public BaseStepItem getItem() {
        if (this.content == null) {
            return null;
        }
        if (this.item != null) {
            return this.item;
        }
        // Turns the JsonElement back into JSON text, which is what JsonUtils.fromJson is given
        // here.
        final String string = this.content.toString();
        final String type = this.type;
        switch (type) {
            case "report": {
                this.item = JsonUtils.fromJson(string, ReportStepItem.class);
                break;
            }
            case "teacher": {
                this.item = JsonUtils.fromJson(string, TeacherStepItem.class);
                break;
            }
            case "video": {
                this.item = JsonUtils.fromJson(string, VideoStepItem.class);
                break;
            }
            case "news": {
                this.item = JsonUtils.fromJson(string, FeedStepItem.class);
                break;
            }
            case "extend": {
                this.item = JsonUtils.fromJson(string, ExtendExerciseStepItem.class);
                break;
            }
            case "summary": {
                this.item = JsonUtils.fromJson(string, StudySummaryStepItem.class);
                break;
            }
            case "warm": {
                this.item = JsonUtils.fromJson(string, WarmUpExerciseStepItem.class);
                break;
            }
        }
        return this.item;
    }

    /**
     * Common base for step payloads, where status 1 means unlocked. complete does nothing here;
     * items that need data beyond the payload override it.
     */
    public static class BaseStepItem extends BaseData
    {
        private String type;
        private int status;

        public String getType() {
            return this.type;
        }

        boolean isUnLocked() {
            return this.status == 1;
        }

        public void setStatus(final int status) {
            this.status = status;
        }

        public void complete(final CampSummary campSummary) throws RequestAbortedException, ApiException {
        }
    }

    public static class VideoStepItem extends BaseStepItem
    {
        /**
         * Quality preference list in the order 2, 1, 3, 0, filled by the static block below and
         * passed to MediaMetaRequest.selectMediaMeta.
         */
        private static List<Integer> QUALITY_ORDER_LIST;
        private MediaMeta mediaMeta;
        private Episode episode;
        private String prefix;

        public MediaMeta getMediaMeta() {
            return this.mediaMeta;
        }

        void setMediaMeta(final MediaMeta mediaMeta) {
            this.mediaMeta = mediaMeta;
        }

        public Episode getEpisode() {
            return this.episode;
        }

        public void setEpisode(final Episode episode) {
            this.episode = episode;
        }

        /**
         * Returns 0 until an episode has been set.
         */
        long getEpisodeId() {
            return (this.episode != null) ? this.episode.getId() : 0L;
        }

        public String getPrefix() {
            return this.prefix;
        }

        public int getMediaType() {
            return (this.episode != null) ? this.episode.getMediaType() : 0;
        }

        /**
         * Blocks the calling thread on the episodes request for this camp's extremeId. The
         * response data is read as a map keyed by extremeId whose value is another map, and the
         * entry under key 0 is taken as the episode. A missing outer key throws
         * NullPointerException. A missing inner key yields a null episode, which is stored as is.
         */
        @Override
        public void complete(final CampSummary campSummary) throws RequestAbortedException, ApiException {
            final int extremeId = campSummary.getExtremeId();
            final Episode episode = (Episode) ((Map) ((Map) ((BaseRsp) RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO).getService(CampProductApi.getBaseUrl(), CampProductApi.class).getEpisodes(this.getPrefix(), campSummary.getCoursePrefix(), String.valueOf(extremeId)).blockingSingle()).getData()).get(extremeId)).get(0);
            this.setEpisode(episode);
            // Media metadata is fetched only for media types 1 and 2. Any other type, or a null
            // episode, leaves mediaMeta as it was.
            if (episode != null && (2 == episode.getMediaType() || 1 == episode.getMediaType())) {
                this.setMediaMeta(MediaMetaRequest.selectMediaMeta((List) new MediaMetaRequest(this.getPrefix(), 0L, episode.getId(), episode.getBizType()).syncCall(null), VideoStepItem.QUALITY_ORDER_LIST));
            }
        }

        static {
            (VideoStepItem.QUALITY_ORDER_LIST = new ArrayList<Integer>()).add(2);
            VideoStepItem.QUALITY_ORDER_LIST.add(1);
            VideoStepItem.QUALITY_ORDER_LIST.add(3);
            VideoStepItem.QUALITY_ORDER_LIST.add(0);
        }
    }

    public static class WarmUpExerciseStepItem extends BaseStepItem
    {
        private int exerciseId;
        /**
         * 1 means finished. setExerciseFinished only ever writes 1 or 0.
         */
        private int exerciseStatus;
        private float correctRatio;
        /**
         * Filled from the JSON key time.
         */
        @SerializedName("time")
        private long elapsedTime;

        public int getExerciseId() {
            return this.exerciseId;
        }

        public boolean isExerciseFinished() {
            return this.exerciseStatus == 1;
        }

        public void setExerciseFinished(final boolean b) {
            this.exerciseStatus = (b ? 1 : 0);
        }

        public float getCorrectRatio() {
            return this.correctRatio;
        }

        public long getElapsedTime() {
            return this.elapsedTime;
        }
    }

    public static class StudySummaryStepItem extends BaseStepItem
    {
        /**
         * Filled from the JSON key keypointName.
         */
        @SerializedName("keypointName")
        private String keynote;
        private String summary;
        private List<String> imageUrls;
        private CampNote note;
        private boolean expand;

        public List<String> getImageUrls() {
            return this.imageUrls;
        }

        public String getKeynote() {
            return this.keynote;
        }

        public String getSummary() {
            return this.summary;
        }

        public void setNote(final CampNote note) {
            this.note = note;
        }

        public CampNote getNote() {
            return this.note;
        }

        public boolean isExpand() {
            return this.expand;
        }

        public void setExpand(final boolean expand) {
            this.expand = expand;
        }

        /**
         * Makes no request while the step is locked. Otherwise it blocks the calling thread until
         * the note request completes.
         */
        @Override
        public void complete(final CampSummary campSummary) {
            if (!this.isUnLocked()) {
                return;
            }
            // Placeholder returned on error, so a failed load leaves no note
            final CampNote note = new CampNote();
            this.note = CampApi.createApi().getNote(campSummary.getCoursePrefix(), campSummary.getProductId(), campSummary.getExerciseId()).onErrorReturnItem(note).blockingSingle();
            // The comparison is by identity, so only the exact placeholder instance is discarded.
            // A real note from the server is kept even if its contents are empty.
            if (this.note == note) {
                this.note = null;
            }
        }
    }

    public static class ExtendExerciseStepItem extends BaseStepItem
    {
        private int exerciseId;
        private int exerciseStatus;

        public int getExerciseId() {
            return this.exerciseId;
        }

        public boolean isExerciseFinished() {
            return this.exerciseStatus == 1;
        }

        public void setExerciseFinished(final boolean b) {
            this.exerciseStatus = (b ? 1 : 0);
        }
    }

    public static class TeacherStepItem extends BaseStepItem
    {
        private String content;
        private String teacherInfo;
        private Teacher teacher;
        private boolean expand;
        private int teacherId;

        public boolean isExpand() {
            return this.expand;
        }

        public void setExpand(final boolean expand) {
            this.expand = expand;
        }

        public String getContent() {
            return this.content;
        }

        public int getTeacherId() {
            return this.teacherId;
        }

        /**
         * The teacher is parsed from the teacherInfo JSON string the first time any of the three
         * accessors runs.
         */
        public String getName() {
            this.ensure();
            return (this.teacher != null) ? this.teacher.getName() : null;
        }

        public String getDesc() {
            this.ensure();
            return (this.teacher != null) ? this.teacher.getBrief() : null;
        }

        public String getAvatarUrl() {
            this.ensure();
            return (this.teacher != null) ? this.teacher.getAvatarUrl(320, 320) : null;
        }

        /**
         * Parses only while teacher is null. If parsing yields null, the next accessor call tries
         * again.
         */
        private void ensure() {
            if (this.teacher == null) {
                this.teacher = JsonUtils.fromJson(this.teacherInfo, Teacher.class);
            }
        }
    }

    public static class FeedStepItem extends BaseStepItem
    {
        /**
         * The JSON field content holds the feed id as a string.
         */
        @SerializedName("content")
        private String feedId;
        private FeedSummary feedSummary;

        /**
         * Returns 0 for a null, empty or non-numeric id: for example "12a" gives 0 and "123" gives
         * 123. A digit-only string too long for a long still reaches parseLong, which throws
         * NumberFormatException.
         */
        public long getFeedId() {
            if (TextUtils.isEmpty(this.feedId) || !TextUtils.isDigitsOnly(this.feedId)) {
                return 0L;
            }
            return Long.parseLong(this.feedId);
        }

        public String getSummary() {
            return (this.feedSummary != null) ? this.feedSummary.getTitle() : null;
        }

        public String getThumbnail() {
            return (this.feedSummary != null) ? this.feedSummary.getThumbnailUrl() : null;
        }

        public FeedSummary getFeedSummary() {
            return this.feedSummary;
        }

        /**
         * Blocks on the article summary request for getFeedId, and sends it even when that id is
         * 0. The response data replaces feedSummary, including when it is null.
         */
        @Override
        public void complete(final CampSummary campSummary) {
            this.feedSummary = (FeedSummary) ((BaseRsp) RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO).getService(HeraApi.getHeraHost(), HeraApi.class).getArticleSummary(this.getFeedId()).blockingSingle()).getData();
        }
    }

    /**
     * Adds nothing to the base item, so a report step exposes only type and status.
     */
    public static class ReportStepItem extends BaseStepItem
    {
    }
}
