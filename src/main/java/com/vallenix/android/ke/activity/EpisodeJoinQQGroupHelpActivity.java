/*
 * Shows help for joining a chat group and displays the group number passed in the "qq.number"
 * intent extra, hiding the number row when that extra is empty.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;

import unnamed.AppResources4;
import unnamed.StringUtils2;

/**
 * 课表加入QQ交流群帮助页面。
 * 
 */
public class EpisodeJoinQQGroupHelpActivity extends BaseActivity {
	@BindView
	TextView joinQQGroupHelpTitle;
	@BindView
	View qqNumberContainer;
	@BindView
	TextView qqNumberView;

	String qqNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the title bold through its paint rather than through a typeface.
		joinQQGroupHelpTitle.getPaint().setFakeBoldText(true);
		qqNumber = getIntent().getStringExtra("qq.number");
		// An empty number hides the whole container rather than showing a blank label.
		if (StringUtils2.isEmpty(qqNumber)) {
			qqNumberContainer.setVisibility(View.GONE);
		} else {
			qqNumberContainer.setVisibility(View.VISIBLE);
			qqNumberView.setText(qqNumber);
		}
	}

	@Override
	public int getLayoutId() {
		return AppResources4.layout.activity_episode_join_qq_group_help;
	}
}
