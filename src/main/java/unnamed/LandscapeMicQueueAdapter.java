/*
 * Shows the mic queue for landscape screens, using the same binding as MicQueueAdapter but
 * inflating each row from the landscape item layout.
 */
package unnamed;

import android.content.Context;

public class LandscapeMicQueueAdapter extends MicQueueAdapter {
    public LandscapeMicQueueAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutRes() {
        return VideoR.layout.adapter_mic_queue_item_land;
    }
}
