/*
 * Shows the credit-card offer screen, with filters and a list or map of offers for one city.
 * onCreate fills the static searchKey and the starting bank and category positions from the intent
 * or AppConfig, then builds the views, whose filters read those positions. Below four filter tabs
 * (bank, category, area, discount), a pager holds a list page and a map page that the map switch
 * flips between. City areas are loaded on a background CityAreaParser that is given this screen's
 * handler. A broadcast receiver, registered in onCreate and unregistered in onDestroy, animates
 * the title bar, refreshes the map or rebuilds the bank filter.
 */
package com.ralbemex.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.adapter.FragmentAdapter;
import com.ralbemex.util.AppConfig;
import com.ralbemex.dao.CityAreaStore;
import com.ralbemex.data.CityAreaData;
import com.ralbemex.data.FilterItemData;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.POISearchkeyData;
import com.ralbemex.filter.FilterTabView;
import com.ralbemex.filter.FilterViewMulti;
import com.ralbemex.filter.FilterViewSingle;
import com.ralbemex.network.CityAreaParser;
import com.ralbemex.ui.PageTransformer;
import com.ralbemex.ui.ViewPager;
import com.ralbemex.ui.ViewPagerScroller;
import com.huishuakapa33.credit.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 信用卡优惠首页
 */
public class CreditSaleActivity extends BaseActivity implements View.OnClickListener {

    /*
     * 银行名称
     */
    public static final String[] bankNames = new String[] { "银行", "招商银行", "建设银行",
            "工商银行", "中国银行", "农业银行", "浦发银行", "兴业银行", "中信银行", "民生银行", "广发银行",
            "交通银行", "华夏银行", "上海银行", "光大银行", "北京银行", "平安银行", "包商银行", "花旗银行",
            "重庆银行", "渣打银行", "广州银行", "天津银行", "邮政储蓄" };
    /*
     * 分类名称
     */
    public static final String[] categoryNames = new String[] { "全部分类",
            "美食", "电影", "娱乐", "购物", "丽人", "汽车", "酒店", "生活", "航空" };
    /*
     * 分类key
     */
    public static final String[] channelKeys = new String[] { "", "CHNFOOD",
            "CHNMOVIE", "CHNAMUSE", "CHNBUY", "CHNLADY", "CHNCAR", "CHNHOTEL",
            "CHNLEFE", "CHNLAIR" };
    /*
     * 分类对应的左侧图标
     */
    public static final int[] categoryIcons = new int[] {
            R.drawable.chn_left_all, R.drawable.chn_left_food,
            R.drawable.chn_left_movie, R.drawable.chn_left_ktv,
            R.drawable.chn_left_buy, R.drawable.chn_left_lady,
            R.drawable.chn_left_car, R.drawable.chn_left_hotel,
            R.drawable.chn_left_life, R.drawable.chn_left_air };
    // 检索条件
    public static POISearchkeyData searchKey = new POISearchkeyData();
    /**
     * false shows the list page (pager index 0) and true shows the map page (index 1); only the
     * map switch button toggles it.
     */
    private boolean showMap = false;

    /**
     * Tab bar owning the four filter views; the tab order is the order they are added to
     * filterViews in initFilterViews.
     */
    FilterTabView filterTab;
    private FilterViewMulti bankFilter, categoryFilter, cityFilter;
    private FilterViewSingle discountFilter;
    private ArrayList<View> filterViews = new ArrayList<View>();
    private ImageView mapSwitch;
    private ViewPager viewPager;
    /**
     * Stays null if the reflection in initViewPager throws before it is assigned, and the duration
     * is then never set.
     */
    private ViewPagerScroller viewPagerScroller;
    FragmentLBSMap mapFragment;
    private FragmentLBSList listFragment;
    private TextView backText;
    private View titleBar;
    /**
     * Title of the first tab; it changes only when onCreate finds a bank to open on.
     */
    private String bankTitle = "银行";
    /**
     * Group in the bank filter: 0 is the all-banks group and 1 is the my-banks group; bankIndex is
     * the row inside that group, passed to bankFilter.setSelection.
     */
    private int bankTopLevel = 0;
    private int bankIndex = 0;
    /**
     * channelLevel1 indexes categoryNames, channelKeys and categoryIcons alike; channelLevel2 is
     * the child row inside that category.
     */
    private int channelLevel1 = 0, channelLevel2 = 0;

