/*
 * Shows a rounded white dialog telling the user the game has already started and they can only
 * watch and comment. The caller supplies the two button listeners, while the close button is
 * handled here. Title, message and listeners are copied onto the views once in initView, so
 * setters called after the view exists have no visible effect.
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

import com.live.puzzle.R;
import com.mylhyl.circledialog.BaseCircleDialog;

import unnamed.DimenUtils;

/**
 * 你晚到了
 */
public class LateDialog extends BaseCircleDialog {
    Unbinder unbinder;
    @BindView(R.id.btnClose)
    ImageView btnClose;
    @BindView(R.id.ivTitle)
    ImageView ivTitle;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.btnUp)
    Button btnUp;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    /**
     * Held in fields until initView copies them into the views.
     */
    private String title;
    private String message;
    private View.OnClickListener upListener;
    private View.OnClickListener submitListener;

    /**
     * Presets the late-join title and message; callers may still replace them with setTitle or
     * setMessage before showing.
     */
    public static LateDialog getInstance() {
        LateDialog dialog = new LateDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setRadius(DimenUtils.dp(20.0F));
        dialog.setTitle("你迟到了");
        dialog.setMessage("游戏已经开始，你无法加入本场游戏。但仍然可以继续围观和评论。");
        return dialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_late, parent, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references made in onCreateView; the binding throws if this runs a second
        // time.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Listeners are read only at this point; a null listener leaves that button without an
        // action.
        btnSubmit.setOnClickListener(getSubmitListener());
        btnUp.setOnClickListener(getUpListener());
        tvTitle.setText(getTitle());
        tvMessage.setText(getMessage());
        // The image comes from the overridable getImageRes, so a subclass can swap the picture
        // while reusing the layout.
        ivTitle.setImageResource(getImageRes());
    }

    public int getImageRes() {
        return R.drawable.img_you_are_late;
    }

    @OnClick(R.id.btnClose)
    public void onViewClicked(View view) {
        // Only the close button is bound to this handler; up and submit get their listeners in
        // initView.
        switch (view.getId()) {
            case R.id.btnClose:
                dismiss();
                break;
        }
    }

    public View.OnClickListener getSubmitListener() {
        return submitListener;
    }

    public void setSubmitListener(View.OnClickListener submitListener) {
        this.submitListener = submitListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public View.OnClickListener getUpListener() {
        return upListener;
    }

    public void setUpListener(View.OnClickListener upListener) {
        this.upListener = upListener;
    }
}
