/*
 * Base for the app's screens: each instance joins a shared static list of live activities on
 * create and leaves it on destroy, reports resume and pause to AVAnalytics, and applies optional
 * transition animations. Transitions take two steps: static defaults set by setDefaultTransitions
 * are copied in the next activity's onCreate and then cleared, and the copied values are used
 * once, in onAttachedToWindow for entering and in finish for leaving. It also gives subclasses
 * toast and progress-dialog helpers.
 */
package com.ralbemex.credit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.util.CommonUtils;

import java.util.LinkedList;

public class BaseActivity extends FragmentActivity {

    /**
     * Shared by all instances and kept in creation order with no activity listed twice;
     * pushActivity and popActivity both hold the class lock while they change it.
     */
    private static LinkedList<Activity> activityStack = new LinkedList<Activity>();

    /**
     * Static count of currently resumed instances across the app, raised in onResume and lowered
     * in onPause.
     */
    private static int resumedCount = 0;

    private boolean wasStopped = false;

    private long lastActionTime = 0L;

    //显示进度等待条
    private ProgressDialog progressDialog;

    /**
     * When false, the next time the list empties the close callback is skipped and the flag goes
     * back to true, so it holds off one exit only.
     */
    private static boolean appExitEnabled = true;

    /**
     * Static defaults waiting for the next onCreate; zero means none.
     */
    private static int enterAnimPending;

    private static int enterExitAnimPending;

    private static int finishAnimPending;

    private static int finishExitAnimPending;

    /**
     * Per-instance animation ids; a pair of zeros is never applied.
     */
    private int pendingEnterAnimId;

    private int pendingEnterExitAnimId;

    private int pendingFinishAnimId;

    private int pendingFinishExitAnimId;


    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
        resumedCount ++;
    }

    @Override
    protected void onStart() {
        super.onStart();
        wasStopped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
        resumedCount --;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushActivity(this);

        // Copy the pending defaults only when one of a pair is non-zero, then clear the statics
        // below so they reach just this one new activity. Example: setDefaultTransitions(a, b, 0,
        // 0) before startActivity gives the next screen the enter pair a, b and leaves later
        // screens with none.
        if ((enterAnimPending != 0) || (enterExitAnimPending != 0)) {
            pendingEnterAnimId = enterAnimPending;
            pendingEnterExitAnimId = enterExitAnimPending;
        }
        if ((finishAnimPending != 0) || (finishExitAnimPending != 0)) {
            pendingFinishAnimId = finishAnimPending;
            pendingFinishExitAnimId = finishExitAnimPending;
        }
        setDefaultTransitions(0, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the empty-list check in popActivity already counts
        // this activity as gone.
        popActivity(this);
        super.onDestroy();
    }

    public synchronized static void pushActivity(Activity activity) {
        // Removing first moves an activity that is already listed to the end instead of adding it
        // twice.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public synchronized static void popActivity(Activity activity) {
        activityStack.remove(activity);
        if(activityStack.isEmpty()){
            if(appExitEnabled) {
                onAllActivitiesClosed(activity.getApplicationContext());
            }else{
                appExitEnabled = true;
            }
        }
    }

    public static void onAllActivitiesClosed(Context context){

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A long press of the menu key is swallowed; every other key gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.isLongPress())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置全局默认转场动画
     */
    public static void setDefaultTransitions(int enterAnim, int enterExitAnim, int finishAnim,
                                             int finishExitAnim) {
        enterAnimPending = enterAnim;
        enterExitAnimPending = enterExitAnim;
        finishAnimPending = finishAnim;
        finishExitAnimPending = finishExitAnim;
    }

    /**
     * 设置转场动画
     */
    protected void setTransitions(int enterAnim, int enterExitAnim, int finishAnim,
                                  int finishExitAnim) {
        // Sets this instance's ids directly; called after super.onCreate it replaces whatever
        // defaults onCreate copied.
        pendingEnterAnimId = enterAnim;
        pendingEnterExitAnimId = enterExitAnim;
        pendingFinishAnimId = finishAnim;
        pendingFinishExitAnimId = finishExitAnim;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied once the window attaches, then reset so a later attach does not play it again.
        if ((pendingEnterAnimId != 0) || (pendingEnterExitAnimId != 0)) {
            overridePendingTransition(pendingEnterAnimId, pendingEnterExitAnimId);
            pendingEnterAnimId = 0;
            pendingEnterExitAnimId = 0;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so overridePendingTransition sets the closing animation; the ids
        // are cleared after use.
        if ((pendingFinishAnimId != 0) || (pendingFinishExitAnimId != 0)) {
            overridePendingTransition(pendingFinishAnimId, pendingFinishExitAnimId);
            pendingFinishAnimId = 0;
            pendingFinishExitAnimId = 0;
        }
    }

    protected void finishAll() {
        // Asks every listed activity to finish; each leaves the list later, in its own onDestroy.
        for(int i=0;i<activityStack.size();i++) {
            activityStack.get(i).finish();
        }
    }

    /**
     * 短时间显示提示信息
     */
    protected void showToast(String info) {
        // Null or empty text shows nothing.
        if(!TextUtils.isEmpty(info)) {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastResource(int stringRes) {
        // Ids of zero or below are ignored.
        if(stringRes>0) {
            Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示进度条
     */
    protected void showProgress(){
        // The first call only builds the dialog through CommonUtils.createProgressDialog; later
        // calls reuse that instance and call show on it.
        if(progressDialog==null) {
            progressDialog = CommonUtils.createProgressDialog(this);
        }else{
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    protected void hideProgress(){
        // Dismisses only a dialog that is showing and keeps the instance for the next
        // showProgress.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

}
