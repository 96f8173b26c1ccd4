/*
 * Lists the users waiting for the mic as numbered text rows. createItemView inflates whatever
 * getItemLayoutRes returns, so a subclass changes the row layout by overriding only that method.
 * getItemLayoutId is a separate hook that returns the same portrait layout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.video.data.UserInfo;

public class MicQueueAdapter extends HeaderFooterAdapter<UserInfo> {
    public MicQueueAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return VideoR.layout.adapter_mic_queue_item;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Whatever convertView holds, a new row is inflated from getItemLayoutRes. The parent is
        // used only for layout params, and the row is not attached to it.
        return inflater.inflate(getItemLayoutRes(), parent, false);
    }

    protected int getItemLayoutRes() {
        return VideoR.layout.adapter_mic_queue_item;
    }

    /**
     * Rows are numbered from 1: position 0 with nickname "abc" shows "1. abc". A blank nickname
     * falls back to the uid, so position 2 with uid 1024 shows "3. 1024". The row's root view must
     * be a TextView because it is cast directly.
     */
    @Override
    protected void bindItemView(int position, View view) {
        String nickname = getItem(position).getNickname();
        if (StringUtils2.isEmpty(nickname)) {
            nickname = "" + getItem(position).getUid();
        }
        ((TextView) view).setText(String.format("%d. %s", position + 1, nickname));
    }
}
