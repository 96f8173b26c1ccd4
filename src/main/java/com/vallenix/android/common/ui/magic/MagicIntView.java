/*
 * Shows an integer as text that counts up from 0 to a new value in timed steps, driven by a
 * Handler that posts one message per step. setValue with animate false only stores the value as
 * pending, and onExposed later replays it with animation and clears it. currentValue is set to the
 * target at once, and each handler step shows its number, adds stepSize, and stops once it reaches
 * currentValue.
 */
package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.ViewExposure;

/**
 * 一个显示整型值的文本控件，按照渐变的形式显示从0到新的值的变化。
 * setValue时animate参数为false时只记下该值，
 * 等到曝光回调onExposed时再播放动画。
 *
 */
public class MagicIntView extends TextView implements ViewExposure {
	/**
	 * A value equal to this cancels any running count and shows the placeholder text instead of a
	 * number.
	 */
	public static int PLACEHOLDER_VALUE = -1;
    public static String PLACEHOLDER_TEXT = "?";
	
	class AnimationHandler extends Handler {
		private static final int MSG_WHAT_INCREMENT = 0;

		private AnimationHandler() {
		}

		public void cancelAnimation() {
			removeMessages(MSG_WHAT_INCREMENT);
		}

		public void scheduleStep(int nextToShow) {
			Message message = obtainMessage(MSG_WHAT_INCREMENT, nextToShow);
			sendMessageDelayed(message, stepDelay);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_INCREMENT:
				int value = (Integer) msg.obj;
				showText(value);
				if (value >= currentValue) {
					cancelAnimation();
				} else {
					value += stepSize;
					// Clamps the last step: counting to 10 with stepSize 3 shows 0, 3, 6, 9 and
					// then 10.
					scheduleStep(value > currentValue ? currentValue : value);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	private Integer pendingValue;
	private Integer currentValue;

	private AnimationHandler animationHandler;

	private int stepSize;
	private int stepDelay;

	public MagicIntView(Context context) {
		super(context);
		initView();
	}

	public MagicIntView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MagicIntView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		animationHandler = new AnimationHandler();
		setText("0");
	}

	/**
	 * Exposure callback method. i.e., run animation to the <code>pendingValue</code>, if any.
	 */
	@Override
	public void onExposed() {
		if (needsExposure()) {
			setValue(pendingValue, true);
			pendingValue = null;
		}
	}

	@Override
	public boolean needsExposure() {
		return pendingValue != null;
	}

	@Override
	public int getTolerance() {
		return 0;
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Animates to the new value now, or keeps it as <code>pendingValue</code>
	 * until the next exposure if <code>animate</code> is false.
	 */
	public void setValue(int value, boolean animate) {
		applyValue(value, 1, animate);
	}

	private void applyValue(int value, int step, boolean animate) {
		if (!animate) {
			pendingValue = value;
			return;
		}

		if (value == PLACEHOLDER_VALUE) {
		    animationHandler.cancelAnimation();
		    setText(PLACEHOLDER_TEXT);
		    setNumber(PLACEHOLDER_VALUE);
		} else {
		    // A target equal to currentValue does nothing; the first value always animates because
		    // currentValue starts null.
		    if (currentValue == null || value != currentValue) {
		        animationHandler.cancelAnimation();
		        // Counting always restarts from 0, not from the number shown before.
		        animateTo(0, value, step);
		        setNumber(value);
		    }
		}
	}

	private void animateTo(int oldValue, int newValue, int step) {
		// Because counting starts at 0, a target of 0 or below is shown directly without steps.
		if (newValue <= oldValue) {
			showText(newValue);
			return;
		}

		// 整个变化大约在800毫秒内完成，每步间隔不少于25毫秒
		float range = newValue - oldValue;
		// For example, step 1 and range 100 give a delay of 8, raised to 25, and a size of
		// round(3.125) = 3, so about 35 steps 25 ms apart; range 10 gives a delay of 80 and a size
		// of 1.
		int delay = Math.round(step * 800 / range);
		if (delay < 25) {
			delay = 25;
		}
		int size = Math.round(delay * range / 800);
		if (size < 1) {
			size = 1;
		}

		this.stepDelay = delay;
		this.stepSize = size;

		animationHandler.scheduleStep(oldValue);
	}

	private void showText(int offset) {
		String text = String.valueOf(offset);
		setText(text);
	}

	private void setNumber(int offset) {
		currentValue = offset;
	}

}
