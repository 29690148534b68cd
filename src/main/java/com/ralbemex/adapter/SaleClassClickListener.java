/*
 * Sends a click on a sale category to a screen chosen by the item's type string. "0" opens the
 * credit sale list for a first-level class, "1" a shop detail and "2" the credit sale list for a
 * bank, while "3" opens points life. An empty or unrecognised type does nothing.
 */
package com.ralbemex.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralbemex.credit.CreditSaleActivity;
import com.ralbemex.credit.PointsLifeActivity;
import com.ralbemex.credit.ShopDetailActivity;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.util.AppConfig;

class SaleClassClickListener implements View.OnClickListener
{
	final SaleClassAdapter	adapter;
	final MainQuickData	saleClass;

	SaleClassClickListener(SaleClassAdapter adapter, MainQuickData saleClass)
	{
		this.adapter = adapter;
		this.saleClass = saleClass;
	}

	@Override
	public void onClick(View v)
	{
		String jumpType = saleClass.getType();
		if(!TextUtils.isEmpty(jumpType))
		{
			Intent intent = new Intent();
			// Set once before the branches, so every launch uses FLAG_ACTIVITY_NEW_TASK whatever
			// the adapter's context is.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if("0".equals(jumpType))  //jumpType：0：一级分类；1：商户；2：银行；3：生活积分
			{
				String classLevel1 = saleClass.getTarget();
				// A target that does not parse leaves the id at 0. For example, "12" gives 12 and
				// "abc" gives 0.
				int classLevel1Id = 0;
				try
				{
					classLevel1Id = Integer.valueOf(classLevel1);
				}
				catch (Exception e)
				{
					
				}
				// The stored sale filter is reset to empty before the sale list is opened.
				AppConfig.getInstance(adapter.context).setSaleFilter("");
				intent.setClass(adapter.context, CreditSaleActivity.class);   //跳转到CreditSaleActivity界面
				intent.putExtra("CLASS_LEVLE1_KEY", classLevel1Id);
				// The second-level class is always 0 on this path.
				intent.putExtra("CLASS_LEVLE2_KEY", 0);
				adapter.context.startActivity(intent);
			}
			else if("1".equals(jumpType))
			{
				intent.setClass(adapter.context, ShopDetailActivity.class);
				intent.putExtra("BUSSINESS_ID", saleClass.getTarget());
				adapter.context.startActivity(intent);
			}
			else if("2".equals(jumpType))
			{
				// The target is passed unparsed. The extra key must match the one the receiving
				// activity reads.
				intent.putExtra("OPEN_BNAK_KEY", saleClass.getTarget());
				intent.setClass(adapter.context, CreditSaleActivity.class);
				adapter.context.startActivity(intent);
			}
			else if("3".equals(jumpType))
			{
				intent.setClass(adapter.context, PointsLifeActivity.class);
				adapter.context.startActivity(intent);
			}
		}
	}
}
