/*
 * Builds the URL strings for the endpoints that the request classes call. Almost every method
 * starts from getBaseUrl(), which picks a development or production host by server type. It then
 * fills a path and query template with String.format, substituting the arguments as given.
 * getMyCoursesUrl is the one exception.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class ImApiUrls {
    /**
     * Recomputed on every call, so a change of server type shows up in the next URL built; only
     * DEV selects the development host, and every other type gets production.
     */
    private static String getBaseUrl() {
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return UrlScheme.getScheme() + "api.dev.example/im/android";
        } else {
            return UrlScheme.getScheme() + "api.example/im/android";
        }
    }

    /**
     * 获取im签名信息
     */
    public static String getSignatureUrl(int force) {
        // force is printed as a decimal integer and im_av=1 is fixed, so force 1 gives base +
        // "/signatures/signature?force=1&im_av=1".
        return String.format("%s/signatures/signature?force=%d&im_av=1", getBaseUrl(), force);
    }

    /**
     * 获取群公告（分页）
     */
    public static String getNoticesUrl(String groupId, int start, int len) {
        // Paging is a start offset plus a page length; for example, group "g1", start 0, len 20
        // gives base + "/group/g1/notices?start=0&len=20".
        return String.format("%s/group/%s/notices?start=%d&len=%d", getBaseUrl(), groupId, start, len);
    }

    /**
     * 获取单个群的未读公告
     */
    public static String getUnreadUrl(String groupId) {
        return String.format("%s/group/%s/unread", getBaseUrl(), groupId);
    }

    /**
     * 向服务器标记一条公告已读
     */
    public static String getReadNoticeUrl(String groupId, long noticeId) {
        // The long noticeId is formatted with %s, which still prints its decimal digits, so 42
        // yields ".../notices/42/read".
        return String.format("%s/group/%s/notices/%s/read", getBaseUrl(), groupId, noticeId);
    }

    /**
     * 向服务器标记公告全部已读
     */
    public static String getReadAllNoticesUrl(String groupId) {
        return String.format("%s/group/%s/notices/read", getBaseUrl(), groupId);
    }

    /**
     * 获取未读用户列表详情
     */
    public static String getUnreadImUsersUrl(String groupId, long noticeId, int start, int len) {
        return String.format("%s/group/%s/notices/%s/unread/imusers?start=%d&len=%d", getBaseUrl(), groupId, noticeId,
                start, len);
    }

    /**
     * 短信提醒用户群公告
     */
    public static String getUnreadSmsNotifyUrl(String groupId, long noticeId) {
        return String.format("%s/group/%s/notices/%s/unread/sms/notify", getBaseUrl(), groupId, noticeId);
    }

    /**
     * 发布群公告
     */
    public static String getNoticeUrl(String groupId) {
        return String.format("%s/group/%s/notices/notice", getBaseUrl(), groupId);
    }

    /**
     * 删除群公告
     */
    public static String getDeleteNoticeUrl(long noticeId) {
        // Delete and detail take only the notice id with no group segment, unlike the read and
        // unread URLs above.
        return String.format("%s/group/notices/%s/delete", getBaseUrl(), noticeId);
    }

    /**
     * 获取群公告详情
     */
    public static String getNoticeByIdUrl(long noticeId) {
        // Both GetNoticeRequest and UpdateNoticeRequest target this URL.
        return String.format("%s/group/notices/%s", getBaseUrl(), noticeId);
    }

    /**
     * 获取群共享
     */
    public static String getGroupFilesUrl(String contentId, String contentType, int start, int len) {
        // Content id and type are query filters with a start/len page; getDirFilesUrl adds a
        // directory segment to the same shape.
        return String.format("%s/groups/files?content_id=%s&content_type=%s&start=%d&len=%d", getBaseUrl(), contentId,
                contentType, start, len);
    }

    public static String getDirFilesUrl(long dirId, String contentId, String contentType, int start, int len) {
        return String.format("%s/groups/dirs/%s/files?content_id=%s&content_type=%s&start=%d&len=%d", getBaseUrl(),
                dirId, contentId, contentType, start, len);
    }

    /**
     * Takes no arguments, because the directory to create is described by the form fields that
     * CreateDirRequest sends.
     */
    public static String getDirUrl() {
        return String.format("%s/groups/dirs/dir", getBaseUrl());
    }

    public static String getFileUrl(long dirId, String contentId, String contentType) {
        // -1 means no directory, and dir_id is then left out entirely; any other id, such as 7,
        // adds dir_id=7 ahead of content_id.
        if (dirId == -1L) {
            return String.format("%s/groups/files/file?content_id=%s&content_type=%s", getBaseUrl(), contentId,
                    contentType);
        } else {
            return String.format("%s/groups/files/file?dir_id=%s&content_id=%s&content_type=%s", getBaseUrl(), dirId,
                    contentId, contentType);
        }
    }

    /**
     * The delete URLs for a directory and for a file both carry the id as a path segment.
     */
    public static String getDeleteDirUrl(long dirId) {
        return String.format("%s/groups/dirs/%s/delete", getBaseUrl(), dirId);
    }

    public static String getDeleteFileUrl(long fileId) {
        return String.format("%s/groups/files/%s/delete", getBaseUrl(), fileId);
    }

    public static String getFilePathUrl(long fileId) {
        return String.format("%s/groups/file_ids/%s/path", getBaseUrl(), fileId);
    }

    /**
     * 群改名
     */
    public static String getRenameGroupUrl(String groupId, String name) {
        // The new name travels in the query string, not in a form body; RenameGroupRequest sends
        // an empty form.
        return String.format("%s/groups/%s/rename?name=%s", getBaseUrl(), groupId, name);
    }

    /**
     * 退出群
     */
    public static String getQuitGroupUrl(String groupId, String identifier) {
        return String.format("%s/groups/%s/identifiers/%s/quit_group", getBaseUrl(), groupId, identifier);
    }

    /**
     * 解散群
     */
    public static String getDismissGroupUrl(String groupId) {
        return String.format("%s/groups/%s/dismiss", getBaseUrl(), groupId);
    }

    /**
     * 禁言
     */
    public static String getForbidSendMsgUrl(String groupId, long shutUpTime) {
        // The long is printed in decimal, so 600 gives "forbid_send_msg?shut_up_time=600".
        return String.format("%s/groups/%s/forbid_send_msg?shut_up_time=%s", getBaseUrl(), groupId, shutUpTime);
    }

    /**
     * 获取单个群内未读@我的信息
     */
    public static String getUnreadAtMeUrl(String groupId) {
        return String.format("%s/my/messages/unread_at_me?group_id=%s", getBaseUrl(), groupId);
    }

    /**
     * 获取群列表以及群内未读@以及未读消息
     */
    public static String getMyGroupsUrl() {
        return String.format("%s/my/messages/groups", getBaseUrl());
    }

    /**
     * @我标记已读
     */
    public static String getReadAtMessageUrl(String groupId, long messageId) {
        // Read and recall share one shape under my/messages and differ only in the action name.
        return String.format("%s/my/messages/read_at_message?group_id=%s&message_id=%s", getBaseUrl(), groupId,
                messageId);
    }

    /**
     * 撤回@我
     */
    public static String getRecallAtMessageUrl(String groupId, long messageId) {
        return String.format("%s/my/messages/recall_at_message?group_id=%s&message_id=%s", getBaseUrl(), groupId,
                messageId);
    }

    /**
     * A group message by its sequence number in the group.
     */
    public static String getGroupMessageUrl(String groupId, long seq) {
        return String.format("%s/groups/%s/messages/%s", getBaseUrl(), groupId, seq);
    }

    /**
     * A group message by its server message id.
     */
    public static String getGroupMessageByIdUrl(String groupId, long messageId) {
        return String.format("%s/groups/%s/messages?message_id=%s", getBaseUrl(), groupId, messageId);
    }

    public static String getOpenGroupMessagesUrl(String groupId) {
        // The open path ends in /v2 while the matching close path has no version suffix; the open
        // and close request classes use this pair.
        return String.format("%s/my/messages/groups/%s/open/v2", getBaseUrl(), groupId);
    }

    public static String getCloseGroupMessagesUrl(String groupId) {
        return String.format("%s/my/messages/groups/%s/close", getBaseUrl(), groupId);
    }

    /**
     * 获取我的课程
     */
    public static String getMyCoursesUrl() {
        // Built on ServerUrls.getVersionPrefix() instead of getBaseUrl(), so it skips the
        // server-type check above and sits outside the /im/android path.
        return String.format("%s/courses/my", ServerUrls.getVersionPrefix());
    }

    public static String getLeaveAdviceUrl(String groupId) {
        // One IM group is passed as im_group_id; LeaveAdviceRequest pages through this list.
        return String.format("%s/offline/user/leave_advice/no_handle?im_group_id=%s", getBaseUrl(), groupId);
    }

    /**
     * The advice and leave feedback URLs differ only in the advice/leave segment, and each takes
     * the record id in the path.
     */
    public static String getAdviceFeedbackUrl(long id) {
        return String.format("%s/offline/user/advice/%s/simply_feedback", getBaseUrl(), id);
    }

    public static String getLeaveFeedbackUrl(long id) {
        return String.format("%s/offline/user/leave/%s/simply_feedback", getBaseUrl(), id);
    }
}
