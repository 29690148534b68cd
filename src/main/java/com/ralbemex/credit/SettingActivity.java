/*
 * Settings screen in which every row leads to onClick. onClick opens other screens, clears the
 * image cache, flips the image network switch, checks for an upgrade, binds a randomly chosen
 * service account, or logs out. onCreate reads the upgrade state from the AppStartInfo preferences
 * and shows a tip when the stored version is above the installed one. Tapping the check row reads
 * it again and may open showUpgradeDialog. The switch state is kept in AppConfig and mirrored in
 * switchOn and in the switch icon.
 */
package com.ralbemex.credit;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbemex.network.ResultRequest;
import com.ralbemex.ui.CustomDialog;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;
import java.util.Random;

public class SettingActivity extends BaseActivity implements OnClickListener{
    View checkUpdateView,aboutView,shareView,versionTipView,qqServiceView;
    ImageView netSwitch;

    Button logoutButton;
    View feedbackView;
    TextView versionName;
    /**
     * Copy of AppConfig's net switch. toggleSwitch keeps this field, the stored value and the icon
     * in step.
     */
    boolean switchOn;
    SharedPreferences prefs;
    /**
     * Built on first use by showUpgradeDialog and reused after that.
     */
    CustomDialog upgradeDialog;
    private FeedbackAgent feedbackAgent;
    /**
     * The most recent bind request. bindQq will not start another while this one is alive.
     */
    private ResultRequest qqBindTask;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView headerTitle=(TextView) findViewById(R.id.header_title);
        headerTitle.setText("设置");
        
        checkUpdateView=findViewById(R.id.checkupdate);
        aboutView=findViewById(R.id.aboutus);
        feedbackView=findViewById(R.id.feebback);
        shareView=findViewById(R.id.shareapp);
        versionTipView=findViewById(R.id.versiontip);
        logoutButton=(Button)findViewById(R.id.logout);
        versionName=(TextView)findViewById(R.id.versionname);
        versionName.setText(CommonUtils.getVersionName(this));
        netSwitch=(ImageView)findViewById(R.id.netswitch);
        qqServiceView=findViewById(R.id.qq_service);
        // The service row is hidden when the app it opens is not installed.
        if(!CommonUtils.isQqInstalled(this)){
            qqServiceView.setVisibility(View.GONE);
        }
        
        qqServiceView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        netSwitch.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        findViewById(R.id.clear_mem).setOnClickListener(this);
        findViewById(R.id.upload_favorable_usercenter).setOnClickListener(this);

        switchOn= AppConfig.getInstance(this).isNetSwitchOn();
        if(switchOn){
            netSwitch.setImageResource(R.drawable.switch_on);
        }else{
            netSwitch.setImageResource(R.drawable.switch_off);
        }
        // A missing APP_UPGRADE_VERSION reads as -1, which is never above the installed version,
        // so the tip stays hidden.
        prefs = getSharedPreferences(
                "AppStartInfo", MODE_PRIVATE);
        int newVersion=prefs.getInt("APP_UPGRADE_VERSION", -1);
        int version=CommonUtils.getVersionCode(getApplicationContext());
        if(newVersion>version){
            versionTipView.setVisibility(View.VISIBLE);
        }

        feedbackAgent =new FeedbackAgent(SettingActivity.this);

