/*
 * Shows one credit card's bill detail. onCreate reads the card from the "CARDINFO_KEY" extra,
 * fills the header through showCardData, colours it from the card's BankInfo and ties a four-page
 * pager to a tab title so each follows the other. FragmentBill reports card picks back through
 * onCardSelected, which refreshes the header and the amount RepayHelper pays. The popup menu
 * either opens a nearby-branch search or starts the delete flow: showDeleteConfirm, then
 * deleteCard, whose BillPayRequest reports to handler. Example cards, marked by isExample "1",
 * hide both the repay button and the menu, so neither flow can start from them.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.adapter.FragmentAdapter;
import com.ralbemex.adapter.CardListAdapter;
import com.ralbemex.data.BankInfo;
import com.ralbemex.data.CardData;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.network.BillPayRequest;
import com.ralbemex.ui.CaiyiSwitchTitle;
import com.ralbemex.ui.CardPopupMenu;
import com.ralbemex.ui.ConfirmDialog;
import com.ralbemex.ui.CustomViewPager;
import com.ralbemex.ui.RepayHelper;
import com.ralbemex.ui.RoundImageView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CardDetailActivity extends BaseActivity implements View.OnClickListener, CardListAdapter.OnItemActionListener, FragmentBill.CardSelectListener, CardPopupMenu.OnPopupItemSelectedListener {

    CaiyiSwitchTitle tabTitle;
    CustomViewPager viewPager;
    private View moreButton;
    private RoundImageView bankLogo;
    private TextView bankName;
    private TextView repayValue, repayMinValue, repayDay, unsettledBills, limitValue, integrationValue;

    /**
     * Shown while a delete request runs; handler dismisses it on a network error and after any
     * server reply.
     */
    ProgressDialog deleteProgressDialog;

    private FragmentAdapter pagerAdapter;

    /**
     * The card passed in by the intent; deleteCard sends its id, and its bank id picks the logo,
     * the colours and the branch search keyword.
     */
    private CardData cardData;

    /**
     * Last delete request, kept so deleteCard can refuse to start a second one while this one
     * still runs.
     */
    private BillPayRequest deleteTask;

    /**
     * Built on first use and then reused, so repeated menu taps never stack confirmations.
     */
    private ConfirmDialog deleteDialog;

    /**
     * Holds the amount to pay, which each showCardData call updates, and runs the payment when the
     * repay button is tapped.
     */
    private RepayHelper repayHelper;
    private CardPopupMenu popupMenu;
    private BankInfo bankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carddetail);
        AVAnalytics.onEvent(this, "进入信用卡账单详情页");
        cardData = getIntent().getParcelableExtra("CARDINFO_KEY");
        if(TextUtils.isEmpty(cardData.getBankId())) {
            // An empty bank id falls back to the BankInfo entry for id "21" instead of looking up
            // an empty id.
            bankInfo = RalbemexMap.getBankInfoById("21");
        } else {
            bankInfo = RalbemexMap.getBankInfoById(cardData.getBankId());
        }
        bankLogo = (RoundImageView) findViewById(R.id.carddetail_bank_logo);
        bankName = (TextView) findViewById(R.id.carddetail_bank_name);
        // Example cards get no repay button at all; for real cards its clicks go to onClick.
        if("1".equals(cardData.getIsExample())){
            findViewById(R.id.carddetail_bank_repayment).setVisibility(View.GONE);
        }else{
            findViewById(R.id.carddetail_bank_repayment).setOnClickListener(this);
        }
        repayValue = (TextView) findViewById(R.id.carddetail_account_repayvalue);
        repayMinValue = (TextView) findViewById(R.id.carddetail_account_repayminvalue);
        repayDay = (TextView) findViewById(R.id.carddetail_account_repayday);
        unsettledBills = (TextView) findViewById(R.id.carddetail_account_comming);
        limitValue = (TextView) findViewById(R.id.carddetail_account_limitvalue);
        integrationValue = (TextView) findViewById(R.id.carddetail_account_integrationvalue);
        deleteProgressDialog = CommonUtils.createProgressDialog(this, "正在删除");
        // Dismissed at once so the dialog is visible only while deleteCard has a request running.
        deleteProgressDialog.dismiss();
        moreButton = findViewById(R.id.carddetail_more);
        findViewById(R.id.carddetail_back).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        if("1".equals(cardData.getIsExample())){
            moreButton.setVisibility(View.GONE);
        }else{
            moreButton.setVisibility(View.VISIBLE);
        }
        viewPager = (CustomViewPager) findViewById(R.id.carddetail_viewpager);
        // With four pages and a limit of 4, no page is destroyed when swiping, so each fragment
        // keeps what it has loaded.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the tab strip in step when the user swipes; the tab listener below does
                // the reverse.
                tabTitle.setCurrentItem(arg0);
                // 更改标题
            }
        });

        // repayHelper is created first, so the opening card's repay amount is set here too.
        repayHelper = new RepayHelper(this);
        if(cardData!=null)
            showCardData(cardData);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // Only the bill page gets this activity as its CardSelectListener; the two bank pages need
        // just the bank id.
        fragments.add(FragmentBill.newInstance(cardData, this));
        fragments.add(FragmentBillStatement.newInstance(cardData));
        fragments.add(FragmentFonta.newInstance(cardData.getBankId()));
        fragments.add(FragmentBankCall.newInstance(cardData.getBankId()));
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabTitle = (CaiyiSwitchTitle) findViewById(R.id.carddetail_tab);
        // Titles must stay in the same order as the fragments above, since a tab index is used
        // directly as a page index.
        List<String> titles = Arrays.asList(new String[] { "账单流水", "账务分析", "积分兑换", "联系银行" });
        tabTitle.setTitles(titles, new CaiyiSwitchTitle.OnTitleItemClickListener() {

            @Override
            public void onItemClick(int index) {
                // 切换到第index页
                viewPager.setCurrentItem(index);
            }
        });

        // Order matters: onPopupItemSelected maps position 0 to the branch search and 1 to delete,
        // matching these labels and the two icons.
        String[] items = new String[]{"银行网点", "删除信用卡"};
        popupMenu = new CardPopupMenu(this, items, new int[]{R.drawable.card_pop_nearbank, R.drawable.card_pop_del}, this);

        // Without bank info the layout keeps its default colours and backgrounds.
        if(bankInfo != null) {
            ((TextView) findViewById(R.id.carddetail_account_repayvalue_title)).setTextColor(getResources().getColor(bankInfo.getTitleColor()));
            ((TextView) findViewById(R.id.carddetail_account_repayminvalue_title)).setTextColor(getResources().getColor(bankInfo.getTitleColor()));
            ((TextView) findViewById(R.id.carddetail_account_repayday_title)).setTextColor(getResources().getColor(bankInfo.getTitleColor()));
            ((TextView) findViewById(R.id.carddetail_account_comming_title)).setTextColor(getResources().getColor(bankInfo.getTitleColor()));
            ((TextView) findViewById(R.id.carddetail_account_limitvalue_title)).setTextColor(getResources().getColor(bankInfo.getTitleColor()));
            ((TextView) findViewById(R.id.carddetail_account_integrationvalue_title)).setTextColor(getResources().getColor(bankInfo.getTitleColor()));

            findViewById(R.id.carddetail_top_divider).setBackgroundResource(bankInfo.getDividerColor());
            findViewById(R.id.carddetail_topbar).setBackgroundResource(bankInfo.getDetailbg());
            findViewById(R.id.carddetail_bank_main).setBackgroundResource(bankInfo.getDetailbg());
            findViewById(R.id.carddetail_account_main).setBackgroundResource(bankInfo.getDetailbg());
        }
    }

    /**
     * Fills the header and the repay amount from the given card.
     */
    private void showCardData(CardData cardData) {
        // A null card is ignored and the header stays as it was.
        if(cardData!=null) {
            bankLogo.setImageResource(RalbemexMap.getBankLogoById(cardData.getBankId()));
            // Header text is the bank name, a space, then the card number.
            bankName.setText(RalbemexMap.getBankNameById(cardData.getBankId())+" "+cardData.getCardNum());
            repayValue.setText(cardData.getNeedPay());
            repayMinValue.setText(cardData.getMinPay());
            repayDay.setText(cardData.getPayDate());
            unsettledBills.setText(cardData.getUnsettledBills());
            limitValue.setText(cardData.getLeftLimit());
            integrationValue.setText(cardData.getIntegrate());
            // The null check covers calls made before repayHelper exists; after that, each newly
            // selected card's amount also becomes what the repay button pays.
            if(repayHelper!=null)
                repayHelper.setRepayAmount(cardData.getNeedPay());
        }
    }

    private void showDeleteConfirm() {
        // A new builder is made on every call, but only the first one becomes deleteDialog; later
        // builders are discarded.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                CardDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("您确定要删除这张信用卡吗?");
        builder.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // The confirm dialog closes before the request starts, and the progress
                        // dialog from deleteCard takes over.
                        deleteCard();
                    }
                });
        builder.setNegativeButton("再想想",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        if (deleteDialog == null) {
            deleteDialog = builder.create();
            deleteDialog.setCanceledOnTouchOutside(true);
        }
        // Keeps the cached dialog from being shown twice when the menu item is chosen again while
        // it is open.
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    /**
     * Receives deleteTask's results on the main thread; msg.what separates a network failure, a
     * server reply and an expired session.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.NETWORK_ERROR:
                    showToastResource(R.string.load_failed);
                    deleteProgressDialog.dismiss();
                    break;
                case AppConfig.NETWORK_BACK:
                    // A server reply carries a map with "resultCode" and "resultTip". Code 0 means
                    // the card was deleted; any other code is a failure, shown in a toast that
                    // Utils.getTip builds from the tip and the fallback text.
                    Map<String, Object> headers = (Map<String, Object>) msg.obj;
                    int code = Integer.parseInt(headers.get("resultCode")
                            .toString());
                    String resultTip = headers.get("resultTip").toString();
                    if (code != 0) {
                        showToast(Utils.getTip(resultTip, "删除失败"));
                    } else {
                        showToast(Utils.getTip(resultTip, "删除成功"));
                        deleteDialog.dismiss();
                        // The broadcast lets card lists elsewhere reload, and RESULT_OK tells the
                        // caller before this screen closes.
                        sendBroadcast(new Intent("BCAST_REFRESHCARDLIST"));
                        setResult(RESULT_OK);
                        finish();
                    }
                    // Runs for both outcomes, so the progress dialog closes once the reply is
                    // handled.
                    deleteProgressDialog.dismiss();
                    break;
                case AppConfig.NETWORK_SESSION_RENEW:
                    // An expired session hands off to the renewal flow.
                    CommonUtils.launchSessionRenew(CardDetailActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    final void deleteCard() {
        // Only one delete runs at a time: a new request starts when none exists or the previous
        // one has finished.
        if (deleteTask == null || (!deleteTask.isRunning())) {
            deleteProgressDialog.show();
            String serviceUrl = AppConfig.getInstance(CardDetailActivity.this)
                    .getDeleteCardUrl();
            // The request sends only the card's id to the configured delete URL and posts its
            // outcome to handler.
            deleteTask = new BillPayRequest(this, handler, serviceUrl,
                    cardData.getId());
            deleteTask.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.carddetail_back:
                finish();
                break;
            case R.id.carddetail_more:
                popupMenu.show(moreButton);
                break;
            case R.id.carddetail_bank_repayment:
                AVAnalytics.onEvent(this, "点击立即还款");
                // Pays the amount most recently set by showCardData.
                repayHelper.repay();
                break;
            default:
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // CardSelectListener
    @Override
    public void onCardSelected(CardData cardData) {
        // Called by FragmentBill when another card is picked. Only the header and the repay amount
        // change; the cardData field stays the opening card, so delete and branch search still use
        // that card.
        showCardData(cardData);
    }

    @Override
    public void onUpdateRequested(int index) {
    }

    @Override
    public void onPopupItemSelected(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(this, PoiAroundSearchActivity.class);
                // The full bank name of the opening card becomes the search keyword for nearby
                // branches.
                intent.putExtra("keyWord", RalbemexMap.getFullBankNameById(cardData.getBankId()));
                startActivity(intent);
                break;
            case 1:
                showDeleteConfirm();
                break;
        }
    }
}
