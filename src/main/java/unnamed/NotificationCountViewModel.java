package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.moment.notifications.data.NotificationCount;
import com.vallenix.android.moment.notifications.data.UnReadNum;

import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Keeps a single NotificationCount fed by two sources, the unread API and the IM group listener;
 * each update edits the current value and sets it again.
 */
public class NotificationCountViewModel extends ViewModel implements GroupInfoListener {

    private LiveSubject<NotificationCount> countLiveData = new LiveSubject<>();
    /**
     * Static, so a group id fetched by one instance lets later instances create the client without
     * a request.
     */
    private static String groupId;
    private GroupInfoPresenter imClient;

    public LiveData<NotificationCount> getNotificationCount() {
        return countLiveData;
    }

    public void refresh() {
        // Types 1 to 8, each mapped to one setter in onNext.
        loadUnreadCounts(1, 3, 4, 2, 5, 6, 7, 8);

        refreshImGroup();
    }

    public void loadUnreadCounts(int... msgTypes) {
        // An empty call sends no request.
        if (msgTypes.length <= 0) {
            return;
        }

        fetchUnreadCounts(msgTypes);
    }

    private void fetchUnreadCounts(final int[] msgTypes) {
        NetworkCalls.<List<UnReadNum>>requestAsync(() -> requestUnreadNums(msgTypes))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<List<UnReadNum>>() {
                @Override
                public void onNext(List<UnReadNum> unReadNums) {
                    super.onNext(unReadNums);
                    // Starting from the current value keeps counts for types missing from this
                    // response.
                    NotificationCount count = countLiveData.getValue();
                    if (count == null) {
                        count = new NotificationCount();
                    }

                    // Unknown types are ignored.
                    for (UnReadNum num : unReadNums) {
                        switch (num.getMsgType()) {
                            case 1:
                                count.setFavoriteCount(num.getUnreadNum());
                                break;
                            case 2:
                                count.setCommentCount(num.getUnreadNum());
                                break;
                            case 3:
                                count.setFollowCount(num.getUnreadNum());
                                break;
                            case 4:
                                count.setForwardCount(num.getUnreadNum());
                                break;
                            case 5:
                                count.setQuestionNewCount(num.getUnreadNum());
                                break;
                            case 6:
                                count.setQuestionAnswerCount(num.getUnreadNum());
                                break;
                            case 7:
                                count.setQuestionEssenceCount(num.getUnreadNum());
                                break;
                            case 8:
                                count.setQuestionCloseCount(num.getUnreadNum());
                                break;
                        }
                    }

                    countLiveData.setValue(count);
                }
            });
    }

    private static List requestUnreadNums(int[] msgTypes) throws Exception {
        RequestParams form = new RequestParams();
        // E.g. types {1, 3} are sent as "[1,3]".
        form.addParam("msgType", String.format(Locale.getDefault(), "[%s]", StringUtils2.join(msgTypes, ',')));
        return NetworkCalls.requestList(
                WebAppUrlBuilder.buildUrl("/notification/exist/unread/v2"),
                form, UnReadNum.class);
    }

    public void refreshImGroup() {
        connectImGroup(false);
    }

    public void connectImGroup(boolean fetchFromApi) {
        // Known id and no client: create one. Client exists: reload it. Otherwise fetch the id;
        // with fetchFromApi true and no client, the id is always fetched.
        if (!fetchFromApi && groupId != null && imClient == null) {
            imClient = new GroupInfoPresenter(groupId, this);
            imClient.loadGroupInfo(NotificationCountViewModel.this);
        } else if (imClient != null) {
            imClient.loadGroupInfo(NotificationCountViewModel.this);
        } else {
            NetworkCalls.requestAsync(NotificationCountViewModel::fetchGroupId)
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onNext(String id) {
                        super.onNext(id);
                        groupId = id;
                        // An empty id means no group: drop the client and zero the count; with no
                        // client nothing changes.
                        if (TextUtils.isEmpty(groupId)) {
                            if (imClient != null) {
                                imClient.unregister();
                                imClient = null;
                                setMomentMessageCount(0);
                            }
                        } else if (imClient == null) {
                            imClient = new GroupInfoPresenter(id, NotificationCountViewModel.this);
                            imClient.loadGroupInfo(NotificationCountViewModel.this);
                        }
                    }
                });
        }
    }

    private static String fetchGroupId() throws Exception {
        List<Integer> groups = NetworkCalls.requestList(
                WebAppUrlBuilder.buildUrl("/imgroup/joinlist"),
                RequestParams.EmptyParams.EMPTY_FORM_INSTANCE, Integer.TYPE);
        // No group yields "", which onNext treats as leaving; only the first group is used.
        if (CollectionUtils.isEmpty(groups)) {
            return "";
        } else {
            return String.valueOf(groups.get(0));
        }
    }

    @Override
    public void onGroupLeft(String msg) {
        // Leave events for other groups are ignored; TextUtils.equals also accepts a null groupId.
        if (!TextUtils.equals(groupId, msg)) {
            return;
        }

        if (imClient != null) {
            imClient.unregister();
            imClient = null;
            setMomentMessageCount(0);
        }
    }

    @Override
    public void onUnreadChanged(GroupInfoPresenter.GroupInfo model) {
        if (model == null) {
            return;
        }
        setMomentMessageCount((int) model.getUnreadCount());
    }

    /**
     * Same object set again so observers receive the change.
     */
    private void setMomentMessageCount(int count) {
        NotificationCount notificationCount = countLiveData.getValue();
        if (notificationCount == null) {
            notificationCount = new NotificationCount();
        }
        notificationCount.setMomentMessageCount(count);
        countLiveData.setValue(notificationCount);
    }
}
