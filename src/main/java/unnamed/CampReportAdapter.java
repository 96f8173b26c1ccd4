/*
 * Shows a camp exercise report as a RecyclerView list: position 0 is a header and position n shows
 * step n-1 of the summary. getItemViewType returns the position itself, so each step gets its own
 * view type and onCreateViewHolder maps the type straight back to its step. The step's type string
 * then picks the holder class. setData compares the new summary with the held one to choose
 * between a full refresh and a two-row refresh.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;

import java.util.ArrayList;
import java.util.List;

public class CampReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int courseType;
    private CampSummary summary;
    private Transformer<CampReportStep, Boolean> stepClickHandler;
    private Transformer<CampSummary, Boolean> summaryClickHandler;
    private CampHeadViewHolder headerHolder;
    private final List<VideoStepViewHolder> videoHolders = new ArrayList<>();

    public CampReportAdapter(int courseType) {
        this.courseType = courseType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder is built once, with the summary held at that moment, and is returned
        // again on later calls.
        if (viewType == 100) {
            if (headerHolder == null) {
                headerHolder = new CampHeadViewHolder(parent, summary);
            }
            return headerHolder;
        } else {
            // viewType equals the adapter position, so viewType - 1 is the step index.
            return createStepHolder(parent, summary.getSteps().get(viewType - 1));
        }
    }

    @NonNull
    private RecyclerView.ViewHolder createStepHolder(@NonNull ViewGroup parent, CampReportStep step) {
        RecyclerView.ViewHolder holder;
        switch (step.getType()) {
            case "report":
                holder = new ExerciseReportHolder(parent, summaryClickHandler);
                break;
            case "video":
                // Every video holder is kept, so pauseVideo and releaseHolders reach each one.
                VideoStepViewHolder videoHolder = new VideoStepViewHolder(parent);
                videoHolders.add(videoHolder);
                holder = videoHolder;
                break;
            case "teacher":
                holder = new TeacherStepViewHolder(parent);
                break;
            case "extend":
                holder = new ExtendStepHolder(parent);
                break;
            case "news":
                holder = new NewsStepHolder(parent);
                break;
            case "summary":
                holder = new StudyNoteStepViewHolder(parent, courseType);
                break;
            case "warm":
                holder = new WarmUpStepViewHolder(parent);
                break;
            default:
                // Step types not listed get an empty view with no binding.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only LockableStepHolder instances are bound here; this method gives other holders no
        // data.
        if (holder instanceof LockableStepHolder) {
            ((LockableStepHolder) holder)
                    .bindWithUnlockAnimation(summary, summary.getSteps().get(position - 1), stepClickHandler);
        }
    }

    @Override
    public int getItemCount() {
        // Zero before any summary arrives. After that, one header row plus one row per step, so an
        // empty step list still shows the header.
        if (summary == null) {
            return 0;
        }
        int count = 0;
        if (!CollectionUtils.isEmpty(summary.getSteps())) {
            count = summary.getSteps().size();
        }
        return count + 1;
    }

    public void setData(CampSummary summary, Transformer<CampReportStep, Boolean> stepClickHandler,
                        Transformer<CampSummary, Boolean> summaryClickHandler) {
        this.stepClickHandler = stepClickHandler;
        this.summaryClickHandler = summaryClickHandler;
        // The handlers are replaced even when summary is null, and the list is then left
        // unchanged.
        if (summary == null) {
            return;
        }
        if (this.summary == null) {
            this.summary = summary;
            notifyDataSetChanged();
            return;
        }
        // A switch between empty and non-empty steps, or a change in their count, refreshes
        // everything, because each row's view type is tied to a step position.
        if (CollectionUtils.isEmpty(this.summary.getSteps()) != CollectionUtils.isEmpty(summary.getSteps())
                || CollectionUtils.isNotEmpty(this.summary.getSteps())
                && CollectionUtils.isNotEmpty(summary.getSteps())
                && this.summary.getSteps().size() != summary.getSteps().size()) {
            this.summary = summary;
            notifyDataSetChanged();
            return;
        }
        this.summary = summary;
        List<CampReportStep> newSteps = summary.getSteps();
        if (CollectionUtils.isEmpty(newSteps)) {
            return;
        }
        // Scans backwards for the latest unlocked step and refreshes it together with the row
        // above it. With 5 steps, itemCount is 6; if step 3 is the latest unlocked, pos is 1,
        // start is 6 - 2 - 1 = 3, and rows 3 and 4 (steps 2 and 3) refresh. With no unlocked step,
        // everything refreshes.
        for (int pos = 0; pos < newSteps.size(); pos++) {
            CampReportStep step = newSteps.get(newSteps.size() - 1 - pos);
            if (step.isUnLocked()) {
                int start = Math.max(0, getItemCount() - 2 - pos);
                int count = Math.min(getItemCount(), 2);
                notifyItemRangeChanged(start, count);
                return;
            }
        }
        notifyDataSetChanged();
    }

    public void pauseHeader() {
        if (headerHolder != null) {
            headerHolder.pause();
        }
    }

    public void pauseVideo() {
        for (VideoStepViewHolder videoHolder : videoHolders) {
            videoHolder.playUnlockSound();
        }
    }

    public void releaseHolders() {
        if (headerHolder != null) {
            headerHolder.resume();
        }
        for (VideoStepViewHolder videoHolder : videoHolders) {
            videoHolder.resume();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 100;
        }
        return position;
    }
}
