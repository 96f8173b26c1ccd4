/*
 * Self-advancing image banner. setImageResources copies the URLs, installs a fresh CycleAdapter
 * and wires the DotsIndicator to the pager. A Runnable on the main-thread handler advances one
 * page every CYCLE_DELAY ms and reposts itself. Touches, attach and detach stop or restart it. The
 * adapter hands each page's ImageView to the listener for loading and sends taps back to it.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiHelper;

/**
 * A banner that pages through images by itself every few seconds, with dots below. The listener
 * loads each image, and hears about taps and about which image is shown.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageCycleView);

        void onImageShown(int position);
    }

    private static final long CYCLE_DELAY = 4000;

    private final ViewPager viewPager;
    private final DotsIndicator dotsIndicator;
    /**
     * The main looper means cycleTask always runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The view owns this copy, so later changes to the caller's list do not affect paging.
     */
    private final List<String> imageUrls = new ArrayList<String>();
    private ImageCycleViewListener listener;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the task returns without reposting, and cycling stays off
            // until startCycle. With 3 images the pages go 0, 1, 2, 0 because the index wraps with
            // modulo.
            if (imageUrls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size(), true);
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsIndicator = new DotsIndicator(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM);
        dotsParams.bottomMargin = UiHelper.dpToPx(8);
        addView(dotsIndicator, dotsParams);
        // Reports every page change, whether it comes from a swipe or from the cycle task.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onImageShown(position);
                }
            }
        });
    }

    /** Replaces the images; the first one is shown and cycling restarts. */
    public void setImageResources(List<String> urls, ImageCycleViewListener listener) {
        this.listener = listener;
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        // Each call sets a new adapter, so the pager rebuilds all its pages from the new list.
        viewPager.setAdapter(new CycleAdapter());
        dotsIndicator.setViewPager(viewPager);
        dotsIndicator.setVisibility(imageUrls.size() > 1 ? VISIBLE : GONE);
        if (!imageUrls.isEmpty() && listener != null) {
            // Page 0 is reported directly, so the listener hears about the first image without
            // waiting for a page change.
            listener.onImageShown(0);
        }
        startCycle();
    }

    public void startCycle() {
        // Removing any pending post first keeps at most one queued, so repeated calls never speed
        // up cycling.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    public void stopCycle() {
        handler.removeCallbacks(cycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Cycling pauses while the user touches the banner.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopCycle();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger or cancelling the touch restarts the full delay from that moment.
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cycling stops before detach, so no queued task is left on the handler for this view.
        stopCycle();
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is fixed to the page this view was created for.
                        listener.onImageClick(position, ImageCycleView.this);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                // Without a listener the page stays blank.
                listener.displayImage(imageUrls.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
