/*
 * Binds each PendencyItem to a row: a line naming the requester and the group, the request text,
 * and a status label that doubles as the accept button. Only requests still open get an enabled,
 * clickable label. A tap calls the SDK's accept on the wrapped request, and on success the list is
 * redrawn so each row re-reads its item's handled status. On failure a toast is shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tencent.imsdk.TIMCallBack;

import java.util.List;

/**
 * Rows of group join requests: who asks to join which group, the request text and its state. A
 * tap on an open request accepts it.
 */
public class PendencyAdapter extends ArrayAdapter<PendencyItem> {
    /**
     * The layout to inflate for new rows. getView inflates it itself rather than calling the
     * superclass getView.
     */
    private final int resourceId;

    public PendencyAdapter(Context context, int resource, List<PendencyItem> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come back with the views, text and listeners of whatever item they last
        // showed. Everything below is therefore set on every call, including clearing the
        // listener.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        final PendencyItem item = getItem(position);
        // The first line joins the requester's display name and the group name into one sentence
        // through a fixed Chinese pattern.
        ChatEntryAdapter.setText(view.findViewById(R.id.name),
                String.format("%s 申请加入 %s", item.getFromUserName(), item.getGroupName()));
        ChatEntryAdapter.setText(view.findViewById(R.id.description), item.getRequestMsg());
        View status = view.findViewById(R.id.type_label);
        // A layout without this view still shows the name and description, but its rows offer no
        // way to accept.
        if (status != null) {
            ChatEntryAdapter.setText(status, item.getStatusText());
            status.setEnabled(!item.isHandled());
            // The listener is set to null for handled items so that a recycled row cannot keep the
            // accept action from the open request it showed before.
            status.setOnClickListener(item.isHandled() ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accept(item);
                }
            });
        }
        return view;
    }

    /**
     * The result arrives through the SDK callback, possibly after the row has been recycled, so
     * success redraws the whole list rather than touching one view.
     */
    private void accept(PendencyItem item) {
        item.getItem().accept(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                UiHelper.showToast(getContext(), "操作失败");
            }

            @Override
            public void onSuccess() {
                // Redraws every visible row from its current item state.
                notifyDataSetChanged();
            }
        });
    }
}
