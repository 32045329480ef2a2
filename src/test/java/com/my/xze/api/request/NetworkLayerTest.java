/*
 * Exercises the request helpers against BackendStub: plain requests, business-code handling,
 * stream chunks, a refused stream and a failed connection. Each test starts the stub and a bare
 * Activity, fires a call with a recording callback, then polls the main looper until the callback
 * reports. Assertions read both the callback and the stub's last received request.
 */
package com.my.xze.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.net.callback.StreamCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.stub.BackendStub;
import com.my.xze.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.sse.EventSource;

/** The network layer against the backend stand-in (BackendStub). */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private Activity activity;

    /**
     * Each test gets a fresh stub and a bare Activity; the Activity is handed to the requests and
     * later checked for screens they start.
     */
    @Before
    public void setUp() throws Exception {
        BackendStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the static login so a user id set by one test does not reach the next.
        UserSession.userId = "";
        BackendStub.stop();
    }

    @Test
    public void requestByCodeCarriesBaseAndCmdAndReachesCallback() {
        UserSession.userId = "u1";
        Result result = new Result();
        HashMap<String, Object> param = new HashMap<>();
        param.put("link", "https://v.example/abc");
        // Code 13014 selects the endpoint; the test expects it in the request path and the command
        // removeWatermarkV2 in the body.
        ApiRequests.requestTts(activity, "13014", param, result);
        waitFor(() -> result.done);

        JsonObject sent = BackendStub.last().json();
        assertTrue(BackendStub.last().path.startsWith("/tuiwen/tts/api/c=13014&v=9.0&a=aixze"));
        assertEquals("removeWatermarkV2", sent.get("cmd").getAsString());
        JsonObject base = sent.getAsJsonObject("base");
        assertEquals("u1", base.get("userid").getAsString());
        assertEquals("aixze", base.get("appid").getAsString());
        assertFalse(base.get("deviceid").getAsString().isEmpty());
        assertEquals("https://v.example/abc", sent.getAsJsonObject("param").get("link").getAsString());
        // The success payload is the raw response text, parsed here to reach its data object.
        JsonObject data = GsonUtils.jsonToBean(result.success, JsonObject.class).getAsJsonObject("data");
        assertTrue(data.get("playAddr").getAsString().endsWith(".mp4"));
    }

    @Test
    public void businessCodeGoesThroughApiCodeHandler() {
        Result result = new Result();
        HashMap<String, Object> param = new HashMap<>();
        param.put("link", "https://v.example/abc");
        ApiRequests.requestTts(activity, "13014", param, result); // not logged in: server answers 200300
        waitFor(() -> result.done);

        // A rejected business code ends in onFailed with an empty message, while the handler opens
        // the login screen and shows a toast.
        assertEquals("", result.failed);
        assertEquals("com.my.xze.xzui.activity.mine.PreLoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Idling lets queued main-thread work run before the toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您尚未登录，请先登录!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encodedBodyIsReadBackAsSent() {
        Result result = new Result();
        new ChatClient(activity).getFreeTimes(result);
        waitFor(() -> result.done);

        JsonObject sent = BackendStub.last().json();
        // The stub recorded code 1016 for getFreeTimes, and the body must decode to the same cmd
        // and appid that were sent.
        assertEquals("1016", BackendStub.last().code);
        assertEquals("getFreeTimes", sent.get("cmd").getAsString());
        assertEquals("aixze", sent.getAsJsonObject("base").get("appid").getAsString());
        assertEquals("3", GsonUtils.jsonToBean(result.success, JsonObject.class)
                .getAsJsonObject("data").get("results").getAsString());
    }

    @Test
    public void streamDeliversChunksInOrderThenCloses() {
        Chunks chunks = new Chunks();
        HashMap<String, Object> param = new HashMap<>();
        param.put("content", "春天的第一场雨");
        ChatStreamApi.getInstance().bdStream(param, chunks);
        waitFor(() -> chunks.closed || chunks.failed);

        assertTrue(chunks.closed);
        // More than two chunks shows the reply arrives in pieces, and joining them in arrival
        // order must rebuild the whole text.
        assertTrue(chunks.texts.size() > 2);
        assertEquals("[bdStream] 春天的第一场雨", String.join("", chunks.texts));
        assertEquals("春天的第一场雨", BackendStub.last().json().getAsJsonObject("param").get("content").getAsString());
    }

    @Test
    public void refusedStreamReportsFailure() {
        Chunks chunks = new Chunks();
        ChatStreamApi.getInstance().bdStream(new HashMap<>(), chunks); // nothing to write: server answers 400
        waitFor(() -> chunks.closed || chunks.failed);

        // A refusal must reach onFailed rather than onClose, with no chunk delivered.
        assertTrue(chunks.failed);
        assertTrue(chunks.texts.isEmpty());
    }

    @Test
    public void aigcTextReportsAFailedConnection() {
        // Stopping the stub first leaves nothing listening, so the connection itself fails.
        BackendStub.stop();
        Result result = new Result();
        ChatStreamApi.getInstance().generateAigcText(result);
        // There is no waiting here: the failure message must already be set when generateAigcText
        // returns.
        assertEquals("网络异常，请检查网络后重试", result.failed);
    }

    /**
     * Polls for up to 10 seconds of wall time, running queued main-looper work every 20 ms so
     * callbacks posted to the main thread can fire; the final assert fails with timed out if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Keeps whichever outcome arrives and sets done; the fields are volatile so the polling test
     * thread sees writes made from another thread.
     */
    private static class Result implements ConfigResultCallback {
        volatile boolean done;
        volatile String success;
        volatile String failed;

        @Override
        public void onSuccess(String result) {
            success = result;
            done = true;
        }

        @Override
        public void onFailed(String message) {
            failed = message;
            done = true;
        }
    }

    /**
     * Parses each stream event as StreamChatInfo and keeps its text in arrival order; closed and
     * failed mark how the stream ended.
     */
    private static class Chunks implements StreamCallback {
        final List<String> texts = new ArrayList<>();
        boolean closed;
        boolean failed;

        @Override
        public void onMessage(EventSource eventSource, String id, String data) {
            StreamChatInfo info = GsonUtils.jsonToBean(data, StreamChatInfo.class);
            // Every chunk must report success, or the assertion fails inside the callback.
            assertTrue(info.isSuccess());
            texts.add(info.getChatInfo());
        }

        @Override
        public void onClose() {
            closed = true;
        }

        @Override
        public void onFailed() {
            failed = true;
        }
    }
}
