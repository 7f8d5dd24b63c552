/*
 * Holds one batch of analytics events as a JSON document, plus the retry bookkeeping used to
 * resend it. The root object with device, app and network fields is built lazily on the first
 * addEvent, and each event map is appended to its events array. report() records a send attempt,
 * checkReportEnable() turns that count into an exponential back-off, and toString() serializes the
 * batch with up-to-date retry fields.
 */
package com.brilavan.kafka.util;

import android.os.Build;
import android.text.TextUtils;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.mdid.MdidManager;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventObject {
    /**
     * Number of report() calls so far; it feeds retrytimes, subtimes and the back-off.
     */
    private int errorTimes = 0;
    /**
     * Time of the latest report() call, which the back-off wait is measured from.
     */
    private long reportTimes = 0;
    /**
     * Time of the first report() call; zero means report() has never run.
     */
    private long firstReportTime = 0;
    private JSONObject object;

    private JSONObject initRoot() {
        JSONObject root = new JSONObject();
        try {
            long localtime = System.currentTimeMillis();
            root.put("idfa", "");//设备唯一标识，ios专用;android平台留空
            root.put("oaid", Utils.get_oaid());//oaid
            root.put("uuid", Utils.get_uuid());//uuid
            root.put("android_id", Utils.get_androidid());//安卓手机上的androidid
            // Fields that need the core to be initialized are sent as empty strings before that,
            // so the keys are present either way.
            if (CoreManager.getInstance().isInited()) {
                root.put("lsn", Utils.get_c_lsn());//lsn
                root.put("imei", Utils.get_imei());//安卓设备的imei
                String lsn_new = Utils.get_dnid();
                root.put("lsn_new", lsn_new);
                if (!TextUtils.isEmpty(lsn_new)) {
                    root.put("lsn_model", MdidManager.getInstance().getOther());
                }
            } else {
                root.put("lsn", "");
                root.put("imei", "");
                root.put("lsn_new", "");
                root.put("lsn_model", "");
            }
            //用户标识，不存在则为空
            if (!TextUtils.isEmpty(MmChnlManager.getValueForKey("sid"))) {
                root.put("userTag", MmChnlManager.getValueForKey("sid"));
            } else {
                root.put("userTag", "");
            }
            //是否是新用户，1为true，0为false
            if (localtime - MMKVUtils.getLong("sdk_kafka_launch_time", 0) >= 24 * 3600 * 1000) {
                root.put("isNewUser", "0");
            } else {
                root.put("isNewUser", "1");
            }
            root.put("appid", Utils.get_appid());
            root.put("channel", Utils.getChannel());//渠道名
            root.put("sub_channel", Utils.getSubChannel());//二级渠道名

            root.put("pid", Utils.get_prjid());
            root.put("ver", Utils.get_app_ver());//应用版本号

            root.put("os", "Android");//设备平台
            root.put("os_version", android.os.Build.VERSION.RELEASE);//系统版本号
            root.put("brand", Build.BRAND);//设备品牌，如"oppo"
            root.put("model", Build.MODEL);//设备型号

            root.put("city", "");
            root.put("country", Locale.getDefault().getCountry());//国家代码
            root.put("ip", "");//IP地址


            root.put("wifissid", EventUtil.getInstance().getWifissid());//连接的Wifi名字
            root.put("carrier", EventUtil.getInstance().getCarrier());//运营商名字
            root.put("mac", EventUtil.getInstance().getMac());//mac地址
            root.put("pn", Utils.get_package_name());//包名
            root.put("buy_id", Utils.getNormalBuyID());
            root.put("buy_act", Utils.getNormalBuyAct());
            root.put("is_wifi", EventUtil.getInstance().getIswifi());//当前网络是否为wifi，是wifi为1，不是为0
            root.put("timestamp", localtime);//本地毫秒级时间戳
            // Reflects errorTimes at the moment the root is built; toString refreshes it once
            // errorTimes is positive.
            root.put("retrytimes", "" + errorTimes);
            root.put("events", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public EventObject() {

    }

    public void addEvent(Map<String, Object> map) {
        // Because the root is built lazily, an EventObject with no events serializes to "" and
        // reports size 0.
        if (object == null) {
            object = initRoot();
        }
        try {
            JSONArray array = object.getJSONArray("events");
            JSONObject event = new JSONObject(map);
            array.put(event);
            // eventsize is stored as a string count and rewritten after every append.
            object.put("eventsize", "" + object.getJSONArray("events").length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int size() {
        try {
            if (object != null) {
                JSONArray jsonArray = object.getJSONArray("events");
                return jsonArray.length();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String toString() {
        if (object == null) {
            return "";
        }
        if (errorTimes > 0) {
            try {
                object.put("retrytimes", "" + errorTimes);
                // Whole seconds since the first report, clamped to 0..960: a first report 20
                // minutes ago gives 1200, which is sent as "960".
                int diff = (int) (System.currentTimeMillis() - firstReportTime) / 1000;
                if (diff > 60 * 16) {
                    diff = 60 * 16;
                } else if (diff < 0) {
                    diff = 0;
                }
                object.put("subtimes", "" + diff);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    public void report() {
        // Called after each send attempt that should count; only the first call sets
        // firstReportTime.
        reportTimes = System.currentTimeMillis();
        if (firstReportTime == 0) {
            firstReportTime = reportTimes;
        }
        errorTimes++;
    }

    /**
     * @return 1 ok    0 not ok   -1 drop
     */
    public int checkReportEnable() {
        // The wait is 2^(n-1) minutes after the last report, so n=1 waits one minute and n=4 waits
        // eight; at the fifth report the batch is dropped.
        if (errorTimes > 4) {
            return -1;
        }
        int times = 0;
        if (errorTimes > 0) {
            times = (int) Math.pow(2, errorTimes - 1) * 60 * 1000;
        }
        // With no reports yet, times is 0 and reportTimes is 0, so the check passes at once.
        if (System.currentTimeMillis() - reportTimes < times) {
            return 0;
        }
        return 1;
    }


}
