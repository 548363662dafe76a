/*
 * Supplies a ViewPager with fragments from a list the caller owns, plus optional parallel titles.
 * Both lists are held by reference, so the page count follows their current size.
 */
package com.calnelor.video.widgets;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CustomViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored as given; position i in getItem and in getPageTitle indexes both lists.
     */
    public List<Fragment> fragments;
    public List<String> titles;

    public CustomViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    public CustomViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments,
                                  List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when the list is non-empty and the same size as the fragment list.
        // For example, three fragments with two titles fall back to the superclass, which returns
        // null.
        if (titles != null && titles.size() > 0 && titles.size() == fragments.size()) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }
}
