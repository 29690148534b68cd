/*
 * Drives the online-banking import form. onCreateView wires the views and listeners, hides the
 * form and starts SupportBankThread, whose replies go to EbankImportHandler. Choosing a bank runs
 * selectBank, which loads one login type's account types into the dialog list and calls
 * selectAccountType to show the needed code fields and reset the form. SMS codes use
 * PhoneQueryTask plus two countdowns that stopCountdowns ends together. submit encrypts the
 * account and password with AESUtils and passes the parameters to ImportingCreditCardActivity.
 */
package com.ralbemex.credit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crypto.lib.util.AESUtils;
import com.huishuakapa33.credit.R;
import com.ralbemex.data.EbankAccountType;
import com.ralbemex.data.EbankLoginType;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.data.SupportBankData;
import com.ralbemex.network.CountdownThread;
import com.ralbemex.network.ImageLoadTask;
import com.ralbemex.network.PhoneQueryTask;
import com.ralbemex.network.SupportBankThread;
import com.ralbemex.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网银导入: pick a bank (or the one passed as "SupportBankData"), an account type, then the
 * account, password and the image or SMS code; the import itself runs in
 * ImportingCreditCardActivity.
 */
public class EbankImportFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so shared by every instance and by the listener classes; onCreateView resets all
     * three to false.
     */
    static boolean bankChosen;
    static boolean reselectVisible;
    static boolean canReselect;

    Dialog accountTypeDialog;
    TextView accountTypeText;
    ListView accountTypeView;
    List<String> accountTypes = new ArrayList<String>();

    int animatingCount;
    /**
     * Stays -1 until a bank is chosen; buildBankGrid sets it to the preset bank's position in the
     * filtered list.
     */
    int selectedIndex = -1;
    int selectedItemId;
    int viewWidth;
    int viewHeight;
    /**
     * Seconds for the resend countdown; onCodeSent sets it back to 60 before each start.
     */
    int countdownSeconds = 60;

    String bankId;
    /**
     * Holds the raw list until buildBankGrid replaces it with only the entries that support online
     * banking; the grid adapter reads whichever list this field holds.
     */
    List bankList = new ArrayList();
    BankGridAdapter bankGridAdapter;

    ViewGroup rootLayout;
    View bankPanel, bankSelectLayout, contentLayout, hintLayout, hintView, loadingView, selectedBankLayout;
    ImageView selectedBankIcon, captchaImage;
    TextView selectedBankName, statusText, tipText, countdownText, resendButton;
    EditText accountInput, passwordInput, codeInput;
    private View codeLayout;
    ProgressDialog progressDialog;
    /**
     * Receives the replies of the bank list thread, the SMS request and the resend countdown, all
     * created with this handler.
     */
    Handler handler = new EbankImportHandler(this);

    private SupportBankData presetBank;
    private SupportBankData currentBank;
    private EbankLoginType loginType;
    private EbankAccountType accountType;
    private CountdownThread countdownThread;
    private Thread tipCountdown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them presetBank stays null and the user picks a bank
        // from the grid.
        if (getArguments() != null) {
            presetBank = (SupportBankData) getArguments().getSerializable("SupportBankData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ebank_import, container, false);
        rootLayout = (ViewGroup) view.findViewById(R.id.ebank_root);
        contentLayout = view.findViewById(R.id.ebank_content);
        bankSelectLayout = view.findViewById(R.id.ebank_bank_select);
        bankPanel = view.findViewById(R.id.ebank_bank_panel);
        selectedBankLayout = view.findViewById(R.id.ebank_selected_bank);
        selectedBankIcon = (ImageView) view.findViewById(R.id.ebank_selected_icon);
        selectedBankName = (TextView) view.findViewById(R.id.ebank_selected_name);
        loadingView = view.findViewById(R.id.ebank_loading);
        accountTypeText = (TextView) view.findViewById(R.id.ebank_account_type);
        accountInput = (EditText) view.findViewById(R.id.ebank_account);
        passwordInput = (EditText) view.findViewById(R.id.ebank_password);
        codeLayout = view.findViewById(R.id.ebank_code_row);
        codeInput = (EditText) view.findViewById(R.id.ebank_code);
        captchaImage = (ImageView) view.findViewById(R.id.ebank_captcha);
        resendButton = (TextView) view.findViewById(R.id.ebank_resend);
        countdownText = (TextView) view.findViewById(R.id.ebank_countdown);
        hintLayout = view.findViewById(R.id.ebank_sms_hint);
        statusText = (TextView) view.findViewById(R.id.ebank_status);
        tipText = (TextView) view.findViewById(R.id.ebank_tip);
        hintView = view.findViewById(R.id.ebank_hint);

        GridView grid = (GridView) view.findViewById(R.id.ebank_bank_grid);
        bankGridAdapter = new BankGridAdapter(this);
        grid.setAdapter(bankGridAdapter);
        grid.setOnTouchListener(new MoveTouchListener(this));
        selectedBankLayout.setOnTouchListener(new MoveTouchListener(this));
        selectedBankLayout.setOnClickListener(new ReselectClickListener(this));
        bankPanel.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSizeListener(this));
        accountInput.setOnKeyListener(new KeyLogListener(this));
        captchaImage.setOnClickListener(new RefreshClickListener(this));
        accountTypeText.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        view.findViewById(R.id.ebank_submit).setOnClickListener(this);

        accountTypeView = new ListView(getActivity());
        accountTypeView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        accountTypeView.setOnItemClickListener(new AccountTypeItemClickListener(this));
        accountTypeDialog = new Dialog(getActivity());
        accountTypeDialog.setContentView(accountTypeView);

        // Resetting the static flags here keeps an earlier fragment's state out of this one. The
        // form stays hidden until selectAccountType shows it.
        bankChosen = false;
        reselectVisible = false;
        canReselect = false;
        contentLayout.setVisibility(View.GONE);
        requestBankList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountdowns();
    }

    /**
     * Started on its own thread; the reply arrives later through handler, so nothing here waits
     * for it.
     */
    final void requestBankList() {
        new SupportBankThread(getActivity(), handler, AppConfig.getInstance(getActivity()).getSupportBankUrl()).start();
    }

    /**
     * Keeps the banks that import through online banking. The bank passed in by the bank list is
     * selected at once.
     */
    final void buildBankGrid() {
        // Every entry is cast to SupportBankData, so bankList must hold only that type when this
        // runs.
        List<SupportBankData> banks = new ArrayList<SupportBankData>();
        for (Object bank : bankList) {
            if (((SupportBankData) bank).getSupportEbank()) {
                banks.add((SupportBankData) bank);
            }
        }
        bankList = banks;
        // The adapter reads bankList on each call, so this refresh shows the filtered list.
        bankGridAdapter.notifyDataSetChanged();
        // presetBank is checked in the loop condition, so with no preset the loop does nothing. A
        // name match hides the grid, allows reselecting, and selects login type 0 with account
        // type 0.
        for (int i = 0; presetBank != null && i < banks.size(); i++) {
            if (banks.get(i).getBankName().equals(presetBank.getBankName())) {
                selectedIndex = i;
                // The id is looked up from the bank name and also picks the logo shown in the
                // header.
                bankId = RalbemexMap.getBankIdByName(presetBank.getBankName());
                selectedBankName.setText(presetBank.getBankName());
                selectedBankIcon.setImageResource(RalbemexMap.getBankLogoById(bankId));
                bankSelectLayout.setVisibility(View.GONE);
                canReselect = true;
                selectBank(i, 0, 0);
            }
        }
    }

    /** Selects the bank at bankIndex, and its login type and account type. */
    final void selectBank(int bankIndex, int loginTypeIndex, int accountTypeIndex) {
        // bankIndex points into the filtered bankList. The dialog lists only the account types of
        // the given login type.
        currentBank = (SupportBankData) bankList.get(bankIndex);
        bankId = RalbemexMap.getBankIdByName(currentBank.getBankName());
        accountTypes.clear();
        for (EbankAccountType type : currentBank.getLoginTypeList().get(loginTypeIndex).getAccountTypeList()) {
            accountTypes.add(type.getAccountTypeName());
        }
        accountTypeView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, accountTypes));
        // The login index is passed on so that selectAccountType sets loginType before reading its
        // account types.
        selectAccountType(accountTypeView, loginTypeIndex, accountTypeIndex);
    }

    /**
     * Checks the account type in the list and shows the fields it needs. A loginTypeIndex of -1
     * keeps the current login type.
     */
    final void selectAccountType(View list, int loginTypeIndex, int accountTypeIndex) {
        if (loginTypeIndex >= 0) {
            loginType = currentBank.getLoginTypeList().get(loginTypeIndex);
        }
        ((ListView) list).setItemChecked(accountTypeIndex, true);
        // loginType must already be set, so the first call for a bank must pass a login index of 0
        // or more.
        accountType = loginType.getAccountTypeList().get(accountTypeIndex);
        accountTypeText.setText("账号类型:" + accountType.getAccountTypeName());
        accountInput.setHint(accountType.getAccountTypeName());
        passwordInput.setHint(accountType.getPasswordHint());
        boolean imageCode = accountType.isShowAuthCode();
        // Image and SMS codes share one input row. The row shows when either code is needed, the
        // captcha only for image codes, and the resend button only for SMS codes without an image
        // code. For example, an image-only type shows the row and the captcha and hides resend.
        codeLayout.setVisibility(imageCode || accountType.isPhoneCode() ? View.VISIBLE : View.GONE);
        captchaImage.setVisibility(imageCode ? View.VISIBLE : View.GONE);
        resendButton.setVisibility(!imageCode && accountType.isPhoneCode() ? View.VISIBLE : View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        // Runs after accountType is set, so resetForm fetches a captcha for the new type.
        resetForm();
    }

    final void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    /** Clears the code, stops the countdowns and loads a new image code when one is needed. */
    final void resetForm() {
        // Stopping the countdowns first keeps one left from a previous bank or type from running
        // on over the new form.
        stopCountdowns();
        codeInput.setText("");
        countdownText.setVisibility(View.GONE);
        resendButton.setText("获取验证码");
        hintLayout.setVisibility(View.INVISIBLE);
        tipText.setVisibility(View.GONE);
        // A captcha is fetched only when the type needs one and a bank id is known; the task draws
        // into captchaImage.
        if (accountType != null && accountType.isShowAuthCode() && bankId != null) {
            new ImageLoadTask(getActivity(), AppConfig.getInstance(getActivity()).getBankInfoUrl(), bankId, captchaImage).execute();
        }
    }

    final void showNetworkError() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        showMessage(AppConfig.HINT_NETWORK_ERROR);
    }

    final void showMessage(String message) {
        // Skips the dialog once the fragment is no longer attached, when getActivity could be
        // null.
        if (isAdded()) {
            new AlertDialog.Builder(getActivity()).setMessage(message)
                    .setPositiveButton("确定", new DismissDialogListener(this)).show();
        }
    }

    /** Counts countdownSeconds down on the resend button's place. */
    final void startCountdown() {
        // Only one resend countdown runs at a time: the old one is stopped before the new thread
        // starts.
        if (countdownThread != null) {
            countdownThread.stopCountdown();
        }
        countdownThread = new CountdownThread(countdownSeconds, handler);
        countdownThread.start();
    }

    /** The SMS code is valid for five minutes: tipText counts them down. */
    final void onCodeSent() {
        tipText.setVisibility(View.VISIBLE);
        // Interrupting the previous tip thread before starting a new one keeps a single
        // five-minute countdown.
        if (tipCountdown != null) {
            tipCountdown.interrupt();
        }
        tipCountdown = new Thread(new CountdownRunnable(this));
        tipCountdown.start();
        // Resets the resend wait to 60 seconds before startCountdown reads it.
        countdownSeconds = 60;
        startCountdown();
    }

    /**
     * Called by resetForm and onDestroy, so neither countdown outlives the form or the fragment.
     */
    private void stopCountdowns() {
        if (countdownThread != null) {
            countdownThread.stopCountdown();
        }
        if (tipCountdown != null) {
            tipCountdown.interrupt();
        }
    }

    private void requestSmsCode() {
        // The SMS request needs the account filled in; the account is AES-encrypted before it goes
        // into the parameters.
        if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
            showMessage("请输入" + accountType.getAccountTypeName());
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bankId", bankId);
        params.put("idCardNo", AESUtils.encrypt(accountInput.getText().toString().trim()));
        params.put("appId", AppConfig.getInstance(getActivity()).getAppId());
        params.put("accessToken", AppConfig.getInstance(getActivity()).getAccessToken());
        new PhoneQueryTask(getActivity(), handler, AppConfig.getInstance(getActivity()).getSendSmsCodeUrl(), params).start();
        // The button is swapped for the countdown text as soon as the request starts, without
        // waiting for the reply.
        resendButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
    }

    private void submit() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Checks run in the order account, password, code, and only the first missing one is
        // reported. The code counts only while its row is visible.
        if (TextUtils.isEmpty(account)) {
            showMessage("请输入" + accountType.getAccountTypeName());
            return;
        } else if (TextUtils.isEmpty(password)) {
            showMessage("请输入" + accountType.getPasswordHint());
            return;
        } else if (codeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(code)) {
            showMessage("请输入验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bankId", bankId);
        // When the code row is hidden, this sends whatever the hidden input holds, which resetForm
        // cleared.
        params.put("bankRand", code);
        params.put("card4Num", "");
        // The account and password leave this screen only AES-encrypted. The parameter map travels
        // to the next screen as a serializable HashMap extra.
        params.put("idCardNo", AESUtils.encrypt(account));
        params.put("bankPwd", AESUtils.encrypt(password));
        params.put("iskeep", "0");
        params.put("type", "1");
        params.put("appId", AppConfig.getInstance(getActivity()).getAppId());
        params.put("accessToken", AppConfig.getInstance(getActivity()).getAccessToken());
        Intent intent = new Intent(getActivity(), ImportingCreditCardActivity.class);
        intent.putExtra("importUrl", AppConfig.getInstance(getActivity()).getEbankImportUrl());
        intent.putExtra("importParams", params);
        intent.putExtra("bankName", currentBank.getBankName());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ebank_account_type:
                // The dialog opens only after selectBank has filled the account types.
                if (!accountTypes.isEmpty()) {
                    accountTypeDialog.show();
                }
                break;
            case R.id.ebank_resend:
                requestSmsCode();
                break;
            case R.id.ebank_submit:
                // accountType stays null until a bank is selected, so submit never runs without a
                // type.
                if (accountType == null) {
                    showMessage("请选择银行");
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /** The banks as a grid; a tap slides every item towards the selected-bank header. */
    class BankGridAdapter extends BaseAdapter {
        /**
         * Kept so the animation listener can be handed the fragment itself rather than the
         * adapter.
         */
        final EbankImportFragment fragment;

        BankGridAdapter(EbankImportFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so the label, logo and a new click listener for the
            // current position are set on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ebank_bank_item, parent, false);
            }
            String name = ((SupportBankData) bankList.get(position)).getBankName();
            String id = RalbemexMap.getBankIdByName(name);
            TextView label = (TextView) convertView.findViewById(R.id.ebank_bank_name);
            label.setText(name);
            ((ImageView) convertView.findViewById(R.id.ebank_bank_logo)).setImageResource(RalbemexMap.getBankLogoById(id));
            convertView.setOnClickListener(new BankItemClickListener(this, label, position));
            // Once a bank is chosen, every redrawn item slides into the header, and the listener
            // gets all bank names, the position, the logo and the id.
            if (bankChosen) {
                List<String> names = new ArrayList<String>();
                for (Object bank : bankList) {
                    names.add(((SupportBankData) bank).getBankName());
                }
                // Moves the item to the grid's top-left and up a further viewHeight: an item at
                // (120, 80) with viewHeight 50 moves by (-120, -130) over 300 ms.
                Animation move = new TranslateAnimation(0, -convertView.getLeft(), 0, -convertView.getTop() - viewHeight);
                move.setDuration(300);
                move.setAnimationListener(new BankSelectAnimationListener(fragment, names, position,
                        RalbemexMap.getBankLogoById(id), viewWidth, viewHeight, id));
                convertView.startAnimation(move);
            }
            return convertView;
        }
    }
}
