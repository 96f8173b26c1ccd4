// Stand-in for the Easemob UI kit's chat fragment: shows an empty chat screen; with no back end,
// sent messages are not delivered.
package com.easemob.easeuix.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class EaseChatFragmentX extends Fragment {

    public static Bundle newBundle(Parcelable user, String kefuName, String kefuMenuName, Parcelable trackInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        bundle.putString("kefuName", kefuName);
        bundle.putString("kefuMenuName", kefuMenuName);
        bundle.putParcelable("trackInfo", trackInfo);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void sendTextMessage(String content) {
        // No chat server is reachable; the message is not sent.
    }
}
