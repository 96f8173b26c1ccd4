/*
 * Previews a local image before it is sent and lets the user choose to send the original size.
 * onCreate closes at once when the path extra is missing or the file no longer exists. Otherwise
 * it reads the image bounds, picks a power-of-two sample size, decodes a reduced bitmap, and
 * builds the check box and send button below it. The send click hands the same path back together
 * with the check box state.
 */
package com.vallenix.android.im.timchat.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows a picked picture before it is sent. Sending returns "path" and "isOri" (send the original
 * size) with RESULT_OK.
 */
public class ImagePreviewActivity extends BaseActivity {
    private String path;
    private CheckBox originCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        if (path == null || !new File(path).exists()) {
            finish();
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Decoded at most about 1080 px wide/high for the preview.
        int sample = 1;
        // Doubles the sample while half of the current sampled size still reaches 1080 on either
        // side. A 4000 x 3000 photo stops at sample 2 and decodes at 2000 x 1500. If the bounds
        // pass fails, the sizes are negative and the sample stays 1.
        while (options.outWidth / (sample * 2) >= 1080 || options.outHeight / (sample * 2) >= 1080) {
            sample *= 2;
        }
        // New options are created so that inJustDecodeBounds is off and the second decode returns
        // pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        // A zero height with weight 1 lets the image take all the space left above the button bar.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setPadding(padding, padding, padding, padding);
        originCheck = new CheckBox(this);
        // Shows the file size in whole kilobytes, rounded down by integer division: 2560 bytes
        // shows as 2K.
        originCheck.setText(String.format("原图(%dK)", new File(path).length() / 1024));
        bar.addView(originCheck, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(this);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("path", path);
                data.putExtra("isOri", originCheck.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(sendButton);
        root.addView(bar);
        setContentView(root);
    }
}
