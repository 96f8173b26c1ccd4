/*
 * Shows image URLs as square rounded thumbnails and opens a full-screen viewer on tap. Each bound
 * row loads a resized version of its URL. Its click handler first asks the optional previewFilter
 * whether to block the viewer, then routes to the image viewer with every URL and the tapped
 * index.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.pickimage.Image;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ImagePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> urls;
    private final int imageSize;
    /**
     * Called with the full URL list and the tapped position; returning true stops the viewer from
     * opening.
     */
    private final IntPairCallback<List<String>, Integer, Boolean> previewFilter;

    public ImagePreviewAdapter(List<String> urls, int imageSize,
                               IntPairCallback<List<String>, Integer, Boolean> previewFilter) {
        this.urls = urls;
        this.imageSize = imageSize;
        this.previewFilter = previewFilter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // item view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.o2o_image_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.image);
        // Requests 360x360 images, then center-crops and rounds the corners before showing them at
        // imageSize.
        ImageLoader.load(imageView)
                .load(buildResizedUrl(urls.get(position), 360, 360))
                .apply(new ImageOptions()
                        .placeholder(R.drawable.o2o_image_place_holder)
                        .error(R.drawable.o2o_image_place_holder)
                        .transforms(new CenterCrop(),
                                new RoundedCorners(DensityUtils.dp(5))))
                .into(imageView);
        // The view is set to imageSize on every bind, whatever the 360x360 size requested from the
        // server.
        imageView.getLayoutParams().height = imageSize;
        imageView.getLayoutParams().width = imageSize;

        // The lambda parameter is the clicked view, used only for its context; the row index is
        // the bind-time position captured here.
        holder.itemView.setOnClickListener(position1 -> {
            // All URLs are wrapped, not just the tapped one, so the viewer can page through the
            // whole set starting at initIndex.
            List<Image> imageList = new LinkedList<>();
            for (String url : urls) {
                Image image = new Image();
                image.setPath(url);
                imageList.add(image);
            }

            // 图片放大前的控制
            if (shouldIntercept(position)) {
                return;
            }
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/moment/images/view")
                    .addParam("initIndex", position)
                    .addParam("images", imageList)
                    .addParam("action", "save")
                    .build();
            Router.getInstance().open(position1.getContext(), request);
        });
    }

    /**
     * Any exception thrown by the filter is caught and treated as false, so a failing filter lets
     * the viewer open.
     */
    private boolean shouldIntercept(int position) {
        try {
            if (previewFilter != null && previewFilter.apply(urls, position)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts width and height before any existing query, so "a.jpg?x=1" becomes
     * "a.jpg?width=360&height=360&x=1" and "a.jpg" becomes "a.jpg?width=360&height=360"; null or
     * empty URLs come back unchanged.
     */
    private String buildResizedUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String[] params = url.split("\\?");
        if (params.length < 2) {
            return String.format(Locale.CHINA, "%s?width=%d&height=%d", params[0], width, height);
        } else {
            return String.format(Locale.CHINA, "%s?width=%d&height=%d&%s", params[0], width, height, params[1]);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return CollectionUtils.isEmpty(urls) ? 0 : urls.size();
    }
}
