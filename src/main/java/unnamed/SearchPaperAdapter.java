/*
 * Lists paper search results under an optional header and opens a paper when one is tapped. The
 * ViewHolder reports taps here. The user's membership state for the "shenlun" course decides
 * whether to route to the exercise page or show a dialog about remaining count. Every tap, in
 * either branch, is logged as a search click together with the keyword set by setKeyword.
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
import com.vallenix.android.essay.feature.search.SearchPaperItem;
import com.vallenix.android.essay.feature.search.SearchPaperViewHolder;
import com.vallenix.android.essay.feature.search.dialog.SearchPaperLeftCountRemindDialog;
import com.vallenix.android.ubb.UbbView;

import java.util.HashMap;
import java.util.Map;

public class SearchPaperAdapter extends HeaderLoadMoreAdapter<SearchPaperItem, RecyclerView.ViewHolder>
        implements SearchPaperViewHolder.OnPaperClickListener {

    /**
     * The search text copied into every click log. It is null until setKeyword is called.
     */
    private String keyword;

    public SearchPaperAdapter(LoadMoreListener listener) {
        super(listener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders fail this check and are not bound here.
        if (holder instanceof SearchPaperViewHolder) {
            // Shifts past the header row. For example, adapter position 3 with a header reads item
            // 2.
            int itemPosition = headerView != null ? position - 1 : position;
            SearchPaperItem item = getItem(itemPosition);
            ((SearchPaperViewHolder) holder).bind(item);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Type 1 is the header row; the base class wraps the header view.
            return super.createItemViewHolder(parent, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    AppResources3.layout.essay_search_paper_list_item, parent, false);
            UbbView paperTitle = itemView.findViewById(AppResources3.id.paper_title_view);
            // Sets extra line spacing on the paper title for every new row.
            paperTitle.setLineSpacing(DimenUtils.dpToPx(2.0F));
            return new SearchPaperViewHolder(itemView, this);
        }
    }

    @Override
    public void onPaperClick(Context context, SearchPaperItem item) {
        UserMemberState state = MemberManager.getInstance().getUserMemberState("shenlun");
        // Opening requires a known state plus either a positive paper count or membership. A null
        // state always falls to the dialog branch.
        if (state != null && (state.getPaperCorrentCount() > 0 || state.isMember())) {
            // Routes to the exercise page with the paper id, question type 1 and source
            // "search_paper".
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/essay/exercise")
                    .addParam("paperId", item.getPaperId())
                    .addParam("questionType", 1)
                    .addParam("from", "search_paper")
                    .setType(18)
                    .build();
            Router.getInstance().route(context, request);
            StatLogger.logEventWithId(10010201L, "\u7c7b\u578b", "\u8bd5\u5377");
        } else {
            // The dialog is shown only when the context is an Activity, and it is shown through
            // FbActivity's context delegate.
            if (context instanceof Activity) {
                ((FbActivity) context).getContextDelegate().showDialog(
                        SearchPaperLeftCountRemindDialog.class, SearchPaperLeftCountRemindDialog.newArguments(item.getPaperId()));
            }
        }
        // Logged after either branch, so blocked taps are recorded too.
        logSearchClick(keyword, item.getPaperId());
    }

    /**
     * Sends a search click with object type "2" for papers. The inner fields are turned into JSON
     * first, and then the same map is cleared and refilled with the outer fields. Serialising
     * before clear() keeps the first set of fields in customParams.
     */
    private void logSearchClick(String searchQuery, long clickObjectId) {
        Map<String, String> custom = new HashMap<>();
        custom.put("query", searchQuery);
        custom.put("object_type", "2");
        custom.put("click_object_id", clickObjectId + "");
        custom.put("course_id", "shenlun");
        String customParams = JsonUtils.toJson(custom);
        custom.clear();
        custom.put("uid", UserSession.getInstance().getUserId() + "");
        custom.put("ts", "" + System.currentTimeMillis());
        custom.put("page_id", "tiku_search");
        custom.put("event_id", String.valueOf(40002));
        // The envelope map goes as the second argument and the JSON string as the third.
        TrackLogUploader.getInstance().log("", custom, customParams);
    }
}
