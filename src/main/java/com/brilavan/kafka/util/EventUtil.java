/*
 * Collects analytics events into batches and uploads them over HTTP from one background polling
 * thread, which the constructor starts. addEvent appends to the current EventObject, and
 * reportEvent moves a non-empty batch to firstReportLists and replaces it with a fresh one. Every
 * 50 ms the thread posts each queued batch once. Failed batches move to lists and are retried with
 * back-off about every five seconds, or sooner after onPause or a fast successful post.
 */
package com.brilavan.kafka.util;

import android.text.TextUtils;

import com.brilavan.core.common.pattern.SingletonParent;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EventUtil extends SingletonParent {

    private String wifissid = "";
    private String carrier = "";
    private String mac = "";
    private String iswifi = "0";
    private String url = "";
    /**
     * Set by onPause and consumed by the polling thread, which then flushes the current batch and
     * forces retries.
     */
    private final AtomicBoolean pauseReport = new AtomicBoolean(false);

    /**
     * Batches whose first post failed, kept until a retry succeeds or checkAndReport drops them.
     */
    private final CopyOnWriteArrayList<EventObject> lists = new CopyOnWriteArrayList<EventObject>();
    /**
     * Batches waiting for their first post; copy-on-write iteration lets the loop remove items
     * while the synchronized reportEvent adds new ones.
     */
    private final CopyOnWriteArrayList<EventObject> firstReportLists = new CopyOnWriteArrayList<EventObject>();

    /**
     * The batch currently being filled; reportEvent replaces it rather than clearing it.
     */
    EventObject eventObject = new EventObject();
    /**
     * Time of the last reportEvent call; the loop flushes once this is 60 seconds old.
     */
    private long currentTimes = System.currentTimeMillis();

    public static EventUtil getInstance() {
        return (EventUtil) SingletonParent.getInstance(EventUtil.class);
    }

    private static final String URL = "https://d.vendor.example/v2/postSdkData";
    private OkHttpClient mOkHttpClient;

    public EventUtil() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient = mOkHttpClient.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();
        // Building the singleton starts the upload thread.
        start();
    }


    public String getWifissid() {
        return wifissid;
    }

    public void setWifissid(String wifissid) {
        this.wifissid = wifissid;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getIswifi() {
        return iswifi;
    }

    public void setIswifi(String iswifi) {
        this.iswifi = iswifi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }


    public boolean isRealTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String currentMin = sdf.format(new Date());
        int current = Integer.parseInt(currentMin);
        // HHmm is parsed as a number, so 23:58 becomes 2358 and 00:03 becomes 3; both fall in the
        // immediate-send window.
        if (current >= 2355 || current <= 5) {//23:55到第二天00:05之间立即上报
            return true;
        }
        return false;
    }

    public synchronized void addEvent(Map<String, Object> eventMap) {

        try {
            // Events are dropped only when a loaded config sets report to "0"; with no config they
            // are kept.
            if (CoreManager.getInstance().getMMConfig() == null || !CoreManager.getInstance().getMMConfig().getValue("report", "").equals("0")) {
                LogUtil.i("tj-kafka", "addEvent " + eventMap.toString());
                eventObject.addEvent(eventMap);
                if (isRealTime()) {
                    reportEvent();
                } else {
                    // Outside that window a batch is handed off once it holds five events; smaller
                    // batches wait for the 60-second flush in the loop.
                    if (eventObject.size() >= 5) {
                        reportEvent();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private synchronized void reportEvent() {
        currentTimes = System.currentTimeMillis();
        // Empty batches are not queued, so a timed flush with no events only resets currentTimes.
        if (eventObject.size() > 0) {
            firstReportLists.add(eventObject);
            eventObject = new EventObject();
        }
    }

    public void onPause() {
        pauseReport.set(true);
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                int counter = 0;
                while (true) {
                    try {
                        Thread.sleep(50);
                        boolean needBreak = false;
                        // Queued batches are posted one at a time on this thread, and each is
                        // removed after its attempt whatever the outcome.
                        Iterator<EventObject> iterator = firstReportLists.iterator();
                        while (iterator.hasNext()) {
                            final EventObject item = iterator.next();
                            int ret = report(item.toString(), new HttpResult() {
                                @Override
                                public void onResult(boolean success) {
                                    if (!success) {
                                        item.report();
                                        lists.add(item);
                                    }
                                }
                            });
                            // 以最后一次上报的结果为准
                            needBreak = ret == 2;
                            firstReportLists.remove(item);
                        }
                        counter += 50;
                        // counter grows by 50 per pass, so the retry step runs about every 100
                        // passes, roughly five seconds, unless paused or the last post was fast.
                        if (counter < 5 * 1000 && !pauseReport.get() && !needBreak) {
                            continue;
                        }
                        counter = 0;
                        boolean pause = pauseReport.getAndSet(false);
                        if ((System.currentTimeMillis() - currentTimes) < 0 || (System.currentTimeMillis() - currentTimes) >= 60 * 1000
                                || pause
                        ) {//上一次保存时间为60s以前的，则立刻上报
                            reportEvent();
                        }
                        if (lists.size() > 0) {
                            // After a pause or a fast post, retries are forced past their
                            // back-off.
                            checkAndReport(pause || needBreak);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }

    private void checkAndReport(boolean force) {
        LogUtil.i("tj-kafka", "checkAndReport   ： force  =  " + force);
        Iterator<EventObject> iterator = lists.iterator();
        while (iterator.hasNext()) {
            final EventObject item = iterator.next();
            int ret = item.checkReportEnable();
            if (ret == -1) {
                lists.remove(item);
                continue;
            }
            if (ret == 1 || force) {
                report(item.toString(), new HttpResult() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            lists.remove(item);
                        }
                    }
                });
                // Forced sends skip item.report(), so they neither count toward the drop limit nor
                // reset the back-off timer.
                if (!force) {
                    item.report();
                }
            }
        }
    }

    private String getUrl() {
        // The config address is cached in url after the first non-empty read, so later config
        // changes are not picked up.
        if (TextUtils.isEmpty(url) && CoreManager.getInstance().getMMConfig() != null && !TextUtils.isEmpty(CoreManager.getInstance().getMMConfig().getValue("bigData", ""))) {
            url = CoreManager.getInstance().getMMConfig().getValue("bigData", "");
        }
        if (TextUtils.isEmpty(url)) {
            return URL;
        }
        return url;
    }

    private int report(String data, HttpResult httpResult) {
        int post = 0;
        long timeBegin = System.currentTimeMillis();
        try {
            LogUtil.d("tj-kafka", "report ");
            //创建请求
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data.getBytes());
            Request request = new Request.Builder().url(getUrl()).post(body).build();
            Response response = mOkHttpClient.newCall(request).execute();
            int result = response.code();
            String resultdata = response.body().string();
            LogUtil.d("tj-kafka", "reportKafka   data  ： " + data);
            LogUtil.d("tj-kafka", "reportKafka   body  ： " + resultdata);
            if (result == 200) {
                post = 1;
            } else {
                post = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            post = 0;
        }
        if (httpResult != null) {
            // The callback runs on the calling thread before the return, so the retry lists are
            // updated synchronously.
            httpResult.onResult(post == 1);
        }
        // The result is 1 for HTTP 200, 2 when that succeeded within two seconds, and 0 otherwise,
        // including on any exception.
        if (post == 1 && System.currentTimeMillis() - timeBegin < 2 * 1000) {
            return 2;
        }
        return post;
    }

    interface HttpResult {
        void onResult(boolean result);
    }


}