    /**
     * City id read once in onCreate and used for searchKey, the area store and the area loader.
     */
    private String cityKey;
    private Handler handler = new CreditSaleHandler(this);
    /**
     * Only the most recent loader is kept; loadCityAreas interrupts a running one before starting
     * another.
     */
    private CityAreaParser areaLoader;
    private AnimationReceiver animReceiver;
    private Animation rootInAnim, rootOutAnim, titleInAnim, titleOutAnim;
    CityAreaStore cityAreaStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_sale);
        AVAnalytics.onEvent(this, "进入信用卡优惠首页");
        cityAreaStore = CityAreaStore.getInstance(this);
        // An intent extra wins; when it is empty the configured open-bank key is used.
        String openType = getIntent().getStringExtra("OPEN_BNAK_KEY");
        if (TextUtils.isEmpty(openType)) {
            openType = AppConfig.getInstance(this).getOpenBankKey();
        }
        // searchKey is static, so any field not set below keeps its value from an earlier instance
        // of this screen. The bank key starts at all banks, as the bank tab does.
        searchKey.setBankKey("");
        if (!TextUtils.isEmpty(openType)) {
            // FOCUSBANK_KEY selects the "my banks" list. It is applied only when the user follows
            // at least one bank; otherwise all banks stay selected.
            if (!"FOCUSBANK_KEY".equals(openType)) {
                // 指定了具体银行
                searchKey.setBankKey(openType);
                bankTopLevel = 0;
                // Looks up the display name for the key and takes its first match in bankNames. If
                // nothing matches, bankIndex stays 0 and the title stays "银行". Example: a name at
                // bankNames[2] gives bankIndex 2, so the bank filter selects row 2 of the
                // all-banks group.
                String bankName = RalbemexMap.getBankNameBySimplename(openType);
                for (int i = 0; i < bankNames.length; i++) {
                    if (bankName.equals(bankNames[i])) {
                        bankIndex = i;
                        bankTitle = bankName;
                        break;
                    }
                }
            } else {
                // 定位在我的银行，看是否关注过银行
                if (!TextUtils.isEmpty(AppConfig.getInstance(this).getFocusBankIds())) {
                    searchKey.setBankKey(openType);
                    bankTopLevel = 1;
                    bankIndex = 0;
                    bankTitle = "我的银行";
                }
            }

        } else {
            // Neither source named a bank: if the user follows banks, the screen opens on row 0 of
            // the my-banks group with key FOCUSBANK_KEY; otherwise the bank key stays "".
            if (!TextUtils.isEmpty(AppConfig.getInstance(this).getFocusBankIds())) {
                searchKey.setBankKey(openType);
                bankTopLevel = 1;
                bankIndex = 0;
                bankTitle = "我的银行";
                searchKey.setBankKey("FOCUSBANK_KEY");
            }
        }
        // Both extras default to 0, which is "全部分类" with channel key "". The first level indexes
        // channelKeys and categoryNames directly, so it must lie in 0 to 9. The second level is
        // only passed to the category filter, not written to searchKey here.
        channelLevel1 = getIntent().getIntExtra("CLASS_LEVLE1_KEY", 0);
        channelLevel2 = getIntent().getIntExtra("CLASS_LEVLE2_KEY", 0);
        searchKey.setChannelKeyLv1(channelKeys[channelLevel1]);
        cityKey = AppConfig.getInstance(this).getCityId();
        searchKey.setCityKey(cityKey);
        animReceiver = new AnimationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralbemex.BC_START_RECOVER");
        filter.addAction("com.ralbemex.BC_START_REDUCE");
        filter.addAction("com.ralbemex.BC_NEWLOCATION");
        filter.addAction("com.ralbemex.com.ACTION.MYCREDITCARD_REFRESH");
        registerReceiver(animReceiver, filter);
        // Loaded once and reused on every reduce or recover broadcast.
        rootInAnim = AnimationUtils.loadAnimation(this, R.anim.root_in);
        rootOutAnim = AnimationUtils.loadAnimation(this, R.anim.root_out);
        titleInAnim = AnimationUtils.loadAnimation(this, R.anim.title_in);
        titleOutAnim = AnimationUtils.loadAnimation(this, R.anim.title_out);
        // Must run after searchKey and the bank and category positions are set, because the
        // filters built in initViews read them.
        initViews();
        backText.setText(AppConfig.getInstance(this).getCityName());
        // Starts the background load of this city's areas, which reports to handler.
        loadCityAreas(cityKey);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        if (animReceiver != null) {
            unregisterReceiver(animReceiver);
        }
    }

    /**
     * Order matters: filterTab must be found before initFilterViews, and mapSwitch and viewPager
     * before initViewPager, which calls updateSwitchState.
     */
    private void initViews() {
        titleBar = findViewById(R.id.creditsale_titlebar);
        backText = (TextView) findViewById(R.id.creditsale_back);
        backText.setOnClickListener(this);
        findViewById(R.id.creditsale_search).setOnClickListener(this);
        mapSwitch = (ImageView) findViewById(R.id.creditsale_mapswitch);
        mapSwitch.setOnClickListener(this);
        filterTab = (FilterTabView) findViewById(R.id.creditsale_filtertab);
        initFilterViews();
        viewPager = (ViewPager) findViewById(R.id.creditsale_viewpager);
        initViewPager();
    }

    /*
     * 初始化viewPager，并设置滚动时长
     */
    private void initViewPager() {
        viewPager.setSlideDisable(true);
        try {
            // Reflection writes a ViewPagerScroller into the support pager's field "mScroller", so
            // the page change uses this activity's interpolator and the duration set below. If
            // anything here throws, the stack trace is printed and the pager keeps its own
            // behaviour.
            Field mfield = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            mfield.setAccessible(true);
            viewPagerScroller = new ViewPagerScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            mfield.set(viewPager, viewPagerScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the reflection failed, so the 500 ms duration applies only when the custom
        // scroller is installed.
        if (viewPagerScroller != null) {
            viewPagerScroller.setScrollDuration(500);
        }
        viewPager.setPageTransformer(true, new PageTransformer());
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        mapFragment = new FragmentLBSMap();
        listFragment = new FragmentLBSList();
        // The list fragment goes in first and the map second, matching indexes 0 and 1 in
        // updateSwitchState.
        fragments.add(listFragment);
        fragments.add(mapFragment);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        // With only two pages, a limit of 2 keeps both fragments attached, so both exist when
        // refreshContent or a location broadcast refreshes them.
        viewPager.setOffscreenPageLimit(2);
        // Applies the starting state; showMap starts false, so the list page and list icon show
        // first.
        updateSwitchState();

    }

    /*
     * 更新地图列表切换标志
     */
    private void updateSwitchState() {
        if (showMap) {
            mapSwitch.setImageResource(R.drawable.main_tab_map);
            viewPager.setCurrentItem(1);
        } else {
            mapSwitch.setImageResource(R.drawable.main_tab_list);
            viewPager.setCurrentItem(0);
        }
    }

    /*
     * 初始化下拉筛选的4类数据
     */
    private void initFilterViews() {

        // Views are added in tab order: bank, category, area, discount. The area view is added
        // before its data is built, so it keeps its tab even when initCityFilter returns early.
        bankFilter = new FilterViewMulti(this);
        initBankFilter();
        filterViews.add(bankFilter);

        categoryFilter = new FilterViewMulti(this);
        initCategoryFilter();
        filterViews.add(categoryFilter);

        cityFilter = new FilterViewMulti(this);
        filterViews.add(cityFilter);

        discountFilter = new FilterViewSingle(this);
        initDiscountFilter();
        filterViews.add(discountFilter);

        initCityFilter();

        // Starting tab titles; the first becomes bankTitle on the next lines, and the second is
        // the category chosen by channelLevel1.
        ArrayList<String> content = new ArrayList<String>();
        content.add("银行");
        content.add(categoryNames[channelLevel1]);
        content.add("附近");
        content.add("全部优惠");
        filterTab.setTabs(content, filterViews);
        filterTab.setFirstMenuTitle(bankTitle);
    }

    private void initBankFilter() {
        // With followed banks this becomes "我的银行", one name per id, then "编辑关注"; without them it
        // holds only "编辑关注". Example: ids "a#b" give 4 entries.
        ArrayList<String> myBanks = new ArrayList<String>();
        String focusBankIds = AppConfig.getInstance(this).getFocusBankIds();
        if (!TextUtils.isEmpty(focusBankIds)) {
            myBanks.add("我的银行");
            if (!TextUtils.isEmpty(focusBankIds)) {
                String[] ids = focusBankIds.split("#");
                for (int i = 0; i < ids.length; i++) {
                    myBanks.add(RalbemexMap.getBankInfoById(ids[i]).getName());
                }
            }
        }
        myBanks.add("编辑关注");
        // Subtracts the two fixed entries to count followed banks: 4 entries show "我的银行(2)", while
        // 1 entry gives -1, clamped to 0.
        String[] title = new String[] { "全部银行",
                "我的银行(" + Math.max(myBanks.size() - 2, 0) + ")" };
        ArrayList<FilterItemData> parent = new ArrayList<FilterItemData>();
        for (int i = 0; i < title.length; i++) {
            FilterItemData data = new FilterItemData();
            data.setTitle(title[i]);
            data.setKey("");
            data.setIsParent(true);
            parent.add(data);
        }
        ArrayList<ArrayList<FilterItemData>> childs = new ArrayList<ArrayList<FilterItemData>>();
        ArrayList<FilterItemData> allBank = new ArrayList<FilterItemData>();
        for (int i = 0; i < bankNames.length; i++) {
            FilterItemData childData = new FilterItemData();
            childData.setTitle(bankNames[i]);
            // Row 0 ("银行") has key "" for all banks, the same key onCreate sets by default.
            if (i == 0) {
                childData.setKey("");
            } else {
                childData.setKey(RalbemexMap
                        .getBankSimpleNameByName(bankNames[i]));
            }
            childData.setIsParent(false);
            allBank.add(childData);
        }
        childs.add(allBank);
        ArrayList<FilterItemData> myBank = new ArrayList<FilterItemData>();
        // A size of 1 means only the edit entry exists, so the my-banks group gets a single
        // EDITBANK_KEY row.
        if (1 == myBanks.size()) {
            FilterItemData childData = new FilterItemData();
            childData.setKey("EDITBANK_KEY");
            childData.setTitle(myBanks.get(0));
            childData.setIsParent(false);
            myBank.add(childData);

        } else {
            // First row FOCUSBANK_KEY selects all followed banks, the last row is the edit entry,
            // and rows between carry each bank's short key.
            for (int i = 0; i < myBanks.size(); i++) {
                FilterItemData childData = new FilterItemData();
                childData.setTitle(myBanks.get(i));
                if (i == 0) {
                    childData.setKey("FOCUSBANK_KEY");
                } else if (myBanks.size() - 1 == i) {
                    childData.setKey("EDITBANK_KEY");
                } else {
                    childData.setKey(RalbemexMap
                            .getBankSimpleNameByName(myBanks.get(i)));
                }
                childData.setIsParent(false);
                myBank.add(childData);
            }
        }
        childs.add(myBank);
        bankFilter.setData(parent, childs);
        // Uses the group and row chosen in onCreate; on a rebuild from a broadcast the same values
        // are reused.
        bankFilter.setSelection(bankTopLevel, bankIndex);
        bankFilter.setFilterViewListener(new BankFilterListener(this));
    }

    private void initCategoryFilter() {
        // categoryTitles and categoryKeys are parallel to categoryNames: row i of each must have
        // the same length. Rows 0 (all) and 2 (movies) have no children, and each other row starts
        // with an "all of this category" entry keyed "".
        String[][] categoryTitles = new String[][] { {},
                { "全部美食", "小吃快餐", "咖啡", "火锅", "日韩料理", "蛋糕甜点", "自助餐", "烧烤",
                        "西餐", "粤菜", "川湘菜", "新疆菜", "江浙菜", "其他" }, {},
                { "全部娱乐", "KTV", "酒吧", "足疗按摩", "运动健身", "旅游", "其他" },
                { "全部购物", "百货超市", "数码电器", "家居装潢", "网购", "其他" },
                { "全部丽人", "美发", "美容spa", "写真", "瑜伽", "其他" },
                { "全部汽车", "汽车维修美容", "汽车保险", "加油", "其他" },
                { "全部酒店", "星级酒店", "快捷酒店", "其他" },
                { "全部生活", "培训课程", "医疗保健", "母婴亲子", "其他" },
                { "全部航空", "机票优惠", "机场专车", "其他" } };
        String[][] categoryKeys = new String[][] {
                {},
                { "", "KC", "KF", "HG", "RHLL", "DGTD", "ZZ", "SK", "XC", "YC",
                        "CXC", "XJC", "JZC", "OTHER" },
                {},
                { "", "KTV", "JIUB", "ZL", "YDJS", "LVU", "OTHER" },
                { "", "BH", "SHUM", "JIAZ", "WGOU", "OTHER" },
                { "", "MF", "SPA", "XZ", "YUJ", "OTHER" },
                { "", "MEIR", "BAOX", "JIAY", "OTHER" },
                { "", "XINGJ", "KJIE", "OTHER" },
                { "", "PEIX", "YIL", "MUY", "OTHER" },
                { "", "JIP", "ZC", "OTHER" } };
        ArrayList<FilterItemData> parents = new ArrayList<FilterItemData>();
        ArrayList<ArrayList<FilterItemData>> childs = new ArrayList<ArrayList<FilterItemData>>();
        // Each category becomes a parent carrying its channel key and left icon, with its child
        // list stored at the same index.
        for (int i = 0; i < categoryNames.length; i++) {
            FilterItemData parent = new FilterItemData();
            parent.setTitle(categoryNames[i]);
            parent.setKey(channelKeys[i]);
            parent.setLeftIcon(categoryIcons[i]);
            parent.setIsParent(true);
            parents.add(parent);
            ArrayList<FilterItemData> child = new ArrayList<FilterItemData>();
            for (int j = 0; j < categoryTitles[i].length; j++) {
                FilterItemData childData = new FilterItemData();
                childData.setTitle(categoryTitles[i][j]);
                childData.setKey(categoryKeys[i][j]);
                childData.setIsParent(false);
                child.add(childData);
            }
            childs.add(child);
        }
        categoryFilter.setData(parents, childs);
        categoryFilter.setSelection(channelLevel1, channelLevel2);
        categoryFilter.setFilterViewListener(new CategoryFilterListener(this));
    }

    final void initCityFilter() {
        // With no stored areas for the city the method returns and the area filter keeps no data.
        ArrayList<CityAreaData> cityAreas = cityAreaStore.getAreas(cityKey);
        if (cityAreas.size() < 1) {
            return;
        }
        ArrayList<FilterItemData> parent = new ArrayList<FilterItemData>();
        // Counts the fixed parents placed before the areas: 2 when location is available ("附近" and
        // "全城"), otherwise 1.
        int count = 0;
        if (AppConfig.getInstance(this).isLocationAvailable()) {
            FilterItemData headerData = new FilterItemData();
            headerData.setIsParent(true);
            headerData.setKey("NEARKEY");
            headerData.setTitle("附近");
            parent.add(headerData);
            count = 1;
        }
        FilterItemData headerData1 = new FilterItemData();
        headerData1.setIsParent(true);
        headerData1.setKey("");
        headerData1.setTitle("全城");
        parent.add(headerData1);
        count++;
        // Each top-level area becomes a parent keyed by its id; its children are built in the loop
        // further down.
        for (CityAreaData data : cityAreas) {
            FilterItemData subHeader = new FilterItemData();
            subHeader.setTitle(data.getName());
            subHeader.setKey(data.getId());
            subHeader.setIsParent(true);
            parent.add(subHeader);
        }
        ArrayList<ArrayList<FilterItemData>> childs = new ArrayList<ArrayList<FilterItemData>>();
        // Child lists must line up with parents by index: the nearby distances first when location
        // is available, then the empty list for "全城", then one list per area.
        if (AppConfig.getInstance(this).isLocationAvailable()) {
            String[] names = new String[] { "附近", "500米", "1000米", "2000米" };
            // The first nearby child has key "" and the other three are distance keys, parallel to
            // names.
            String[] keys = new String[] { "", "NEARKEY1", "NEARKEY2",
                    "NEARKEY3" };
            ArrayList<FilterItemData> childdata = new ArrayList<FilterItemData>();
            for (int i = 0; i < names.length; i++) {
                FilterItemData itemData = new FilterItemData();
                itemData.setTitle(names[i]);
                itemData.setKey(keys[i]);
                itemData.setIsParent(false);
                childdata.add(itemData);
            }
            childs.add(childdata);
        }
        childs.add(new ArrayList<FilterItemData>());// 全城的子栏目默认是空
        // Starts past the fixed parents. Example: parents [附近, 全城, A, B] give count 2, so this
        // runs for A and B, and childs ends with 4 lists. Each area's list starts with a row
        // titled with the area name and key "" for the whole area, then its sub-areas from the
        // store.
        for (int i = count; i < parent.size(); i++) {
            ArrayList<FilterItemData> adds = new ArrayList<FilterItemData>();
            ArrayList<CityAreaData> subData = cityAreaStore.getAreas(parent.get(i)
                    .getKey());
            FilterItemData childTitle = new FilterItemData();
            childTitle.setTitle(parent.get(i).getTitle());
            childTitle.setKey("");
            childTitle.setIsParent(false);
            adds.add(childTitle);
            for (CityAreaData subSubData : subData) {

                FilterItemData child = new FilterItemData();
                child.setTitle(subSubData.getName());
                child.setKey(subSubData.getId());
                child.setIsParent(false);
                adds.add(child);

            }
            childs.add(adds);
        }
        cityFilter.setData(parent, childs);
        cityFilter.setFilterViewListener(new CityFilterListener(this));
    }

    /*
     * 初始化优惠筛选数据（固定值）
     */
    public void initDiscountFilter() {
        // Titles, codes and icons are parallel arrays of 9 entries; the first entry, key "", means
        // all offer types.
        String[] discounts = new String[] { "全部优惠", "打折", "立减", "免单", "特价",
                "赠送(礼品、积分、服务)", "积分兑换", "代金券", "返现" };
        String[] discountCodes = new String[] { "", "DZ", "LJ", "MD", "TJ",
                "ZS", "JF", "DJ", "FX" };
        int[] icons = new int[] { R.drawable.filter_other_all,
                R.drawable.filter_other_dz, R.drawable.filter_other_lj,
                R.drawable.filter_other_md, R.drawable.filter_other_tj,
                R.drawable.filter_other_zs, R.drawable.filter_other_jf,
                R.drawable.filter_other_dj, R.drawable.filter_other_fx };
        ArrayList<FilterItemData> data = new ArrayList<FilterItemData>();
        for (int i = 0; i < discounts.length; i++) {
            FilterItemData itemData = new FilterItemData();
            itemData.setTitle(discounts[i]);
            itemData.setKey(discountCodes[i]);
            itemData.setLeftIcon(icons[i]);
            data.add(itemData);
        }
        discountFilter.setData(data);
        discountFilter
                .setOnSingleFilterItemClick(new DiscountFilterListener(this));
    }

    /**
     * Asks both pages to reload; each is null-checked because both are only created in
     * initViewPager.
     */
    public void refreshContent() {
        if (mapFragment != null) {
            mapFragment.refresh();
        }
        if (listFragment != null) {
            listFragment.refresh();
        }
    }

    /*
     * 启动后台加载线程，旧线程仍在运行时先中断
     */
    private void loadCityAreas(String cityId) {
        // Keeps at most one loader running: an older running one is interrupted and dropped before
        // the new one starts.
        if (areaLoader != null && areaLoader.isRunning()) {
            areaLoader.interrupt();
            areaLoader = null;
        }
        String url = AppConfig.getInstance(this).getCityAreaUrl();
        areaLoader = new CityAreaParser(this, handler, url, cityId);
        areaLoader.start();
    }

    @Override
    public void onClick(View v) {
        // Built for every click but used only by the search case; FLAG_ACTIVITY_NEW_TASK goes with
        // it to the search screen.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (v.getId()) {
        /* 返回 */
        case R.id.creditsale_back:
            // The back control shows the city name but simply closes this screen.
            finish();
            break;
        case R.id.creditsale_search:
            intent.setClass(CreditSaleActivity.this, SearchActivity.class);
            startActivity(intent);
            break;
        case R.id.creditsale_mapswitch:
            // Flips between list and map and updates the icon and pager page to match.
            showMap = !showMap;
            updateSwitchState();
            break;
        }
    }

    /**
     * Handles the four actions registered in onCreate; onReceive runs on the main thread, so it
     * can touch views directly.
     */
    private class AnimationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Reduce plays the title-out animation and the pager's in animation; recover plays the
            // reverse pair.
            if ("com.ralbemex.BC_START_REDUCE".equals(intent.getAction())) {
                titleBar.startAnimation(titleOutAnim);
                viewPager.startAnimation(rootInAnim);
            } else if ("com.ralbemex.BC_START_RECOVER".equals(intent
                    .getAction())) {
                titleBar.startAnimation(titleInAnim);
                viewPager.startAnimation(rootOutAnim);
            } else if ("com.ralbemex.BC_NEWLOCATION"
                    .equals(intent.getAction())) {
                // A new location refreshes only the map page; the list page is not refreshed here.
                if (mapFragment != null) {
                    mapFragment.refresh();
                }
            } else if ("com.ralbemex.com.ACTION.MYCREDITCARD_REFRESH".equals(intent
                    .getAction())) {
                // Rebuilds the bank filter from the followed-bank ids now in AppConfig, keeping
                // the current group and row.
                initBankFilter();
            }
        }
    }
}
