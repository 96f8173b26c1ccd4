/*
 * A compact banner view that inflates `rec_mini_banner`, binds its child views and fills them from
 * a `RecLecture`. `bind` shows title, description and corner text only when each is non-empty,
 * loads the background image and paints gradient backgrounds for the card and the corner badge. It
 * also routes taps on the root container to the `ClickListener` passed in. Each color string goes
 * through `Color.parseColor` after a "#" prefix, and `parseColor` throws
 * `IllegalArgumentException` on anything that isn't a valid hex color.
 */
package com.vallenix.android.business.advert.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.R;
import org.apache.commons.lang3.StringUtils;

public class RecMiniBanner extends FbLinearLayout {

    @BindView
    ViewGroup rootContainer;

    @BindView
    TextView titleView;

    @BindView
    TextView descView;

    @BindView
    TextView cornerView;

    @BindView
    ImageView imageView;

    private ClickListener listener;

    public RecMiniBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecMiniBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecMiniBanner(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.rec_mini_banner, this);
        // Binding has to follow the inflate call, because the ids it looks up exist only in the
        // children just inflated into this view.
        ButterKnife.bind(this);
    }

    public void bind(RecLecture item, ClickListener listener) {
        // A null item changes nothing, and the listener from any earlier `bind` stays in place.
        if (item == null) {
            return;
        }

        // Views are only made visible and filled here, never hidden or cleared, so rebinding with
        // an item that has no title leaves the earlier title showing.
        if (!StringUtils.isEmpty((CharSequence) item.getTitle())) {
            // With a non-empty title but a null text color, the string becomes "#null" and
            // `parseColor` throws.
            titleView.setTextColor(Color.parseColor("#" + item.getTitleTextColor()));
            titleView.setVisibility(VISIBLE);
            titleView.setText(item.getTitle());
        }

        if (!StringUtils.isEmpty((CharSequence) item.getDesc())) {
            descView.setText(item.getDesc());
            descView.setTextColor(Color.parseColor("#" + item.getDescTextColor()));
            descView.setVisibility(VISIBLE);
        }

        if (!StringUtils.isEmpty((CharSequence) item.getCorner())) {
            cornerView.setText(item.getCorner());
            cornerView.setTextColor(Color.parseColor("#" + item.getCornerTextColor()));
            cornerView.setVisibility(VISIBLE);
        }

        // The image load is skipped when the context is an Activity that is already finishing.
        if (!StringUtils.isEmpty((CharSequence) item.getBgImg()) && getContext() != null && !(getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            ImageLoader.with(this).load(item.getBgImg()).into(imageView);
        }

        int[] colors = new int[2];
        // `getBgColor()` and `getCornerBgColor()` are used without checks, so a missing gradient
        // throws `NullPointerException` before the click listener is set.
        colors[0] = Color.parseColor("#" + item.getBgColor().getStartColor());
        colors[1] = Color.parseColor("#" + item.getBgColor().getEndColor());
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // The card background gets the same 8 dp radius on all four corners.
        gradientDrawable.setCornerRadius(DimenUtils.dpToPx(8.0F));
        rootContainer.setBackground(gradientDrawable);

        int[] cornerColors = new int[2];
        cornerColors[0] = Color.parseColor("#" + item.getCornerBgColor().getStartColor());
        cornerColors[1] = Color.parseColor("#" + item.getCornerBgColor().getEndColor());
        GradientDrawable cornerDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cornerColors);
        // `setCornerRadii` takes x,y pairs for top-left, top-right, bottom-right and bottom-left,
        // so this rounds the badge's top-right and bottom-left corners by 8 dp and leaves the
        // other two square.
        float[] cornerRadii = new float[8];
        cornerRadii[0] = 0;
        cornerRadii[1] = 0;
        cornerRadii[2] = DimenUtils.dpToPx(8.0F);
        cornerRadii[3] = DimenUtils.dpToPx(8.0F);
        cornerRadii[4] = 0;
        cornerRadii[5] = 0;
        cornerRadii[6] = DimenUtils.dpToPx(8.0F);
        cornerRadii[7] = DimenUtils.dpToPx(8.0F);
        cornerDrawable.setCornerRadii(cornerRadii);
        cornerView.setBackground(cornerDrawable);

        // Stored in a field that `onBannerClick` reads at tap time, so a later `bind` swaps the
        // listener without re-registering the click handler.
        this.listener = listener;
        rootContainer.setOnClickListener(this::onBannerClick);
    }

    private void onBannerClick(View view) {
        // A null listener turns taps into no-ops.
        if (listener != null) {
            listener.onClick();
        }
    }

    public interface ClickListener {
        void onClick();
    }
}
