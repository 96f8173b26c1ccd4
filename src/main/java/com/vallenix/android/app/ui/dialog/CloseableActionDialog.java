/*
 * Shows an action dialog with a message, two labelled buttons and a close control, over a
 * background image whose top corners are rounded at runtime. CloseableDialogBuilder gathers the
 * settings and builds the dialog with the Fb_Dialog theme. onCreate inflates the layout, binds the
 * views through ButterKnife, draws the background bitmap and applies the texts. Each button calls
 * its ButtonListener method first and then dismisses, while the close control cancels without
 * calling either method.
 */
package com.vallenix.android.app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.AppResources;
import unnamed.BaseDialog;
import org.apache.commons.lang3.StringUtils;

public class CloseableActionDialog extends BaseDialog {

    @BindView(AppResources.id.dialog_message)
    TextView  messageView;
    @BindView(AppResources.id.dialog_positive_btn)
    TextView  positiveBtn;
    @BindView(AppResources.id.dialog_negative_btn)
    TextView  negativeBtn;
    @BindView(AppResources.id.dialog_bg)
    ImageView dialogBgView;
    @BindView(AppResources.id.dialog_mask)
    View maskView;
    @BindView(AppResources.id.dialog_close)
    View closeView;

    private String message;
    /**
     * Unlike AlertDialog, the labels have no defaults and the buttons are never hidden. A null
     * label reaches TextView.setText and shows as empty text.
     */
    private String positiveText;
    private String negativeText;
    private boolean cancelable = true;

    public CloseableActionDialog(@NonNull Context context, DialogManager dialogManager, AlertDialog.ButtonListener listener,
                          @StyleRes int themeResId, String message, String positiveText, String negativeText,
                          boolean cancelable) {

        super(context, dialogManager, listener, themeResId);

        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelable = cancelable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(AppResources.layout.dialog_action_closeable, null);
        setContentView(dialogView);
        ButterKnife.bind(this, dialogView);

        setCancelable(cancelable);

        // A new bitmap is decoded and drawn on every onCreate. The views must already be bound by
        // the line above.
        dialogBgView.setImageBitmap(makeRoundedBackground());
        messageView.setText(message);
        messageView.setVisibility(StringUtils.isEmpty((CharSequence) message) ? View.GONE : View.VISIBLE);
        positiveBtn.setText(positiveText);
        negativeBtn.setText(negativeText);

        closeView.setOnClickListener(this::onCloseClick);
        positiveBtn.setOnClickListener(this::onPositiveClick );
        negativeBtn.setOnClickListener(this::onNegativeClick);

        dismiss();
    }

    private void onCloseClick(View view) {
        cancel();
    }

    /**
     * The listener is notified before the dialog is dismissed, the reverse of AlertDialog's order.
     * The cast throws ClassCastException if the inherited listener is some other DialogListener.
     */
    private void onPositiveClick(View view) {
        if (listener != null) {
            ((AlertDialog.ButtonListener)listener).onPositiveClick();
        }
        this.dismiss();
    }

    private void onNegativeClick(View view) {
        if (listener != null) {
            ((AlertDialog.ButtonListener)listener).onNegativeClick();
        }
        this.dismiss();
    }

    // Background image with the top corners rounded by 15dp
    private Bitmap makeRoundedBackground(){
        // The decoded image sets the output size. The result is a new ARGB_8888 bitmap of the same
        // width and height, which stays transparent until the path is filled.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), AppResources.drawable.dialog_fb_bg);
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(shader);
        Path path = new Path();
        // 15dp is converted to pixels by screen density and truncated to int. At density 2.0 this
        // gives 30px; at 1.5 it gives 22.5, which becomes 22.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
        // Path radii come as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the two top corners curve, and the bottom corners stay square.
        float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
        path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radii, Path.Direction.CW);
        // Pixels outside the path stay transparent, so whatever lies behind the ImageView shows
        // through at the rounded corners.
        canvas.drawPath(path, paint);
        return resultBitmap;
    }


    /**
     * Unlike AlertDialogBuilder, this builder has no title, no resource-id overloads and no
     * Activity check. Labels that are never set stay null.
     */
    public static class CloseableDialogBuilder {

        Context                context;
        DialogManager          manager;
        String                 message;
        String                 positiveText;
        String                 negativeText;
        boolean                cancelable = true;
        AlertDialog.ButtonListener listener;


        public CloseableDialogBuilder(Context context) {
            this.context = context;
        }

        public CloseableDialogBuilder setManager(DialogManager dialogManager) {
            this.manager = dialogManager;
            return this;
        }

        public CloseableDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CloseableDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public CloseableDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CloseableDialogBuilder setListener(AlertDialog.ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public CloseableDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CloseableActionDialog build() {

            // The theme is fixed to Fb_Dialog. The constructor takes listener and theme before the
            // texts, an argument order that differs from AlertDialog's.
            return new CloseableActionDialog(context, manager, listener, AppResources.style.Fb_Dialog, message, positiveText, negativeText, cancelable);
        }

    }
    
}
