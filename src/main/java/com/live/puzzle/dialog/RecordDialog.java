/*
 * Shows a rounded white dialog with a title, a message, the current user's nickname and avatar, a
 * markup image and two caller-supplied buttons. It also serves as a base class: subclasses may
 * override getLayoutId, getMarkupRes, initView and the preset texts. Values set through the
 * setters are copied to the views once, when onCreateView runs initView.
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
import com.live.puzzle.http.UserManager;
import com.mylhyl.circledialog.BaseCircleDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;

/**
 * 最高记录
 */
public class RecordDialog extends BaseCircleDialog {
    Unbinder unbinder;
    @BindView(R.id.btnClose)
    ImageView btnClose;
    @BindView(R.id.btnUp)
    Button btnUp;
    @BindView(R.id.btnDown)
    Button btnDown;
    @BindView(R.id.ivTitle)
    ImageView ivTitle;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.ivMarkup)
    CircleImageView ivMarkup;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    private String title;
    private String message;
    private View.OnClickListener upListener;
    private View.OnClickListener downListener;

    /**
     * Default texts are a best-record title and an empty message, which callers can replace with
     * setMessage, for example with the output of getShowText.
     */
    public static RecordDialog getInstance() {
        RecordDialog dialog = new RecordDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setRadius(DimenUtils.dp(20.0F));
        dialog.setTitle("最高纪录!");
        dialog.setMessage("");
        return dialog;
    }

    public static String getShowText(int arriveStage, int needStage) {
        // Builds the two-line message from the number of questions answered correctly and the
        // number still needed; for example, (8, 12) gives 答对了8道题, a newline, then 距离通关成功还有12题！.
        return String.format("答对了%1d道题\n距离通关成功还有%2d题！", arriveStage, needStage);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Inflates whatever getLayoutId returns; an override must still contain every id that
        // ButterKnife binds here.
        return inflater.inflate(getLayoutId(), parent, false);
    }

    public int getLayoutId() {
        return R.layout.dialog_record;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    /**
     * Requires a user in UserManager, since the nickname and avatar are read from it here; a null
     * listener leaves that button without an action.
     */
    protected void initView(View view) {
        btnUp.setOnClickListener(getUpListener());
        btnDown.setOnClickListener(getDownListener());
        tvTitle.setText(getTitle());
        tvMessage.setText(getMessage());
        // With the default getMarkupRes of 0, the markup view is left without an image.
        ivMarkup.setImageResource(getMarkupRes());
        tvNickName.setText(UserManager.getIns().getUser().getUsername());
        // Loads the avatar into ivTitle, with the default avatar as placeholder and a circle crop.
        ImageLoader.with(this)
                .load(UserManager.getIns().getUser().getAvatarUrl())
                .apply(new ImageOptions()
                        .placeholder(R.drawable.live_puzzle_avatar_default)
                        .circleCrop())
                .into(ivTitle);
    }

    public int getMarkupRes() {
        return 0;
    }

    @OnClick(R.id.btnClose)
    public void onViewClicked(View view) {
        // Only close is handled here; the up and down buttons use the listeners that were set
        // before the view was created.
        switch (view.getId()) {
            case R.id.btnClose:
                dismiss();
                break;
        }
    }

    public View.OnClickListener getUpListener() {
        return upListener;
    }

    public void setUpListener(View.OnClickListener upListener) {
        this.upListener = upListener;
    }

    public View.OnClickListener getDownListener() {
        return downListener;
    }

    public void setDownListener(View.OnClickListener downListener) {
        this.downListener = downListener;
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

}
