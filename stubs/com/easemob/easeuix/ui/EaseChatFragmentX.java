// Stand-in for the Easemob UI kit's chat fragment: a title with the agent's name and the messages
// the user sent to that agent (EMChatManager stores them); no agent answers.
package com.easemob.easeuix.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.easemob.chat.EMChatManager;

public class EaseChatFragmentX extends Fragment {

    private LinearLayout messages;

    public static Bundle newBundle(Parcelable user, String kefuName, String kefuMenuName, Parcelable trackInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        bundle.putString("kefuName", kefuName);
        bundle.putString("kefuMenuName", kefuMenuName);
        bundle.putParcelable("trackInfo", trackInfo);
        return bundle;
    }

    /** The agent the messages go to (the kefuName argument). */
    public String getToChatUsername() {
        return getArguments() == null ? null : getArguments().getString("kefuName");
    }

    /** The view: the agent's menu name (or name) as the title, then one text per sent message. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messages = new LinearLayout(inflater.getContext());
        messages.setOrientation(LinearLayout.VERTICAL);
        String title = getArguments() == null ? null : getArguments().getString("kefuMenuName");
        TextView titleView = new TextView(inflater.getContext());
        titleView.setText(title != null ? title : getToChatUsername());
        messages.addView(titleView);
        for (String message : EMChatManager.getInstance().getConversation(getToChatUsername())) {
            addMessage(message);
        }
        return messages;
    }

    private void addMessage(String content) {
        TextView text = new TextView(messages.getContext());
        text.setText(content);
        messages.addView(text);
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Sends the text to the agent: stored with the conversation and shown. */
    public void sendTextMessage(String content) {
        if (EMChatManager.getInstance().sendTextMessage(getToChatUsername(), content) && messages != null) {
            addMessage(content);
        }
    }
}
