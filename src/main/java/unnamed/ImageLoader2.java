/*
 * Loads an image path or URL into an ImageView with a circle crop followed by 5dp rounded corners,
 * with the dp size converted to pixels for the device.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.widget.ImageView;

public class ImageLoader2 {

    public static void load(ImageView view, String path) {
        ImageLoader.with(view)
                .load(path)
                .apply(new ImageOptions()
                        .transform(new CircleCrop(), new RoundedCorners(DensityUtils.dp2px(5.0F))))
                .into(view);
    }
}
