/*
 * Fetches the current time from the Date header of a request to a fixed web address on a
 * background task, and keeps it for later reads through getTime.
 */
package com.brilavan.kafka.util;

import com.brilavan.core.common.pattern.SingletonParent;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NetTimeUtils extends SingletonParent {

    /**
     * Volatile so the value written by the background task is visible to getTime callers; it stays
     * 0 until that request succeeds.
     */
    private volatile long time;

    public static NetTimeUtils getInstance() {
        return (NetTimeUtils) SingletonParent.getInstance(NetTimeUtils.class);
    }

    public void init() {
        TaskManager.getInstance().runProxy(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("tj-kafka", "NetTimeUtils");
                URL url = null;
                try {
                    url = new URL("http://www.baidu.com");
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getDate gives milliseconds since the epoch, or 0 when the response has no
                    // Date header.
                    time = connection.getDate();
                    ((HttpURLConnection) connection).disconnect();
                    LogUtil.i("tj-kafka", "nettime ：" + time);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public long getTime() {
        return time;
    }
}
