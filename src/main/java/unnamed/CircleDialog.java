/*
 * The Builder collects texts, listeners and optional look settings. create() makes the dialog
 * fragment, hands it the builder and applies the window settings, and show() adds it through the
 * activity's fragment manager. The views are only made later in createView, which reads the
 * builder's fields and stacks title, message, input, item list and button row in that order,
 * skipping each part that is absent. A click on a list item or a button first dismisses the dialog
 * and then calls the stored listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;

/**
 * A rounded dialog put together by its Builder: optional title, message, text input or item
 * list, and a negative and a positive button. Each part's look can be changed through its
 * config callback. A button click closes the dialog after its listener ran.
 */
public class CircleDialog extends BaseCircleDialog {
    /**
     * Only Builder.create() sets this; an instance made any other way has no builder, and
     * createView then returns an empty layout.
     */
    private Builder builder;

    public static class Builder {
        private final FragmentActivity activity;
        /**
         * This is always present, so configDialog can write into it and create() can read its
         * width and animStyle without a null check.
         */
        private final DialogParams dialogParams = new DialogParams();
        private String title;
        /**
         * Each params field stays null until its config method runs; for a null one, createView
         * uses a freshly made default params object.
         */
        private TitleParams titleParams;
        private String text;
        private TextParams textParams;
        private String[] items;
        private AdapterView.OnItemClickListener itemListener;
        private ItemsParams itemsParams;
        /**
         * setInputHint, configInput and setPositiveInput all turn this on, and createView adds an
         * EditText only when it is true.
         */
        private boolean input;
        private String inputHint;
        private InputParams inputParams;
        private String negative;
        private View.OnClickListener negativeListener;
        private ButtonParams negativeParams;
        private String positive;
        private View.OnClickListener positiveListener;
        /**
         * When set, this takes precedence over positiveListener and receives the text typed into
         * the input field.
         */
        private OnInputClickListener positiveInputListener;
        private ButtonParams positiveParams;
        /**
         * Both flags default to true and are passed to setCanceledOnTouchOutside and
         * setCanceledBack in create().
         */
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        /**
         * A value of 0 means unset, so create() falls back to dialogParams.width; any value above
         * 0 is used instead.
         */
        private float width = 0f;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * The callback edits dialogParams in place, so calling this twice applies both edits to
         * the same object.
         */
        public Builder configDialog(DialogConfig config) {
            config.onConfig(dialogParams);
            return this;
        }

