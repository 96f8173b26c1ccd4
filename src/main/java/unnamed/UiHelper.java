/*
 * Collects small UI helpers used across screens. Toasts go through the application context and
 * appear only while some activity is resumed and the call is on the main thread. Empty and
 * progress overlays are full-size children added to a container and found again by fixed view ids,
 * so these methods add at most one of each per container; they are removed, not hidden, when
 * dismissed. Other helpers set text size and gravity, convert dp, remove a tagged fragment, draw
 * text over a drawable into a bitmap and toggle the keep-screen-on window flag.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.FragmentManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.EmptyView;
import com.vallenix.android.common.ui.TransparentProgressView;
import com.vallenix.android.theme.ThemePlugin;

public class UiHelper {
	public static View.OnClickListener noOpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 无动作
		}
	};

	public static void setTextWithCursorAtEnd(EditText editText, String text) {
		editText.setText(text);
		// Text must not be null; the cursor goes to its end, for example position 5 for hello.
		editText.setSelection(text.length());
	}

	public static void showToast(int textId) {
		showToast(textId, Toast.LENGTH_SHORT);
	}

	public static void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int textId) {
		showToast(context.getString(textId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text) {
		// The context is ignored; the toast uses the application context like the other overloads.
		showToast(text, Toast.LENGTH_SHORT);
	}

	public static void showToast(String text, int duration) {
		Application app = AppRuntime.getInstance().getApplication();
		// When no activity is resumed or the caller is off the main thread, the toast is silently
		// dropped.
		if (AppRuntime.getInstance().isActivityResumed()
				&& Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			Toast.makeText(app, text, duration).show();
		}
	}

	public static void showToast(int textId, int duration) {
		Application app = AppRuntime.getInstance().getApplication();
		String text = app.getString(textId);
		showToast(text, duration);
	}

	public static void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 用app资源文件中的dimen设置TextView的字大小
	 */
	public static void setTextSizeRes(TextView textView, int dimenId) {
		// getDimension already returns pixels for the current density, so the size is applied in
		// PX to avoid scaling it again.
		float textSize = textView.getResources().getDimension(dimenId);
		setTextSizeValue(textView, textSize);
	}

	public static void setTextSizeValue(TextView textView, float textSize) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * get the corresponding pix number of a dpi number
	 */
	public static int dpToPx(int dp) {
		return DensityUtils.dpToPx(dp);
	}

	/**
	 * get the corresponding dpi number of a pix number
	 */
	public static int pxToDp(int px) {
		return DensityUtils.pxToDp(px);
	}

	/**
	 * Removes the fragment with tag, playing the given exit animation.
	 */
	public static void showFragment(String tag, int fragmentContainerId) {
		// Does nothing when there is no current activity.
		FbActivity activity = AppRuntime.getInstance().getCurrentActivity();
		if (activity != null) {
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The second slot of setCustomAnimations is the exit animation, so the id passed as
			// fragmentContainerId is played when the fragment leaves.
			transaction.setCustomAnimations(0, fragmentContainerId, 0, 0);
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null) transaction.remove(fragment);
			// commitAllowingStateLoss does not throw after the activity saved its state; when no
			// fragment has the tag, an empty transaction is committed.
			transaction.commitAllowingStateLoss();
		}
	}

	public static Bitmap createTextBitmap(Drawable dw, String text, int textColor, int textSize, int marginTop, int marginRight, int marginBottom, int marginLeft) {
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		Rect dwPadding = new Rect();
		Rect textBound = new Rect();
		dw.getPadding(dwPadding);
		paint.getTextBounds(text, 0, text.length(), textBound);

		LogUtils.debug("create", "drawablePadding: " + GsonHelper.toJsonSafe(dwPadding) + ", textBound: " + GsonHelper.toJsonSafe(textBound));

		// Size is drawable padding plus text bounds plus margins: padding 4 on each side, text
		// bounds 50 by 20 and margins 2 give a 62 by 32 bitmap.
		int bitmapWidth = dwPadding.left + dwPadding.right + textBound.width() + marginLeft + marginRight;
		int bitmapHeight = dwPadding.top + dwPadding.bottom + textBound.height() + marginTop + marginBottom;
		// A zero width or height, such as empty text with no padding or margins, makes
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		// The drawable fills the bitmap inside the margins.
		dw.setBounds(marginLeft, marginTop, bitmapWidth - marginRight, bitmapHeight - marginBottom);
		dw.draw(canvas);
		// drawText places the baseline at y, and text bounds are relative to it, so subtracting
		// textBound.top (negative, for example -15) moves the baseline 15 px below the padded top
		// and the glyph tops land on it.
		canvas.translate(marginLeft + dwPadding.left - textBound.left, marginTop + dwPadding.top - textBound.top);
		canvas.drawText(text, 0, 0, paint);
		return bitmap;
	}

	public static void keepScreenOn(Activity activity) {
		keepScreenOn(activity.getWindow());
	}

	public static void keepScreenOn(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void allowScreenOff(Activity activity) {
		allowScreenOff(activity.getWindow());
	}

	public static void allowScreenOff(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void showEmptyView(ViewGroup container, CharSequence message) {
		coverWithEmptyView(container, message, true);
	}

	public static void showEmptyView(ViewGroup container, CharSequence message, boolean withoutFooter) {
		coverWithEmptyView(container, message, withoutFooter);
	}

	public static void hideEmptyView(ViewGroup container) {
		removeEmptyView(container);
	}

	private static final int tipViewId = AppResources2.Ids.view_tip;

	public static void coverWithEmptyView(ViewGroup container, CharSequence message, boolean withoutFooter) {
		// A found view is reused: it is brought to front and shown. Otherwise a new one is added
		// last, so it draws above the container's other children.
		EmptyView emptyView = (EmptyView) container.findViewById(tipViewId);
		if (emptyView != null) {
			container.bringChildToFront(emptyView);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView = new EmptyView(container.getContext());
			emptyView.setId(tipViewId);
			container.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The message is set on both paths, so a reused view takes the new text.
		emptyView.setTip(message, withoutFooter);
	}

	public static void removeEmptyView(ViewGroup container) {
		View view = container.findViewById(tipViewId);
		if (view != null)
			container.removeView(view);
	}

	private static final int progressViewId = AppResources2.Ids.view_progress;

	public static void showProgress(ViewGroup container) {
		showProgress(container, null);
	}

	public static void showProgress(ViewGroup container, String progressTitle) {
		showProgress(container, progressTitle, AppResources2.Colors.bg_window);
	}

	/**
	 * The title is only applied when the view is created, so a reused progress view keeps its
	 * earlier title; the background is applied on every call.
	 */
	public static void showProgress(ViewGroup container, String progressTitle, int backgroundId) {
		View progress = container.findViewById(progressViewId);
		if (progress != null) {
			container.bringChildToFront(progress);
			progress.setVisibility(View.VISIBLE);
		} else {
			progress = new TransparentProgressView(container.getContext());
			progress.setId(progressViewId);
			if (progressTitle != null) {
				((TransparentProgressView) progress).setTitle(progressTitle);
			}
			container.addView(progress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ThemePlugin.getInstance().applyBackgroundDrawable(container.getContext(), progress, backgroundId);
	}

	public static void hideProgress(ViewGroup container) {
		View view = container.findViewById(progressViewId);
		if (view != null)
			container.removeView(view);
	}

	public static boolean isProgressShowing(ViewGroup container) {
		View progress = container.findViewById(progressViewId);
		// Presence counts as showing, since hideProgress removes the view instead of hiding it.
		return progress != null;
	}

	public static void setTextGravity(TextView textView, int gravity) {
		textView.setGravity(gravity);
		// Text alignment follows gravity only on API 17 and above and only for exactly CENTER;
		// other gravities leave alignment unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Gravity.CENTER == gravity) {
				textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
			}
		}
	}
}
