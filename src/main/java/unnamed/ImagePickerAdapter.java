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

/**
 * ImagePickerAdapter 总结
 * Description: 图片选择适配器，展示已选图片和添加按钮
 * Design Points:
 * 1. 使用占位图区分实际图片和添加按钮
 * 2. 图片数量达到上限时不再显示添加按钮
 * Relationship:
 * - 通过OnImageClickListener将点击事件通知宿主
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 图片列表 */
    private final List<Image> images;
    /** 点击事件监听器 */
    private final OnImageClickListener listener;
    /** 添加按钮占位图 */
    private final Image addPlaceholder = new Image();
    /** 最大图片数量 */
    private final int maxCount;

    /**
     * 构造函数
     * @param images 图片列表
     * @param listener 点击事件监听器
     * @param maxCount 最大图片数量
     */
    public ImagePickerAdapter(List<Image> images, OnImageClickListener listener, int maxCount) {
        // The list is held by reference, not copied. The listener is called without a null check,
        // so it must be non-null.
        this.images = images;
        this.listener = listener;
        this.maxCount = maxCount;
    }

    /**
     * 创建图片项视图
     * @param parent 父容器
     * @param viewType 视图类型
     * @return 创建的RecyclerView.ViewHolder对象（匿名内部类）
     * Logic: 加载moment_image_item布局，返回一个匿名的RecyclerView.ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_image_item, parent, false);
        return new RecyclerView.ViewHolder(itemView) {};
    }

    /**
     * 数据绑定方法
     * @param holder ViewHolder
     * @param position 数据位置
     * Logic:
     * 1. 判断当前项是实际图片还是添加按钮
     * 2. 实际图片使用ImageLoader加载，添加按钮设置图标
     * 3. 设置点击事件，回调中标明是否点击了添加按钮
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Image cur;
        // Positions past the last image map to the add-button sentinel, which exists only while
        // fewer than maxCount images are held.
        if (position < images.size()) {
            cur = images.get(position);
        } else {
            cur = addPlaceholder;
        }

        View itemView = holder.itemView;
        ImageView imageView = itemView.findViewById(R.id.image);

        // This is an identity comparison against the sentinel, so a real image with equal fields
        // is never treated as the add button.
        if (cur == addPlaceholder) {
            // 添加按钮：显示"+"图标
            imageView.setImageResource(R.drawable.moment_add_image);
        } else {
            // 实际图片：使用ImageLoader加载
            ImageLoader.withView(imageView)
                    .load(cur.getPath())
                    .apply(new ImageOptions()
                            .transforms(new BitmapTransformation[]{new CenterCrop(),
                                    new RoundedCorners(DensityUtils.dpToPx(5.0F))}))
                    .into(imageView);
        }

        // 设置点击事件
        itemView.setOnClickListener(v -> onImageItemClick(position, cur, v));
    }

    /**
     * 图片项点击事件处理
     * @param reqCode 点击位置
     * @param img 点击的Image对象
     * @param view 点击的View
     * Logic: 通过listener回调通知宿主
     */
    private void onImageItemClick(int reqCode, Image img, View view) {
        // The position is passed as reqCode, and isTrail is true only for the add button. The
        // listener receives the adapter's own list.
        listener.onImageClicked(images, reqCode, img == addPlaceholder);
    }

    /**
     * 获取列表项数量
     * @return 图片数量，未达上限时再加1（添加按钮占位）
     */
    @Override
    public int getItemCount() {
        // With maxCount 9, 3 images give 4 rows and 9 images give 9 rows, with no add button.
        return images.size() >= maxCount ? images.size() : images.size() + 1;
    }

    /**
     * 图片点击事件监听器接口
     * Description: 用于通知宿主图片点击事件
     */
    public interface OnImageClickListener {
        void onImageClicked(List<Image> mImages, int reqCode, boolean isTrail);
    }

    /**
     * 获取图片列表
     * @return Image列表
     */
    public List<Image> getImages() {
        // This is the same list the adapter displays, so changes show only after a notify call.
        return images;
    }
}
