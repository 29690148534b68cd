package com.ralbemex.credit;

import com.ralbemex.data.FilterItemData;
import com.ralbemex.filter.FilterViewMulti;
import com.ralbemex.util.AppConfig;

/**
 * 区域筛选: "附近" searches around the current position (500, 1000 or 2000 m, or the widest
 * radius); the whole city or a district and its zone search around the stored position.
 */
class CityFilterListener implements FilterViewMulti.FilterViewListener {

  CityFilterListener(CreditSaleActivity activity) {
    this.activity = activity;
  }

  final CreditSaleActivity activity;

  @Override
  public void onFilterSelected(int parentPos, int childPos, FilterItemData parent, FilterItemData child) {
    boolean nearby = "NEARKEY".equals(parent.getKey());
    AppConfig.getInstance(activity).setNearbySearch(nearby);
    if (nearby) {
      String key = child == null ? "" : child.getKey();
      CreditSaleActivity.searchKey.setSearchR("NEARKEY1".equals(key) ? 500 : "NEARKEY2".equals(key) ? 1000
          : "NEARKEY3".equals(key) ? 2000 : 50000);
      CreditSaleActivity.searchKey.setPositionKeyLv1("");
      CreditSaleActivity.searchKey.setPositionKeyLv2("");
    } else {
      CreditSaleActivity.searchKey.setPositionKeyLv1(parent.getKey());
      CreditSaleActivity.searchKey.setPositionKeyLv2(child == null ? "" : child.getKey());
    }
    activity.filterTab.setMenuTitle(child == null ? parent.getTitle() : child.getTitle(), 2);
    activity.refreshContent();
  }
}
