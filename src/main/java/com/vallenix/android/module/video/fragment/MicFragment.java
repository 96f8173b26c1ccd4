/*
 * Shows a room's microphone state: the teacher's name and online colour, the student currently
 * speaking, and up to four waiting speakers. Room info arrives through setRoomInfo, and refresh
 * redraws everything from it, but only between afterViewsInflate and onDestroy and only once room
 * info is set. onStart also calls refresh, so a restarted fragment shows the latest stored state.
 * updateMicCount is left empty for subclasses.
 */
package com.vallenix.android.module.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.view.VideoMicTimeView;

import java.util.ArrayList;

import unnamed.MicQueueAdapter;
import unnamed.R;

public class MicFragment extends BaseFragment {
    private static final String TAG = "com.vallenix.android.module.video.fragment.MicFragment";
    protected RoomInfo roomInfo;
    protected MicQueueAdapter queueAdapter;
    @BindView
    ListView micQueueListView;
    @BindView
    TextView micCountView;
    @BindView
    TextView teacherOnlineView;
    @BindView
    TextView teacherNameView;
    @BindView
    TextView studentMicNameView;
    @BindView
    ViewGroup studentMicArea;
    @BindView
    VideoMicTimeView timeView;

    /**
     * Set after binding; together with destroyed it gates refresh and setRoomInfo.
     */
    private boolean viewCreated = false;
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View innerCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic_list,container,false);
    }

    @Override
    public void afterViewsInflate() {
        super.afterViewsInflate();
        viewCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Room info sent before the views exist is dropped rather than stored, so nothing shows until
     * the next call after binding.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        if (destroyed || !viewCreated) {
            return;
        }
        this.roomInfo = roomInfo;
        refresh();
    }

    protected void refresh() {
        if (destroyed || !viewCreated) {
            return;
        }
        if (roomInfo == null) {
            return;
        }
        updateMicCount();
        updateTeacherInfo();
        updateStudentMic();
    }

    protected void updateMicCount() {
        // sub class override
    }

    public VideoMicTimeView getTimeView() {
        return timeView;
    }

    private void updateTeacherInfo() {
        teacherNameView.setText(roomInfo.getTeacherName());
        if (roomInfo.isTeacherOnline()) {
            // Online shows the blue text colour, offline the light black one.
            teacherOnlineView.setTextColor(getResources().getColor(R.color.blue_default));
        } else {
            teacherOnlineView.setTextColor(getResources().getColor(R.color.text_black_light));
        }
    }

    protected void updateStudentMic() {
        // An empty mic queue hides the whole student area, queue list included.
        if (roomInfo.getMicQueueSize() == 0) {
            studentMicArea.setVisibility(View.GONE);
        } else {
            studentMicArea.setVisibility(View.VISIBLE);
            int currentId = roomInfo.getMicCurrUserId();

            // A current user id of 0 is treated as nobody speaking, so only the name line is
            // hidden while the queue still shows.
            if (currentId == 0) {
                studentMicNameView.setVisibility(View.GONE);
            } else {
                studentMicNameView.setVisibility(View.VISIBLE);
                studentMicNameView.setText(roomInfo.getMicNickname(currentId));
            }
            updateMicQueue();
        }
    }

    /**
     * Builds the waiting list from the room's mic queue in order, skipping the current speaker and
     * stopping after four. Example: a queue of A (speaking), B, C, D, E, F gives B, C, D, E.
     */
    private void updateMicQueue() {
        if (roomInfo.getMicQueueSize() == 0) {
            micQueueListView.setVisibility(View.GONE);
        } else {
            micQueueListView.setVisibility(View.VISIBLE);
            ArrayList<UserInfo> queue = new ArrayList<UserInfo>();
            for (Speaker speaker: roomInfo.getMicQueue()) {
                if (speaker.userInfo.getUid() == roomInfo.getMicCurrUserId()) {
                    continue;
                }
                if (queue.size() >= 4) {
                    break;
                }
                // Adding at index size appends, which keeps the queue order.
                queue.add(queue.size(), speaker.userInfo);
            }
            // The adapter is created once and attached only if the list holds a different one, so
            // repeated refreshes just replace its items.
            if (queueAdapter == null) {
                queueAdapter = new MicQueueAdapter(getActivity());
            }
            if (micQueueListView.getAdapter() != queueAdapter) {
                micQueueListView.setAdapter(queueAdapter);
            }
            queueAdapter.setItems(queue);
            queueAdapter.notifyDataSetChanged();
        }
    }
}
