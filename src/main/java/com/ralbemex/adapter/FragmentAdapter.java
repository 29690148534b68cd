/*
 * Pager adapter backed by its own copy of the fragment list given to the constructor. getItem and
 * getCount both read that copy, and destroyItem only defers to TabPagerAdapter.
 */
package com.ralbemex.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentAdapter extends TabPagerAdapter {
	
	/**
	 * Filled once in the constructor. Fragments added to the caller's list later do not appear in
	 * the pager.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	public FragmentAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> fragmentsList)
	{
		super(fm);
		fragments.clear();
		fragments.addAll(fragmentsList);
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		 super.destroyItem(container, position, object);
	}
}
