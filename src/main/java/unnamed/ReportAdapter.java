/*
 * Shows a report as a recycler list. The report itself is the header row, followed by each
 * keypoint whose capacity changed, or by a single fixed-text footer when none did. The item list
 * is built once in the constructor. Each row's view type comes from the class or identity of its
 * item, and onCreateViewHolder maps that type to a holder.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.shenlun.trainingcamp.report.ShenlunReport;

import java.util.LinkedList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Private sentinel object; the footer row is recognised by identity with this instance, not by
     * its type.
     */
    private final BaseData footer = new BaseData();
    private final ShenlunReport report;
    private final List<BaseData> items;

    private final Transformer<Integer, Void> optionClickCallback;
    /**
     * Handed to the header holder, which uses it to build the capacity page link.
     */
    final int courseType;

    /**
     * 传人参数为数组的position, 返回 void
     */
    public ReportAdapter(Transformer<Integer, Void> optionClickCallback, int courseType, ShenlunReport report) {
        // The report always sits at position 0, so the header is always the first row.
        this.optionClickCallback = optionClickCallback;
        this.courseType = courseType;
        this.report = report;
        items = new LinkedList<>();
        items.add(report);
        buildItems(items, report.getKeypoints());
    }

    /**
     * Keeps keypoints in their original order. An empty list, or one where every capacity is
     * unchanged, leaves only the footer after the header. For example, keypoints with capacity/old
     * pairs (3,3), (5,4) and (2,6) yield the header plus two keypoint rows.
     */
    private void buildItems(List<BaseData> items, List<ShenlunReport.Keypoint> keypoints) {
        if (CollectionUtils.isEmpty(keypoints)) {
            items.add(footer);
            return;
        }
        // 只显示能力有变化的
        List<ShenlunReport.Keypoint> goodKeypoints = new LinkedList<>();
        for (ShenlunReport.Keypoint keypoint : keypoints) {
            if (keypoint.getCapacity() == keypoint.getOldCapacity()) continue;
            goodKeypoints.add(keypoint);
        }
        if (CollectionUtils.isEmpty(goodKeypoints)) {
            items.add(footer);
            return;
        } else {
            items.addAll(goodKeypoints);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types 2, 3 and 4 match getItemViewType. Any other type gets an empty placeholder
        // view.
        switch (viewType) {
            case 2:
                return new ReportHeaderViewHolder(parent, report, optionClickCallback, courseType);
            case 3:
                return new KeypointViewHolder(parent);
            case 4:
                TextView textView = new TextView(parent.getContext());
                textView.setText("通过本次练习，晨光学堂发现你的能力值无明显变化");
                textView.setTextSize(14);
                textView.setPadding(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(15));
                return new RecyclerView.ViewHolder(textView) {
                };
            default:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only keypoint rows need binding; the header fills itself in its constructor and the
        // footer text is fixed at creation.
        if (holder instanceof KeypointViewHolder) {
            ((KeypointViewHolder) holder).bindKeypoint((ShenlunReport.Keypoint) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseData data = items.get(position);
        if (data instanceof ShenlunReport) {
            return 2;
        } else if (data instanceof ShenlunReport.Keypoint) {
            return 3;
        } else if (data == footer) {
            return 4;
        }
        // Unrecognised items fall back to the default view type, which onCreateViewHolder renders
        // as an empty view.
        return super.getItemViewType(position);
    }
}
