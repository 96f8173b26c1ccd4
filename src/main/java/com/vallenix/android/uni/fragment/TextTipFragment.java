/*
 * Displays a tip with a title, a description and an icon, taking both texts from the fragment
 * arguments.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.fragment.FbFragment;
import com.live.puzzle.R;

public class TextTipFragment extends FbFragment {
    private View containerView;
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private String titleText;
    private String descText;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(2131493384, container, false);
        this.containerView = view.findViewById(R.id.container);
        this.titleView = (TextView) view.findViewById(R.id.text_title);
        this.descView = (TextView) view.findViewById(R.id.text_desc);
        this.iconView = (ImageView) view.findViewById(R.id.text_icon);
        this.titleView.setText(this.titleText);
        this.descView.setText(this.descText);
        // Background, text colors and icon are fixed here rather than taken from the arguments.
        this.containerView.setBackgroundResource(R.color.bg_window);
        this.titleView.setBackgroundResource(2131099822);
        this.titleView.setTextColor(this.getResources().getColor(2131100348));
        this.descView.setTextColor(this.getResources().getColor(R.color.text_content));
        this.iconView.setImageResource(2131233250);
        return view;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The arguments are read here, before the view is created, so createContentView can show
        // the title and desc texts. They must be set, or this line throws NullPointerException.
        Bundle bundle = this.getArguments();
        this.titleText = bundle.getString("title");
        this.descText = bundle.getString("desc");
    }
}
