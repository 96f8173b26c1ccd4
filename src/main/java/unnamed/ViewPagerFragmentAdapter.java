/*
 * Finds the fragment a FragmentPagerAdapter has already created for a ViewPager page, by
 * rebuilding the tag it is registered under in the FragmentManager.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public abstract class ViewPagerFragmentAdapter extends FragmentPagerAdapter
{
	private final FragmentManager fragmentManager;

	public ViewPagerFragmentAdapter(FragmentManager fm)
	{
		super(fm);
		this.fragmentManager = fm;
	}

	public Fragment getFragment(ViewPager viewPager, int position)
	{
		return fragmentManager.findFragmentByTag(makeFragmentTag(viewPager, position));
	}

	/**
	 * FragmentPagerAdapter tags fragments by the view id and getItemId. This uses the position, so
	 * it matches only while getItemId returns the position.
	 */
	public static String makeFragmentTag(ViewPager viewPager, int position)
	{
		return "android:switcher:" + viewPager.getId() + ":" + position;
	}
}
