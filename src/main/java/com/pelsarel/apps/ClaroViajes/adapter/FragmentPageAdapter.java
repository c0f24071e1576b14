package com.pelsarel.apps.ClaroViajes.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments (image galleries, tutorial pages, my travels tabs).
 * Pages that leave the pager are destroyed and rebuilt from the list, so several pagers can share
 * one fragment manager.
 */
public class FragmentPageAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList;

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
