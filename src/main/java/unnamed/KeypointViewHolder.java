/*
 * Row holder for one keypoint in a report list: it inflates its own layout and fills a single text
 * view with the keypoint's name, an 8dp gap and an up or down arrow image.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.shenlun.trainingcamp.report.ShenlunReport;

class KeypointViewHolder extends RecyclerView.ViewHolder {

    public KeypointViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shenlun_camp_report_keypoint_view, parent, false));
    }

    void bindKeypoint(ShenlunReport.Keypoint keypoint) {
        // The up image is used only when capacity strictly rose; an equal value would also show
        // the down image, but ReportAdapter never creates rows for unchanged keypoints.
        new ViewBinder(itemView)
                .setText(R.id.text, new SpanUtils()
                        .append(keypoint.getName())
                        .appendSpace(DisplayUtils.dpToPx(8))
                        .appendImage(keypoint.getCapacity() > keypoint.getOldCapacity() ? R.drawable.shenlun_camp_capacity_up : R.drawable.shenlun_camp_capacity_down, 2)
                        .create());
    }
}
