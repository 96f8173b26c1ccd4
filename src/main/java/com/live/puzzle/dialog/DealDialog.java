/*
 * Shows a white, rounded, cancelable dialog from the dialog_deal layout, whose link text opens the
 * help URL held by BaseManager. ButterKnife binds its views when the view is created and releases
 * them when it is destroyed.
 */
package com.live.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SpanUtils;
import com.live.puzzle.R;
import com.live.puzzle.common.YuanLive;
import com.live.puzzle.http.BaseManager;

import unnamed.DimenUtils;

public class DealDialog extends PuzzleBaseDialog {
    Unbinder unbinder;
    @BindView(R.id.btnClose)
    ImageView btnClose;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvLink)
    TextView tvLink;
    @BindView(R.id.btnUp)
    Button btnUp;
    private String account;

    /**
     * Factory used instead of the constructor so that instances created here share the same
     * back-key, outside-touch, background and 20 dp corner settings.
     */
    public static DealDialog getInstance() {
        DealDialog dialog = new DealDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setRadius(DimenUtils.dp(20.0F));
        return dialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_deal, parent, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the binding throws if unbind runs twice, so this relies on
        // onCreateView having bound exactly once.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the superclass has built the view, since the @BindView fields are
        // looked up inside that view.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Rewrites the link text through SpanUtils, appending a line break after the text already
        // set in the layout.
        tvLink.setText(new SpanUtils().appendLine(tvLink.getText()).create());
    }

    @OnClick({R.id.btnClose, R.id.tvLink, R.id.btnUp})
    public void onViewClicked(View view) {
        // Close and the confirm button only dismiss; the link first opens the help page through
        // the delegate, then dismisses.
        switch (view.getId()) {
            case R.id.btnClose:
            case R.id.btnUp:
                dismiss();
                break;
            case R.id.tvLink:
                YuanLive.getInstance().toWebActivity(getActivity(), BaseManager.getHelpUrl());
                dismiss();
                break;
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
