/*
 * Shows a room's chat messages in a list, with a switch that limits the list to teacher and
 * assistant messages and a top banner for the latest pinned message. Messages arrive through
 * addMessage and are kept in two lists, all and teacher-only, and the adapter is pointed at
 * whichever list the filter selects. The filter state is shared through a local broadcast, so
 * every registered chat fragment follows a toggle made in one of them. Most entry points do
 * nothing until afterViewsInflate has set up the adapter, handler and listeners, or after
 * onDestroy. reload clears all state whenever room info changes.
 */
package com.vallenix.android.module.video.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.module.video.activity.VideoActivity;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.view.MessageItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.HeaderFooterAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.Statistics2;
import unnamed.StringUtils2;

public class ChatFragment extends BaseFragment {
    /**
     * Read from VideoActivity in onCreate and reload; addMessage ignores messages while it is
     * null.
     */
    protected RoomInfo roomInfo;
    private int displayMode;
    private Handler handler;

    @BindView
    ListView listView;
    @BindView
    ViewGroup filterTeaherArea;
    @BindView
    CheckedTextView filterTeacherView;
    @BindView
    View newMessageTipView;

    /**
     * Looked up by hand in innerCreateView rather than bound, so a subclass whose override does
     * not set it leaves it null and the pinned banner is skipped.
     */
    TextView topMessageView;

    /**
     * Set at the end of afterViewsInflate; guards methods that touch the adapter, the handler or
     * bound views.
     */
    private boolean viewsReady = false;
    private boolean destroyed = false;
    private BroadcastReceiver filterReceiver;

    private boolean filterTeacher = false;

