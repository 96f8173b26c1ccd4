package unnamed;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/**
 * Receives the groups found by a GroupSearcher.
 */
public interface SearchResultListener {
    void showResults(List<TIMGroupDetailInfo> groups);
}
