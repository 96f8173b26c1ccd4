/*
 * Supplies the tabs of a lecture detail page to a ViewPager: description, episodes, teachers and,
 * only when the chosen lecture has comments, evaluation. Every tab fragment receives the same
 * LectureSPUDetail and prefix as arguments. Titles come from string resources, except the fixed
 * evaluation title. As a FragmentStatePagerAdapter, it builds a fresh fragment each time getItem
 * is called.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.contents.LectureDetailFragment;
import com.vallenix.android.ke.detail.contents.LectureEpisodesFragment;
import com.vallenix.android.ke.detail.contents.LectureEvaluationFragment;
import com.vallenix.android.ke.detail.contents.LectureTeachersFragment;

public class LectureDetailPagerAdapter extends FragmentStatePagerAdapter {
    private final LectureSPUDetail detail;
    private final String prefix;

    public LectureDetailPagerAdapter(FragmentManager fragmentManager, LectureSPUDetail detail, String prefix) {
        super(fragmentManager);
        this.detail = detail;
        this.prefix = prefix;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0, and any position not listed, maps to LectureDetailFragment; 1 maps to
        // episodes, 2 to teachers and 3 to evaluation.
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new LectureEpisodesFragment();
                break;

            case 2:
                fragment = new LectureTeachersFragment();
                break;

            case 3:
                fragment = new LectureEvaluationFragment();
                break;

            default:
                fragment = new LectureDetailFragment();
                break;
        }
        // Arguments use the keys "lecture" for the parcelable detail and "KE_PREFIX" for the
        // prefix; any fragment reading them must use the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("lecture", detail);
        bundle.putString("KE_PREFIX", prefix);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Four tabs only when the detail, its chosen lecture and isHasComments all hold. A null
        // detail or lecture gives three, so position 3 is then never requested.
        if (detail != null
                && detail.getChosenLecture() != null
                && detail.getChosenLecture().isHasComments()) {
            return 4;
        }
        return 3;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Utils.getApp().getString(R.string.lecture_tab_desc);

            case 1:
                String title = Utils.getApp().getString(R.string.lecture_tab_episode);
                // The trial icon is added when no lecture is chosen or when the chosen one allows
                // audition.
                if (detail.getChosenLecture() == null
                        || detail.getChosenLecture().isCanAudition()) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(title);
                    // One plain space separates the icon from the title; the second space carries
                    // the image span, whose range covers only that character.
                    ssb.append(" ");
                    int labelStart = ssb.length();
                    ssb.append(" ");
                    Drawable d = Utils.getApp().getResources().getDrawable(R.drawable.icon_support_trial);
                    // The span sizes the image from the drawable's bounds, so they are set to its
                    // intrinsic size.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    VerticalCenterImageSpan span = new VerticalCenterImageSpan(d);
                    ssb.setSpan(span, labelStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    return ssb;
                } else {
                    return title;
                }

            case 2:
                return Utils.getApp().getString(R.string.lecture_tab_teacher);

            case 3:
                return "评价";

            default:
                return super.getPageTitle(position);
        }
    }
}
