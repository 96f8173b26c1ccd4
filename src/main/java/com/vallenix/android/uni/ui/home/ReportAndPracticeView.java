/*
 * Turns clicks on four containers of an inflated layout into calls on an ActionListener. init
 * binds the containers through @ViewId injection, and bindClickListeners then registers this view
 * as their click handler. onClick sends the report container and the main container to one
 * callback, and the PK and quick containers each to their own.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

public class ReportAndPracticeView extends FbLinearLayout implements View.OnClickListener {
    @ViewId(R.id.container)
    private LinearLayout container; // "学习报告"的container

    @ViewId(R.id.container_back)
    private RelativeLayout containerBack;

    @ViewId(R.id.container_pk)
    private LinearLayout containerPK;

    @ViewId(R.id.container_quick)
    private LinearLayout containerQuick;

    @ViewId(R.id.container_report)
    private LinearLayout containerReport;

    @ViewId(R.id.btn_score)
    private Button btnScore;

    ActionListener listener;
    
    /**
     * This overload takes an ActionListener, not a View.OnClickListener. It only stores the target
     * for onClick, and null silences all callbacks.
     */
    public void setOnClickListener(ActionListener listener) {
    	this.listener = listener;
    }
    
    public ReportAndPracticeView(Context context) {
        super(context);
        // bindClickListeners needs the containers to be injected already by init; calling it on
        // null fields would throw.
        bindClickListeners();
    }

    public ReportAndPracticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindClickListeners();
    }

    public ReportAndPracticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindClickListeners();
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.home_report_and_practice_view, this, true);
        Injector.inject(this, this);
    }

    public void bindClickListeners(){
        container.setOnClickListener(this);
        containerReport.setOnClickListener(this);
        containerQuick.setOnClickListener(this);
        containerPK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the four registered containers fall to default and do
        // nothing.
        switch (v.getId()) {
        case R.id.container_report:
        case R.id.container:
        	if (listener != null) {
        		listener.onReportClick();
        	}
        	break;
        case R.id.container_pk:
        	if (listener != null) {
        		listener.onPkClick();
        	}
        	break;
        case R.id.container_quick:
        	if (listener != null) {
        		listener.onQuickClick();
        	}
        	break;
        default:
            break;
        }
    }
    
    public interface ActionListener {
		void onReportClick();
		void onQuickClick();
		void onPkClick();
	}
}
