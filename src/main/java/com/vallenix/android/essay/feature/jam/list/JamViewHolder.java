/*
 * Binds one jam entry to a row that shows its title, its time text and an "enter exam" card. Both
 * the card's colour and its click handling depend on getEnterStatus. That method can move the
 * stored status forward once the entry's nextTime has passed, so a row can turn enterable without
 * reloading the data.
 */
package com.vallenix.android.essay.feature.jam.list;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.essay.feature.jam.data.JamEnrollMeta;
import com.vallenix.android.essay.feature.jam.data.RunningJam;

import unnamed.AppResources3;
import unnamed.StringUtils2;
import unnamed.Transformer;

public class JamViewHolder extends RecyclerView.ViewHolder {

    @BindView(AppResources3.id.jam_detail_title)
    TextView title;

    @BindView(AppResources3.id.jam_detail_time)
    TextView time;

    @BindView(AppResources3.id.jam_enter_exam)
    TextView enterText;

    @BindView(AppResources3.id.jam_enter_exam_card)
    CardView enterCard;

    public JamViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull JamEnrollMeta meta, Transformer<JamEnrollMeta, Boolean> callback) {
        title.setText(meta.getSubject());

        String timeText = "";
        if (!StringUtils2.isEmpty(meta.getTimeInfo())) {
            timeText = meta.getTimeInfo();
        }
        time.setText(timeText);
        int status = getEnterStatus(meta);
        // Only statuses 13 and 20 give the blue, active look. Every other status gets grey, but
        // the label text is the same in both cases.
        if (status == RunningJam.STATUS_ENTER_EXAM_AHEAD || status == RunningJam.STATUS_EXAM_IN_PROGRESS) {
            enterCard.setCardBackgroundColor(itemView.getResources().getColor(AppResources3.color.new_text_blue));
            enterText.setText("进入考试");
        } else {
            enterCard.setCardBackgroundColor(Color.parseColor("#D4DAE4"));
            enterText.setText("进入考试");
        }
        // The status is worked out again when the card is clicked, not taken from bind time. A row
        // bound before nextTime therefore starts the exam if it is clicked after nextTime.
        enterCard.setOnClickListener(v -> {
            onEnterClick(meta, callback, v);
        });
    }

    private void onEnterClick(@NonNull JamEnrollMeta meta, Transformer<JamEnrollMeta, Boolean> callback, View v) {
        int status = getEnterStatus(meta);
        boolean start = status == RunningJam.STATUS_ENTER_EXAM_AHEAD || status == RunningJam.STATUS_EXAM_IN_PROGRESS;
        // Clicks in a non-enterable status are ignored. The Boolean that the callback returns is
        // not used.
        if (start) {
            callback.apply(meta);
        }
    }

    /**
     * While nextTime is still ahead, the stored status is returned unchanged. After it, 11 and 12
     * become 13, 13 and 20 become 20, and any other status stays as it is. For example, status 12
     * with a nextTime one second in the past yields 13, which makes the card enterable.
     */
    private int getEnterStatus(@NonNull JamEnrollMeta meta) {
        int status;
        if (meta.getNextTime() > System.currentTimeMillis()) {
            status = meta.getStatus();
        } else {
            // 已到 nextTime，将状态推进到下一阶段
            switch (meta.getStatus()) {
                case RunningJam.STATUS_ENROLLED:
                case RunningJam.STATUS_LOAD_DATA_ENABLE:
                    status = RunningJam.STATUS_ENTER_EXAM_AHEAD;
                    break;
                case RunningJam.STATUS_ENTER_EXAM_AHEAD:
                case RunningJam.STATUS_EXAM_IN_PROGRESS:
                    status = RunningJam.STATUS_EXAM_IN_PROGRESS;
                    break;
                default:
                    status = meta.getStatus();
            }
        }
        return status;
    }

}
