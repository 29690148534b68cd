/*
 * Reads the bill mailbox, its password and an image code, checks them, and passes them to
 * ImportingCreditCardActivity, which runs the import. A captcha image is fetched when the view is
 * created and again on each tap of the image. Typing in the address field refills the domain
 * suggestions through onEmailChanged. The dialog, countdown and send-area methods are
 * package-visible so the fragment's listener and handler classes can drive them. Any running
 * CountdownThread is stopped before a new one starts and when the fragment is destroyed.
 */
package com.ralbemex.credit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crypto.lib.util.AESUtils;
import com.huishuakapa33.credit.R;
import com.ralbemex.network.CountdownThread;
import com.ralbemex.network.ImageLoadTask;
import com.ralbemex.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮箱导入: the bill mailbox, its password and the image code; the import itself runs in
 * ImportingCreditCardActivity.
 */
public class EmailImportFragment extends Fragment implements View.OnClickListener {

    /** Mail types the server cannot read (from the supported-bank list), e.g. "9". */
    public static List<String> unsupportedMailTypes = new ArrayList<String>();

    /**
     * Suggestions are offered in this order; onEmailChanged tries each domain against the typed
     * text.
     */
    private static final String[] MAIL_DOMAINS = {"qq.com", "163.com", "126.com", "sina.com", "139.com", "sohu.com",
            "gmail.com", "hotmail.com"};

    AutoCompleteTextView emailInput;
    View inputContainer;
    private EditText passwordInput;
    EditText codeInput;
    ImageView captchaImage;
    View loadingView;
    View sendArea;
    View progressArea;
    TextView countdownText;
    /**
     * Starting value for each countdown. startCountdown reads it, so it must be set before that
     * call.
     */
    int countdownSeconds;
    ProgressDialog progressDialog;
    /**
     * Passed to every CountdownThread as the target of its messages.
     */
    Handler handler = new EmailImportHandler(this);

    private ArrayAdapter<String> mailAdapter;
    private CountdownThread countdownThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_import, container, false);
        inputContainer = view.findViewById(R.id.email_input_container);
        emailInput = (AutoCompleteTextView) view.findViewById(R.id.email_address);
        passwordInput = (EditText) view.findViewById(R.id.email_password);
        codeInput = (EditText) view.findViewById(R.id.email_code);
        captchaImage = (ImageView) view.findViewById(R.id.email_captcha);
        loadingView = view.findViewById(R.id.email_loading);
        sendArea = view.findViewById(R.id.email_send_area);
        progressArea = view.findViewById(R.id.email_progress_area);
        countdownText = (TextView) view.findViewById(R.id.email_countdown);
        // Starts empty; onEmailChanged fills it on every text change.
        mailAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        emailInput.setAdapter(mailAdapter);
        emailInput.addTextChangedListener(new EmailTextWatcher(this));
        inputContainer.getViewTreeObserver().addOnGlobalLayoutListener(new DropDownLayoutListener(this));
        captchaImage.setOnClickListener(this);
        view.findViewById(R.id.email_submit).setOnClickListener(this);
        // Fetched at once so the first screen already has a code to copy.
        loadCaptcha();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its thread does not outlive the fragment and keep posting to the
        // handler.
        if (countdownThread != null) {
            countdownThread.stopCountdown();
        }
    }

    private void loadCaptcha() {
        // Taps on the image do nothing while this load runs, so a second request cannot start
        // alongside it.
        captchaImage.setClickable(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", AppConfig.getInstance(getActivity()).getAppId());
        params.put("accessToken", AppConfig.getInstance(getActivity()).getAccessToken());
        // The image request carries the same appId and accessToken as the import; the result goes
        // to EmailImageLoadListener.
        new ImageLoadTask(getActivity(), AppConfig.getInstance(getActivity()).getCaptchaImageUrl(), params,
                new EmailImageLoadListener(this)).execute();
    }

    /** A new image means a new code. */
    final void onCaptchaReady() {
        codeInput.setText("");
    }

    /** Offers the common mail domains after what has been typed before the "@". */
    final void onEmailChanged(String text) {
        int at = text.indexOf('@');
        String user = at < 0 ? text : text.substring(0, at);
        // Cleared first, so suggestions for earlier text never remain.
        mailAdapter.clear();
        for (String domain : MAIL_DOMAINS) {
            if (user.length() > 0 && (user + "@" + domain).startsWith(text)) {
                mailAdapter.add(user + "@" + domain);
            }
        }
        mailAdapter.notifyDataSetChanged();
    }

    final void resetSendButton() {
        // A running countdown is stopped before the send area comes back, so no later tick acts on
        // it.
        if (countdownThread != null) {
            countdownThread.stopCountdown();
        }
        sendArea.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);
    }

    final void showMessage(String message) {
        // A reply that arrives after the fragment is detached has no activity to host the dialog,
        // so it is dropped.
        if (isAdded()) {
            new AlertDialog.Builder(getActivity()).setMessage(message)
                    .setPositiveButton("确定", new EmailDismissListener(this)).show();
        }
    }

    final void startCountdown() {
        // Only one countdown thread posts to the handler at a time; the old one is stopped before
        // it is replaced.
        if (countdownThread != null) {
            countdownThread.stopCountdown();
        }
        countdownText.setVisibility(View.VISIBLE);
        countdownThread = new CountdownThread(countdownSeconds, handler);
        countdownThread.start();
    }

    private void submit() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            showMessage("请输入正确的邮箱地址");
            return;
        } else if (TextUtils.isEmpty(password)) {
            showMessage("请输入邮箱密码");
            return;
        } else if (TextUtils.isEmpty(code)) {
            showMessage("请输入验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        // The password is encrypted with AESUtils and sent under both mailPwd and confirmpassword.
        params.put("mailPwd", AESUtils.encrypt(password));
        params.put("confirmpassword", AESUtils.encrypt(password));
        params.put("code", code);
        // client, type and iskeep take the same fixed values on every mail import.
        params.put("client", "0");
        params.put("type", "5");
        params.put("iskeep", "0");
        params.put("appId", AppConfig.getInstance(getActivity()).getAppId());
        params.put("accessToken", AppConfig.getInstance(getActivity()).getAccessToken());
        // No request is made here. The target activity gets the import URL and the parameter map,
        // the address to show as the bank name, and isEmail to mark a mailbox import.
        Intent intent = new Intent(getActivity(), ImportingCreditCardActivity.class);
        intent.putExtra("importUrl", AppConfig.getInstance(getActivity()).getEmailImportUrl());
        intent.putExtra("importParams", params);
        intent.putExtra("bankName", email);
        intent.putExtra("isEmail", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The captcha image and the submit button are the only views given this listener.
        switch (v.getId()) {
            case R.id.email_captcha:
                loadCaptcha();
                break;
            case R.id.email_submit:
                submit();
                break;
            default:
                break;
        }
    }
}
