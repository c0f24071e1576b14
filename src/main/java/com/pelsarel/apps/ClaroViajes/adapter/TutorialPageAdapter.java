/*
 * Serves the given tutorial fragments as pages through FragmentPageAdapter and gives the page
 * indicator the same page_indicator drawable for every index.
 */
package com.pelsarel.apps.ClaroViajes.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsarel.apps.ClaroViajes.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class TutorialPageAdapter extends FragmentPageAdapter implements IconPagerAdapter {
	public TutorialPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.page_indicator;
	}
}
