package celb.work;

import com.brilavan.testutil.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FakeManagerTest extends AppTest {
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile int status;
    private volatile String body;

    /**
     * Sets the next response, clears the FakeManager singleton through reflection so that
     * initNetMgr runs afresh, then waits until a new request has arrived and FakeManager has
     * logged again.
     */
    private void ask(int code, int retCode, int extStatus) throws Exception {
        status = code;
        body = "{\"code\":" + retCode + ",\"msg\":\"\",\"ext\":{\"status\":" + extStatus + ",\"msg\":\"bye\",\"url\":\"http://x.example/\"}}";
        Field f = FakeManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        int before = asked.size();
        int logs = ShadowLog.getLogsForTag("FakeManager").size();
        FakeManager.initNetMgr("10086", "xiaomi", activity);
        waitFor(() -> asked.size() > before && ShadowLog.getLogsForTag("FakeManager").size() > logs);
    }

    @Test
    public void noticeIsToastedOnlyForCodeAndStatusZero() throws Exception {
        // Binding port 80 needs that port free and open to the test process.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            ask(404, 0, 0);
            ask(200, 1, 0);
            ask(200, 0, 1);
            // Each of the first three answers misses one condition: status 404, code 1, or
            // ext.status 1. So no toast is shown yet.
            assertNull(ShadowToast.getTextOfLatestToast());
            ask(200, 0, 0);
            assertEquals("bye", ShadowToast.getTextOfLatestToast());
            assertTrue(asked.get(0), asked.get(0).startsWith("/fa/10086.json?"));
            assertTrue(asked.get(0), asked.get(0).contains("channel_id=xiaomi"));
            idleFor(2900);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
