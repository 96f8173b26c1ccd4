/*
 * Contract for filling a ListView with a card's keypoints; each implementation chooses its own
 * adapter, cache key and click handling.
 */
package unnamed;

import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.data.Keypoint;

import java.util.List;

public interface KeypointPresenter {
    void bindKeypoints(List<Keypoint> keypoints, Card card);
}
