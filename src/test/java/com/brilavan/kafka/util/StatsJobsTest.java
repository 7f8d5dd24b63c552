/*
 * Exercises event reporting end to end: events go through TJManager into the EventUtil singleton,
 * which batches them in an EventObject and posts JSON envelopes to a local HttpServer whose answer
 * code the test switches between 500 and 200. Private fields of the code under test (url, lists,
 * currentTimes, reportTimes, firstReportTime) are reached by reflection, so uploads go to the
 * local server and timers can be moved back instead of waited out. The default time zone is
 * shifted to put the local clock at a chosen minute of the day, and is restored in a finally
 * block. Other tests cover the back-off of one failed envelope, the black list and report switch,
 * and network time read from an HTTP Date header.
 */
package com.brilavan.kafka.util;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.testutil.AppTest;
import com.brilavan.tj.TJManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StatsJobsTest extends AppTest {
    /**
     * The server's handler thread appends while the test thread reads, so a copy-on-write list
     * keeps iteration in postWith consistent.
     */
    private final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    /**
     * Status the handler answers with; volatile so a change made on the test thread is seen by the
     * server thread.
     */
    private volatile int code = 200;

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Sets the default zone so that the local clock reads about minuteOfDay now. */
    private static void clockAt(int minuteOfDay) {
        // Minutes to add to UTC so that local time reads minuteOfDay; the division gives the
        // current UTC minute of the day, e.g. UTC 10:00 is minute 600, and a target of 720 gives
        // floorMod(120, 1440) = 120, hence GMT+02:00.
        int off = Math.floorMod(minuteOfDay - (int) (System.currentTimeMillis() / 60000 % 1440), 1440);
        // Offsets above 12 hours are folded to the negative side to stay within a valid zone, e.g.
        // 1000 becomes -440, written as GMT-07:20.
        off = off > 720 ? off - 1440 : off;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
    }

    private JSONObject postWith(String eventId) {
        for (JSONObject p : posts) {
            // The quotes around the id keep "e4" from matching a longer id such as "e40"; the
            // first matching post wins, and null means none has arrived yet.
            if (p.optJSONArray("events").toString().contains("\"" + eventId + "\"")) {
                return p;
            }
        }
        return null;
    }

    /**
     * The k=v parameter is checked later to be copied into the posted event next to its eventid.
     */
    private static void event(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), id, params);
    }

    @Test
    public void eventsAreBatchedPostedAndRetried() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the url is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                // Each body is parsed and recorded before answering; a body that is not JSON fails
                // the exchange with an IOException.
                posts.add(new JSONObject(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
            } catch (Exception e) {
                throw new IOException(e);
            }
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(code, -1);
            ex.close();
        });
        server.start();
        TimeZone zone = TimeZone.getDefault();
        try {
            EventUtil util = EventUtil.getInstance();
            field(EventUtil.class, "url").set(util, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // A fresh EventObject makes the size count start at zero whatever the app start
            // queued.
            util.eventObject = new EventObject();
            // Noon local time keeps the clock outside the window around midnight, where each event
            // is sent at once.
            clockAt(720);
            // The first upload must fail so that its envelope lands in the failed list.
            code = 500;
            for (int i = 0; i < 4; i++) {
                event("e" + i);
            }
            // Four events are only held; the fifth makes the batch go out, so the single post
            // carries eventsize 5.
            assertEquals(4, util.eventObject.size());
            event("e4");
            List<?> failed = (List<?>) field(EventUtil.class, "lists").get(util);
            // The post runs off the test thread; one entry in the failed list shows the 500 answer
            // has been handled.
            waitFor(() -> failed.size() == 1);
            JSONObject first = posts.get(0);
            assertEquals(1, posts.size());
            assertEquals("5", first.getString("eventsize"));
            assertEquals("e4", first.getJSONArray("events").getJSONObject(4).getString("eventid"));
            assertEquals("v", first.getJSONArray("events").getJSONObject(4).getString("k"));
            assertEquals("10086", first.getString("appid"));
            assertEquals("xiaomi", first.getString("channel"));
            assertEquals(Utils.get_uuid(), first.getString("uuid"));
            // The first attempt carries retrytimes "0"; the resend below carries "1".
            assertEquals("0", first.getString("retrytimes"));

            // pause: the pending event goes out and the failed envelope is sent again at once
            code = 200;
            event("p");
            controller.pause();
            // Three posts in all: the failed batch, the pending "p" and the resend of the batch,
            // with the failed list emptied by the successful resend.
            waitFor(() -> posts.size() == 3 && failed.isEmpty());
            assertEquals("1", postWith("p").getString("eventsize"));
            // The order of the "p" post and the resend is not fixed, so the resend is whichever of
            // posts 1 and 2 does not hold "p".
            JSONObject retry = posts.get(1) == postWith("p") ? posts.get(2) : posts.get(1);
            assertEquals("e4", retry.getJSONArray("events").getJSONObject(4).getString("eventid"));
            assertEquals("1", retry.getString("retrytimes"));
            assertEquals("0", retry.getString("subtimes"));

            // between 23:55 and 00:05 each event goes out at once
            clockAt(0);
            event("m");
            waitFor(() -> postWith("m") != null);

            // otherwise a single event waits for 60 s since the last report
            clockAt(720);
            event("t");
            // Setting the last report time 61 s into the past passes the 60 s interval without
            // waiting.
            field(EventUtil.class, "currentTimes").setLong(util, System.currentTimeMillis() - 61000);
            waitFor(() -> postWith("t") != null);
            // Five posts: the three above plus "m" and "t".
            assertEquals(5, posts.size());
        } finally {
            TimeZone.setDefault(zone);
            server.stop(0);
        }
    }

    @Test
    public void failedEnvelopeBacksOffThenIsDropped() throws Exception {
        EventObject o = new EventObject();
        o.addEvent(Map.of("eventid", "x"));
        // checkReportEnable answers 1 when the envelope may be sent, 0 while it must wait and -1
        // once it is to be dropped, as the asserts here show.
        assertEquals(1, o.checkReportEnable());
        // subtimes appears in the JSON only after a report.
        assertFalse(o.toString().contains("subtimes"));
        Field last = field(EventObject.class, "reportTimes");
        for (int i = 1; i <= 4; i++) {
            o.report();
            // The wait doubles after each report: 1, 2, 4 and 8 minutes for i = 1 to 4.
            long wait = (1L << (i - 1)) * 60000;
            // Five seconds short of the wait gives 0; exactly the wait gives 1.
            last.setLong(o, System.currentTimeMillis() - wait + 5000);
            assertEquals(0, o.checkReportEnable());
            last.setLong(o, System.currentTimeMillis() - wait);
            assertEquals(1, o.checkReportEnable());
        }
        // Moving the first report 20 minutes back sets the subtimes read below, after four reports
        // counted in retrytimes.
        field(EventObject.class, "firstReportTime").setLong(o, System.currentTimeMillis() - 20 * 60000);
        JSONObject json = new JSONObject(o.toString());
        assertEquals("4", json.getString("retrytimes"));
        assertEquals("960", json.getString("subtimes"));
        o.report();
        // The fifth report leaves the envelope to be dropped.
        assertEquals(-1, o.checkReportEnable());
    }

    private static long logged(String prefix) {
        // Counts this tag's lines with the prefix; callers compare against a count taken earlier
        // because the app start has already logged some.
        return ShadowLog.getLogsForTag("tj-kafka").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void blackListAndReportSwitchDropEvents() throws Exception {
        // The list is stored before init so that init picks it up.
        MMKVUtils.putString("sdk_kafka_black", "[\"ev_black\"]");
        EventBlack.getInstance().init();
        long kept = logged("addEvent");
        event("ev_black");
        // This id is dropped too although only ev_black is in the stored list, while
        // ad_banner_load below is not black.
        event("ad_banner_default_load");
        assertEquals(kept, logged("addEvent"));
        assertFalse(EventBlack.getInstance().isBlack("ad_banner_load"));
        event("ev_ok");
        assertEquals(kept + 1, logged("addEvent"));
        // The channel config JSON is taken from CoreManager's MMConfig by reflection; report "0"
        // stops even events that are not black.
        JSONObject channel = (JSONObject) field(CoreManager.MMConfig.class, "values").get(CoreManager.getInstance().getMMConfig());
        channel.put("report", "0");
        event("ev_ok");
        assertEquals(kept + 1, logged("addEvent"));
        // the remote list is fetched only when the channel's cfg switch is on
        assertEquals(0, logged("EventBlack "));
        channel.put("cfg", "1");
        EventBlack.getInstance().init();
        waitFor(() -> logged("EventBlack ") == 1);
    }

    @Test
    public void netTimeComesFromDateHeader() throws Exception {
        // Listens on loopback port 80, with a backlog of 5.
        try (ServerSocket ss = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = ss.accept()) {
                    // Reads the request once, up to 4096 bytes, answers with only a Date header
                    // and closes the socket, so one connection is served.
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\nDate: Tue, 01 Jan 2030 00:00:00 GMT\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            NetTimeUtils.getInstance().init();
            waitFor(() -> NetTimeUtils.getInstance().getTime() != 0);
            // The epoch milliseconds of the Date header's instant.
            assertEquals(1893456000000L, NetTimeUtils.getInstance().getTime());
        }
    }
}
