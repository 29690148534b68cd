/*
 * Shows the user's credit cards in a pull-to-refresh list and runs the flow that updates one
 * card's bill. When the user is logged out, or the list would otherwise be empty, a single example
 * card fills the list. When an update is asked for on a card, the fragment checks that the card's
 * bank is supported and picks online-banking or email import from the card's import type. It then
 * gathers credentials in a dialog and posts the request on a worker thread. The selected index,
 * the shared requestParams map and the updating flag tie the login, SMS-code and image-code steps
 * together, and the worker threads report back through the one handler.
 */
package com.ralbemex.credit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crypto.lib.util.AESUtils;
import com.ralbemex.adapter.CardListAdapter;
import com.ralbemex.dao.CardStore;
import com.ralbemex.data.CardData;
import com.ralbemex.data.EbankAccountType;
import com.ralbemex.data.EbankLoginType;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.SupportBankData;
import com.ralbemex.network.CancelRequest;
import com.ralbemex.network.CardListParser;
import com.ralbemex.network.ConfirmRequest;
import com.ralbemex.network.CountdownThread;
import com.ralbemex.network.ErrorCodeParser;
import com.ralbemex.network.ErrorCodeRequest;
import com.ralbemex.network.ImageLoadTask;
import com.ralbemex.network.PhoneQueryTask;
import com.ralbemex.network.SimpleMessageParser;
import com.ralbemex.network.SupportBankThread;
import com.ralbemex.ui.EbankAuthDialog;
import com.ralbemex.ui.XListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as the click listener, the adapter's item-action listener, the host activity's
 * listener and the list's refresh listener, so every entry point shares the same selection and
 * request state.
 */
public class FragmentCard extends Fragment implements View.OnClickListener, CardListAdapter.OnItemActionListener, MainActivity.MainActivityListener, XListView.RefreshListener {

    private TextView headerTitle;
    private View footerView;
    /**
     * True until the first logged-out reload, which is the only one that posts no not-logged-in
     * message.
     */
    private boolean initialLoad = true;
    long pollCount = 0L;
    /**
     * Set by loadSelectedCardState from cardList at selectedIndex; fillDialogFields and
     * showUpdateDialog read its mail type.
     */
    private CardData selectedCard = null;

    XListView cardListView;
    CardListAdapter cardAdapter;
    /**
     * Holds the server cards or, when there are none, only the example card; the adapter is given
     * this same list, so changes need only notifyDataSetChanged.
     */
    ArrayList<CardData> cardList;
    private FragmentCard.CardRefreshReceiver refreshReceiver = new FragmentCard.CardRefreshReceiver();

    private CardListParser cardListTask;

    private ErrorCodeRequest ebankUpdateTask;
    private ErrorCodeParser emailUpdateTask;
    SimpleMessageParser loadTask;

    private View showAuthCodeView;
    EditText authCodeInput;
    private TextView accountInput;
    private EditText passwordInput;
    private EditText confirmPwdInput;
    private ImageView autoImportIcon;
    private TextView keepPwdTip;
    private View keepPwdView;
    private EditText idCardInput;
    private EditText attributeInput2;
    ImageView authImageView;
    private SupportBankThread bankListTask;
    private ImageLoadTask bankInfoTask;
    View loadingView;
    TextView tipTextOne;
    private TextView tipTextTwo;
    private Button commitButton;

    /**
     * Set when an ebank or email submit starts; while true, onUpdateRequested refuses a second
     * update, and failed field checks in onClick clear it.
     */
    boolean updating = false;
    private boolean keepPwdChecked = false;
    /**
     * True when the card has a saved password, so account and password fields are hidden and no
     * credentials are sent.
     */
    boolean passwordNotSaved;
    String taskId;
    ProgressDialog progressDialog;

    /**
     * Cleared for email cards, and in fillDialogFields set from the account type, so the commit
     * check asks for a code only when the dialog shows that field.
     */
    protected boolean needAuthCode = true;

    EbankAuthDialog ebankDialog;
    EbankAuthDialog sendCodeDialog;
    EbankAuthDialog imageCodeDialog;

    private ImageLoadTask imageCodeTask;
    EditText imageCodeInput;
    ImageView imageCodeView;
    View imageLoadingView;

