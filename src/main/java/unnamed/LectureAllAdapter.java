/*
 * Header and footer adapter for goods in which each row is a LectureAllItemView built in code with
 * the adapter's source string. Each row is bound to the goods at its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.ui.adapter.LectureAllItemView;

public class LectureAllAdapter extends HeaderFooterAdapter<Goods> {
    private String source;

    @Override
    protected int getItemLayoutId() {
        return AppResources4.LayoutRes2.adapter_lecture_all_item;
    }

    public LectureAllAdapter(Context context, String source) {
        super(context);
        this.source = source;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup) {
        // Ignores the inflater and the passed view and builds a new item view on every call.
        return new LectureAllItemView(this.context, this.source);
    }

    @Override
    protected void bindItemView(int position, View view) {
        ((LectureAllItemView) view).bind(getItem(position));
    }
}
