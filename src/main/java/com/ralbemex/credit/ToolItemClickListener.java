/*
 * Routes taps in the user centre's tool list to seven destinations, rows 0 to 6. Every intent gets
 * NEW_TASK first, and the rows that track usage log an AVAnalytics event under one shared event id
 * with the tool name as label before launching. Row 0 passes the intent, with no class set, to
 * openCreditPage, while the other rows set the target class and start it directly.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVAnalytics;

class ToolItemClickListener implements AdapterView.OnItemClickListener {

  ToolItemClickListener(FragmentUserCenter fragment) {
    this.userCenter = fragment;
  }

  final FragmentUserCenter userCenter;

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Positions outside 0 to 6 launch nothing.
    switch (position) {
      case 0:// 个人征信信息查询
        AVAnalytics.onEvent(userCenter.getActivity(), "工具类PV汇总", "征信查询");
        userCenter.openCreditPage(intent);
        break;
      // Row 1 logs no analytics event.
      case 1:// 卡服务查询
        intent.setClass(userCenter.getActivity(), BankServerActivity.class);
        userCenter.startActivity(intent);
        break;
      case 2:// 分期计算器
        AVAnalytics.onEvent(userCenter.getActivity(), "工具类PV汇总", "分期计算");
        intent.setClass(userCenter.getActivity(), ByStageActivity.class);
        userCenter.startActivity(intent);
        break;
      case 3:// 滞纳金计算器
        AVAnalytics.onEvent(userCenter.getActivity(), "工具类PV汇总", "滞纳金计算");
        intent.setClass(userCenter.getActivity(), OverduetaxActivity.class);
        userCenter.startActivity(intent);
        break;
      case 4:// 房贷计算器
        AVAnalytics.onEvent(userCenter.getActivity(), "工具类PV汇总", "房贷计算器");
        intent.setClass(userCenter.getActivity(), HouseLoanActivity.class);
        userCenter.startActivity(intent);
        break;
      case 5:// 车贷计算器
        AVAnalytics.onEvent(userCenter.getActivity(), "工具类PV汇总", "车贷计算器");
        intent.setClass(userCenter.getActivity(), CarLoanActivity.class);
        userCenter.startActivity(intent);
        break;
      case 6:// 五险一金计算器
        AVAnalytics.onEvent(userCenter.getActivity(), "工具类PV汇总", "五险一金计算器");
        intent.setClass(userCenter.getActivity(), WuXianToolActivity.class);
        userCenter.startActivity(intent);
        break;
    }
  }
}
