/*
 * Drives one IM chat screen: it turns the view's requests into IM SDK and backend calls, and sends
 * the results back to ChatView. register() subscribes to the message dispatcher, group events and
 * login changes, loads the first page of history and restores any saved draft; unregister() must
 * be called to detach it again. For group conversations, every history load runs loadGroupDetail,
 * which reads the group's ContentType and then starts the notice, group-detail and feedback loads.
 * The boolean fields keep those follow-up loads from repeating, and the retry flags cap the
 * registration requests at two tries per call.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;

import com.vallenix.android.im.presentation.event.GroupEvent;
import com.vallenix.android.im.timchat.api.UnreadNoticeInfoApi;
import com.vallenix.android.im.timchat.model.CustomData;
import com.vallenix.android.im.timchat.model.ImUserGroupDetail;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.model.UserFeedback;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {
    private ChatView chatView;
    private BaseActivity activity;
    private String peer;
    private TIMConversation conversation;
    /**
     * Set once the notice AsyncTask finishes, whether it found notices or not, so loadUnreadNotice
     * runs only once per presenter.
     */
    private boolean noticeLoaded = false;
    /**
     * Filled from the group's "ContentType" custom field; null until loadGroupDetail succeeds, and
     * for non-group conversations it stays null.
     */
    private String contentType;
    /**
     * Guards loadMessages so a second page request is dropped while one is in flight; both SDK
     * callbacks clear it.
     */
    private boolean loadingMessages = false;
    /**
     * When true, login-change events no longer clear and reload the message list.
     */
    private boolean ignoreUpdates = false;
    private boolean groupDetailLoaded = false;
    private boolean userRegistered = false;
    /**
     * Handed from one loadUserRegistered call to the retry it triggers, which reads it into
     * isRetry and resets it at once.
     */
    private boolean registerRetrying = false;
    private boolean checkRetrying = false;
    /**
     * Written by the notice task's background step from the unread-info API, and passed to
     * showNotice along with the notice.
     */
    private int unreadCount = 0;

    public ChatPresenter(BaseActivity baseActivity, ChatView chatView, String peer, TIMConversationType tIMConversationType) {
        this.activity = baseActivity;
        this.chatView = chatView;
        this.peer = peer;
        // Asks the SDK for the conversation object of this type and peer; all later calls go
        // through it.
        this.conversation = TIMManager.getInstance().getConversation(tIMConversationType, peer);
    }

    public void register() {
        ImMessageDispatcher.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        ImLoginObservable.getInstance().addObserver(this);
        // A null anchor loads the first page of history; for groups the load's callback also
        // starts loadGroupDetail.
        loadMessages(null);
        TIMConversationExt tIMConversationExt = new TIMConversationExt(this.conversation);
        if (tIMConversationExt.hasDraft()) {
            this.chatView.onDraftLoaded(tIMConversationExt.getDraft());
        }
    }

    public void unregister() {
        ImMessageDispatcher.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
        ImLoginObservable.getInstance().deleteObserver(this);
    }

    public TIMConversation getConversation() {
        return this.conversation;
    }

    /**
     * Only groups whose detail carries a non-empty ContentType entry go on to the notice,
     * group-info and feedback loads; an SDK error is ignored.
     */
    public synchronized void loadGroupDetail() {
        if (this.conversation.getType() != TIMConversationType.Group) {
            return;
        }
        List<String> arrayList = new ArrayList();
        arrayList.add(this.conversation.getPeer());
        TIMGroupManagerExt.getInstance().getGroupInfo(arrayList, new TIMValueCallBack<List<com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult> list) {
                if (!CollectionUtils2.isEmpty((Collection) list) && !CollectionUtils2.isEmpty(((TIMGroupDetailInfo) list.get(0)).getCustom())) {
                    Map map = ((TIMGroupDetailInfo) list.get(0)).getCustom();
                    if (!ArrayUtils.isEmpty((byte[]) map.get("ContentType"))) {
                        // Decodes the raw bytes with the platform default charset, so the code
                        // values compared later ("2", "5") must come out as plain ASCII.
                        ChatPresenter.this.contentType = new String((byte[]) map.get("ContentType"));
                        ChatPresenter.this.loadUnreadNotice();
                        ChatPresenter.this.loadGroupInfo();
                        ChatPresenter.this.loadUserFeedback();
                    }
                }
            }
        });
    }

    public synchronized void loadGroupInfo() {
        if (this.conversation.getType() != TIMConversationType.Group) {
            return;
        }
        // Once a request has succeeded, later calls do nothing; a failed request leaves the flag
        // false, so the next history load asks again.
        if (!this.groupDetailLoaded) {
            new UnreadAtMeRequest(this.conversation.getPeer()) {
                @Override
                public void onSuccess(ImUserGroupDetail imUserGroupDetail) {
                    super.onSuccess(imUserGroupDetail);
                    ChatPresenter.this.groupDetailLoaded = true;
                    ChatPresenter.this.chatView.onGroupDetailLoaded(imUserGroupDetail);
                }

                @Override
                public void onFailed(int code, String msg) {
                    super.onFailed(code, msg);
                }
            }.call(this.activity);
        }
    }

    public void loadUserFeedback() {
        if (this.conversation.getType() != TIMConversationType.Group) {
            return;
        }
        // Feedback is loaded only for groups whose ContentType is "2". No loaded flag is kept, so
        // it is fetched again on every history load.
        if (!StringUtils2.isEmpty(this.contentType) && this.contentType.equals("2")) {
            new LeaveAdviceRequest(this.conversation.getPeer()) {
                @Override
                public void onSuccess(List<UserFeedback> list) {
                    super.onSuccess(list);
                    ChatPresenter.this.chatView.onUserFeedbacks(list);
                }
            }.call(this.activity);
        }
    }

    public void handleNotice(long id) {
        new LeaveFeedbackRequest(id).call(this.activity);
    }

    public void rejectNotice(long id) {
        new AdviceFeedbackRequest(id).call(this.activity);
    }

    public boolean isGroupDetailLoaded() {
        return this.groupDetailLoaded;
    }

    public void deleteMessage(long id) {
        new DeleteMessageRequest(this.peer, id).call(this.activity);
    }

    public void kickMember(long id) {
        new RecallAtMessageRequest(this.peer, id).call(this.activity);
    }

    public void loadUserRegistered() {
        if (this.conversation.getType() != TIMConversationType.Group) {
            return;
        }
        // The flag is set only on success. Error code -1 shows a toast and stops; any other error
        // retries once at once, with no delay.
        final boolean isRetry = this.registerRetrying;
        // Reset before the request starts, so only the retry started from onFailed sees true.
        this.registerRetrying = false;
        // Once a request has succeeded, later calls send nothing.
        if (!this.userRegistered) {
            new OpenGroupMessagesRequest(this.conversation.getPeer()) {
                @Override
                public void onSuccess(Boolean bool) {
                    super.onSuccess(bool);
                    ChatPresenter.this.userRegistered = true;
                }

                @Override
                public void onFailed(int code, String msg) {
                    super.onFailed(code, msg);
                    if (code == -1) {
                        UiHelper.showToast(ChatPresenter.this.activity, ChatPresenter.this.activity.getString(R.string.user_not_registered));
                    } else if (!isRetry) {
                        // The flag is set just before the recursive call, so that call captures
                        // isRetry as true and a second failure ends the chain.
                        ChatPresenter.this.registerRetrying = true;
                        ChatPresenter.this.loadUserRegistered();
                    }
                }
            }.call(this.activity);
        }
    }

    public boolean isUserRegistered() {
        return this.userRegistered;
    }

    public void checkUserRegistered() {
        if (this.conversation.getType() != TIMConversationType.Group) {
            return;
        }
        // Same two-try scheme as loadUserRegistered, but with no success flag: each call sends the
        // request again.
        final boolean isRetry = this.checkRetrying;
        this.checkRetrying = false;
        new CloseGroupMessagesRequest(this.conversation.getPeer()) {
            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                if (code == -1) {
                    UiHelper.showToast(ChatPresenter.this.activity, ChatPresenter.this.activity.getString(R.string.user_not_registered));
                } else if (!isRetry) {
                    ChatPresenter.this.checkRetrying = true;
                    ChatPresenter.this.checkUserRegistered();
                }
            }
        }.call(this.activity);
    }

    public void sendMessage(final TIMMessage tIMMessage) {
        // For ContentType "5", each send is also tracked as an analytics event.
        if ("5".equals(this.contentType)) {
            Statistics2.getInstance().trackEvent(this.activity, "30040202");
        }
        this.conversation.sendMessage(tIMMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ChatPresenter.this.chatView.onSendFailed(code, desc, tIMMessage);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // A null notification makes observers refresh, as update() passes null through to
                // onNewMessage.
                ImMessageDispatcher.getInstance().notifyMessage(null);
            }
        });
        // Runs right after the send is queued, before the SDK answers, so the outgoing message
        // reaches observers, this presenter included, and shows at once.
        ImMessageDispatcher.getInstance().notifyMessage(tIMMessage);
    }

    public void sendOnlineMessage(final TIMMessage tIMMessage) {
        // An online message gets no dispatcher notification on either outcome; only a failure
        // reaches the view.
        this.conversation.sendOnlineMessage(tIMMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ChatPresenter.this.chatView.onSendFailed(code, desc, tIMMessage);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
            }
        });
    }

    public void revokeMessage(final ChatMessageItem chatMessageItem) {
        final TIMMessage message = chatMessageItem.getMessage();
        new TIMConversationExt(this.conversation).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d("ChatPresenter", "revoke error " + code + " msg:" + desc);
                // SDK error 10031 shows the time-limit message; any other code shows one fixed
                // failure text.
                if (code == 10031) {
                    UiHelper.showToast(ChatPresenter.this.activity, ChatPresenter.this.activity.getString(R.string.message_revoke_overtime));
                } else {
                    UiHelper.showToast(ChatPresenter.this.activity, "撤回消息失败");
                }
            }

            @Override
            public void onSuccess() {
                Log.d("ChatPresenter", "revoke success");
                ImMessageDispatcher.getInstance().notifyMessage(null);
                // Only group messages whose item is a SpanTextBuilder are checked. Each custom
                // element whose JSON has type 0 triggers kickMember with the revoked message's
                // sequence number, so two such elements send two requests.
                if (message.getConversation().getType() == TIMConversationType.Group && (chatMessageItem instanceof SpanTextBuilder)) {
                    for (int i = 0; ((long) i) < message.getElementCount(); i++) {
                        if (message.getElement(i).getType() == TIMElemType.Custom) {
                            TIMCustomElem tIMCustomElem = (TIMCustomElem) message.getElement(i);
                            Gson gson = GsonHelper.getGson();
                            Type type = new TypeToken<CustomData>() {
                            }.getType();
                            CustomData customData = (CustomData) gson.fromJson(new String(tIMCustomElem.getData()), type);
                            if (customData != null && customData.getType() == 0) {
                                ChatPresenter.this.kickMember(message.getSeq());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        TIMMessage tIMMessage;
        if (observable instanceof ImMessageDispatcher) {
            // A TIMMessage is shown only if its peer and conversation type both match this chat;
            // null skips the check and acts as a refresh. Either way markRead follows.
            if ((arg instanceof TIMMessage) || arg == null) {
                tIMMessage = (TIMMessage) arg;
                if (tIMMessage == null || (tIMMessage.getConversation().getPeer().equals(this.conversation.getPeer()) && tIMMessage.getConversation().getType() == this.conversation.getType())) {
                    this.chatView.onNewMessage(tIMMessage);
                    markRead();
                    return;
                }
                return;
            } else if (arg instanceof TIMMessageLocator) {
                this.chatView.onMessageRevoked((TIMMessageLocator) arg);
                return;
            } else {
                return;
            }
        } else if (observable instanceof GroupEvent) {
            // The chat closes only for a DEL command whose data equals this peer, and only in a
            // group conversation.
            if ((arg instanceof GroupEvent.NotifyCmd) && ((GroupEvent.NotifyCmd) arg).type == GroupEvent.NotifyType.DEL && ((String) ((GroupEvent.NotifyCmd) arg).data).equals(this.peer) && this.conversation.getType() == TIMConversationType.Group) {
                this.chatView.finishChat();
                return;
            }
            return;
        } else if (observable instanceof ImLoginObservable) {
            // A login change drops the shown messages and reloads the first page.
            if (!this.ignoreUpdates) {
                this.chatView.clearMessages();
                loadMessages(null);
                return;
            }
            return;
        } else {
            return;
        }
    }

    public void setIgnoreUpdates(boolean ignore) {
        this.ignoreUpdates = ignore;
    }

    public synchronized void loadUnreadNotice() {
        // Skipped for ContentType "5". Called from loadGroupDetail only after contentType is set,
        // which this comparison needs.
        if (this.conversation.getType() != TIMConversationType.Group || this.contentType.equals("5")) {
            return;
        }
        if (!this.noticeLoaded) {
            new AsyncTask<Void, Void, Boolean>() {
                List<Notice> notices;

                @Override
                protected void onPostExecute(Boolean bool) {
                    super.onPostExecute(bool);
                    ChatPresenter.this.noticeLoaded = true;
                    // Up to ten notices are fetched, but only the first two are compared. For
                    // example, updated times 100 and 200 pick the second notice. A tie also picks
                    // the second, and an empty or failed fetch shows null with the current unread
                    // count.
                    if (this.notices == null || this.notices.size() == 0) {
                        ChatPresenter.this.chatView.showNotice(null, ChatPresenter.this.unreadCount);
                    } else if (this.notices.size() == 1) {
                        ChatPresenter.this.chatView.showNotice(this.notices.get(0), ChatPresenter.this.unreadCount);
                    } else if (this.notices.get(0).getUpdatedTime() > this.notices.get(1).getUpdatedTime()) {
                        ChatPresenter.this.chatView.showNotice(this.notices.get(0), ChatPresenter.this.unreadCount);
                    } else {
                        ChatPresenter.this.chatView.showNotice(this.notices.get(1), ChatPresenter.this.unreadCount);
                    }
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        // Both calls block, which is why they run on the AsyncTask's background
                        // thread. An exception from either one leaves notices null; if the second
                        // call throws, unreadCount may already hold the fresh value.
                        UnreadNoticeInfoApi.ApiResult apiResult = (UnreadNoticeInfoApi.ApiResult) new UnreadNoticeInfoApi(ChatPresenter.this.peer).syncCall(null);
                        if (apiResult != null) {
                            ChatPresenter.this.unreadCount = apiResult.getUnReadCount();
                        }
                        this.notices = (List) new NoticeListRequest(ChatPresenter.this.peer, 0, 10).syncCall(null);
                    } catch (RequestAbortedException e) {
                        e.printStackTrace();
                    } catch (ApiException e2) {
                        e2.printStackTrace();
                    }
                    return Boolean.valueOf(!CollectionUtils2.isEmpty((Collection) this.notices));
                }
            }.execute(new Void[0]);
        }
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    /**
     * Marks the notice read on the server for the current user, so it no longer counts as unread.
     */
    public void removeNotice(long noticeId) {
        new DefaultFormApi<RequestParams, Boolean>(ImApiUrls.getReadNoticeUrl(this.peer, noticeId),
                RequestParams.EMPTY_FORM_INSTANCE) {
            @Override
            public Boolean decodeResponse(String content) {
                // Boolean.valueOf yields true only for the text "true" in any case; any other body
                // decodes to false.
                return Boolean.valueOf(content);
            }
        }.call(this.activity);
    }

    public void deleteMessageById(long id) {
        new DeleteMessageByIdRequest(this.peer, id).call(this.activity);
    }

    public void loadMessages(@Nullable TIMMessage tIMMessage) {
        if (!this.loadingMessages) {
            this.loadingMessages = true;
            // Fetches 20 messages before the given anchor message. Group conversations go on to
            // loadGroupDetail even when the fetch fails.
            new TIMConversationExt(this.conversation).getMessage(20, tIMMessage, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    ChatPresenter.this.loadingMessages = false;
                    Log.e("ChatPresenter", "get message error" + desc);
                    if (ChatPresenter.this.conversation.getType() == TIMConversationType.Group) {
                        ChatPresenter.this.loadGroupDetail();
                    }
                }

                @Override
                public void onSuccess(List<TIMMessage> list) {
                    ChatPresenter.this.loadingMessages = false;
                    ChatPresenter.this.chatView.onHistoryMessages(list);
                    if (ChatPresenter.this.conversation.getType() == TIMConversationType.Group) {
                        ChatPresenter.this.loadGroupDetail();
                    }
                }
            });
        }
    }

    public void markRead() {
        // Null arguments are handed to the SDK's setReadMessage unchanged; no single message is
        // named.
        new TIMConversationExt(this.conversation).setReadMessage(null, null);
    }

    public void saveDraft(TIMMessage tIMMessage) {
        TIMConversationExt tIMConversationExt = new TIMConversationExt(this.conversation);
        // Cleared first so that a null or empty message leaves no draft. Otherwise each element is
        // copied into a fresh draft, which replaces the old one.
        tIMConversationExt.setDraft(null);
        if (tIMMessage != null && tIMMessage.getElementCount() > 0) {
            TIMMessageDraft tIMMessageDraft = new TIMMessageDraft();
            for (int i = 0; i < tIMMessage.getElementCount(); i++) {
                tIMMessageDraft.addElem(tIMMessage.getElement(i));
            }
            tIMConversationExt.setDraft(tIMMessageDraft);
        }
    }
}
