/*
 * Shows image URLs as square thumbnails with rounded corners. A tap either goes to an optional
 * interceptor or opens the image viewer route at the tapped index. Size parameters are added to
 * each URL before loading, and the full path list goes to the viewer so it can page through every
 * image.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.pickimage.Image;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 九宫格图片适配器
 * 用于展示图片列表
 * 每个 item 是一张图片，点击后打开图片浏览页
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> paths;
    private final int itemSize;
    /**
     * Receives the full path list and the tapped position. Returning true means the click was
     * handled, and the viewer is then not opened.
     */
    private final IntPairCallback<List<String>, Integer, Boolean> clickInterceptor;

    public ImageGridAdapter(List<String> paths, int itemSize, IntPairCallback<List<String>, Integer, Boolean> clickInterceptor) {
        this.paths = paths;
        this.itemSize = itemSize;
        this.clickInterceptor = clickInterceptor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_image_item, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and the
        // image view is looked up again on each bind.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        View itemView = viewHolder.itemView;
        ImageView imageView = itemView.findViewById(R.id.image);

        String imageUrl = paths.get(position);
        // The server size is always 360 by 360, while itemSize sets only the on-screen size of the
        // view.
        String resizedUrl = buildResizedUrl(imageUrl, 360, 360);

        // The placeholder also stands in on load errors. Center crop runs before the rounded
        // corners.
        ImageLoader.withView(imageView).load(resizedUrl).apply(new ImageOptions().placeholder(R.drawable.moment_place_holder).error(R.drawable.moment_place_holder).transforms(new BitmapTransformation[]{new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(5.0F))})).into(imageView);

        // Both dimensions are set to itemSize, so every cell is square.
        imageView.getLayoutParams().height = itemSize;
        imageView.getLayoutParams().width = itemSize;
        itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(paths) ? 0 : paths.size();
    }

    /**
     * 处理图片点击事件
     * 将图片url转换为Image对象，未被拦截时跳转至图片浏览页
     * @param position
     * @param view
     */
    private void onItemClick(int position, View view) {
        // Each path is wrapped in an Image that carries only its path, which is the form the
        // viewer route is given.
        List<Image> images = new LinkedList<>();
        for (String path : paths) {
            Image img = new Image();
            img.setPath(path);
            images.add(img);
        }
        if(interceptClick(position)){
            return;
        }
        openImageViewer(position, view, images);
    }

    private void openImageViewer(int position, View view, List<Image> images) {
        // This is the same request that PostActionMenu builds for a post's images, with initIndex
        // making the viewer open on the tapped image.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/images/view").addParam("initIndex", position).addParam("images", images).addParam("action", "save").setType(1902).build();
        Router.getInstance().route(view.getContext(), request);
    }

    /**
     * Anything the interceptor throws is swallowed and treated as not intercepted, so the click
     * falls through to the viewer.
     */
    private boolean interceptClick(int position) {
        try {
            if(clickInterceptor != null && clickInterceptor.apply(paths, position)){
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * 在图片url中加入宽高参数
     * @param imagePath 图片url
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 结果
     */
    private String buildResizedUrl(String imagePath, int targetWidth, int targetHeight) {
        // Null or empty paths are returned unchanged.
        if (TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }
        // The query part after the question mark is kept and placed after the size parameters. For
        // example, a.jpg?x=1 becomes a.jpg?width=360&height=360&x=1, and a.jpg becomes
        // a.jpg?width=360&height=360.
        String[] parts = imagePath.split("\\?");
        String baseUrl = parts[0];
        if (parts.length < 2) {
            return String.format(Locale.CHINA, "%s?width=%d&height=%d", baseUrl, targetWidth, targetHeight);
        }
        return String.format(Locale.CHINA, "%s?width=%d&height=%d&%s", baseUrl, targetWidth, targetHeight, parts[1]);
    }

}
