/*
 * Lists single-question search results under an optional header and opens a question when one is
 * tapped. Taps go through the same gate as paper search: routing to the exercise page if the
 * "shenlun" membership state allows it, and a remaining-count dialog if not. Each tap is logged as
 * a search click with object type "1" and the keyword set by setKeyword.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.feature.search.SearchQuestionItem;
import com.vallenix.android.essay.feature.search.SearchQuestionViewHolder;
import com.vallenix.android.essay.feature.search.dialog.SearchSingleLeftCountRemindDialog;
import com.vallenix.android.ubb.UbbView;

import java.util.HashMap;
import java.util.Map;

public class SearchQuestionAdapter extends HeaderLoadMoreAdapter<SearchQuestionItem, RecyclerView.ViewHolder>
        implements SearchQuestionViewHolder.OnQuestionClickListener {

    /**
     * The search text sent with every click log. It stays null until setKeyword is called.
     */
    private String keyword;

    public SearchQuestionAdapter(LoadMoreListener listener) {
        super(listener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Header holders fail this check and are left unbound.
        if (viewHolder instanceof SearchQuestionViewHolder) {
            // Removes the header offset. For example, adapter position 1 with a header reads item
            // 0, and without a header it reads item 1.
            int itemPosition = headerView != null ? position - 1 : position;
            SearchQuestionItem item = getItem(itemPosition);
            ((SearchQuestionViewHolder) viewHolder).bind(item);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Type 1 is the header row, which the base class builds from the header view.
            return super.createItemViewHolder(parent, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    AppResources3.layout.essay_search_question_list_item, parent, false);
            // Both the material title and the question title get the same extra line spacing when
            // each row is created.
            UbbView materialTitle = itemView.findViewById(AppResources3.id.material_title_view);
            materialTitle.setLineSpacing(DimenUtils.dpToPx(2.0F));
            UbbView questionTitle = itemView.findViewById(AppResources3.id.question_title_view);
            questionTitle.setLineSpacing(DimenUtils.dpToPx(2.0F));
            return new SearchQuestionViewHolder(itemView, this);
        }
    }

    @Override
    public void onQuestionClick(Context context, SearchQuestionItem item) {
        UserMemberState state = MemberManager.getInstance().getUserMemberState("shenlun");
        // This gate uses the single-question count instead of the paper count. A null state always
        // leads to the dialog.
        if (state != null && (state.getSingleCorrectCount() > 0 || state.isMember())) {
            // Routes to the exercise page with the question id, question type 26 and source
            // "search_single".
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/essay/exercise")
                    .addParam("questionId", item.getQuestionId())
                    .addParam("questionType", 26)
                    .addParam("from", "search_single")
                    .setType(18)
                    .build();
            Router.getInstance().route(context, request);
            StatLogger.logEventWithId(10010201L, "\u7c7b\u578b", "\u8bd5\u9898");
        } else {
            // The dialog appears only for an Activity context and is shown through FbActivity's
            // context delegate.
            if (context instanceof Activity) {
                ((FbActivity) context).getContextDelegate().showDialog(
                        SearchSingleLeftCountRemindDialog.class, SearchSingleLeftCountRemindDialog.newArguments(item.getQuestionId()));
            }
        }
        // Runs in both branches, so taps blocked by the gate are logged as well.
        logSearchClick(keyword, item.getQuestionId());
    }

    /**
     * Builds the click record in two passes over one map. The query, object type, id and course
     * are turned into JSON before clear(), and then user id, timestamp, page and event id fill the
     * reused map.
     */
    private void logSearchClick(String searchQuery, long clickObjectId) {
        Map<String, String> custom = new HashMap<>();
        custom.put("query", searchQuery);
        custom.put("object_type", "1");
        custom.put("click_object_id", clickObjectId + "");
        custom.put("course_id", "shenlun");
        String customParams = JsonUtils.toJson(custom);
        custom.clear();
        custom.put("uid", UserSession.getInstance().getUserId() + "");
        custom.put("ts", "" + System.currentTimeMillis());
        custom.put("page_id", "tiku_search");
        custom.put("event_id", String.valueOf(40002));
        TrackLogUploader.getInstance().log("", custom, customParams);
    }
}
