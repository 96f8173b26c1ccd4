/*
 * Puts an optional banner row in front of the paged goods rows of LoadMoreAdapter, shifting every
 * position by the header count. bindNav sets the banner and redraws; setPageResult redraws fully
 * whenever a header exists, since the base only knows positions without it. The base class still
 * creates and binds goods rows, calling back into createItemViewHolder and bindItemViewHolder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.data.CourseBanner;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;

/**
 * Paged list of lecture goods. When bindNav gives a nav with banners, its first banner is shown
 * as a header row above the goods.
 */
public class GoodsAdapter extends LoadMoreAdapter<Goods, RecyclerView.ViewHolder> {

    private static final int TYPE_GOODS = 0;
    private static final int TYPE_BANNER = 1;

    private final String courseId;
    private final Transformer<Goods, Boolean> goodsClick;
    /**
     * Null when the last nav had no banners; then no header row exists.
     */
    private CourseBanner banner;
    private Transformer<CourseBanner, Boolean> bannerClick;

    public GoodsAdapter(String courseId, Transformer<Goods, Boolean> goodsClick,
                        LoadMoreListener loadMoreListener) {
        super(loadMoreListener);
        this.courseId = courseId;
        this.goodsClick = goodsClick;
    }

    /** Shows the nav's first banner as the header; a nav without banners removes it. */
    public void bindNav(CourseNav nav, Transformer<CourseBanner, Boolean> bannerClick) {
        // E.g. a nav with banners [A, B] shows A; a null nav, a null list or an empty list clears
        // the banner.
        this.banner = nav != null && nav.getBanners() != null && !nav.getBanners().isEmpty()
                ? nav.getBanners().get(0) : null;
        this.bannerClick = bannerClick;
        notifyDataSetChanged();
    }

    private int headerCount() {
        // The header shows only when the base reports rows: a banner over an empty list gives
        // count 0.
        return banner != null && super.getItemCount() > 0 ? 1 : 0;
    }

    @Override
    public void setPageResult(PageResult<Goods> data) {
        super.setPageResult(data);
        // The base class reports inserted ranges without the header row.
        if (headerCount() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner only when headerCount is 1; otherwise the base decides the
        // type.
        if (position < headerCount()) {
            return TYPE_BANNER;
        }
        // The base class marks the last row overall as its footer.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources4.LayoutRes2.view_lecture_all_banner, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty subclass; the banner row keeps
            // no holder state.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < headerCount()) {
            bindBanner(holder.itemView);
            return;
        }
        // Goods rows reach bindItemViewHolder with their adapter position.
        super.onBindViewHolder(holder, position);
    }

    private void bindBanner(View view) {
        // Captured so a click reports the banner this row was bound with, even if bindNav swaps it
        // later; the listener still reads bannerClick at click time.
        final CourseBanner shown = banner;
        ImageView imageView = (ImageView) view.findViewById(AppResources4.IdRes2.banner_image);
        ImageLoader.with(view.getContext()).load(shown.getBannerImage())
                .apply(new ImageOptions()
                        .placeholder(AppResources4.DrawableRes2.logo_gray)
                        .error(AppResources4.DrawableRes2.logo_gray)).into(imageView);
        imageView.setOnClickListener(v -> {
            if (bannerClick != null) {
                bannerClick.apply(shown);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsViewHolder(parent, courseId);
    }

    /**
     * position is the adapter position, so the header is subtracted: with a banner, position 3
     * shows goods item 2.
     */
    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GoodsViewHolder) holder).bind(getItem(position - headerCount()), goodsClick);
    }
}
