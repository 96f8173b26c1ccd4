/*
 * Member-discount hint on the lecture detail screen. bindDiscount fills the icon, sales slogan,
 * price and button label from a Lecture.Discount. A click on the button logs a statistics event
 * and then opens the discount's jump path through the Router. init inflates and binds the views,
 * and it must do so before bindDiscount touches them.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ui.RoundCornerButton;

import unnamed.AppResources4;
import unnamed.CollectionUtils;
import unnamed.CourseSetManager3;
import unnamed.ImageLoader;
import unnamed.Router;
import unnamed.Statistics2;

public class LectureDetailMemberHintView extends FbLinearLayout {
    @BindView
    ImageView iconIv;
    @BindView
    TextView infoTv;
    @BindView
    TextView priceTv;
    @BindView
    RoundCornerButton showMemberIntroBtn;

    public LectureDetailMemberHintView(Context context) {
        super(context);
    }

    public LectureDetailMemberHintView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LectureDetailMemberHintView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        inflater.inflate(AppResources4.layout.adapter_lecture_detail_member_hint, this, true);
        ButterKnife.bind(this);
    }

    /**
     * A null discount hides the whole hint and returns before any child view is read or written.
     */
    public void bindDiscount(Lecture.Discount discount) {
        if (discount == null) {
            setVisibility(GONE);
            return;
        }
        // The icon is hidden when CollectionUtils reports getIcon() as empty. Otherwise it is
        // shown and loaded through ImageLoader, which is tied to this view.
        if (CollectionUtils.isEmpty(discount.getIcon())) {
            iconIv.setVisibility(GONE);
        } else {
            iconIv.setVisibility(VISIBLE);
            ImageLoader.with(this).load(discount.getIcon()).into(iconIv);
        }
        infoTv.setText(discount.getSaleSlogan());
        // The discounted price is shown through String.valueOf, with no currency sign and no
        // number formatting.
        priceTv.setText(String.valueOf(discount.getDiscountedPrice()));
        showMemberIntroBtn.setText(discount.getJumpSlogan());
        // setOnClickListener replaces any earlier listener, so after a rebind a click uses the
        // most recently bound discount.
        showMemberIntroBtn.setOnClickListener(v -> onJumpClicked(discount, v));
    }

    private void onJumpClicked(Lecture.Discount discount, View v) {
        openJumpPath(discount.getJumpPath());
    }

    /**
     * Logs the event before routing, passing the current course prefix under the "course" key, and
     * then opens the path with this view's context.
     */
    private void openJumpPath(String path) {
        Statistics2.logEventWithId(20015002L,
                "course", CourseSetManager3.getInstance().getCurrentPrefix());
        Router.getInstance().open(getContext(), path);
    }
}
