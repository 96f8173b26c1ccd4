/*
 * Fills one row of the PK history list from a PKHistoryInfo. The row shows the PK type's display
 * name, the formatted time and a score line. It then shows either a result image or a
 * still-generating label, chosen by the record's result code.
 */
package com.vallenix.android.module.pk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.pk.data.PKHistoryInfo;
import com.vallenix.android.module.pk.data.PkPortal;

import unnamed.R;
import unnamed.TimeFormats;

public class PKHistoryItemView extends FbLinearLayout {

    @BindView
    TextView pkRankView;

    @BindView
    TextView pkTimeView;

    @BindView
    TextView pkNameView;

    @BindView
    ImageView pkResultView;

    @BindView
    TextView pkResultGeneratingView;

    public PKHistoryItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot is true, so the layout's views become children of this view before
        // ButterKnife looks them up.
        inflater.inflate(R.layout.pk_item_history, this, true);
        ButterKnife.bind(this);
    }

    public void bindHistoryInfo(PKHistoryInfo historyInfo) {
        pkNameView.setText(PkPortal.PK_TYPE_NAME.get(historyInfo.getPkType()));
        pkTimeView.setText(TimeFormats.formatDate(historyInfo.getPkTime()));

        // 2001: result still being generated
        if (historyInfo.getResult() == 2001) {
            // Only my score is known here, so the rival side is drawn as two dashes, e.g. "80 VS —
            // —".
            pkRankView.setText(String.format("%s VS \u2014 \u2014", historyInfo.getMyScore()));
            pkResultView.setVisibility(View.GONE);
            pkResultGeneratingView.setVisibility(View.VISIBLE);
        } else {
            // Each branch sets the visibility of both views, so a view last bound to a generating
            // record is put right when it is bound to a finished one.
            pkResultView.setVisibility(View.VISIBLE);
            pkRankView.setText(String.format("%s VS %s", historyInfo.getMyScore(), historyInfo.getRivalScore()));
            pkResultGeneratingView.setVisibility(View.GONE);

            // Codes 2003 and 2004 share the defeat image; 2002 and 2005 each have their own image.
            switch (historyInfo.getResult()) {
                case 2002:
                    pkResultView.setImageResource(R.drawable.pk_result_text_victory);
                    break;
                case 2003:
                case 2004:
                    pkResultView.setImageResource(R.drawable.pk_result_text_defeat);
                    break;
                case 2005:
                    pkResultView.setImageResource(R.drawable.pk_result_text_deuce);
                    break;
                default:
                    // INVISIBLE rather than GONE, so an unknown code keeps the image's space and
                    // the row layout does not shift.
                    pkResultView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
