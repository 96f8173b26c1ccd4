/*
 * Chat list variant with its own layout, an online-count label filled from roomInfo, and
 * empty-state views drawn inside the message list container.
 */
package com.vallenix.android.module.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import unnamed.R;
import unnamed.UiHelper;

public class ChatFragmentLand extends ChatFragment {

    @BindView
    TextView onlineNumberView;

    @BindView
    ViewGroup messageListContainer;

    @Override
    public View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the base method this leaves topMessageView unset, so the pinned banner never
        // shows here.
        return inflater.inflate(R.layout.fragment_chat_list_land, container, false);
    }

    @Override
    protected void updateOnlineCount() {
        // Skipped until room info arrives; refresh and setRoomInfo in the base class call this.
        if (this.roomInfo != null) {
            onlineNumberView.setText(getString(R.string.chat_room_chat_online_num,
                    roomInfo.getOnlineUserCount()));
        }
    }

    @Override
    public void showEmptyView(CharSequence message, boolean refreshClick) {
        UiHelper.showEmptyView(messageListContainer,message,refreshClick);
    }

    @Override
    public void hideEmptyView() {
        UiHelper.hideEmptyView(messageListContainer);
    }
}
