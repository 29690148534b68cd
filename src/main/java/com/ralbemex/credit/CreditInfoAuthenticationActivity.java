/*
 * Loads a question set through AuthQuestionParser and lets AuthQuestionAdapter store each picked
 * option on its question. On submit, the answers are joined into one comma-separated string and
 * posted with ResultRequest. One Handler serves both requests: it hides the progress indicator,
 * then by message code fills the list, records the credit login state in AppConfig (200 for a
 * loaded set, 301 once verified), reloads the questions after a refusal or renews the session.
 * Leaving by the back key or the header button asks for confirmation first.
 */
package com.ralbemex.credit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.adapter.AuthQuestionAdapter;
import com.ralbemex.data.AuthenticationQuestionData;
import com.ralbemex.network.AuthQuestionParser;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Identity check: the questions are fetched, an option is picked for each and the answers sent.
 * Right answers move the state to 301 (report being made) and open the waiting page; after wrong
 * ones the server issues a new set.
 */
public class CreditInfoAuthenticationActivity extends BaseActivity implements View.OnClickListener,
        AuthQuestionAdapter.OnOptionSelectedListener {

    private AuthQuestionAdapter adapter;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
                case AppConfig.RSL_LOAD_DATA_SUCCESS:
                    adapter.setData((List<AuthenticationQuestionData>) msg.obj, false);
                    adapter.notifyDataSetChanged();
                    AppConfig.getInstance(CreditInfoAuthenticationActivity.this).setCreditLoginState(200);
                    break;
                case 2:
                    // already verified: the waiting page is next
                    AppConfig.getInstance(CreditInfoAuthenticationActivity.this).setCreditLoginState(301);
                    // setCancelable(false) leaves 确定 as the only way to close the dialog.
                    new AlertDialog.Builder(CreditInfoAuthenticationActivity.this).setMessage((String) msg.obj)
                            .setCancelable(false)
                            .setPositiveButton("确定", new FinishAuthDialogListener(CreditInfoAuthenticationActivity.this))
                            .show();
                    break;
                case 9001:
                    AppConfig.getInstance(CreditInfoAuthenticationActivity.this).setCreditLoginState(301);
                    showToast((String) msg.obj);
                    startActivity(new Intent(CreditInfoAuthenticationActivity.this, CreditInfoDealAfterApplyActivity.class));
                    // finish removes this page from the back stack, so pressing back on the
                    // waiting page does not return to the questions.
                    finish();
                    break;
                case 9002:
                    // refused: the server has dropped this set
                    showToast((String) msg.obj);
                    // A new set is fetched at once, which shows the progress indicator again right
                    // after hideProgress.
                    requestQuestions();
                    break;
                case AppConfig.NETWORK_ERROR:
                    showToast((String) msg.obj);
                    break;
                case AppConfig.NETWORK_SESSION_RENEW:
                    CommonUtils.launchSessionRenew(CreditInfoAuthenticationActivity.this);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditinfo_authentication);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.creditinfo_authentication);
        findViewById(R.id.creditinfo_submit).setOnClickListener(this);
        adapter = new AuthQuestionAdapter(this);
        adapter.setListener(this);
        ((ListView) findViewById(R.id.creditinfo_questions)).setAdapter(adapter);
        requestQuestions();
    }

    /**
     * Called on create and after a refused answer; each call starts a new request without checking
     * for one already in flight.
     */
    void requestQuestions() {
        showProgress();
        new AuthQuestionParser(this, handler, AppConfig.getInstance(this).getAuthQuestionUrl(),
                new HashMap<String, String>()).start();
    }

    /**
     * Sends the chosen options (1-based) in question order, the value of unanswered for a question
     * left open, e.g. "2,1,0,3,1".
     */
    void requestAuthentication(String unanswered) {
        // Commas go only between entries, so answers 2, none and 1 with unanswered "0" give
        // "2,0,1".
        StringBuilder answers = new StringBuilder();
        for (AuthenticationQuestionData question : adapter.getData()) {
            if (answers.length() > 0) {
                answers.append(',');
            }
            // An answer of 0 or below counts as not chosen and is replaced by the unanswered
            // value.
            answers.append(question.getAnswer() > 0 ? String.valueOf(question.getAnswer()) : unanswered);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("answers", answers.toString());
        showProgress();
        new ResultRequest(this, handler, AppConfig.getInstance(this).getAuthAnswerUrl(), params).start();
    }

    @Override
    public void onOptionSelected(int position, int option) {
        // the adapter keeps the choice on the question; it is read when sending
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                // The header back button goes through the same confirmation as the system back
                // key.
                onBackPressed();
                break;
            case R.id.creditinfo_submit:
                // Nothing is sent while no questions are loaded.
                if (adapter.getCount() == 0) {
                    return;
                }
                // Counts questions with no option chosen, using the same test as
                // requestAuthentication; e.g. 2 open of 5 makes the dialog ask about 2 questions.
                int unanswered = 0;
                for (AuthenticationQuestionData question : adapter.getData()) {
                    if (question.getAnswer() <= 0) {
                        unanswered++;
                    }
                }
                if (unanswered > 0) {
                    new AlertDialog.Builder(this).setMessage("还有" + unanswered + "道题未作答，确定提交吗？")
                            .setPositiveButton("确定", new ConfirmZeroListener(this))
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    // Every question has an answer here, so the unanswered argument is never used.
                    requestAuthentication("0");
                }
                break;
        }
    }

    /**
     * The page is not finished here; on 确定 leaving is handled by ExitAuthDialogListener, and 取消
     * only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage("确定放弃本次身份验证吗？")
                .setPositiveButton("确定", new ExitAuthDialogListener(this))
                .setNegativeButton("取消", null)
                .show();
    }
}
