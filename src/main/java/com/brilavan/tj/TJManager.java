/*
 * Single entry point for analytics events. An event id is rejected if it is empty and dropped if
 * EventBlack lists it. Otherwise it is copied, with any params, into a new map stamped with the id
 * and the current time, and the map is handed to EventUtil.
 */
package com.brilavan.tj;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.kafka.util.EventBlack;
import com.brilavan.kafka.util.EventUtil;

import java.util.HashMap;

/**
 * 统计事件入口：黑名单中的事件丢弃，其余交给 EventUtil 上报
 */
public class TJManager {

    private static final String TAG = "tj-kafka";

    private static TJManager instance;

    public static TJManager getInstance() {
        if (instance == null) {
            instance = new TJManager();
        }
        return instance;
    }

    public void event(Context context, String eventId) {
        event(context, eventId, null);
    }

    public void event(Context context, String eventId, HashMap<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.e(TAG, "event id is empty");
            return;
        }
        if (EventBlack.getInstance().isBlack(eventId)) {
            LogUtil.d(TAG, "event " + eventId + " dropped");
            return;
        }
        // A fresh map leaves the caller's params untouched and lets values widen to Object, which
        // the Long timestamp needs.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (params != null) {
            map.putAll(params);
        }
        // These keys are put after the params, so a caller key named eventid or timestamp is
        // overwritten.
        map.put("eventid", eventId);
        map.put("timestamp", System.currentTimeMillis());
        EventUtil.getInstance().addEvent(map);
    }
}
