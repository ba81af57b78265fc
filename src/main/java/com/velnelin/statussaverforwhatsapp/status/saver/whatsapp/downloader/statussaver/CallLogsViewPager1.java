/*
 * Serves pages to a ViewPager from two parallel lists. Because addFragment keeps them in step, the
 * fragment and the tab title at a given index belong together. The caller creates the fragments
 * and adds them in the order the tabs should appear. The adapter only hands them out by position.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The status lists' pager adapter: one page a fragment, titled as it was added.
 */
public class CallLogsViewPager1 extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CallLogsViewPager1(FragmentManager manager) {
        super(manager);
    }

    /**
     * Appends to both lists together, so the fragment and title indexes can never drift apart.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException, as does the
        // matching title lookup.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