        // Feedback is hidden on API level 11 and below.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB){
            feedbackView.setVisibility(View.GONE);
        }else{
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the upgrade dialog when the stored version is above the installed one and a download
     * URL is stored. If the version is newer but the URL is empty, it returns without any message.
     */
    private void checkUpgrade(SharedPreferences configPrefs){
        int newVersion=configPrefs.getInt("APP_UPGRADE_VERSION", -1);
        int version=CommonUtils.getVersionCode(getApplicationContext());
        if(newVersion>version){
            String url=configPrefs.getString("APP_UPGRADE_URL", "");
            String detail =configPrefs.getString("APP_UPGRADE_CONTENT", "");
            if(TextUtils.isEmpty(url)){
                return;
            }
            showUpgradeDialog(detail, url);
        }else{
            showToast("当前版本已是最新版");
        }
    }
    private void showUpgradeDialog(String detail,final String url){
        // Only the first call builds the dialog, so later calls show the first detail and URL
        // again even if the preferences have changed.
        if(upgradeDialog==null){
            CustomDialog.Builder upgradebuilder=new CustomDialog.Builder(SettingActivity.this);
        upgradebuilder.setTitle("版本更新");
        if(!TextUtils.isEmpty(detail)){
            // Entries separated by ";" are put on separate lines, so "Fix A;Fix B" becomes two
            // lines.
            String[] details=detail.split(";");
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<details.length;i++){
                sb.append(details[i]);
                if(i!=details.length-1){
                    sb.append("\n");
                }
            }
            upgradebuilder.setMessage(sb.toString());
            // The buttons are attached only when detail is non-empty.
            upgradebuilder.setPositiveButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button hands the URL to whichever app can view it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });
            upgradebuilder.setNegativeButton(new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        upgradeDialog= upgradebuilder.create();
        // The dialog's content text is aligned to the left.
        TextView contenttext=(TextView) upgradeDialog.findViewById(R.id.content);
        contenttext.setGravity(Gravity.LEFT);
        upgradeDialog.setCanceledOnTouchOutside(true);
        }
        upgradeDialog.show();
    }

    public void bindQq(String qqId){
        // While a request is still running, a new one is refused and a toast is shown.
        if(qqBindTask!=null&& qqBindTask.isAlive()){
            showToast("正在请求...");
            return;
        }
        String url = AppConfig.getInstance(this).getQqServiceUrl();
        HashMap<String,String> requestParams = new HashMap<>();
        requestParams.put("qqAccountId",qqId);
        qqBindTask =new ResultRequest(this,new Handler(),url,requestParams);
        qqBindTask.start();
    }
    
    @Override
    public void onClick(View v) {
        // Prepared for the about row. The upload row builds its own intent.
        Intent intent=new Intent();
        intent.setClass(this, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        switch(v.getId()){
            case R.id.qq_service:
                // Picks one entry of AddCreditCardActivity.qqServiceIds at random, binds it, and
                // opens a chat with that same id.
                int index=new Random().nextInt(AddCreditCardActivity.qqServiceIds.length);
                bindQq(AddCreditCardActivity.qqServiceIds[index]);
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+ AddCreditCardActivity.qqServiceIds[index])));
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.netswitch:
                toggleSwitch();
                break;
            case R.id.clear_mem:
                // Clears both the memory cache and the disk cache of the shared image loader.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                showToast("清除成功");
                break;
            case R.id.checkupdate:
                checkUpgrade(prefs);
                break;
            case R.id.aboutus:
                startActivity(intent);
                break;
            case R.id.feebback:
                Intent feedbackIntent = new Intent();
                feedbackIntent.setClass(this, FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.shareapp:
                CommonUtils.share(this, "省钱助手", "http://www.creditapp.example");
                break;
            case R.id.upload_favorable_usercenter:
                intent = new Intent();
                intent.setClass(this, UpFavorableActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                // Logs out through AppConfig and closes the screen.
                AppConfig.getInstance(this).logout();
                finish();
                break;
        }
    }
    /**
     * Flips the stored switch, applies it to image loading through CommonUtils, then updates the
     * icon.
     */
    private void toggleSwitch(){
        switchOn=!switchOn;
        AppConfig.getInstance(this).setNetSwitchOn(switchOn);
        CommonUtils.applyImageNetworkSetting(this);
        if(switchOn){
            netSwitch.setImageResource(R.drawable.switch_on);
        }else{
            netSwitch.setImageResource(R.drawable.switch_off);
        }
    }
}