    private PhoneQueryTask sendCodeTask;
    private CancelRequest submitRandTask;
    private ConfirmRequest submitCodeTask;
    private View sendCodeTipView;
    TextView phoneNumText;
    private EditText smsCodeInput;

    private CountdownThread countdownThread;
    TextView requestCodeButton;
    TextView countDownText;

    /**
     * The login type name that fillDialogFields looks for in the bank's login type list.
     */
    private String ebankLoginTypeName = "信用卡";
    private EbankLoginType loginType;
    private EbankAccountType accountType;

    /**
     * -1 until onUpdateRequested stores a position; requestSmsCode, fetchBankInfo,
     * fillDialogFields and both submit methods index cardList with it, so they must run after a
     * card is chosen.
     */
    int selectedIndex = -1;
    /**
     * Chooses which second step the shared commit button performs: the SMS code for ebank cards,
     * the image code otherwise.
     */
    boolean isSmsFlow = false;
    private boolean isEbankCard;

    /**
     * Shared across the steps: submitEbankUpdate and submitEmailUpdate fill it, and submitSmsCode,
     * submitImageCode and refreshImageCode send it again with their own code added, so earlier
     * entries travel with later steps.
     */
    HashMap<String,String> requestParams = new HashMap<String, String>();

    /**
     * Static, so the list is shared by all instances; checkBankSupport and fillDialogFields match
     * cards against it by bank id.
     */
    public static List<SupportBankData> supportBanks;
    private SupportBankData currentBank;

    Runnable timerRunnable;
    /**
     * Every worker thread and the countdown are given this handler, so their results come back on
     * the main thread.
     */
    Handler handler = new CardHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new list is empty, so the example card is always added here before the first reload.
        cardList = new ArrayList<CardData>();
        cardList.clear();
        if (cardList.isEmpty()) {
            addExampleCard();
        }

