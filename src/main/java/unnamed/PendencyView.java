package unnamed;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

/**
 * A screen listing group join requests.
 */
public interface PendencyView {
    void onPendencyLoaded(List<TIMGroupPendencyItem> items);

    /** The next page starts at this timestamp. */
    void onPendencyHandled(TIMGroupPendencyItem item, long nextStartTimestamp);
}
