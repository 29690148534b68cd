/*
 * Turns the result of a like or collect request into feedback on the owning activity. It reads the
 * label, type and state from that activity's fields, so those fields must hold the request's
 * values when the message arrives. On success it also posts an updated copy of the activity's
 * event data on the default EventBus, so other subscribers learn the new state.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.data.ArticleEventData;
import com.ralbemex.util.AppConfig;

import de.greenrobot.event.EventBus;

/**
 * Handles the result of a like or collect request. 9001 shows success, updates the activity and
 * posts the new state, while 9002 and NETWORK_ERROR only show a failure toast.
 */
class ArticleDetailHandler extends Handler {

    final ArticleDetailActivity activity;

    ArticleDetailHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9001:
                activity.showToast(activity.actionLabel+"成功");
                activity.updateLikeOrCollect(activity.actionType,activity.actionState);
                if (activity.eventData!=null) {
                    // Only the clone gets the new flag; a type or state outside the handled values
                    // posts it with its flags as cloned.
                    ArticleEventData data = activity.eventData.clone();
                    // 类型2为收藏，类型1为点赞；状态1为已操作，0为取消
                    if (activity.actionType==2){
                        if (1==activity.actionState) {
                            data.setHavecollect(true);
                            // Only a collect sets the app-wide collected flag; cancelling a
                            // collect does not reset it.
                            AppConfig.getInstance(activity).setHasCollected(true);
                        }
                        else if (activity.actionState==0) {
                            data.setHavecollect(false);
                        }
                    }
                    else if (activity.actionType==1) {
                        if (1==activity.actionState){
                            data.setHavegood(true);
                        }
                        else if (activity.actionState==0){
                            data.setHavegood(false);
                        }
                    }
                    EventBus.getDefault().post(data);
                }
                break;
            case 9002:
            case AppConfig.NETWORK_ERROR:
                activity.showToast(activity.actionLabel+"失败");
                break;
        }
    }
}
