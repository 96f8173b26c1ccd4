/*
 * Hosts ItemsFragment under a title taken from the optional keypoint request parameter, with a
 * fixed title used when it is absent. The fragment receives a copy of all intent extras as its
 * arguments, and reads the route ids from them. ItemsFragment calls showDescription for type-2
 * items to fill a description panel sized to the space left on screen.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.Keypoint;

import unnamed.DensityUtils;
import unnamed.R;

@Route("/jiakao/{tiCourseId}/keypoints/{keypointId}/items")
public class KeyPointItemsActivity extends BaseActivity {

    @PathVariable private int tiCourseId;
    @PathVariable private int keypointId;

    @BindView TitleBar titleBar;
    @RequestParam private Keypoint keypoint;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle(keypoint != null ? keypoint.getName() : "考试技巧");

        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            ItemsFragment fragment = new ItemsFragment();
            Bundle args = new Bundle();
            args.putAll(getIntent().getExtras());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, fragment, ItemsFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jiakao_container_activity;
    }

    void showDescription(KeyPointItem item) {
        View descView = findViewById(R.id.desc);
        // On the first call the placeholder is still a ViewStub and is inflated in place; later
        // calls find the already inflated panel by desc_container.
        if (descView instanceof ViewStub) {
            descView = ((ViewStub) descView).inflate();
        } else {
            descView = findViewById(R.id.desc_container);
        }

        View rootView = findViewById(android.R.id.content);
        rootView.setBackgroundColor(0xFFFCFCFC);

        if (descView.getLayoutParams() != null) {
            // Panel height is what remains after the title bar and a 255dp reserve. With a 1920px
            // root, a 144px title bar and 255dp at 765px, the panel is 1011px.
            descView.getLayoutParams().height = rootView.getHeight()
                    - titleBar.getHeight() - DensityUtils.dp2px(255f);
            // Assigning the params back requests a new layout with the changed height.
            descView.setLayoutParams(descView.getLayoutParams());
        }

        TextView title = descView.findViewById(R.id.desc_title);
        TextView content = descView.findViewById(R.id.desc_content);
        // Makes the description text scroll inside its fixed-height view.
        content.setMovementMethod(new ScrollingMovementMethod());

        title.setText(item.getTitle());
        content.setText(Html.fromHtml(item.getDesc()));

        findViewById(R.id.content_container).setBackgroundResource(R.drawable.jiakao_light_container_bg);
    }
}