        cardAdapter = new CardListAdapter(getActivity(), this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BCAST_REFRESHCARDLIST");
        // Registered against the activity here and unregistered in onDestroy, so the receiver
        // lives as long as the fragment.
        getActivity().registerReceiver(refreshReceiver, filter);
        // Asks for the supported bank list at creation, so checkBankSupport has data by the time
        // the user taps update.
        initUpdateDialog();
        initTimerRunnable();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        headerTitle = (TextView)view.findViewById(R.id.header_title);
        // Sets the header title to a fixed string.
        headerTitle.setText("卡管家");
        // CardActivity hosts this fragment under its own header.
        if (getArguments() != null && getArguments().getBoolean("hideHeader")) {
            view.findViewById(R.id.card_header).setVisibility(View.GONE);
        }
        view.findViewById(R.id.header_right).setOnClickListener(this);

        footerView = inflater.inflate(R.layout.card_add_footer, null);
        footerView.setOnClickListener(new AddCardFooterClickListener(this));
        cardListView = (XListView)view.findViewById(R.id.card_list);
        // The footer goes on before setAdapter, which older ListView versions require.
        cardListView.addFooterView(footerView);
        cardListView.setAdapter(cardAdapter);
        cardListView.setXListViewListener(this);
        cardAdapter.setCards(cardList);
        cardAdapter.notifyDataSetChanged();
        // Starts a reload each time the view is created, so the example card shown first is
        // replaced by server data once the user is logged in.
        reloadCards();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(refreshReceiver != null){
            // Pairs with the registration in onCreate; leaving it registered would leak the
            // receiver on the activity.
            getActivity().unregisterReceiver(refreshReceiver);
        }
        // Stops the timer runnable from running against a destroyed fragment.
        handler.removeCallbacks(timerRunnable);
        if(bankInfoTask != null && bankInfoTask.getStatus() != AsyncTask.Status.FINISHED){
            bankInfoTask.cancel(true);
        }
        if(imageCodeTask != null && imageCodeTask.getStatus() != AsyncTask.Status.FINISHED){
            imageCodeTask.cancel(true);
        }
        // Any of the four dialogs may never have been created, hence the null check on each.
        for (Dialog dialog : new Dialog[]{ebankDialog, sendCodeDialog, imageCodeDialog, progressDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The countdown thread posts to the handler, so it is stopped when the fragment leaves its
        // activity.
        if(countdownThread != null && countdownThread.isAlive()){
            countdownThread.stopCountdown();
        }
    }

    public void startCountdown(){
        // Stops any running countdown first, so only one thread posts ticks; the new one starts
        // from 60.
        if(countdownThread != null && countdownThread.isAlive()){
            countdownThread.stopCountdown();
        }
        countdownThread = new CountdownThread(60, handler);
        countdownThread.start();
    }

    public void requestSmsCode(){
        // Refuses a second send while the previous request thread is still alive.
        if(sendCodeTask != null && sendCodeTask.isAlive()){
            showToast("正在发送请求...");
            return;
        }
        String url = AppConfig.getInstance(getActivity()).getSendSmsCodeUrl();
        // A local map, so the SMS send carries only bank id, app id and access token and leaves
        // the shared requestParams unchanged.
        HashMap<String,String> requestParams = new HashMap<String, String>();
        requestParams.put("bankId", cardList.get(selectedIndex).getBankId());
        requestParams.put("appId", AppConfig.getInstance(getActivity()).getAppId());
        requestParams.put("accessToken", AppConfig.getInstance(getActivity()).getAccessToken());
        sendCodeTask = new PhoneQueryTask(getActivity(), handler, url, requestParams);
        sendCodeTask.start();
        phoneNumText.setText("正在发送验证码...");
        // The countdown starts at once and does not wait for the send to succeed.
        startCountdown();
    }

    public void submitSmsCode(){
        String url = AppConfig.getInstance(getActivity()).getSubmitSmsCodeUrl();
        // Adds the SMS code to the parameters left by submitEbankUpdate, so the confirm request
        // resends the same bank and card data.
        requestParams.put("bankRand", smsCodeInput.getText().toString());
        submitRandTask = new CancelRequest(getActivity(), handler, url, requestParams);
        submitRandTask.start();
        // The dialog is kept in the field so that onDestroy can dismiss it.
        progressDialog = CommonUtils.createProgressDialog(getActivity(), null, false);
    }

    public void submitImageCode(){
        String url = AppConfig.getInstance(getActivity()).getSubmitImageCodeUrl();
        // Adds the trimmed image code to the shared parameters left by submitEmailUpdate.
        requestParams.put("code", imageCodeInput.getText().toString().trim());
        submitCodeTask = new ConfirmRequest(getActivity(), handler, url, requestParams);
        submitCodeTask.start();
        progressDialog = CommonUtils.createProgressDialog(getActivity(), null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.request_authcode:
                requestSmsCode();
                break;
            case R.id.header_right:
                openAccountEntry();
                break;
            case R.id.auth_image:
                // The same auth_image id sits in the update dialog and in the image-code dialog:
                // in the SMS step of an email card a tap reloads the captcha, and otherwise it
                // reloads the bank's image.
                if(isSmsFlow && !isEbankCard){
                    refreshImageCode();
                }else {
                    fetchBankInfo();
                }
                break;
            case R.id.keeppwd:
                // Stores the toggled value; the submit methods turn it into iskeep.
                keepPwdChecked = toggleKeepPwdIcon(autoImportIcon, keepPwdChecked);
                break;
            case R.id.commit_update:
                // The commit button is shared by all three dialogs, and isSmsFlow together with
                // isEbankCard decides which one was pressed.
                if(isSmsFlow) {
                    if(isEbankCard) {
                        if(TextUtils.isEmpty(smsCodeInput.getText().toString().trim())){
                            showToast("请输入短信验证码");
                            updating = false;
                            return;
                        }else{
                            submitSmsCode();
                        }
                    }else{
                        if(TextUtils.isEmpty(imageCodeInput.getText().toString().trim())){
                            showToast("请输入图片验证码");
                            updating = false;
                            return;
                        }else{
                            submitImageCode();
                        }
                    }
                }else{
                    if(isEbankCard){
                        // With a saved password only the verification code is checked, and only
                        // when the account type asks for one.
                        if(passwordNotSaved){
                            if(needAuthCode && TextUtils.isEmpty(authCodeInput.getText().toString().trim())){
                                showToast("请输入验证码");
                                updating = false;
                                return;
                            }
                        }else {
                            if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                                showToast("请输入账号");
                                updating = false;
                                return;
                            } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                                showToast("请输入密码");
                                updating = false;
                                return;
                            }
                            if (needAuthCode && TextUtils.isEmpty(authCodeInput.getText().toString().trim())) {
                                showToast("请输入验证码");
                                updating = false;
                                return;
                            }
                        }
                    }else{
                        // Email cards with no saved password need a password; the account field is
                        // not checked on this path.
                        if(!passwordNotSaved && TextUtils.isEmpty(passwordInput.getText().toString().trim())){
                            showToast("请输入邮箱密码");
                            updating = false;
                            return;
                        }
                    }
                    // The update dialog closes only after every check passes, so a failed check
                    // leaves it open for correction.
                    if(ebankDialog != null && ebankDialog.isShowing()){
                        ebankDialog.dismiss();
                    }
                    if(isEbankCard){
                        submitEbankUpdate();
                    }else{
                        submitEmailUpdate();
                    }
                }
                break;
        }
    }