    private long roomId;
    private ChatFragment.MessageAdapter adapter;
    /**
     * Both lists only grow until trimMessageLists caps them or reload clears them; a teacher
     * message is stored in both.
     */
    private List<Message> teacherMessages;
    private List<Message> allMessages;
    private Message pinnedMessage;
    /**
     * Updated by the scroll listener; decides whether a new message trims the lists or shows the
     * new-message tip.
     */
    private boolean atBottom = true;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public ChatFragment() {
        LogUtils.debug("ChatFragment","construct ChatFragmentNew");
        teacherMessages = new ArrayList<Message>();
        allMessages = new ArrayList<Message>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug("ChatFragment","onCreate");
        // Arguments are optional; without them roomId stays 0 until setRoomInfo sets it.
        if (getArguments() != null) {
            roomId = getArguments().getLong("roomId");
        }
        // Cast without a check, so this fragment has to be hosted by VideoActivity.
        VideoActivity activity = (VideoActivity) getActivity();
        roomInfo = activity.getRoomInfo();

        IntentFilter filter = new IntentFilter("video.chat.filterTeacher");
        // The receiver keeps the filter flag in step with other fragments; it only redraws once
        // views exist, and otherwise onStart applies the stored flag later.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,Intent intent) {
                if ("video.chat.filterTeacher".equals(intent.getAction())) {
                    filterTeacher = intent.getBooleanExtra("filterTeacher",false);
                    if (!destroyed && viewsReady) {
                        applyFilter(filterTeacher);
                    }
                }
            }
        },filter);
    }


    @Override
    public View innerCreateView(LayoutInflater layoutInflater,ViewGroup viewGroup,Bundle bundle) {
        LogUtils.debug("ChatFragment","innerCreateView");
        View view = layoutInflater.inflate(R.layout.fragment_chat_list,viewGroup,false);
        topMessageView = (TextView) view.findViewById(R.id.message_top);
        return view;
    }

    @Override
    public void afterViewsInflate() {
        super.afterViewsInflate();
        LogUtils.debug("ChatFragment","afterViewsInflate");
        adapter = new ChatFragment.MessageAdapter(getActivity());
        listView.setAdapter(adapter);
        if (topMessageView != null) {
            topMessageView.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView,int i) {

            }

            @Override
            public void onScroll(AbsListView absListView,int firstIndex,int visibleCount,int totalCount) {
                // Example: with 30 rows, the first visible at 25 and 5 visible, 25 + 5 equals 30,
                // so the list counts as at the bottom; an empty list also counts, since 0 + 0
                // equals 0.
                atBottom = firstIndex + visibleCount == totalCount;
                if (atBottom) {
                    newMessageTipView.setVisibility(View.GONE);
                }
            }
        });

        filterTeacherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change is applied locally before the broadcast; this fragment's own receiver
                // also matches the action and reapplies the same value.
                filterTeacher = !filterTeacher;
                filterTeacherView.toggle();
                applyFilter(filterTeacher);
                if (filterTeacher) {
                    Statistics2.getInstance().trackEvent(getActivity(),"fb_chat_filterTeacher");
                }
                Intent intent = new Intent("video.chat.filterTeacher");
                intent.putExtra("filterTeacher",filterTeacher);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });

        newMessageTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToBottom();
            }
        });

        // Set before reload so that reload's call to updateTopMessage is not skipped.
        viewsReady = true;

        // The handler has to exist before any message arrives, because pinned messages post to it.
        initHandler();

        reload();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the stored flag, so a change received while the views were not ready still
        // shows.
        applyFilter(filterTeacher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (filterReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(filterReceiver);
            // Cleared so that a second call does not try to unregister again.
            filterReceiver = null;
        }
    }

    /**
     * Stores an incoming message and shows it if the filter allows; it is dropped before views are
     * ready, after destroy, or while roomInfo is null.
     */
    public void addMessage(Message message) {
        LogUtils.debug("ChatFragment","onChatMessage");
        if (destroyed || !viewsReady) {
            return;
        }

        if (roomInfo == null) {
            return;
        }

        // A pinned message replaces the banner but is still added to the lists like any other
        // message.
        handlePinnedMessage(message);

        // user type 1: teacher, 4: assistant
        boolean isTeacher = 1 == message.getUserType() || 4 == message.getUserType();
        if (isTeacher) {
            teacherMessages.add(message);
        }
        allMessages.add(message);

        // Filtered-out messages are still stored in allMessages, so turning the filter off shows
        // them.
        if (filterTeacher && !isTeacher){
            return;
        }

        adapter.addItem(message);
        // Trimming only runs while the reader is at the bottom, so rows do not shift under someone
        // scrolled up; otherwise the tip is shown.
        if (atBottom) {
            trimMessageLists();
        } else {
            newMessageTipView.setVisibility(View.VISIBLE);
        }

        updateEmptyState();
    }

    /**
     * Once a list passes 600 entries it is cut to its newest 500. Example: 601 messages give
     * fromIndex 101 and keep indices 101 to 600, which is 500 messages. The lists are replaced by
     * new copies, and the adapter is switched to a new list only if that list is the one on
     * screen.
     */
    private void trimMessageLists() {
        if (teacherMessages != null ) {
            if(teacherMessages.size() > 500 + 100) {
                int fromIndex = teacherMessages.size() - 500;
                int toIndex = teacherMessages.size();
                teacherMessages = new ArrayList<Message>(teacherMessages.subList(fromIndex,toIndex));
                if (filterTeacher) {
                    adapter.setItems(teacherMessages);
                }
            }
        }
        if (allMessages != null) {
            if(allMessages.size() > 500 + 100) {
                int fromIndex = allMessages.size() - 500;
                int toIndex = allMessages.size();
                allMessages = new ArrayList<Message>(allMessages.subList(fromIndex,toIndex));
                if (!filterTeacher) {
                    adapter.setItems(allMessages);
                }
            }
        }
    }

    /**
     * Ignored until views are ready. After that it clears the chat through reload, and reload
     * reads roomInfo from VideoActivity again, so the field ends up holding the activity's value.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        LogUtils.debug("ChatFragment","onRoomInfo");
        if (destroyed || !viewsReady) {
            return;
        }

        if (roomInfo == null) {
            return;
        }

        this.roomInfo = roomInfo;
        roomId = this.roomInfo.getRoomId();
        updateOnlineCount();
        reload();
    }

    public void refresh() {
        updateOnlineCount();
    }

    /**
     * Empty here; ChatFragmentLand fills in an online-count label.
     */
    protected void updateOnlineCount() {
        // sub class override
    }

    /**
     * Points the adapter at the list that matches the flag and syncs the checkbox; it needs the
     * adapter and filterTeacherView, so it must run after views are bound.
     */
    private void applyFilter(boolean filter) {
        this.filterTeacher = filter;
        filterTeacherView.setChecked(filter);
        if (filter) {
            adapter.setItems(teacherMessages);
        } else {
            adapter.setItems(allMessages);
        }
        updateEmptyState();
    }

    /**
     * Every adapter change in this class is followed by this call, which is also where
     * notifyDataSetChanged happens.
     */
    private void updateEmptyState() {
        if (adapter.getDataCount() == 0) {
            showEmptyView(getString(R.string.chat_not_content_tip),false);
        } else {
            hideEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Messages and the pinned message are cleared before the empty state and banner are redrawn,
     * so both redraw from empty state.
     */
    protected void reload() {
        clearMessages();
        updateEmptyState();
        updateTopMessage();
        roomInfo = ((VideoActivity) getActivity()).getRoomInfo();
    }

    private boolean handlePinnedMessage(Message message) {
        // message type 1: pinned message
        if (1 == message.getMessageType()) {
            setPinnedMessage(message);
            // initHandler routes what 5 to updateTopMessage, so the banner is redrawn from the
            // handler's queue rather than inside addMessage.
            handler.sendEmptyMessage(5);
            return true;
        } else {
            return false;
        }
    }

    private void updateTopMessage() {
        if (destroyed || !viewsReady) {
            return;
        }
        if (topMessageView == null) {
            return;
        }
        if (pinnedMessage != null) {
            topMessageView.setVisibility(View.VISIBLE);

            // A pinned message counts as the teacher's only if its user id equals the room's
            // teacher id; any other sender is labelled assistant, shown by nickname, and by
            // numeric id when the name is empty.
            boolean isTeacher = pinnedMessage.getUserId() == roomInfo.getTeacherId();
            String roleStr = getString(isTeacher ? R.string.user_role_teacher : R.string.user_role_assistant);
            String name;
            if (isTeacher) {
                name = roomInfo.getTeacherName();
            } else {
                name = pinnedMessage.getNickname();
            }
            if (StringUtils2.isEmpty(name)) {
                name = String.valueOf(pinnedMessage.getUserId());
            }
            // The text is the role label, the name, a colon, then the content.
            topMessageView.setText(String.format(getString(R.string.chat_role), roleStr) + name + getString(R.string.colon_zh) + pinnedMessage.getContent());
            if (isTeacher) {
                topMessageView.setTextColor(getResources().getColor(R.color.yellow_default));
            } else {
                topMessageView.setTextColor(getResources().getColor(R.color.blue_default));
            }
        } else {
            topMessageView.setVisibility(View.GONE);
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                // Only what 5 is handled; returning false leaves the message unconsumed.
                switch (msg.what) {
                    case 5:
                        updateTopMessage();
                        break;
                }
                return false;
            }
        });
    }

    private void clearMessages() {
        teacherMessages.clear();
        allMessages.clear();
        // Also tells VideoActivity that no message is pinned.
        setPinnedMessage(null);
        adapter.clearItems();
    }

    private void setPinnedMessage(Message message) {
        pinnedMessage = message;
        VideoActivity activity = (VideoActivity) getActivity();
        // The activity is told of every change, including null on reload.
        activity.onTopMessage(pinnedMessage);
    }

    public void scrollToBottom() {
        // Jumps to the last row and hides the tip until a new message arrives while the reader is
        // scrolled up.
        listView.setSelection(listView.getCount() - 1);
        newMessageTipView.setVisibility(View.GONE);
    }

    /**
     * Rows are MessageItemView instances, each bound to one Message; all rows are disabled, so the
     * list shows no press or selection state.
     */
    public class MessageAdapter extends HeaderFooterAdapter<Message> {
        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater,View view,ViewGroup viewGroup) {
            // The passed view is not reused here; a new row is built on each call.
            return new MessageItemView((VideoActivity) ChatFragment.this.getActivity());
        }

        @Override
        public void bindItemView(int i,View view) {
            ((MessageItemView) view).setMessage(getItem(i));
        }

        @Override
        public int getItemLayoutId() {
            return R.id.adapter_message;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }



        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
