/*
 * Extends the SmartTabLayout fragment pager adapter so that one call can push a flag to every page
 * that is a GoodsFragment.
 */
package unnamed;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.vallenix.android.ke.home.GoodsFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class GoodsPagerAdapter extends FragmentPagerItemAdapter {
    public GoodsPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
    public void setGoodsEditMode(boolean edit) {
        for (int i = 0; i < this.getCount(); i++) {
            Fragment item = this.getPage(i);
            // Pages of other types are skipped, and the edit flag is passed on unchanged as the
            // refresh-enabled setting.
            if(item instanceof GoodsFragment){
                ((GoodsFragment)item).setRefreshEnabled(edit);
            }
        }
    }
}
