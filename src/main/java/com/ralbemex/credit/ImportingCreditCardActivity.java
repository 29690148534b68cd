/*
 * Starts the import request as an Importer built from the "importUrl" and "importParams" extras.
 * It then asks for the task's state with SimpleMessageParser requests carrying the task id.
 * Replies from both requests go to ImportingCardHandler, which is built with this activity, and
 * the screen changes through onProgress, onResult, onImportFailed and updateUi. A CountDownTimer
 * moves the progress bar on its own clock, apart from the replies. The poll and login-resend
 * runnables are posted on the same handler, so onDestroy can remove both together with the timer
 * and the importer.
 */
package com.ralbemex.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.network.ResponseCodeParser;
import com.ralbemex.network.SimpleMessageParser;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.ViewAnimator;

import java.util.HashMap;

/**
 * 正在导入: sends the import that EbankImportFragment or EmailImportFragment filled in ("importUrl",
 * "importParams"), then polls its task until the bills are in (code 20) or it failed, which
 * ImportResultActivity shows. Login mode 201 polls every 3 s; 101 resends the login every 10 s.
 */
public class ImportingCreditCardActivity extends BaseActivity implements View.OnClickListener {

    Importer importer;
    int loginMode = 201;
    /**
     * Incremented by every poll and every login resend.
     */
    int retryCount;
    /**
     * Stays null until onProgress receives the accepted reply; pollStatus sends it as "taskid".
     */
    String taskId;
    Handler handler = new ImportingCardHandler(this);
    Runnable pollRunnable = new ImportPollRunnable(this);
    Runnable retryRunnable = new ImportLoginRetryRunnable(this);
    CountDownTimer timer;
    ProgressBar progressBar;
    View successView;
    TextView statusTextView;
    View loadingView;
    private View doneButton;
    private String importUrl;
    private HashMap<String, String> importParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importing_creditcard);
        ((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("bankName"));
        findViewById(R.id.header_back).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.importing_progress);
        successView = findViewById(R.id.importing_success);
        statusTextView = (TextView) findViewById(R.id.importing_status);
        loadingView = findViewById(R.id.importing_loading);
        doneButton = findViewById(R.id.importing_done);
        doneButton.setOnClickListener(this);
        ViewAnimator.startRotate(loadingView);
        importUrl = getIntent().getStringExtra("importUrl");
        // The cast is unchecked, so the extra must be a HashMap of strings to strings.
        importParams = (HashMap<String, String>) getIntent().getSerializableExtra("importParams");
        // The bar creeps towards 95% over two minutes; only code 20 fills it.
        timer = new CountDownTimer(120000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // One point per tick, once a second. The cap at 95 keeps updateUi's "below 100"
                // branch active until something else fills the bar.
                progressBar.setProgress(Math.min(95, progressBar.getProgress() + 1));
            }

            @Override
            public void onFinish() {
            }
        }.start();
        importer = new Importer(this, handler, importUrl, importParams);
        // Posting defers the start until onCreate has returned and the main looper runs it.
        handler.post(new ImportStartRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer, the importer and both pending runnables are all stopped, so no tick, reply or
        // new request touches the views after destruction.
        timer.cancel();
        importer.setStopped(true);
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(retryRunnable);
    }

    final void pollStatus() {
        retryCount++;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("taskid", taskId);
        new SimpleMessageParser(this, handler, AppConfig.getInstance(this).getServerUrl(), params).start();
    }

    final void retryLogin() {
        retryCount++;
        // A fresh Importer replaces the field each time, so onDestroy stops the latest request.
        importer = new Importer(this, handler, importUrl, importParams);
        importer.start();
    }

    /** The import was accepted (1048581: its task id) or reports a step: the task is polled on. */
    final void onProgress(Message msg) {
        // Either branch schedules exactly one poll 3 s later, so each progress reply drives the
        // next poll.
        if (msg.what == AppConfig.RSL_LOAD_DATA_SUCCESS) {
            taskId = String.valueOf(msg.obj);
        } else if (msg.obj != null) {
            statusTextView.setText(String.valueOf(msg.obj));
        }
        handler.postDelayed(pollRunnable, 3000L);
    }

    /** The import ended without the bills: the reason goes to ImportResultActivity. */
    final void onResult(Message msg) {
        timer.cancel();
        Intent intent = new Intent(this, ImportResultActivity.class);
        // A missing reason falls back to "导入失败", and "isEmail" is passed on so the result screen
        // can show the POP3 hint. finish() then removes this screen from the back stack.
        intent.putExtra("errorText", msg.obj == null ? "导入失败" : String.valueOf(msg.obj));
        intent.putExtra("isEmail", getIntent().getBooleanExtra("isEmail", false));
        startActivity(intent);
        finish();
    }

    /**
     * Unlike onResult, this stays on the screen and offers the done button instead of opening the
     * result page.
     */
    final void onImportFailed() {
        timer.cancel();
        hideLoading();
        statusTextView.setText("导入失败，请稍后重试");
        doneButton.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /** Once the bar is full the card list reloads and the add-card screens close. */
    final void updateUi() {
        // This can run several times; below 100 it only refreshes the status text.
        if (progressBar.getProgress() < 100) {
            statusTextView.setText("正在导入账单...");
            return;
        }
        hideLoading();
        statusTextView.setText("导入成功");
        doneButton.setVisibility(View.VISIBLE);
        sendBroadcast(new Intent("BCAST_REFRESHCARDLIST"));
        sendBroadcast(new Intent("ADDCREDITCARD_SHOULDFINISH"));
    }

    @Override
    public void onClick(View v) {
        // Both back and done close the screen, and onDestroy then stops all pending work.
        finish();
    }

    /** The import request; once stopped, its reply is dropped. */
    static class Importer extends ResponseCodeParser {
        Importer(Context context, Handler handler, String url, HashMap<String, String> params) {
            super(context, handler, url, params);
        }

        /**
         * Passing false does nothing; passing true cancels the underlying request.
         */
        void setStopped(boolean stopped) {
            if (stopped) {
                cancel();
            }
        }
    }
}
