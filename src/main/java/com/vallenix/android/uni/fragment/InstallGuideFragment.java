/*
 * Shows one install-guide page. Its image, title and description are resource ids read from the
 * "image", "title" and "desc" arguments. The next button calls the listener from setNextListener,
 * or is hidden when none is set by the time the view is built.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

public class InstallGuideFragment extends BaseFragment {

    @ViewId(R.id.image)
    private ImageView imageView;
    @ViewId(R.id.text_desc)
    private TextView descView;
    @ViewId(2131299274)
    private TextView titleView;
    @ViewId(R.id.next)
    private View nextView;

    private OnNextListener nextListener;

    public static interface OnNextListener{
        public void onNext();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493369, container, false);
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        Bundle args = getArguments();

        // Callers must supply all three ids, because a missing key reads as 0 and setText(0)
        // throws Resources.NotFoundException.
        int imageRes = args.getInt("image");
        int titleRes = args.getInt("title");
        int descRes = args.getInt("desc");

        imageView.setImageResource(imageRes);
        titleView.setText(titleRes);
        descView.setText(descRes);

        if(nextListener!=null){
            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextListener.onNext();
                }
            });
        }else{
            // GONE removes the button from the layout, so a page without a listener shows no dead
            // control.
            nextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this, so it can be chained; set before the fragment is added, as the view reads it
     * once.
     */
    public InstallGuideFragment setNextListener(OnNextListener listener) {
        this.nextListener = listener;
        return this;
    }
}
