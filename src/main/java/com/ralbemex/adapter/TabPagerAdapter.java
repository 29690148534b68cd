/*
 * Manages pager fragments through one pending FragmentTransaction. instantiateItem adds a fragment
 * from getItem under a tag built from the container and item ids, destroyItem detaches one, and
 * finishUpdate commits the batch and runs it at once. setPrimaryItem keeps the menu and
 * user-visible hint on for the current fragment only. Subclasses supply getItem.
 */
package com.ralbemex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class TabPagerAdapter extends FragmentPagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Fragment currentFragment;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
		transaction = null;
		currentFragment = null;
		this.fragmentManager = fm;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	// 创建该位置的 Fragment 并以 tag 加入事务
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The transaction is created on first use and reused until finishUpdate commits it and
		// sets it back to null.
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		long itemId = getItemId(position);
		// getItem is called on every instantiation, so a new fragment is added each time instead
		// of reattaching one found by tag.
		Fragment fragment = getItem(position);
		transaction.add(container.getId(), fragment,
				makeFragmentTag(container.getId(), itemId));
		// New pages start with menu and hint off; only setPrimaryItem turns them on for
		// the current page.
		if (fragment != currentFragment) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Detach removes the fragment's view but keeps the fragment in the manager.
		transaction.detach((Fragment) object);
	}

	// 切换当前 Fragment 的菜单与可见状态
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentFragment) {
			if (currentFragment != null) {
				currentFragment.setMenuVisibility(false);
				currentFragment.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentFragment = fragment;
		}
	}

	// 提交未完成的事务
	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// Allowed after the state is saved, at the cost that the change may be lost if that
			// state is restored.
			transaction.commitAllowingStateLoss();
			transaction = null;
			// Runs the commit now, so added fragments are attached before this call returns.
			fragmentManager.executePendingTransactions();
		}
	}

	/**
	 * For example, viewId 100 and id 2 give "android:switcher:100:2".
	 */
	private static String makeFragmentTag(int viewId, long id) {
		return (new StringBuilder()).append("android:switcher:").append(viewId)
				.append(":").append(id).toString();
	}

	@Override
	public abstract Fragment getItem(int position);
	
}
