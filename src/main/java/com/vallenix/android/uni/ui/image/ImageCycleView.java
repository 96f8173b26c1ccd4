package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * A banner that shows a list of images one at a time, moving on by itself every few seconds,
 * with page dots at the bottom. The listener loads each image and hears of clicks and of each
 * image shown.
 */
public class ImageCycleView extends FrameLayout {
    private static final long CYCLE_DELAY_MS = 4000;

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageCycleView);

        void onImageShown(int position);
    }

    private final ViewPager pager;
    private final CircleIndicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> images = new ArrayList<>();
    private ImageCycleViewListener listener;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
            }
            handler.postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new CircleIndicator(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, indicatorParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onImageShown(position);
                }
            }
        });
    }

    /**
     * Shows these images from the first one and (re)starts cycling.
     */
    public void setImageResources(List<String> imageUrls, ImageCycleViewListener listener) {
        this.listener = listener;
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        pager.setAdapter(new ImagesAdapter());
        indicator.setViewPager(pager);
        indicator.setVisibility(images.size() > 1 ? VISIBLE : GONE);
        if (!images.isEmpty()) {
            listener.onImageShown(0);
        }
        startCycle();
    }

    private void startCycle() {
        handler.removeCallbacks(cycle);
        if (images.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(cycle, CYCLE_DELAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(position, ImageCycleView.this);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.displayImage(images.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
