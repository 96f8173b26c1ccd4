/*
 * Pops up a single image over its parent. newInstance stores the drawable id under "imageId", and
 * createContentView inflates the layout and shows that image. The inflated root is returned as the
 * click view, so the tap-to-back handler that PopupTipFragment installs covers the whole popup.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.live.puzzle.R;

/**
 * 在父视图上显示一张图。
 */
public class PopupImageTipFragment extends PopupTipFragment
{
	private View contentView;
	private ImageView imageView;
	
	public static PopupImageTipFragment newInstance(int imageId){
		PopupImageTipFragment tip = new PopupImageTipFragment();
		Bundle args = new Bundle();
		args.putInt("imageId", imageId);
		tip.setArguments(args);
		return tip;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because getClickView returns it later, when the parent's
		// onActivityCreated attaches the click handler.
		contentView = inflater.inflate(2131493368, container, false);
		imageView = (ImageView) contentView.findViewById(R.id.image);
		int imageId = getArguments().getInt("imageId");
		imageView.setImageResource(imageId);
		return contentView;
	}

	@Override
	protected View getClickView() {
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only defers to PopupTipFragment, which registers the click and back-press handlers.
		super.onActivityCreated(savedInstanceState);
	}
}
