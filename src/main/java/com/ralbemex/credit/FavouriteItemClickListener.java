/*
 * Routes taps in the user centre's favourites list to the matching screen. Each tap builds one
 * intent and hands it to CommonUtils.launchActivity together with the class to open.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralbemex.util.CommonUtils;

/** 收藏栏目item监听 */
class FavouriteItemClickListener implements AdapterView.OnItemClickListener {

  FavouriteItemClickListener(FragmentUserCenter fragment) {
    this.fragment = fragment;
  }

  final FragmentUserCenter fragment;

  /**
   * Rows 0 to 2 open MyFavourateActivity with FAVORITE_TYPE_KEY equal to the row index, row 3 the
   * favourite articles. NEW_TASK is always set.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(fragment.getActivity(), MyFavourateActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Positions other than 0 to 3 build the intent but launch nothing.
    switch (position) {
      case 0:
        intent.putExtra("FAVORITE_TYPE_KEY", 0);
        CommonUtils.launchActivity(fragment.getActivity(), MyFavourateActivity.class, intent);
        break;
      case 1:
        intent.putExtra("FAVORITE_TYPE_KEY", 1);
        CommonUtils.launchActivity(fragment.getActivity(), MyFavourateActivity.class, intent);
        break;
      case 2:
        intent.putExtra("FAVORITE_TYPE_KEY", 2);
        CommonUtils.launchActivity(fragment.getActivity(), MyFavourateActivity.class, intent);
        break;
      case 3:
        // Row 3 adds no FAVORITE_TYPE_KEY extra, and the intent it passes still names
        // MyFavourateActivity as its component; only the class argument differs.
        CommonUtils.launchActivity(fragment.getActivity(), CollectArticleListActivity.class, intent);
        break;
    }
  }
}
