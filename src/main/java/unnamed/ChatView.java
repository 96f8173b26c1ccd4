package unnamed;

import com.vallenix.android.im.timchat.model.ImUserGroupDetail;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.model.UserFeedback;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * The chat screen as its presenter and its input panel see it.
 */
public interface ChatView {

    /** A new or changed message of this conversation; null asks only for a redraw. */
    void onNewMessage(TIMMessage message);

    /** A page of older messages, newest first. */
    void onHistoryMessages(List<TIMMessage> messages);

    void clearMessages();

    void onSendFailed(int code, String desc, TIMMessage message);

    void onMessageRevoked(TIMMessageLocator locator);

    void onDraftLoaded(TIMMessageDraft draft);

    /** The group was dismissed or the user left it. */
    void finishChat();

    void showNotice(Notice notice, int unreadCount);

    void onGroupDetailLoaded(ImUserGroupDetail groupDetail);

    void onUserFeedbacks(List<UserFeedback> feedbacks);

    void openImagePicker();

    void openCamera();

    void openFilePicker();

    void sendTextMessage();

    void sendVideo(String path);

    void startVoiceRecord();

    void stopVoiceRecord();

    void cancelVoiceRecord();

    void sendTypingIndicator();
}
