/*
 * Load-more adapter for lecture search results that puts a header row with the result count at
 * position 0 whenever the count is positive. getItemViewType, getItemCount and binding all use
 * hasHeader, so while the header shows, lecture n of the data sits at adapter position n+1. Each
 * lecture row is bound with the current keyword and with a source mapper that gives the row its
 * course id.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.data.Goods;

public class LectureSearchAdapter extends LoadMoreAdapter<Goods.ContentLecture, RecyclerView.ViewHolder> {
    /**
     * View type reserved for the header row; no other type may use this value.
     */
    private final int headerViewType = 10099;
    private String keyword;
    private int resultCount;
    private final Transformer<Lecture, String> sourceMapper;

    public LectureSearchAdapter(Transformer<Lecture, String> transformer, LoadMoreAdapter.LoadMoreListener loadMoreListener) {
        super(loadMoreListener);
        this.sourceMapper = transformer;
    }

    public void setResultCount(int count) {
        // Redraws only when the count changes, because that can add or remove the header or change
        // its text.
        boolean changed = this.resultCount != count;
        this.resultCount = count;
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void setKeyword(String keyword) {
        // No redraw follows, so rows use the new keyword only on their next bind.
        this.keyword = keyword;
    }

    @Override // unnamed.LoadMoreAdapter
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every view type except the header gets a lecture row holder.
        if (viewType != this.headerViewType) {
            return new LectureSearchViewHolder(viewGroup);
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources4.LayoutRes2.view_lecture_search_result_header, viewGroup, false)) {
        };
    }

    @Override // unnamed.LoadMoreAdapter
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == this.headerViewType) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format("共搜到%s条相关结果", Integer.valueOf(this.resultCount)));
            // The span starts after the three characters before %s and covers the count's digits.
            // For example, 125 colours indices 3 to 6.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Utils.getApp().getResources().getColor(AppResources4.ColorRes.new_text_yellow)), 3, String.valueOf(this.resultCount).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) holder.itemView.findViewById(AppResources4.IdRes2.result_number)).setText(spannableStringBuilder);
        } else if (holder instanceof LectureSearchViewHolder) {
            ((LectureSearchViewHolder) holder).bind(getItem(hasHeader() ? position - 1 : position), this.sourceMapper, this.keyword);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header takes position 0 only while the result count is above zero.
        return (hasHeader() && position == 0) ? this.headerViewType : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header to whatever count the base adapter reports.
        return super.getItemCount() + (hasHeader() ? 1 : 0);
    }

    private boolean hasHeader() {
        return this.resultCount > 0;
    }
}
