/*
 * Shows an update prompt with a version label and description, reporting the user's choice through
 * UpdateListener. The cancelable flag governs all closing: cancel() and the close handler do
 * nothing while it is false. The update button then still calls the listener but leaves the dialog
 * open, so the prompt cannot be skipped.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.live.puzzle.R;

import unnamed.BaseDialog;

public class UpdateClientDialog extends BaseDialog {
    @BindView
    ViewGroup mainContainer;
    @BindView
    TextView versionLabelView;
    @BindView
    TextView updateDescView;
    @BindView
    Button doUpdateView;
    @BindView
    ImageView closeView;

    private String version;
    private String updateDesc;
    private UpdateListener listener;
    private boolean cancelable = true;

    /**
     * Read only in onCreate, so setCloseVisible must be called before the dialog is created to
     * take effect.
     */
    protected boolean closeVisible = true;

    public UpdateClientDialog(@NonNull Context context, DialogManager dialogManager, String version,
                              String updateDesc, UpdateListener listener) {
        super(context, dialogManager, null, R.style.Fb_Dialog);
        this.version = version;
        this.updateDesc = updateDesc;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_client, null);
        setContentView(contentView);
        // Binding must follow setContentView because views are looked up inside contentView; the
        // bound fields stay null until then.
        ButterKnife.bind(this, contentView);

        versionLabelView.setText(version);
        updateDescView.setText(updateDesc);
        closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void cancel() {
        if (cancelable) {
            super.cancel();
        }
    }

    @OnClick
    protected void doUpdate() {
        if (cancelable) {
            dismiss();
        }
        if (listener != null) {
            listener.onUpdate();
        }
    }

    @OnClick
    protected void doDismiss() {
        if (cancelable) {
            dismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCloseVisible(boolean visible) {
        closeVisible = visible;
    }

    public interface UpdateListener {
        void onUpdate();

        default void onDismiss() {
        }
    }
}
