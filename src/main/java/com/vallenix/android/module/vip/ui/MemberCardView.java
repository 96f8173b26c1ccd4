/*
 * Renders a membership card from server-style values. Hex colour strings set the text colours and
 * a rounded left-to-right gradient background. UserMemberState picks the status text and icon, and
 * a type image is loaded and given a height that matches its aspect ratio. bindMemberState must be
 * called with a non-null state to have any effect. Clicks on the pay view go to the
 * PayClickListener that is set at that moment.
 */
package com.vallenix.android.module.vip.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.text.SimpleDateFormat;

import unnamed.DateUtils;
import unnamed.DimenUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import unnamed.ImageLoader;
import unnamed.R;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MemberCardView extends FbLinearLayout {

    public MemberCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MemberCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberCardView(Context context) {
        super(context);
    }

    @BindView
    ViewGroup mainContainer;
    @BindView
    TextView memberCardTitleView;
    @BindView
    TextView memberCardSubtitleView;
    @BindView
    ImageView memberStatusIconView;
    @BindView
    TextView memberStatusDateView;
    @BindView
    TextView userCountView;
    @BindView
    TextView userCountTextView;
    @BindView
    TextView payView;
    @BindView
    ImageView memberTypeImageView;

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.vip_member_card_view, this);
        ButterKnife.bind(this);
        bindPayClick();
    }

    private void bindPayClick() {
        // The listener field is read inside onPayClicked at click time, so setOnPayClickListener
        // may be called before or after init.
        payView.setOnClickListener(this::onPayClicked);
    }

    private void onPayClicked(View view) {
        if (payClickListener != null) {
            payClickListener.onClick();
        }
    }

    public void bindMemberState(String titleColor, String gradientStartColor, String gradientEndColor,
                                String typeImage, String title, String subtitle,
                                String payText, int userCount, UserMemberState userMemberState) {
        if (userMemberState == null) {
            return;
        }
        // The colour strings are passed without a leading '#'. Color.parseColor throws
        // IllegalArgumentException on a malformed value, and that stops the whole bind.
        int textColor = Color.parseColor("#" + titleColor);
        // Prepends alpha 0x99 (153 of 255, about 60%), so a title colour of "FFFFFF" gives the
        // subtitle "#99FFFFFF". This works only for six-digit colours, because an eight-digit one
        // would produce a string that parseColor rejects.
        int subTextColor = Color.parseColor("#99" + titleColor);
        memberCardTitleView.setTextColor(textColor);
        memberCardSubtitleView.setTextColor(subTextColor);
        memberStatusDateView.setTextColor(textColor);
        userCountView.setTextColor(textColor);
        userCountTextView.setTextColor(textColor);
        // DrawableCompat.wrap allows setTint to take effect on every API level the support library
        // covers.
        Drawable drawable = DrawableCompat.wrap(memberStatusIconView.getDrawable());
        DrawableCompat.setTint(drawable, textColor);
        memberStatusIconView.setImageDrawable(drawable);
        int cardStartColor = Color.parseColor("#" + gradientStartColor);
        int cardEndColor = Color.parseColor("#" + gradientEndColor);
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{cardStartColor, cardEndColor});
        // Gives the gradient an 8dp corner radius, converted to pixels for the current screen
        // density.
        gd.setCornerRadius(DimenUtils.dp2px(8.0f));
        mainContainer.setBackground(gd);
        memberCardTitleView.setText(title);
        memberCardSubtitleView.setText(subtitle);
        // There are three cases. A current member sees the expiry date as yyyy-MM-dd followed by
        // "过期". A former member sees "已过期". Anyone else sees "尚未开通". The last two cases share the
        // expired icon.
        if (userMemberState.isMember()) {
            memberStatusDateView.setText(DateUtils.format(userMemberState.getExpireTime(),
                    new SimpleDateFormat("yyyy-MM-dd")) + " 过期");
            memberStatusIconView.setImageDrawable(getResources().getDrawable(R.drawable.vip_member_status_opened_icon));
        } else if (userMemberState.isHasBeenMember()) {
            memberStatusDateView.setText("已过期");
            memberStatusIconView.setImageDrawable(getResources().getDrawable(R.drawable.vip_member_status_expired_icon));
        } else {
            memberStatusDateView.setText("尚未开通");
            memberStatusIconView.setImageDrawable(getResources().getDrawable(R.drawable.vip_member_status_expired_icon));
        }
        userCountView.setText(String.valueOf(userCount));
        payView.setText(payText);
        // This cast requires the view's context to be an Activity, or it throws
        // ClassCastException. No image load is started while that activity is finishing.
        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            ImageLoader.with(getContext()).load(typeImage).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return onImageLoaded((Drawable) resource, model, target,
                            dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning false leaves failure handling to the image loader's default
                    // behaviour.
                    return false;
                }

                public boolean onImageLoaded(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                             boolean isFirstResource) {
                    // Sets the height from the view's width and the image's aspect ratio. For
                    // example, a 300x100 image gives ratio 3, so a 240-pixel-wide view gets a
                    // height of 80. Returning false lets the loader still put the image into the
                    // view.
                    float ratio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                    memberTypeImageView.getLayoutParams().height = (int) ((float) memberTypeImageView.getWidth() / ratio);
                    return false;
                }
            }).into(memberTypeImageView);
        }
    }

    private PayClickListener payClickListener;

    public void setOnPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public interface PayClickListener {
        void onClick();
    }
}
