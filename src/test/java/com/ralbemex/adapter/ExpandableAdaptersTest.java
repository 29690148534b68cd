/*
 * Robolectric tests of three expandable-list adapters. They cover bill group headers, shops whose
 * coupons are their children with a callback on tap, and saved supermarket pieces grouped by
 * market with deletion in edit mode. setUp resets the database and starts the image loader before
 * each test. tearDown puts the static edit-mode flag back, and group and child rows are built into
 * a FrameLayout parent.
 */
package com.ralbemex.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbemex.credit.FragmentCollectSupermarket;
import com.ralbemex.dao.SupermarketCollectDao;
import com.ralbemex.dao.DbReset;
import com.ralbemex.data.BillData;
import com.ralbemex.data.BillTitleData;
import com.ralbemex.data.CouponData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.SupermarketCollectData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandableAdaptersTest {

	private Application app;
	private ViewGroup parent;

	@Before
	public void setUp() throws Exception {
		// Runs before anything touches the store, so the counts in the supermarket test come only
		// from the pieces that test saves.
		DbReset.reset();
		app = RuntimeEnvironment.getApplication();
		parent = new FrameLayout(app);
		AdapterTests.initImageLoader(app);
	}

	@After
	public void tearDown() {
		// editMode is static and shared by every test; without this reset, the true set in the
		// last test would still hold for rows built later.
		FragmentCollectSupermarket.editMode = false;
	}

	/**
	 * Builds a bill with month "06" and a fixed amount; null start, end and pay day model a bill
	 * that has no period.
	 */
	private static BillData bill(String start, String end, String payDay) {
		BillTitleData title = new BillTitleData();
		title.setMonth("06");
		title.setStartDay(start);
		title.setEndDay(end);
		title.setPayDay(payDay);
		title.setMoney("888.8");
		BillData bill = new BillData();
		bill.setTitleData(title);
		return bill;
	}

	@Test
	public void billGroupShowsThePeriodAndPayDayOnlyWhenGiven() {
		BillAdapter adapter = new BillAdapter(app);
		adapter.setData(new ArrayList<BillData>(Arrays.asList(bill("5.18", "6.18", "6.28"), bill(null, null, null))));

		View credit = adapter.getGroupView(0, false, null, parent);
		// The period and the pay day are joined with two spaces, e.g. "5.18-6.18  还款日6.28".
		assertEquals("5.18-6.18  还款日6.28", ((TextView) credit.findViewById(R.id.adapter_bill_period)).getText().toString());
		// Passing the first row back as convertView also checks that a recycled header clears the
		// period left by group 0.
		View savings = adapter.getGroupView(1, false, credit, parent);
		assertEquals("", ((TextView) savings.findViewById(R.id.adapter_bill_period)).getText().toString());
		assertEquals("06月", ((TextView) savings.findViewById(R.id.adapter_bill_month)).getText().toString());
	}

	@Test
	public void couponShopsListTheirCouponsAndATapReportsTheCoupon() {
		CouponData coupon = new CouponData();
		coupon.setCouponId("c9");
		MainQuickData shop = new MainQuickData();
		shop.setSubListData(new ArrayList<CouponData>(Arrays.asList(coupon)));
		MainQuickData bare = new MainQuickData();
		CollectCouponAdapter adapter = new CollectCouponAdapter(app, new ArrayList<MainQuickData>(Arrays.asList(shop, bare)));
		final ArrayList<CouponData> selected = new ArrayList<CouponData>();
		adapter.setCallback(new CollectCouponAdapter.CouponSelectListener() {
			@Override
			public void onCouponSelected(CouponData chosen) {
				selected.add(chosen);
			}
		});

		assertEquals(1, adapter.getChildrenCount(0));
		// The bare shop never had a sub list set, and it still counts as zero children.
		assertEquals(0, adapter.getChildrenCount(1));
		adapter.getChildView(0, 0, true, null, parent).performClick();
		assertEquals(Arrays.asList(coupon), selected);
	}

	/**
	 * Builds one saved piece; the file path serves as both image id and url, valid from the epoch
	 * to one day later.
	 */
	private static SupermarketCollectData piece(String market, String poster, String file) {
		SupermarketCollectData piece = new SupermarketCollectData();
		piece.setSupermarketid(market);
		piece.setSupermarketName("超市" + market);
		piece.setPosterid(poster);
		piece.setImageid(file);
		piece.setImgurl(file);
		piece.setStartDate(new Date(0));
		piece.setEndDate(new Date(86400000L));
		return piece;
	}

	@Test
	public void savedPiecesOpenTheirGroupAndEditModeDeletesThem() {
		SupermarketCollectDao store = SupermarketCollectDao.getInstance(app);
		// Two pieces share market m1 and one is in m2, which gives two groups.
		store.save(piece("m1", "p1", "/tmp/a.jpg"));
		store.save(piece("m1", "p2", "/tmp/b.jpg"));
		store.save(piece("m2", "p3", "/tmp/c.jpg"));
		CollectSupermarketAdapter adapter = new CollectSupermarketAdapter(app);
		adapter.setData(store.getSupermarkets());
		final ArrayList<Object> reported = new ArrayList<Object>();
		adapter.setItemClickCallback(new CollectSupermarketAdapter.SupermarketItemClickListener() {
			@Override
			public void onSupermarketItemClick(ArrayList<SupermarketCollectData> pieces, int position) {
				reported.add(pieces);
				reported.add(position);
			}
		});
		adapter.setEmptyCallback(new CollectSupermarketAdapter.SupermarketListener() {
			@Override
			public void onSupermarketEmpty(ArrayList<SupermarketCollectData> pieces, int groupPosition) {
				reported.add("empty " + groupPosition);
			}
		});

		// The pieces of both posters of m1 are the children of group 0.
		assertEquals(2, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		// Outside edit mode the delete button of a child row stays hidden.
		View row = adapter.getChildView(0, 1, true, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.adapter_sm_delete).getVisibility());
		row.performClick();
		// The click reports the whole list of group 0 in saved order, so child 1 is b.jpg,
		// followed by the child position 1.
		assertEquals(2, ((ArrayList<?>) reported.get(0)).size());
		assertEquals("/tmp/b.jpg", ((SupermarketCollectData) ((ArrayList<?>) reported.get(0)).get(1)).getImgurl());
		assertEquals(1, reported.get(1));

		FragmentCollectSupermarket.editMode = true;
		reported.clear();
		// Deleting the only piece of group 1 reports that group as empty and removes it. The store
		// then keeps 2 pieces, all in one market.
		adapter.getChildView(1, 0, true, null, parent).findViewById(R.id.adapter_sm_delete).performClick();
		assertEquals(Arrays.asList("empty 1"), reported);
		assertEquals(1, adapter.getGroupCount());
		assertEquals(2, store.queryAll().size());
		assertEquals(1, store.getSupermarkets().size());
	}
}