        /** Width as a fraction of the screen width. */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            this.cancelable = cancel;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder configTitle(TitleConfig config) {
            // The params are created on the first call, and later calls keep editing the same
            // object.
            if (titleParams == null) titleParams = new TitleParams();
            config.onConfig(titleParams);
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder configText(TextConfig config) {
            if (textParams == null) textParams = new TextParams();
            config.onConfig(textParams);
            return this;
        }

        /**
         * A non-null items array also makes create() anchor the dialog to the bottom of the
         * screen.
         */
        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public Builder configItems(ItemsConfig config) {
            if (itemsParams == null) itemsParams = new ItemsParams();
            config.onConfig(itemsParams);
            return this;
        }

        public Builder setInputHint(String hint) {
            // Setting a hint is enough on its own to show the input field.
            this.input = true;
            this.inputHint = hint;
            return this;
        }

        public Builder configInput(InputConfig config) {
            this.input = true;
            if (inputParams == null) inputParams = new InputParams();
            config.onConfig(inputParams);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negative = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder configNegative(ButtonConfig config) {
            if (negativeParams == null) negativeParams = new ButtonParams();
            config.onConfig(negativeParams);
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positive = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * This also turns on the input field, and its listener is preferred over one given to
         * setPositive.
         */
        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            this.input = true;
            this.positive = text;
            this.positiveInputListener = listener;
            return this;
        }

        public Builder configPositive(ButtonConfig config) {
            if (positiveParams == null) positiveParams = new ButtonParams();
            config.onConfig(positiveParams);
            return this;
        }

        /**
         * The window settings are applied here, while the content is built only in createView from
         * the stored builder.
         */
        public CircleDialog create() {
            CircleDialog dialog = new CircleDialog();
            dialog.builder = this;
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCanceledBack(cancelable);
            // For example, setWidth(0.8f) gives 0.8; with the default 0, dialogParams.width
            // decides.
            dialog.setWidth(width > 0 ? width : dialogParams.width);
            // An animStyle of 0 leaves the dialog's own animation unchanged.
            if (dialogParams.animStyle != 0) {
                dialog.setAnimations(dialogParams.animStyle);
            }
            if (items != null) {
                dialog.setGravity(Gravity.BOTTOM);
            }
            // The corner radius is 12dp converted to pixels with the screen density, so it is 36
            // px at density 3.
            dialog.setRadius((int) dp(activity, 12));
            return dialog;
        }

        public CircleDialog show() {
            CircleDialog dialog = create();
            // A null or finishing activity gets no fragment transaction, but the dialog that was
            // not shown is still returned.
            if (activity != null && !activity.isFinishing()) {
                dialog.show(activity.getSupportFragmentManager(), "circleDialog");
            }
            return dialog;
        }
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        // The builder is copied to a final local so the click listeners below can read it.
        final Builder b = builder;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (b == null) {
            return root;
        }
        // This is 16dp in pixels, used for the title padding and the input margins; the input
        // padding is half of it.
        int gap = (int) dp(context, 16);
        if (!TextUtils.isEmpty(b.title)) {
            TextView title = new TextView(context);
            title.setText(b.title);
            title.setGravity(Gravity.CENTER);
            TitleParams p = b.titleParams != null ? b.titleParams : new TitleParams();
            title.setTextColor(p.textColor);
            // The sizes in params are in pixels, not sp, which is why COMPLEX_UNIT_PX is used.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.textSize);
            title.setPadding(gap, gap, gap, 0);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(b.text)) {
            TextView text = new TextView(context);
            text.setText(b.text);
            text.setGravity(Gravity.CENTER);
            TextParams p = b.textParams != null ? b.textParams : new TextParams();
            text.setTextColor(p.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.textSize);
            // The message padding applies only when exactly four values are given (left, top,
            // right, bottom); otherwise the TextView keeps its default padding.
            if (p.padding != null && p.padding.length == 4) {
                text.setPadding(p.padding[0], p.padding[1], p.padding[2], p.padding[3]);
            }
            root.addView(text);
        }
        // This is final so the positive button's listener can read the typed text, and it stays
        // null when no input was asked for.
        final EditText input;
        if (b.input) {
            input = new EditText(context);
            input.setHint(b.inputHint);
            GradientDrawable stroke = new GradientDrawable();
            InputParams p = b.inputParams != null ? b.inputParams : new InputParams();
            stroke.setStroke((int) dp(context, 1), p.strokeColor);
            stroke.setCornerRadius(dp(context, 4));
            input.setBackground(stroke);
            input.setPadding(gap / 2, gap / 2, gap / 2, gap / 2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, gap, gap, gap);
            root.addView(input, lp);
        } else {
            input = null;
        }
        if (b.items != null) {
            final ItemsParams p = b.itemsParams != null ? b.itemsParams : new ItemsParams();
            ListView list = new ListView(context);
            // Each row is restyled every time it is bound: centered, with the item params' color
            // and pixel size.
            list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, b.items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setGravity(Gravity.CENTER);
                    view.setTextColor(p.textColor);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.textSize);
                    return view;
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before the listener runs, and allowing state loss
                    // keeps a click after the activity saved its state from throwing.
                    dismissAllowingStateLoss();
                    if (b.itemListener != null) {
                        b.itemListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            root.addView(list);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (b.negative != null) {
            // A width of 0 with weight 1 makes the buttons share the row equally, so a single
            // button takes the full width.
            buttons.addView(button(context, b.negative, b.negativeParams, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (b.negativeListener != null) {
                        b.negativeListener.onClick(v);
                    }
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (b.positive != null) {
            buttons.addView(button(context, b.positive, b.positiveParams, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (b.positiveInputListener != null) {
                        // When there is no input field, the listener gets an empty string.
                        b.positiveInputListener.onClick(input != null ? input.getText().toString() : "", v);
                    } else if (b.positiveListener != null) {
                        b.positiveListener.onClick(v);
                    }
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The button row is added only when at least one button exists.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        return root;
    }

    private static TextView button(Context context, String text, ButtonParams params, View.OnClickListener listener) {
        // A null params gives the default button look.
        ButtonParams p = params != null ? params : new ButtonParams();
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(p.textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.textSize);
        int padding = (int) dp(context, 14);
        button.setPadding(padding, padding, padding, padding);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Converts dp to pixels with the display density, so 16dp at density 2.5 gives 40.0.
     */
    private static float dp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
