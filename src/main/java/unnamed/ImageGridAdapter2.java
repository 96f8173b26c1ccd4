/*
 * Shows a list of picked images as grid tiles and, while fewer than maxCount are picked, one
 * trailing tile that stands for adding more. That extra tile is marked by a private sentinel Image
 * compared by identity. Each tap reports the whole list, the tapped position and whether it was
 * the add tile to the listener.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.pickimage.Image;

import java.util.List;

public class ImageGridAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sentinel for the add tile; only its reference matters, never its contents.
     */
    private final Image addPlaceholder = new Image();
    private final List<Image> images;
    private final OnImageClickListener listener;
    private final int maxCount;

    public ImageGridAdapter2(List<Image> list, OnImageClickListener listener,
                             int maxCount) {
        images = list;
        this.listener = listener;
        this.maxCount = maxCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(O2oR.layout.o2o_image_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The only position past the list end is the trailing add tile, since getItemCount adds at
        // most one row.
        Image image = position < images.size() ? images.get(position) : addPlaceholder;

        ImageView imageView = holder.itemView.findViewById(O2oR.id.image);
        if (image == addPlaceholder) {
            imageView.setImageResource(O2oR.drawable.o2o_image_add);
        } else {
            // Each image is center-cropped first, then given 5 dp rounded corners, so the corners
            // are cut on the cropped tile.
            ImageLoader.with(imageView)
                    .load(image.getPath())
                    .apply(new ImageOptions()
                            .transform(new BitmapTransformation[]{new CenterCrop(),
                                    new RoundedCorners(DensityUtils.dp2px(5.0F))}))
                    .into(imageView);
        }
        holder.itemView.setOnClickListener(v -> onItemClicked(position, image, v));
    }

    private void onItemClicked(int position, Image image, View v) {
        listener.onImageClicked(images, position, image == addPlaceholder);
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, nine images give nine tiles and no add tile, while five images give
        // six.
        if (images.size() >= maxCount) {
            return images.size();
        }
        return images.size() + 1;
    }

    public List<Image> getImages() {
        // Returns the list the adapter reads, not a copy, so changes to it show only after the
        // adapter is notified.
        return images;
    }

    public interface OnImageClickListener {
        /**
         * 点击图片或添加按钮时回调
         */
        void onImageClicked(List<Image> images, int index, boolean isAdd);
    }
}