    /**
     * Returns the new checked state, which is the opposite of the one passed in. Example: checked
     * true sets gx_h_icon and returns false, and checked false sets gx_q_icon and returns true.
     */
    public boolean toggleKeepPwdIcon(ImageView keepPwdIcon, Boolean keepPwdChecked){
        if(keepPwdChecked){
            keepPwdIcon.setImageResource(R.drawable.gx_h_icon);
            return false;
        }else{
            keepPwdIcon.setImageResource(R.drawable.gx_q_icon);
            return true;
        }
    }

    final void openAccountEntry(){
        Intent intent = new Intent();
        // A logged-out user is sent to login; otherwise the bank list activity opens so a card can
        // be added.
        if(!AppConfig.getInstance(getActivity()).isLoggedIn()){
            intent.setClass(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }else{
            intent.setClass(getActivity(), BankListActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onStateChanged(boolean drawerOpend) {

    }

    private void loadSelectedCardState(){
        selectedCard = cardList.get(selectedIndex);
        // An empty flag or "1" means credentials must be entered (passwordNotSaved false), and any
        // other value means they are saved. Example: "0" gives passwordNotSaved true.
        if(TextUtils.isEmpty(selectedCard.getIsSavePwd())) {
            passwordNotSaved = false;
        }else if(selectedCard.getIsSavePwd().equals("1")) {
            passwordNotSaved = false;
        }else{
            passwordNotSaved = true;
        }
        // Only import type "1" marks an email card and also turns off the auth-code check; empty
        // or any other value is treated as online banking.
        if(TextUtils.isEmpty(selectedCard.getImportType())){
            isEbankCard = true;
        }else{
            if(selectedCard.getImportType().equals("1")){
                isEbankCard = false;
                needAuthCode = false;
            }else{
                isEbankCard = true;
            }
        }
    }

    private void reloadCards() {
        // When logged in, the CardListParser thread fetches the list and reports to the handler,
        // and the list is left as it is until then.
        if (AppConfig.getInstance(getActivity()).isLoggedIn()) {
            String url = AppConfig.getInstance(getActivity()).getCardListUrl();
            cardListTask = new CardListParser(getActivity(), handler, url);
            cardListTask.start();
        } else {
            cardListView.stopRefresh();
            // The list is empty right after clear, so the example card is always put back here.
            cardList.clear();
            if (cardList.isEmpty()) {
                addExampleCard();
            }
            cardAdapter.notifyDataSetChanged();
            if (initialLoad) {
                initialLoad = false;
            } else {
                // NETWORK_ERROR carries the not-logged-in text. onDestroyView removes any still
                // queued.
                Message message = Message.obtain();
                message.what = AppConfig.NETWORK_ERROR;
                message.obj = "未登录";
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Adds a demonstration card flagged with isExample "1" so the list is never blank.
     */
    final void addExampleCard() {
        // Every field is a fixed demo value; isExample "1" is the mark that saveCardList uses to
        // skip this card.
        CardData card = new CardData();
        card.setIsExample("1");
        card.setLogoId(R.drawable.bklogo_zs);
        card.setBankName("演示银行");
        card.setBankId("21");
        card.setCardNum("8888");
        card.setCardType("0");
        card.setFreeDays("58");
        card.setLeftDays("8");
        card.setLeftBillDays("8");
        card.setNeedPay("888.88");
        card.setMinPay("88.88");
        card.setUnsettledBills("88.88");
        card.setLeftLimit("888888.88");
        card.setBillDate("2015.05.18-2015.06.18");
        card.setPayDate("2015.08.08");
        card.setIntegrate("888");
        cardList.add(card);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same path as the first load, including the logged-out fallback.
        reloadCards();
    }

    /**
     * Stores the loaded cards, so a changed saved-password flag outlives the screen.
     */
    final void saveCardList() {
        CardStore store = CardStore.getInstance(getActivity());
        for (CardData card : cardList) {
            // Compared as "1".equals(...), so a card with no example flag is saved.
            if (!"1".equals(card.getIsExample())) {
                store.saveCard(card);
            }
        }
    }

    /**
     * With nothing to show, the list falls back to the example card.
     */
    final void showEmptyState() {
        // Adds the example card only when nothing else is shown, so it never appears twice.
        if (cardList.isEmpty()) {
            addExampleCard();
            cardAdapter.notifyDataSetChanged();
        }
    }

    final void initUpdateDialog() {
        //get supported bank list
        String url = AppConfig.getInstance(getActivity()).getSupportBanksUrl();
        // The result comes back through the handler, like the other worker threads.
        bankListTask = new SupportBankThread(getActivity(), handler, url);
        bankListTask.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a queued not-logged-in message could be handled after the view is gone.
        handler.removeMessages(AppConfig.NETWORK_ERROR);//drop a pending not-logged-in message
    }

    private boolean checkBankSupport(int position){
        // Finds the first supported bank whose name maps to the card's bank id and keeps it in
        // currentBank; with no list or no match it returns false and leaves currentBank unchanged.
        if(CommonUtils.isNotEmpty(supportBanks)){
            for(SupportBankData supportBank : supportBanks){
                if(cardList.get(position).getBankId().equals(RalbemexMap.getBankIdByName(supportBank.getBankName()))){
                    currentBank = supportBank;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onUpdateRequested(int position) {
        // The bank check runs before the updating check, so an unsupported bank gets its message
        // even while another update is running.
        if(!checkBankSupport(position)){
            showToast("服务升级中，敬请期待！");
            return;
        }
        if(updating){
            showToast("您有账单正在更新, 请耐心等待");
            return;
        }
        // The new index is stored only after both checks pass, so a refused request keeps the
        // earlier selection.
        selectedIndex = position;
        loadSelectedCardState();
        // Example: import type "1" and isSavePwd "0" give an email card with a saved password,
        // which skips the dialog and submits straight away.
        if(isEbankCard){
            if(!currentBank.getSupportEbank()){
                showToast("服务升级中，敬请期待！");
            }else {
                showUpdateDialog();
                fetchBankInfo();
            }
        }else{
            //email
            if(!isMailTypeSupported(selectedCard.getMailType())){
                showToast("暂不支持该类型邮箱");
                return;
            }
            if(!currentBank.getSupportEmail()){
                showToast("服务升级中，敬请期待！");
            }else {
                if(!passwordNotSaved) {
                    showUpdateDialog();
                }else{
                    submitEmailUpdate();
                }
            }
        }
    }

    public boolean isMailTypeSupported(int mailType){
        // The int is compared as text, so mail type 3 matches the entry "3"; when the list is
        // empty every type passes.
        if(CommonUtils.isNotEmpty(EmailImportFragment.unsupportedMailTypes)){
            for(String type:EmailImportFragment.unsupportedMailTypes){
                if((""+mailType).equals(type)){
                    return false;
                }
            }
        }
        return true;
    }

    public void fetchBankInfo(){
        // Cancels an unfinished load so that an older result cannot overwrite the image in
        // authImageView.
        if(bankInfoTask != null && bankInfoTask.getStatus() != AsyncTask.Status.FINISHED){
            bankInfoTask.cancel(true);
        }
        String url = AppConfig.getInstance(getActivity()).getBankInfoUrl();
        // The bank id of the selected card chooses the image, and the result is drawn into the
        // update dialog's image view.
        bankInfoTask = new ImageLoadTask(getActivity(), url, cardList.get(selectedIndex).getBankId(), authImageView);
        bankInfoTask.setCallback(new CardCaptchaCallback(this));
        bankInfoTask.execute();
    }

    final void showUpdateDialog() {
        // The first call builds the dialog, and initUpdateDialogViews already fills the fields;
        // later calls refill, clear the inputs and reset the keep-password state before showing.
        if (ebankDialog == null) {
            initUpdateDialogViews();
            ebankDialog.show();
        } else {
            if(!ebankDialog.isShowing()){
                fillDialogFields();
                authCodeInput.setText("");
                accountInput.setText("");
                passwordInput.setText("");
                confirmPwdInput.setText("");
                // Resets the checkbox to unchecked, since toggling a checked box returns false.
                if(keepPwdChecked){
                    keepPwdChecked = toggleKeepPwdIcon(autoImportIcon, keepPwdChecked);
                }
                // Only mail type 0 keeps the confirm-password field, which matches the visibility
                // rule in fillDialogFields.
                if(selectedCard.getMailType() != 0){
                    confirmPwdInput.setVisibility(View.GONE);
                }
                ebankDialog.show();
            }
        }
    }

    private void initUpdateDialogViews(){
        // The dialog takes the saved-password and card-type flags in effect when it is first
        // built.
        ebankDialog = new EbankAuthDialog(getActivity(), passwordNotSaved, isEbankCard);
        ebankDialog.setCanceledOnTouchOutside(true);
        showAuthCodeView = ebankDialog.findViewById(R.id.show_auth_code);
        authCodeInput = (EditText) ebankDialog.findViewById(R.id.auth_code);
        accountInput = (TextView) ebankDialog.findViewById(R.id.edit_account);
        passwordInput = (EditText) ebankDialog.findViewById(R.id.auth_pwd);
        confirmPwdInput = (EditText) ebankDialog.findViewById(R.id.inde_pwd);
        autoImportIcon = (ImageView) ebankDialog.findViewById(R.id.autoImportCheckBox);
        keepPwdTip = (TextView) ebankDialog.findViewById(R.id.keeppwd_tip);
        keepPwdView = ebankDialog.findViewById(R.id.keeppwd);
        // The keep-password row, the captcha image and the commit button all go to onClick, which
        // tells them apart by id.
        keepPwdView.setOnClickListener(this);
        idCardInput = (EditText) ebankDialog.findViewById(R.id.attribute1);
        attributeInput2 = (EditText) ebankDialog.findViewById(R.id.attribute2);
        authImageView = (ImageView) ebankDialog.findViewById(R.id.auth_image);
        authImageView.setOnClickListener(this);
        loadingView = ebankDialog.findViewById(R.id.loading_image);
        tipTextOne = (TextView) ebankDialog.findViewById(R.id.text1);
        tipTextTwo = (TextView) ebankDialog.findViewById(R.id.text2);
        commitButton = (Button) ebankDialog.findViewById(R.id.commit_update);
        commitButton.setOnClickListener(this);
        ebankDialog.findViewById(R.id.update_close).setOnClickListener(new CancelUpdateClickListener(this));
        // Runs after every view field is set, since fillDialogFields writes to them.
        fillDialogFields();
    }

    final void showSendCodeDialog(){
        // A dialog that already exists is shown again with its old views and listeners.
        if(sendCodeDialog != null){
            sendCodeDialog.show();
        }else{
            sendCodeDialog = new EbankAuthDialog(getActivity(), passwordNotSaved, isEbankCard);
            sendCodeDialog.setCanceledOnTouchOutside(false);
            smsCodeInput = (EditText) sendCodeDialog.findViewById(R.id.nextstep_edittext);
            requestCodeButton = (TextView) sendCodeDialog.findViewById(R.id.request_authcode);
            requestCodeButton.setOnClickListener(this);
            countDownText = (TextView) sendCodeDialog.findViewById(R.id.count_down);
            sendCodeTipView = sendCodeDialog.findViewById(R.id.sendcode_tip_view);
            phoneNumText = (TextView) sendCodeDialog.findViewById(R.id.phone_num);
            // commitButton now points at this dialog's button; all three buttons share the same id
            // and handler in onClick.
            commitButton = (Button) sendCodeDialog.findViewById(R.id.commit_update);
            commitButton.setOnClickListener(this);
            sendCodeDialog.showSmsCodeLayout();
            sendCodeDialog.findViewById(R.id.update_close).setOnClickListener(new DismissLoginDialogListener(this));
            sendCodeDialog.show();
        }
    }

    final void showImageCodeDialog(){
        if(imageCodeDialog != null){
            imageCodeDialog.show();
            // A new captcha is fetched on every showing, both on reuse and on first creation.
            refreshImageCode();
        }else{
            imageCodeDialog = new EbankAuthDialog(getActivity(), passwordNotSaved, isEbankCard);
            imageCodeDialog.setCanceledOnTouchOutside(false);
            imageCodeInput = (EditText) imageCodeDialog.findViewById(R.id.auth_code);
            imageCodeView = (ImageView) imageCodeDialog.findViewById(R.id.auth_image);
            imageCodeView.setOnClickListener(this);
            imageLoadingView = imageCodeDialog.findViewById(R.id.loading_image);
            commitButton = (Button) imageCodeDialog.findViewById(R.id.commit_update);
            commitButton.setOnClickListener(this);
            imageCodeDialog.showImageCodeLayout();
            imageCodeDialog.findViewById(R.id.update_close).setOnClickListener(new DismissCaptchaDialogListener(this));
            imageCodeDialog.show();
            refreshImageCode();
        }
    }

    final void refreshImageCode(){
        // Cancels an unfinished captcha load so that only the newest image arrives.
        if(imageCodeTask != null && imageCodeTask.getStatus() != AsyncTask.Status.FINISHED){
            imageCodeTask.cancel(true);
        }
        String url = AppConfig.getInstance(getActivity()).getCaptchaImageUrl();
        // The shared parameters go with the captcha request, so it carries the same data as the
        // submission it belongs to.
        imageCodeTask = new ImageLoadTask(getActivity(), url, requestParams, new ImageCaptchaCallback(this));
        imageCodeTask.execute("");
    }

    private void submitEbankUpdate(){
        // A live request thread blocks a second submit.
        if(ebankUpdateTask != null && ebankUpdateTask.isAlive()){
            showToast("正在请求...");
            return;
        }
        updating = true;
        String url = AppConfig.getInstance(getActivity()).getEbankImportUrl();
        requestParams.put("bankRand", authCodeInput.getText().toString());
        requestParams.put("bankId", cardList.get(selectedIndex).getBankId());
        requestParams.put("card4Num", cardList.get(selectedIndex).getCardNum());
        requestParams.put("idCard6Num", idCardInput.getText().toString().trim());
        requestParams.put("attribute2", attributeInput2.getText().toString().trim());
        requestParams.put("appId", AppConfig.getInstance(getActivity()).getAppId());
        requestParams.put("accessToken", AppConfig.getInstance(getActivity()).getAccessToken());
        requestParams.put("type","1");
        // Account and password are encrypted with AES and sent only when they were typed in; with
        // a saved password the server gets no credentials.
        if(!passwordNotSaved) {
            requestParams.put("idCardNo", AESUtils.encrypt(accountInput.getText().toString().trim()));
            requestParams.put("bankPwd", AESUtils.encrypt(passwordInput.getText().toString().trim()));
            // A checked box sends iskeep "0" and an unchecked box sends "1".
            requestParams.put("iskeep", keepPwdChecked?"0":"1");
        }
        ebankUpdateTask = new ErrorCodeRequest(getActivity(), handler, url, requestParams);
        ebankUpdateTask.start();
        // Marks the card's update state as 0 at once, so the list shows the change before the
        // server replies.
        cardList.get(selectedIndex).setUpdateState(0);
        cardAdapter.notifyDataSetChanged();
    }

    private void submitEmailUpdate(){
        if(emailUpdateTask != null && emailUpdateTask.isAlive()){
            showToast("正在请求...");
            return;
        }
        updating = true;
        String requestEmailImport = AppConfig.getInstance(getActivity()).getEmailImportUrl();
        // The email import sends the card's id as billId and its mail type as text. Example: mail
        // type 0 is sent as "0".
        requestParams.put("billId",cardList.get(selectedIndex).getId());
        requestParams.put("mailType",""+cardList.get(selectedIndex).getMailType());
        requestParams.put("client","0");
        requestParams.put("type","5");
        requestParams.put("appId", AppConfig.getInstance(getActivity()).getAppId());
        requestParams.put("accessToken", AppConfig.getInstance(getActivity()).getAccessToken());
        if(!passwordNotSaved) {
            // Both password fields are encrypted and sent even when the confirm field is hidden.
            requestParams.put("mailPwd", AESUtils.encrypt(passwordInput.getText().toString().trim()));
            requestParams.put("confirmpassword", AESUtils.encrypt(confirmPwdInput.getText().toString().trim()));
            requestParams.put("iskeep", keepPwdChecked?"0":"1");
        }
        emailUpdateTask = new ErrorCodeParser(getActivity(), handler, requestEmailImport, requestParams);
        emailUpdateTask.start();
        cardList.get(selectedIndex).setUpdateState(0);
        cardAdapter.notifyDataSetChanged();
    }

    private void initTimerRunnable(){
        // Created once in onCreate, so onDestroy can remove the same runnable from the handler.
        timerRunnable = new StartTaskRunnable(this);
    }

    /**
     * With no supported banks, no matching bank, no login types or no login type named
     * ebankLoginTypeName, this returns early and leaves the fields as they were.
     */
    public void fillDialogFields(){
        // Needs the update dialog's views to exist, so it only runs from initUpdateDialogViews or
        // from the reuse branch of showUpdateDialog.
        if(isEbankCard) {
            if (supportBanks == null || supportBanks.size() < 1) {
                return;
            }
            // The loop does not stop at a match, so the last matching bank wins and replaces any
            // bank set by checkBankSupport.
            for (SupportBankData bankData : supportBanks) {
                if (cardList.get(selectedIndex).getBankId().equals(RalbemexMap.getBankIdByName(bankData.getBankName()))) {
                    currentBank = bankData;
                }
            }
            if (currentBank == null || currentBank.getLoginTypeList().size() < 1) {
                return;
            }
            // The last login type with a matching name is kept; with no match the field keeps its
            // earlier value.
            for (EbankLoginType loginType : currentBank.getLoginTypeList()) {
                if (loginType.getLoginTypeName().equals(ebankLoginTypeName)) {
                    this.loginType = loginType;
                }
            }
            if (loginType == null) {
                return;
            }
            // Only the first account type is used, so the login type must have at least one.
            accountType = loginType.getAccountTypeList().get(0);
            if (accountType.isShowAuthCode()) {
                showAuthCodeView.setVisibility(View.VISIBLE);
                needAuthCode = true;
            } else {
                showAuthCodeView.setVisibility(View.GONE);
                needAuthCode = false;
            }
            // With a saved password the credential fields and the keep-password row are hidden,
            // matching the checks in onClick.
            if(passwordNotSaved){
                passwordInput.setVisibility(View.GONE);
                accountInput.setVisibility(View.GONE);
                keepPwdView.setVisibility(View.GONE);
            }else {
                passwordInput.setVisibility(View.VISIBLE);
                accountInput.setVisibility(View.VISIBLE);
                keepPwdView.setVisibility(View.VISIBLE);
                keepPwdTip.setText("记住密码");
            }
            passwordInput.setHint(accountType.getPasswordHint());
            accountInput.setHint(accountType.getAccountTypeName());
            // Each extra input is shown only when the account type gives a label for it, and that
            // label becomes the hint.
            if(!TextUtils.isEmpty(accountType.getAttribute1())) {
                idCardInput.setVisibility(View.VISIBLE);
                idCardInput.setHint(accountType.getAttribute1());
            }else{
                idCardInput.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(accountType.getAttribute2())) {
                attributeInput2.setVisibility(View.VISIBLE);
                attributeInput2.setHint(accountType.getAttribute2());
            }else{
                attributeInput2.setVisibility(View.GONE);
            }
        }else{
            showAuthCodeView.setVisibility(View.GONE);
            accountInput.setVisibility(View.VISIBLE);
            accountInput.setHint("输入邮箱账号");
            passwordInput.setVisibility(View.VISIBLE);
            passwordInput.setHint("输入邮箱密码");
            // This branch only shows the confirm field for mail type 0; for other types,
            // showUpdateDialog hides it.
            if(selectedCard.getMailType() == 0){
                confirmPwdInput.setVisibility(View.VISIBLE);
            }
            keepPwdView.setVisibility(View.VISIBLE);
            keepPwdTip.setText("同意自动导入新账单服务");
        }
    }

    void showToast(String msg){
        // Results from worker threads can arrive after detach, and then getActivity is no longer
        // usable, so toasts are skipped.
        if (isAdded()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    // 卡片状态 变化Receiver
    private class CardRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts before the list view exists are ignored, because a logged-out reload
            // touches cardListView.
            if (intent == null || !"BCAST_REFRESHCARDLIST".equals(intent.getAction()) || cardListView == null) {
                return;
            }
            reloadCards();
        }
    }
}
