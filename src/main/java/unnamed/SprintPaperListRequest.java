package unnamed;

import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

public class SprintPaperListRequest extends PaperListRequest {
    /**
     * sprintId is sent as "sprintId". page and the fixed size 15 go to PagingParams.
     */
    public SprintPaperListRequest(int courseType, int sprintId, int page, ApiCallback<List<Paper>> apiCallback) {
        super(courseType, new SprintPaperParams(sprintId, page, 15), apiCallback);
    }

    public static class SprintPaperParams extends PagingParams {
        public SprintPaperParams(int sprintId, int page, int pagesize) {
            super(page, pagesize);
            addParam("sprintId", sprintId);
        }
    }
}
