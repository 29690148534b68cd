/*
 * Turns a push broadcast into a system notification that opens MainActivity. The JSON payload in
 * the intent extras supplies the notification's title and text, plus a type code and two values
 * that are forwarded to MainActivity as extras. A missing field or an unparsable payload makes the
 * org.json getters throw, and the catch then drops the push without a notification.
 */
package com.ralbemex.credit;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.huishuakapa33.credit.R;

import java.util.Random;

import org.json.JSONObject;

public class LeanCloudReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"com.ralbemex.credit.push_service".equals(intent.getAction())) {
			return;
		}
		
		try {
			String dataStr = intent.getExtras().getString("com.avos.avoscloud.Data");
			JSONObject jsonObject = new JSONObject(dataStr);
			String title = jsonObject.getString("title");
			String alert = jsonObject.getString("alert");
			JSONObject data = jsonObject.getJSONObject("data");
			int type = data.getInt("type");
			String actionData = data.getString("value");
			String actionData2 = data.getString("value2");
			
			// Types outside 0..15 (CommonUtils.jumpToTarget's codes) are ignored.
			if(type < 0 || type > 15) {
				return;
			}
			
			Intent resultIntent = new Intent(context.getApplicationContext(), MainActivity.class);// 点击后在通知栏显示的UI
			resultIntent.putExtra("PUSH_VALUE_TYPE_KEY", type);
			resultIntent.putExtra("PUSH_ALERT_KEY", title);
			resultIntent.putExtra("PUSH_DATA_KEY", actionData);
			resultIntent.putExtra("PUSH_DATA2_KEY", actionData2);
			// A receiver's context is not an activity, so the new-task flag is needed to start
			// MainActivity from the notification.
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent = resultIntent;
			if (intent != null) {
				// A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
				// does not overwrite the extras of an earlier notification still on screen. The
				// same number is the notification id, so each push gets its own entry unless two
				// draws collide.
				int requestCode = new Random().nextInt(999999);
				PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), requestCode,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// 将发送过来的推送信息 在系统的通知栏显示
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						context.getApplicationContext()).setSmallIcon(R.drawable.logo)// 通知图标
						.setContentTitle(title)// 通知标题
						.setContentText(alert).setAutoCancel(true)// 自动取消通知
						.setContentIntent(pendingIntent);
				NotificationManager manager = (NotificationManager) context.getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.notify(requestCode, builder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
