/*
 * Feeds a RecyclerView whose position 0 is a header row built by CampBuyHeadViewHolder and whose
 * later positions each show one bottom image of the CampProductSet. getItemViewType tags position
 * 0 as 100 and every other position as 101. onCreateViewHolder picks the layout from that tag, and
 * onBindViewHolder shifts the position by one to index the image list. The product set and click
 * callback are fixed at construction and handed to the header on each bind.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.vallenix.android.training_camp.buy.CampProductSet;

import java.io.File;

public class CampBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CampProductSet campProductSet;
    private final Transformer<CampProductSet.CampItem, Void> itemClickListener;

    public CampBuyAdapter(CampProductSet campProductSet, Transformer<CampProductSet.CampItem, Void> itemClickListener) {
        this.campProductSet = campProductSet;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the header tag 100 gets the plain image layout; an anonymous
        // subclass is needed because RecyclerView.ViewHolder is abstract.
        if (viewType != 100) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(CampR.layout.camp_image, parent, false)) {
            };
        }

        return new CampBuyHeadViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CampBuyHeadViewHolder) {
            ((CampBuyHeadViewHolder) holder).bind(campProductSet, itemClickListener);
        } else {
            ImageView imageView = holder.itemView.findViewById(CampR.id.image);
            // Subtracting 1 skips the header row, so position 1 reads image index 0 and position 3
            // reads index 2.
            String url = campProductSet.getBottomImageUrls().get(position - 1);
            // The URL is stored as a view tag so a load that finishes after the view was recycled
            // can be recognised.
            imageView.setTag(CampR.id.image, url);
            ImageLoader.with(holder.itemView)
                    .asFile()
                    .load(url)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            // If the holder was rebound to another URL before this file arrived,
                            // the late result is dropped instead of overwriting the newer image.
                            if (!url.equals(imageView.getTag(CampR.id.image))) {
                                return;
                            }
                            Uri uri = Uri.fromFile(resource);
                            imageView.setImageURI(uri);
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 counts the header, so an empty image list still yields one row; three URLs give
        // four rows.
        return (CollectionUtils.isEmpty(campProductSet.getBottomImageUrls()) ? 0 :
                campProductSet.getBottomImageUrls().size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every position after it maps to a bottom image.
        if (position <= 0) {
            return 100;
        }
        return 101;
    }
}
