package unnamed;

import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

public class SprintPaperListRequest extends PaperListRequest {
    /**
     * i2 becomes "sprintId". i3 and the fixed size 15 go to PagingParams.
     */
    public SprintPaperListRequest(int i, int i2, int i3, ApiCallback<List<Paper>> apiCallback) {
        super(i, new SprintPaperParams(i2, i3, 15), apiCallback);
    }

    public static class SprintPaperParams extends PagingParams {
        public SprintPaperParams(int i, int i2, int i3) {
            super(i2, i3);
            addParam("sprintId", i);
        }
    }
}
