package com.live.puzzle.feature.exchange;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.ui.RoundCornerButton;
import com.live.puzzle.R;
import com.live.puzzle.dialog.PuzzleBaseDialog;
import com.live.puzzle.utils.PuzzleUtils;

import java.util.Locale;

import unnamed.DimenUtils;
import unnamed.ViewBinder;

/**
 * Bottom-line balance dialog offering withdraw or exchange. getInstance stores the balance and an
 * optional button colour in the fragment arguments, and onCreate reads them back. createView
 * inflates the layout, binds the views and calls initView, which fills the balance and wires the
 * buttons. Each button runs its OnBtnClickListener callback first and then dismisses the dialog,
 * so a caller can change the dismiss listener inside the callback before it fires.
 */
public class ExchangeNotifyDialog extends PuzzleBaseDialog {
    private final static String KEY_BALANCE = "KEY_BALANCE";
    private final static String KEY_BTN_COLOR = "KEY_BTN_COLOR";

    @BindView
    ImageView closeBtn;
    @BindView
    TextView balanceValue;
    @BindView
    RoundCornerButton withdrawBtn;
    @BindView
    RoundCornerButton exchangeBtn;

    private int balance;
    private int btnColor;

    /**
     * Passing 0 as the colour leaves the exchange button's fill unchanged (see initView).
     */
    public static ExchangeNotifyDialog getInstance(int balance) {
        return getInstance(balance, 0);
    }

    /**
     * Values go into the arguments Bundle rather than fields, so they are restored when the
     * fragment is recreated.
     */
    public static ExchangeNotifyDialog getInstance(int balance, int btnColor) {
        ExchangeNotifyDialog dialog = new ExchangeNotifyDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_BALANCE, balance);
        args.putInt(KEY_BTN_COLOR, btnColor);
        dialog.setArguments(args);
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBackgroundColor(0xFFFFFFFF);
        dialog.setRadius(DimenUtils.dpToPx(20));
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which getInstance guarantees. A dialog built
        // without it would fail on this line.
        balance = getArguments().getInt(KEY_BALANCE);
        btnColor = getArguments().getInt(KEY_BTN_COLOR);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_puzzle_exchange_notify, container, false);
        // Binding has to happen before initView, because initView dereferences the bound fields.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The two explanatory texts are filled into the view returned by the base class. The first
        // inserts ExchangeUtils.getMinWithdrawValue() into its format string.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        new ViewBinder(view)
                .setText(R.id.point1_txt, (CharSequence) String.format(Locale.getDefault(), "余额达到%d元，可提现至支付宝账户", ExchangeUtils
                        .getMinWithdrawValue()))
                .setText(R.id.point2_txt, (CharSequence) "余额还可兑换优惠券，购买快乐十分考研商品抵扣相应费用");
        view.setBackground(null);
        return view;
    }

    protected void initView() {
        balanceValue.setText(PuzzleUtils.getMoneyStr(balance) + "元");
        // The withdraw button is usable only when canWithdraw holds, that is a balance of at least
        // 100. At 99 it is disabled.
        withdrawBtn.setEnabled(ExchangeUtils.canWithdraw(balance));

        // 0 means no colour was given, so a fill colour of exactly 0 can never be applied.
        if (btnColor != 0) {
            exchangeBtn.setFillColor(btnColor);
            // The colour is set outside the normal layout pass, so a redraw is requested.
            exchangeBtn.postInvalidate();
        }

        withdrawBtn.setOnClickListener(view -> {
            // The callback runs before dismiss(). A listener that clears the dismiss listener, as
            // WithdrawDialogActivity does for withdraw, therefore stops that listener from firing.
            if (onBtnClickListener != null) {
                onBtnClickListener.onClickWithdraw();
            }
            dismiss();
        });
        exchangeBtn.setOnClickListener(view -> {
            if (onBtnClickListener != null) {
                onBtnClickListener.onClickExchange();
            }
            dismiss();
        });
        closeBtn.setOnClickListener(view -> dismiss());
    }

    private ExchangeNotifyDialog.OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(ExchangeNotifyDialog.OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onClickWithdraw();

        void onClickExchange();
    }
}
