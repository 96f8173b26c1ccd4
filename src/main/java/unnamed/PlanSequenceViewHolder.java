/*
 * Inflates the plan-detail sequence layout and shows the given number in its sentence; %s prints
 * the int as plain decimal digits.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class PlanSequenceViewHolder extends RecyclerView.ViewHolder {

    PlanSequenceViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.plan_detail_sequence, viewGroup, false));
    }

    void bindSequence(int sequence) {
        TextView textView = itemView.findViewById(R.id.plan_sequence_text);
        textView.setText(String.format("你是今天第%s个制定计划的", sequence));
    }
}
