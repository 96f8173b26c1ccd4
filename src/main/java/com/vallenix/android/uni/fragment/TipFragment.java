/*
 * Shows a dismissible tip panel with up to three lines of text that are passed in as fragment
 * arguments. newArguments packs title, message and tip under fixed keys, and onCreate reads them
 * back from those keys. afterContentViewCreated binds each string to its view, hiding the empty
 * ones, and routes both a tap on the container and the back button to close. close unregisters the
 * back listener, removes the fragment through the context delegate and then notifies the optional
 * CloseListener.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

import unnamed.StringUtils2;

public class TipFragment extends BaseFragment {
    @ViewId(R.id.container)
    private ViewGroup container;

    @ViewId(R.id.title)
    private TextView titleView;

    @ViewId(R.id.message)
    private TextView messageView;

    @ViewId(R.id.tip)
    private TextView tipView;

    private String title;
    private String message;
    private String tip;

    private CloseListener closeListener;
    private FbActivity.OnBackPressedListener backPressListener;

    /**
     * Notified after the fragment has removed itself; if setCloseListener was never called,
     * closing still happens but nobody is told.
     */
    public static interface CloseListener {
        void onClose();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * The keys here must match the ones read in onCreate, or the text silently comes back null and
     * its view is hidden.
     */
    public static Bundle newArguments(String title, String message, String tip) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("tip", tip);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments all three strings stay null, so bindText hides every text view.
        if (bundle != null) {
            title = bundle.getString("title");
            message = bundle.getString("message");
            tip = bundle.getString("tip");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493895, null);
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        bindText(titleView, title);
        bindText(messageView, message);
        bindText(tipView, tip);

        backPressListener = new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                // Back is always consumed, since this fragment closes itself on it whether or not
                // a close listener was notified.
                close();
                return true;
            }
        };

        // Added here and removed in close, so the listener lives only while the tip is on screen.
        contextDelegate.addOnBackPressedListener(backPressListener);
    }

    /**
     * Returns true only when a close listener was present and called; the back listener and the
     * fragment are removed either way.
     */
    private boolean close() {
        contextDelegate.removeBackPressedCallback(backPressListener);
        contextDelegate.removeFragment(TipFragment.class);

        if (closeListener != null) {
            closeListener.onClose();
            return true;
        }

        return false;
    }

    /**
     * Empty text collapses the view with GONE so it takes no space. Non-empty text is set and the
     * view is made VISIBLE, which also undoes an earlier hide.
     */
    private void bindText(TextView textView, String text) {
        if (textView == null) {
            return;
        }

        if (StringUtils2.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
