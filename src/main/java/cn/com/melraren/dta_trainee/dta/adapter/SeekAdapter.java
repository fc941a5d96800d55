/*
 * Feeds a ViewPager from a list of fragments, with page n showing element n of that list.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.melraren.dta_trainee.dta.base.BaseFragment;

import java.util.List;

/**
 * ViewPager adapter with one page per fragment of the list, in list order.
 */
public class SeekAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is stored as given, not copied, so changes made to it later reach the
     * pager only through this same reference.
     */
    private List<BaseFragment> list;

    public SeekAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
