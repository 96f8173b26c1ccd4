package com.vallenix.android.uni.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

import unnamed.CollectionUtils;

public class GuideFragment extends BaseFragment {

    @ViewId(R.id.image)
    private ImageView imageView;
    @ViewId(R.id.text_desc)
    private TextView descView;
    @ViewId(2131299274)
    private TextView titleView;
    @ViewId(R.id.next)
    protected TextView nextView;
    @ViewId(R.id.i_know)
    private CheckedTextView iKnowView;
    private NextClickListener nextListener;

    public static Bundle createArgsWithRes(int imageRes, int titleRes, int descRes, int nextRes) {
        return createArgsWithResGravity(imageRes, titleRes, descRes, nextRes, Gravity.CENTER);
    }

    /**
     * Utils.getApp() supplies the application resources, so arguments can be built before any
     * fragment is attached. Each id must exist, or getString throws Resources.NotFoundException.
     */
    public static Bundle createArgsWithResGravity(int imageRes, int titleRes, int descRes, int nextRes, int gravity) {
        Resources resources = Utils.getApp().getResources();
        return createArgs(imageRes, resources.getString(titleRes), resources.getString(descRes), resources.getString(nextRes), gravity);
    }

    /**
     * These keys must match the ones read in afterContentViewCreated and updateNextButton.
     */
    public static Bundle createArgs(int imageRes, String title, String desc, String next, int gravity) {
        Bundle args = new Bundle();
        args.putInt("image", imageRes);
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("next", next);
        args.putInt("desc.gravity", gravity);
        return args;
    }

    public static GuideFragment newInstanceWithRes(int imageRes, int titleRes, int descRes, int nextRes) {
        return newInstanceWithResGravity(imageRes, titleRes, descRes, nextRes, Gravity.CENTER);
    }

    public static GuideFragment newInstanceWithResGravity(int imageRes, int titleRes, int descRes, int nextRes, int gravity) {
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setArguments(createArgsWithResGravity(imageRes, titleRes, descRes, nextRes, gravity));
        return guideFragment;
    }

    public static GuideFragment newInstance(int imageRes, String title, String desc, String next, int gravity) {
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setArguments(createArgs(imageRes, title, desc, next, gravity));
        return guideFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493367, container, false);
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();

        Bundle args = getArguments();
        int imageRes = args.getInt("image");
        // A zero id means no image, and a missing key also reads as 0, so the view is set to GONE
        // and takes no space.
        if(imageRes !=0){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageRes);
        }else{
            imageView.setVisibility(View.GONE);
        }

        String title = args.getString("title");
        // An empty title hides its view instead of leaving a blank row; the description below
        // follows the same rule.
        if(!CollectionUtils.isEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }else{
            titleView.setVisibility(View.GONE);
        }

        String desc = args.getString("desc");
        if(!CollectionUtils.isEmpty(desc)){
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }else{
            descView.setVisibility(View.GONE);
        }
        // The gravity is applied even when the description is hidden. createArgs sets it in every
        // factory path, and a missing key would give 0.
        descView.setGravity(args.getInt("desc.gravity"));
        updateNextButton();
    }

    protected void updateNextButton() {
        Bundle args = getArguments();
        String next = args.getString("next");
        boolean visible = !CollectionUtils.isEmpty(next);
        iKnowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible){
            nextView.setText(next);
        }
        nextView.setVisibility(visible ? View.VISIBLE : View.GONE);

        iKnowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box toggles only while a listener is set, so without one it stays unchecked.
                if(nextListener!=null){
                    iKnowView.toggle();
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nextListener!=null){
                    nextListener.onNextClick(iKnowView.isChecked());
                }
            }
        });
    }

    /**
     * Returns this for chaining. The listener is read at click time, so it may be set before or
     * after the view is built, but a fragment recreated by the system has none until it is set
     * again.
     */
    public GuideFragment setNextListener(NextClickListener nextListener) {
        this.nextListener = nextListener;
        return this;
    }

    public static interface NextClickListener{
        public void onNextClick(boolean isChecked);
    }
}
