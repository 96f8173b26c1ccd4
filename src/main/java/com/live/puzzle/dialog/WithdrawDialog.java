/*
 * Collects a payout account and a name and hands them to a SubmitListener. getInstance stores an
 * optional button color in the arguments, and onCreate reads it back. onCreateView binds the views
 * and calls initView, which tints the submit button, shows the amount and watches both text
 * fields. Each edit copies the text into name or account and recomputes whether submit is enabled.
 * Submit passes the latest pair to the listener, and close hides the keyboard and dismisses.
 */
package com.live.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;
import com.live.puzzle.R;

import java.util.regex.Pattern;

import unnamed.DimenUtils;
import unnamed.KeyboardUtils;

public class WithdrawDialog extends PuzzleBaseDialog {

    private static final String KEY_BTN_COLOR="KEY_BTN_COLOR";

    Unbinder unbinder;

    @BindView(R.id.btnClose)
    ImageView btnClose;

    @BindView(R.id.tvBalance)
    TextView tvBalance;

    @BindView(R.id.etAccount)
    EditText etAccount;

    @BindView(R.id.btnSubmit)
    RoundCornerButton btnSubmit;

    @BindView(R.id.etName)
    TextView etName;

    /**
     * These mirror the two fields' text and are updated on every edit; they stay null until the
     * user first types.
     */
    private String name;
    private String account;

    // set color
    private int btnColor;
    /**
     * Text shown in tvBalance. Set it with setAmountStr before the view is created, because
     * initView reads it only once.
     */
    private String amountStr;
    private SubmitListener submitListener;

    public static WithdrawDialog getInstance(){
        // A color of 0 means no custom color.
        return getInstance(0);
    }

    public static WithdrawDialog getInstance(int color){
        WithdrawDialog withdrawDialog = new WithdrawDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BTN_COLOR, color);
        withdrawDialog.setArguments(bundle);
        withdrawDialog.setCanceledBack(true);
        // Back presses cancel this dialog, but taps outside it do not.
        withdrawDialog.setCanceledOnTouchOutside(false);
        withdrawDialog.setBackgroundColor(Color.WHITE);
        withdrawDialog.setRadius(DimenUtils.dp2px(20.0F));
        return withdrawDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the color from the arguments lets it survive the system recreating the fragment.
        if(getArguments() != null){
            this.btnColor = getArguments().getInt(KEY_BTN_COLOR);
        }
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_withdraw, parent, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens here, after the parent has built the view, and must come before
        // initView, which uses the bound views.
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView(){
        // A color of 0 leaves the button as laid out. Any other value replaces its fill, and
        // postInvalidate requests a redraw.
        if(this.btnColor != 0){
            btnSubmit.setFillColor(this.btnColor);
            btnSubmit.postInvalidate();
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(submitListener != null){
                    submitListener.onSubmit(name, account);
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is stored as the empty string, which counts as no name and keeps
                // submit disabled.
                setName(s != null ? s.toString() : "");
                changeBtnSubmitStatus();
            }
        });

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                setAccount(s != null ? s.toString() : "");
                changeBtnSubmitStatus();
            }
        });
        this.tvBalance.setText(this.getAmountStr());
    }

    @OnClick({R.id.btnClose})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btnClose) {
            // Hides the soft keyboard through the tapped view before the dialog closes.
            KeyboardUtils.hideKeyboard(view);
            dismiss();
        }
    }

    // The account must be a mobile number or an e-mail address, and a name must be given.
    private void changeBtnSubmitStatus(){
        boolean bAccount = false;
        boolean bPhone = false;
        boolean bEmail = false;
        if (this.account != null && this.account.length() > 0) {
            bPhone = Pattern.matches("^1\\d{10}$", this.account);
            bEmail = Pattern.compile("^([a-z0-9_\\.-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$", Pattern.CASE_INSENSITIVE).matcher(this.account).matches();
        }
        bAccount = bPhone || bEmail;
        btnSubmit.setEnabled(bAccount && name != null && name.length() > 0);
    }

    public void setSubmitListener(SubmitListener submitListener){
        this.submitListener = submitListener;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Called from the submit button's click with the values last copied from the two fields.
     */
    public interface SubmitListener {
        void onSubmit(String name, String account);
    }
}
