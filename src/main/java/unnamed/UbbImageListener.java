/*
 * Image hooks for UbbView. Images are fetched from a resized URL through the session bitmap
 * loader, and a tap opens ImageActivity with the full image URL. Formula loading does nothing.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.feature.question.activity.ImageActivity;
import com.vallenix.android.ubb.UbbView;

public class UbbImageListener implements UbbView.ImageProcessor {

    @Override
    public void loadFormula(String eqn, int maxWidth, int maxHeight, BitmapCallback callback) {
    }

    @Override
    public void onImageTap(String info) {
        String url = ApiUrls.imageUrl(info);
        // The current activity is used as the launching context, so the viewer opens on top of it.
        FbActivity activity = AppRuntime.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void loadImage(String info, int maxWidth, int maxHeight, final BitmapCallback callback) {
        BitmapLoader loader = RuntimeProvider.getInstance().getSessionStore();
        String query = ApiUrls.resizedImageUrl(info, maxWidth, maxHeight);
        loader.getBitmapAsync(query, true, new BitmapLoader.BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                callback.onBitmapReady(bitmap);
            }

            @Override
            public void onNotFound() {
                // On a miss the view's callback gets onStart and no bitmap.
                callback.onStart();
            }
        });
    }

}
