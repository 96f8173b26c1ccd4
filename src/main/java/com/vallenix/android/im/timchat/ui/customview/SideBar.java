/*
 * A vertical index bar for the member list that draws each label in an equal slice of its height
 * and maps touches back to labels. onDraw highlights the chosen index. dispatchTouchEvent turns
 * the touch height into an index, reports each newly touched label to the listener and the bound
 * text view, and clears the choice on release. choose is the state the two methods share, and -1
 * means nothing is touched.
 */
package com.vallenix.android.im.timchat.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index of the member list: "老师" for the owner and admins, then A to Z and "#".
 * Touching a label reports it to the listener and shows it in the bound text view.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * There are 28 labels, and their order fixes both the drawing slots and the touch mapping.
     */
    public static final String[] LABELS = {"老师", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Holds -1 when no label is held; otherwise it is the index into LABELS of the last reported
     * label.
     */
    private int choose = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height == 0) {
            return;
        }
        // Each label gets an equal slice: a bar 560 px tall gives 20 px per label.
        float itemHeight = (float) height / LABELS.length;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics());
        for (int i = 0; i < LABELS.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setColor(i == choose ? Color.parseColor("#3C7CFC") : Color.GRAY);
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f - paint.measureText(LABELS[i]) / 2f;
            // Places the baseline at the slice centre plus half the text size, which roughly
            // centres the glyphs vertically.
            float y = itemHeight * i + itemHeight / 2f + textSize / 2f;
            canvas.drawText(LABELS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Uses the same mapping as drawing: on a 560 px bar, a touch at y 45 gives 45 / 560 * 28 =
        // 2.25, which is truncated to 2, the label "B".
        int index = (int) (event.getY() / getHeight() * LABELS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of label notifies, so sliding within one slice reports once;
                // indexes outside 0 to 27, such as from dragging far past the ends, are ignored.
                if (index != choose && index >= 0 && index < LABELS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LABELS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LABELS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Every event is consumed, so the bar keeps the whole gesture and the views underneath get
        // no touches.
        return true;
    }
}
