/*
 * Supplies the PK rank list with one PKRankItemView per PKUser. Each item view is built in code
 * from the adapter's context, and binding hands the user at that position to the view's bindUser.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.pk.data.PKUser;
import com.vallenix.android.module.pk.ui.PKRankItemView;

public class PkRankAdapter extends HeaderFooterAdapter<PKUser> {

    public PkRankAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.pk_item_rank;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // A new view is returned on every call. The inflater and convertView are not used.
        return new PKRankItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        ((PKRankItemView) itemView).bindUser(getItem(position));
    }
}
