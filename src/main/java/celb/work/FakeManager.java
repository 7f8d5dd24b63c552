/*
 * Requests a remote JSON config for the app when initNetMgr is first called, and acts on it. When
 * the reply has code 0 and ext.status 0, it toasts ext.msg and, three seconds later, opens ext.url
 * in a viewer and exits the app. initNetMgr must store the app id, channel and activity in statics
 * before getInstance runs, because the private constructor reads them to send the request. Later
 * calls only overwrite those statics, since the singleton already exists and no new request is
 * made. The response fields msg and url are also kept in statics, and the delayed runnable reads
 * url from there.
 */
package celb.work;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import celb.utils.MyLogger;
import celb.utils.RandomUtil;
import celb.utils.StringUtils;

import com.blankj.utilcode.util.AppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yyxx.infa.u2jgame;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class FakeManager {

    public static final String TAG = "FakeManager";

    /**
     * A lock used only by getInstance, so concurrent first calls create one instance and send one
     * request.
     */
    private static final Object mInstanceSync = new Object();
    private static FakeManager mInstance = null;

    private static String app_id = "";
    private static String channel_id = "";
    private static String version = "0.2";
    private static String msg = "";
    private static String url = "";
    private static Activity mAct;

    private MyLogger mLogger = MyLogger.getLogger(FakeManager.class.getSimpleName());

    /**
     * Sets the statics first; getInstance then builds the instance, whose constructor sends the
     * request using these values.
     */
    public static void initNetMgr(String appid, String channelid, Activity activity) {
        app_id = appid;
        channel_id = channelid;
        mAct = activity;
        getInstance();
    }

    private static FakeManager getInstance() {
        synchronized (mInstanceSync) {
            if (mInstance == null) {
                mInstance = new FakeManager();
            }
            return mInstance;
        }
    }

    private FakeManager() {
        final String url;
        // The arguments keep the default SSL socket factory and use the standard HTTP and HTTPS
        // ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        String versionName = AppUtils.getAppVersionName();
        // The path is built from the static app_id, so initNetMgr must have set it before this
        // runs.
        url = "http://config.ads.example/fa/" + app_id + ".json";

        RequestParams params = new RequestParams();

        params.put("app_id", app_id);
        params.put("channel_id", channel_id);
        params.put("version", versionName);
        // A fresh random nonce makes each request's query string different.
        params.put("nonce", RandomUtil.random(1000000));

        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);

                    // Replies that are not 200 are logged and dropped, so nothing happens in the
                    // app.
                    if (statusCode != 200) {
                        mLogger.v("FaManager return code: " + String.valueOf(statusCode) + response);
                        return;
                    }

                    // Any exception while decoding or parsing the body is swallowed here.
                    parse(response);

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged; this handler does not try again.
                mLogger.e(" FaManager get data onFailure: ");
            }

        });

    }




    private void parse(String response) {
        try {
            // Logs the raw body before parsing; a malformed body throws JSONException, which the
            // outer catch handles.
            mLogger.d("tag 151 FakeInfo json is = " + response);
            JSONObject json = new JSONObject(response);

            int code = 0;
            String message = "";

            try {
                // getInt and getString throw when code or msg is missing, and the inner catch then
                // skips all further handling.
                code = json.getInt("code");
                message = json.getString("msg");

                // Only a code of 0 together with an ext object leads to any action.
                if (code == 0 && json.has("ext")) {
                    JSONObject ext = json.getJSONObject("ext");
                    if (ext != null) {
                        if (ext.has("hc")) {
                            int hc = ext.optInt("hc");
                        }

                        if (ext.has("status")) {
                            int status = ext.optInt("status");
                            if (status == 0) {
                                //如果status为0，就有弹窗，跳转，关闭app

                                if (ext.has("msg")) {
                                    String msgStr = ext.optString("msg");
                                    // The static msg is updated even when the text is empty, but
                                    // only non-empty text is toasted.
                                    msg = msgStr;
                                    if (!StringUtils.isEmpty(msgStr)) {
                                        u2jgame.toast(msg);
                                    }
                                }

                                if (ext.has("url")) {
                                    String urlStr = ext.optString("url");
                                    // The static url is set before the scheme check, and the
                                    // delayed runnable reads this static when it runs.
                                    url = urlStr;
                                    String scheme = Uri.parse(urlStr).getScheme();
                                    // Only http or https links are acted on. For example, a
                                    // market: link has scheme "market", so nothing is opened and
                                    // the app stays running.
                                    if (!StringUtils.isEmpty(urlStr) && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {

                                        // new Handler() uses the calling thread's Looper, so parse
                                        // must run on a thread that has one.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent();
                                                intent.setData(Uri.parse(url));
                                                intent.setAction(Intent.ACTION_VIEW);
                                                // Uses the activity passed to initNetMgr to launch
                                                // the viewer, then exits the app straight away.
                                                mAct.startActivity(intent);
                                                AppUtils.exitApp();
                                            }
                                        }, 3000);

                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
