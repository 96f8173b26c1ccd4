/*
 * Feeds a RecyclerView from one mixed list of banner images and recommended lectures, and picks
 * each row's layout by the item's runtime type. getItemViewType tags each position.
 * onCreateViewHolder builds either a RecMiniBanner view or an inflated banner_item layout for that
 * tag, and onBindViewHolder checks the tag again to cast the item and fill the row. Clicks on
 * either kind reach one optional listener with the raw item. setItems must be called before the
 * adapter is asked for its count.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.banner.RecMiniBanner;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.api.BannerApi;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    /**
     * These two constants let create and bind tell the row kinds apart; they differ from each
     * other and from the base adapter's default type 0.
     */
    private final int bannerViewType = 1991;
    private final int lectureViewType = 1992;

    private List<BaseData> items;

    public interface OnItemClickListener {
        void onItemClick(BaseData data);
    }

    private OnItemClickListener listener;

    public void setItems(List<BaseData> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Any other type, including the default returned by super, gets the inflated banner
        // layout.
        if (viewType ==lectureViewType){
            RecMiniBanner recMiniBanner = new RecMiniBanner(parent.getContext());
            itemView = recMiniBanner;
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, parent, false);
        }
        return new BannerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == lectureViewType){
            // Lecture rows hand binding and click wiring to RecMiniBanner.bind, with a callback
            // that leads to the shared listener.
            RecLecture lecture = (RecLecture) items.get(position);
            ((RecMiniBanner) holder.itemView).bind(lecture, () -> onLectureClick(lecture));
        } else {
            // Every item that is not a RecLecture is cast to BannerApi.Banner here, so the list is
            // expected to hold only these two types.
            BannerApi.Banner banner = (BannerApi.Banner) items.get(position);
            // Glide loads the URL into the holder's image with a 20-pixel corner radius applied as
            // a bitmap transform.
            Glide.with(holder.itemView)
                    .load(banner.getImageUrl())
                    .apply(RequestOptions.bitmapTransform(
                            new RoundedCorners(20)
                    )).into(holder.image);
            // The click listener is set again on each bind, so a recycled view reports the banner
            // it now shows.
            holder.itemView.setOnClickListener(v -> onBannerClick(banner, v));
        }
    }

    private void onLectureClick(RecLecture lecture) {
        // With no listener set, clicks are ignored.
        if (listener != null)
            listener.onItemClick(lecture);
    }

    private void onBannerClick(BannerApi.Banner banner, View v) {
        if (listener != null)
            listener.onItemClick(banner);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            // Only the inflated banner layout is looked up for this id; lecture rows do not use
            // image.
            image = itemView.findViewById(R.id.banner);
        }
    }

    @Override
    public int getItemCount() {
        // A NullPointerException follows if setItems has not supplied a list yet.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof BannerApi.Banner){
            return bannerViewType;
        } else if (items.get(position) instanceof RecLecture){
            return lectureViewType;
        }
        // Items of any other type fall back to the base adapter's type, which create and bind then
        // treat as a banner.
        return super.getItemViewType(position);
    }
}
