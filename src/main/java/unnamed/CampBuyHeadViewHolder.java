/*
 * Binds the header row of the camp purchase list: a top image and, when the product set has
 * content, a backdrop image plus one card per content item showing its brief image and buy count.
 * bind always loads the top image first, then hides the backdrop and card container and returns
 * when CampProductUtils.hasNoContent is true. Otherwise bindProductItems rebuilds the container
 * from scratch. Each card passes its item to the supplied Transformer when clicked.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.training_camp.buy.CampProductSet;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

class CampBuyHeadViewHolder extends RecyclerView.ViewHolder {
    public CampBuyHeadViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(CampR.layout.camp_buy_head, parent, false));
    }

    void bind(CampProductSet campProductSet, Transformer<CampProductSet.CampItem, Void> listener) {

        // The top image loads before the no-content check, so it still shows when the backdrop and
        // cards are hidden.
        ImageView topView = itemView.findViewById(CampR.id.top);
        String url = campProductSet.getTopImageUrl();
        ImageLoader.with(itemView)
                .asFile()
                .load(url)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        Uri uri = Uri.fromFile(resource);
                        topView.setImageURI(uri);
                    }
                });

        ImageView bgView = itemView.findViewById(CampR.id.bg);
        ViewGroup containerView = itemView.findViewById(CampR.id.product_container);
        // True when the backdrop URL is empty or there are fewer than two content items, so a
        // single product gets no card strip.
        if(CampProductUtils.hasNoContent(campProductSet)) {
            bgView.setVisibility(View.GONE);
            containerView.setVisibility(View.GONE);
            return;
        }
        ImageLoader.with(itemView)
                .asBitmap()
                .load(campProductSet.getBackdropImageUrl())
                .into(bgView);
        bindProductItems(campProductSet, listener, containerView);
    }

    private void bindProductItems(CampProductSet campProductSet, Transformer<CampProductSet.CampItem, Void> listener, ViewGroup containerView) {
        // Clearing first keeps a reused holder from stacking a second set of cards on each bind.
        containerView.removeAllViews();
        if (CollectionUtils.isEmpty(campProductSet.getContentSets())) {
            return;
        }

        for(CampProductSet.CampItem item: campProductSet.getContentSets()) {
            // Inflating with attachToRoot false and then calling addView gives the card the
            // container's layout params while adding it explicitly.
            View productView = LayoutInflater.from(itemView.getContext()).inflate(CampR.layout.camp_product_set_item, containerView, false);
            containerView.addView(productView);
            ImageView imageView = productView.findViewById(CampR.id.image);
            ImageLoader.with(itemView)
                    .asBitmap()
                    .load(item.getBriefImageUrl())
                    .into(imageView);

            TextView buyCount = productView.findViewById(CampR.id.count);
            // The count is grouped by formatBuyCount before it is put in the text; for example,
            // 12345 becomes "12,345人已购买" under a locale that groups with commas.
            buyCount.setText(String.format(Locale.CHINESE, "%s人已购买", formatBuyCount(item.getBuyCount())));

            productView.setOnClickListener(v -> onProductClick(listener, item, v));
        }
    }

    private static void onProductClick(Transformer listener, CampProductSet.CampItem item, View v) {
        // The raw Transformer is applied to the clicked item, and its return value is cast to Void
        // and not used.
        Void result = (Void) listener.apply(item);
    }

    private String formatBuyCount(int count) {
        // getNumberInstance follows the device's default locale, so the grouping separator varies
        // by locale.
        NumberFormat numberInstance = NumberFormat.getNumberInstance();
        return numberInstance.format(count);
    }
}
