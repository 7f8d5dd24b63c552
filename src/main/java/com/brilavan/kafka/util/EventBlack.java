/*
 * Keeps a list of event ids whose reporting is suppressed, seeded from local key-value storage and
 * then refreshed from a remote config service. init first loads the stored list synchronously,
 * then, when config is enabled, queues a background request carrying app and device identifiers. A
 * reply with a non-empty names array replaces the in-memory list and is saved for the next launch.
 * isBlack checks an id against a fixed naming rule and then that list.
 */
package com.brilavan.kafka.util;

import android.text.TextUtils;

import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.pattern.SingletonParent;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBlack extends SingletonParent{
    /**
     * A copy-on-write list lets isBlack read while the background task clears and refills it.
     */
    private CopyOnWriteArrayList<String> blackList = new CopyOnWriteArrayList<>();
    private final static String url = "https://cfg.vendor.example/getBlackSdkEvent?value=";

    public static EventBlack getInstance() {
        return (EventBlack) SingletonParent.getInstance(EventBlack.class);
    }

    public void init(){
        initLocal();
        if (CfgUtils.isCfgEnable()) {
            TaskManager.getInstance().runProxy(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("tj-kafka", "EventBlack " );
                    HttpClient client = new HttpClient();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("appid", Utils.get_appid());
                        object.put("pid", Utils.get_prjid());
                        object.put("cha_id", Utils.getChannel());
                        object.put("Imei", Utils.get_imei());
                        object.put("oaid", Utils.get_oaid());
                        object.put("lsn", Utils.get_c_lsn());
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    // The parameters are serialized as JSON, passed through Base64Util.encode and
                    // appended to the query string.
                    HttpResponse response = client.get(url + Base64Util.encode(object.toString()));
                    if(response.getCode() == 200 && !TextUtils.isEmpty(response.getBody())){
                        try {
                            JSONObject result = new JSONObject(response.getBody());
                            if(result.has("names")){
                                JSONArray array = result.getJSONArray("names");
                                // An empty or absent names array leaves both the current list and
                                // the stored copy untouched.
                                if(array != null && array.length() > 0){
                                    blackList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        blackList.add(array.getString(i));
                                    }
                                    // Stores the raw JSON array text, which initLocal parses back
                                    // on the next init.
                                    MMKVUtils.putString("sdk_kafka_black",array.toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void initLocal() {
        String array = MMKVUtils.getString("sdk_kafka_black","");
        // A missing key reads as an empty string, so on a first launch parsing is skipped and the
        // list stays empty until the network reply arrives.
        if(!TextUtils.isEmpty(array)){
            try {
                JSONArray jsonArray = new JSONArray(array);
                if(jsonArray.length() > 0){
                    blackList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        blackList.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * eventId must be non-null; the result is true when either rule matches.
     */
    public boolean isBlack(String eventId){
        // Matches by name alone, so an id such as "ad_banner_default_load" is blocked whatever the
        // list holds.
        if(eventId.startsWith("ad_") && eventId.endsWith("_default_load")){
            LogUtil.i("tj-kafka", "isBlack :  " +eventId + " remove load event " );
            return true;
        }
        if(blackList != null && blackList.contains(eventId)){
            LogUtil.i("tj-kafka", "isBlack  " +eventId + " is in black " );
            return true;
        }
        return false;
    }
}
