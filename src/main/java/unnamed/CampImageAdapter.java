/*
 * Shows a grid of picked images followed by an add tile, which appears only while fewer than the
 * maximum number of images are shown. Binding decides for each position whether it holds a real
 * image or the shared sentinel. Every tap reports the live list, the position and whether the add
 * tile was hit to the listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.pickimage.Image;

import java.util.List;

public class CampImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Image> images;
    private final OnImageClickListener listener;
    private final int maxCount;
    /**
     * Sentinel for the add tile, compared by reference so that no real Image can match it.
     */
    private final Image addImage = new Image();

    public interface OnImageClickListener {
        void onImageClicked(List<Image> images, int index, boolean isAddButton);
    }

    public CampImageAdapter(List<Image> images, OnImageClickListener listener, int max) {
        this.images = images;
        this.listener = listener;
        this.maxCount = max;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds2.LayoutIds.camp_image_item, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the list map to the sentinel; with 3 images and max 9 the
        // count is 4, and position 3 is the add tile.
        Image image = position < images.size() ? images.get(position) : addImage;
        ImageView imageView = holder.itemView.findViewById(ResourceIds2.ViewIds.image);
        if (image == addImage) {
            imageView.setImageResource(ResourceIds2.DrawableIds.camp_add_image);
        } else {
            ImageLoader2.load(imageView, image.getPath());
        }
        holder.itemView.setOnClickListener(v -> onItemClick(position, image, v));
    }

    private void onItemClick(int position, Image image, View v) {
        listener.onImageClicked(images, position, image == addImage);
    }

    @Override
    public int getItemCount() {
        // At or above the maximum no add tile is shown, so 9 images with max 9 give exactly 9
        // items.
        return images.size() >= maxCount ? images.size() : images.size() + 1;
    }

    public List<Image> getImages() {
        return images;
    }
}
