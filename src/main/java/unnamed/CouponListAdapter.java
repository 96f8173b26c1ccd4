/*
 * Adapts a paged coupon list for a RecyclerView, optionally led by one text header row and
 * optionally letting the user pick one coupon. Whenever the header is present, row positions shift
 * by one, so getItemCount, getItemViewType and bindItemViewHolder must agree through hasHeader. A
 * click records the coupon id and redraws every row, so only the matching coupon shows checked. It
 * then passes the coupon through the optional selection handler. Badge drawables are shared with
 * each CouponViewHolder through one weak-keyed cache.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.module.pay.couponlist.CouponViewHolder;
import com.vallenix.android.module.pay.data.Coupon;

import java.util.Map;
import java.util.WeakHashMap;

public class CouponListAdapter extends LoadMoreAdapter<Coupon, RecyclerView.ViewHolder> {
    private final boolean canSelect; // 是否可选择
    /**
     * Keys are held weakly, so an entry can be dropped once nothing else references its key
     * string. The same map is handed to every CouponViewHolder created here.
     */
    private final Map<String, Drawable> drawableCache = new WeakHashMap<>();

    /**
     * Replaced on every click and compared with each bound coupon's id to decide its checked
     * state.
     */
    private String selectedCouponId; // 已选中优惠券 id

    /**
     * 列表头部提示语
     */
    private final String headerText;

    private Transformer<Coupon, Coupon> selectionHandler;

    public CouponListAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener) {
        this(loadMoreListener, null, false, null);
    }

    public CouponListAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener, String selectedCouponId,
                             boolean canSelect, String headerText) {
        super(loadMoreListener);
        this.selectedCouponId = selectedCouponId;
        this.canSelect = canSelect;
        this.headerText = headerText;
    }

    public void setSelectionHandler(Transformer<Coupon, Coupon> selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    @Override
    public int getItemCount() {
        // Example: 5 coupons and a non-empty header give 6 rows, with the coupons at positions 1
        // to 5.
        if (hasHeader()) {
            // 有头部时需要加一个 item
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            // 12 marks the header row; createItemViewHolder checks for the same value.
            return 12;
        }

        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 12) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }
        return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                PayResourceIds.layout.pay_coupon_item,
                parent, false), drawableCache);
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponViewHolder) {
            // Subtracts one when a header occupies position 0, so row 1 maps to the first coupon.
            Coupon coupon = getItem(hasHeader() ? position - 1 : position);
            CouponViewHolder vh = (CouponViewHolder) holder;
            boolean canSelect = this.canSelect;
            // When selection is off, nothing shows checked, even if a selected id was passed in.
            boolean checked = this.canSelect
                    && TextUtils.equals(coupon.getCouponId(), selectedCouponId);
            vh.bind(coupon, canSelect, checked, clicked -> onCouponClicked(clicked));
        } else {
            TextView textView = (TextView) holder.itemView;
            textView.setPadding(DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F),
                    DensityUtils.dpToPx(10.0F));
            textView.setTextSize(14);
            textView.setTextColor(com.blankj.utilcode.util.Utils.getApp()
                    .getResources().getColor(PayResourceIds.color.new_text_black));
            textView.setText(headerText);
        }
    }

    private Coupon onCouponClicked(Coupon clicked) {
        selectedCouponId = clicked != null ? clicked.getCouponId() : null;
        // Rebinds every row so the previously selected coupon is unchecked as well.
        notifyDataSetChanged();
        if (selectionHandler != null) {
            // The handler's result is returned to the view holder's click callback in place of the
            // clicked coupon.
            return selectionHandler.apply(clicked);
        }
        return clicked;
    }

    private boolean hasHeader() {
        // The header appears only when there is text and at least one coupon, so an empty list
        // shows no header.
        return !TextUtils.isEmpty(headerText) && super.getItemCount() > 0;
    }
}
