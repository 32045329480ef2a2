/*
 * Drives the writing screens end to end under Robolectric, with BackendStub started before each
 * test to answer the app's requests. Each test opens a screen the way the user reaches it: from a
 * HomeActivity click, from a grid entry, or from a bare caller Activity. It then clicks, types and
 * waits. Because replies arrive on other threads, waitFor alternates idling the main looper with
 * short real sleeps until a condition holds or 30 seconds pass. Requests are checked afterwards
 * through sent, which reads the last body BackendStub received for a code. Static state in
 * UserSession and AppDatabase is reset between tests.
 */
package com.my.xze.xzui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.my.xze.R;
import com.my.xze.api.request.ChatStreamApi;
import com.my.xze.net.callback.StreamCallback;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.stub.BackendStub;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.FlowResultOriginalActivity;
import com.my.xze.xzui.activity.HistoryRecordsActivity;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import okhttp3.sse.EventSource;

/** The writing tools (AI writing, rewrite, compare, result pages, history) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WritingToolsTest {

    @Before
    public void setUp() throws Exception {
        BackendStub.start();
        // Clears the static AppDatabase.instance by reflection so no database handle from an
        // earlier test carries over, which the exact history-row counts below rely on.
        Field db = AppDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void tearDown() {
        // UserSession.userId is static, so a signed-in id would otherwise leak into the next test.
        // Tests that need a user set u1 themselves, and the logged-out checks rely on the empty
        // id.
        UserSession.userId = "";
        BackendStub.stop();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void aiWritingFromHomeStreamsTheResultWithItsWordCount() {
        UserSession.userId = "u1";
        AICreateActivity create = open(AICreateActivity.class, homeClick(R.id.m_create_ll));
        TextView platform = create.findViewById(R.id.tv_plat);
        // The platform label is filled after the activity starts, so the test waits for it before
        // opening the pickers. Its final value is checked at the end.
        waitFor(() -> platform.getText().length() > 0);
        ((EditText) create.findViewById(R.id.m_input_et)).setText("写一首春天的诗");
        create.findViewById(R.id.style_ll).performClick();
        // Picks position 2 in the style dialog's list and then position 1 in the platform dialog.
        // clickItem lays each list out first so the holders exist.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 2);
        create.findViewById(R.id.ll_platform).performClick();
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        create.findViewById(R.id.m_create_tv).performClick();

        // Clicking create starts FlowResultActivity rather than showing text in place, so the
        // Intent is read from the shadow and opened by hand.
        Intent result = shadowOf(create).getNextStartedActivity();
        assertEquals(FlowResultActivity.class.getName(), result.getComponent().getClassName());
        FlowResultActivity page = open(FlowResultActivity.class, result);
        TextView text = page.findViewById(R.id.m_result_tv);
        String expected = "[bdStream] 写一首春天的诗。回答风格说服力，字数500";
        // Waits for the exact final text, not just any text, so a partial or doubled stream fails
        // here.
        waitFor(() -> text.getText().toString().equals(expected));
        // The count label is checked against the full expected length, so any extra or missing
        // character also fails this line.
        assertEquals("共" + expected.length() + "字", ((TextView) page.findViewById(R.id.tv_size)).getText().toString());
        JsonObject param = sent("14012").getAsJsonObject("param");
        // Platform position 1 is shown as modelPlate2 and sent as platform 2 in the body of the
        // 14012 request.
        assertEquals("modelPlate2", platform.getText().toString());
        assertEquals("2", param.get("platform").getAsString());
    }

    @Test
    public void rewriteStreamsAndEndsWithOriginalityAndHighlightedComparison() {
        UserSession.userId = "u1";
        OriginalActivity original = open(OriginalActivity.class, homeClick(R.id.m_rewrite_ll));
        String input = "窗外的雨下了一整夜，清晨的街道湿漉漉的，行人撑着伞匆匆走过，路边的梧桐树叶被洗得发亮，空气里满是泥土的味道。";
        ((EditText) original.findViewById(R.id.m_input_et)).setText(input);
        // Starting the rewrite passes key 14020 in the Intent. The end of the stream is detected
        // by the comparison panel becoming visible.
        original.findViewById(R.id.m_hign_original_tv).performClick();

        Intent result = shadowOf(original).getNextStartedActivity();
        assertEquals("14020", result.getStringExtra("key"));
        FlowResultOriginalActivity page = open(FlowResultOriginalActivity.class, result);
        View panel = page.findViewById(R.id.result_comparing_ll);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        TextView text = page.findViewById(R.id.m_result_tv);
        // An exact match of the final text catches duplicated or dropped chunks.
        assertEquals("[pseudoBd] " + input + "正式得体自动自动", text.getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.m_originality_tv)).getText().toString().endsWith("%"));
        // Only the presence of coloured spans in the comparison view is checked, not their number.
        assertTrue(colouredSpans(page.findViewById(R.id.m_compare_tv)) > 0);
        JsonObject param = sent("14020").getAsJsonObject("param");
        // The request carries the settings the test never changed: changeType 1 and intensity 3.
        assertEquals("1", param.get("changeType").getAsString());
        assertEquals(3, param.get("intensity").getAsInt());
    }

    @Test
    public void compareCodeOnTheResultPageEndsWithOriginalityAndHighlightedComparison() {
        UserSession.userId = "u1";
        // Opens FlowResultActivity directly with code 14020, so the plain result page must also
        // end with the originality figure and comparison panel.
        FlowResultActivity page = startResult("14020", "窗外的雨下了一整夜");
        View panel = page.findViewById(R.id.result_comparing_ll);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) page.findViewById(R.id.m_originality_tv)).getText().toString().endsWith("%"));
        assertTrue(colouredSpans(page.findViewById(R.id.m_compare_tv)) > 0);
    }

    @Test
    public void aiWritingReplyIsShownWithItsContinueAction() {
        AICreateActivity create = open(AICreateActivity.class, homeClick(R.id.m_create_ll));
        // Posts what=1000 with the reply text straight to the activity's handler, with no request
        // involved; idle then delivers it.
        create.messageHandler.obtainMessage(1000, "春天的诗").sendToTarget();
        idle();
        TextView input = create.findViewById(R.id.m_input_et);
        assertEquals("春天的诗", input.getText().toString());
        // The span range 0..4 covers the whole four-character reply, and exactly one ClickableSpan
        // is expected there.
        assertEquals(1, ((Spanned) input.getText()).getSpans(0, 4, ClickableSpan.class).length);
    }

    @Test
    public void compareShowsSimilarityAndColouredText() {
        UserSession.userId = "u1";
        // homeGrid reaches the compare screen by matching its title in the home function grid.
        CompareActivity compare = open(CompareActivity.class, homeGrid(R.string.home_compare));
        ((EditText) compare.findViewById(R.id.m_input1_et)).setText("今天天气很好");
        ((EditText) compare.findViewById(R.id.m_input2_et)).setText("今天天气不好");
        compare.findViewById(R.id.m_compare_tv).performClick();

        View panel = compare.findViewById(R.id.m_compare_ll);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // 83.33% equals 5/6, the share of the six positions at which the two inputs agree. Five
        // coloured spans are expected alongside it.
        assertEquals("相似度：83.33%", ((TextView) compare.findViewById(R.id.m_similarity_tv)).getText().toString());
        assertEquals(5, colouredSpans(compare.findViewById(R.id.m_txt_tv)));
        // One compare click must send exactly two 1011 requests.
        assertEquals(2, BackendStub.received().stream().filter(r -> "1011".equals(r.code)).count());
    }

    @Test
    public void anExampleSetsTheRewriteBackToItsDefaultFunction() {
        OriginalActivity original = open(OriginalActivity.class, homeClick(R.id.m_rewrite_ll));
        original.findViewById(R.id.m_example_tv).performClick();
        // After example 1 is picked only function 1 may be selected, so every adapter item is
        // checked, not just the chosen one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        for (int i = 0; i < original.extraFunctionAdapter.getItemCount(); i++) {
            assertEquals(i == 1, original.extraFunctionAdapter.getItem(i).isSelect());
        }
    }

    @Test
    public void aCompareCancelledFromItsLoadingDialogIsNeitherShownNorCounted() throws Exception {
        UserSession.userId = "u1";
        CompareActivity compare = open(CompareActivity.class, homeGrid(R.string.home_compare));
        ((EditText) compare.findViewById(R.id.m_input1_et)).setText(new String(new char[4000]).replace("\0", "春"));
        ((EditText) compare.findViewById(R.id.m_input2_et)).setText(new String(new char[4000]).replace("\0", "秋"));
        compare.findViewById(R.id.m_compare_tv).performClick();
        // The null check covers the time before the loading dialog exists.
        waitFor(() -> compare.loadingDialog != null && compare.loadingDialog.isShowing());
        compare.loadingDialog.cancel();
        idle();
        long end = System.currentTimeMillis() + 30_000;
        // Spins in real time while the main looper has nothing queued. The test moves on once the
        // still-running compare posts its result, or after 30 seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10); // until the running compare hands back its result
        }
        // Runs that posted result; the panel must stay hidden and the compare counter must stay 0.
        idle();
        assertEquals(View.GONE, compare.findViewById(R.id.m_compare_ll).getVisibility());
        assertEquals(0, CommonSetting.instance().getCompareTextNum());

        ((EditText) compare.findViewById(R.id.m_input1_et)).setText("今天天气很好");
        ((EditText) compare.findViewById(R.id.m_input2_et)).setText("今天天气不好");
        // A second compare after the cancelled one must still show its panel, so cancelling leaves
        // the screen usable.
        compare.findViewById(R.id.m_compare_tv).performClick();
        waitFor(() -> compare.findViewById(R.id.m_compare_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void resultActionsCopyExportShareSaveOnceAndHistory() {
        // streamedResult returns only after the text has arrived and StreamEditText stops typing,
        // so shown is the final text.
        FlowResultActivity page = streamedResult("写一段广告语");
        TextView text = page.findViewById(R.id.m_result_tv);
        String shown = text.getText().toString();

        page.findViewById(R.id.m_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.export_tv).performClick();
        // Exporting must write exactly one file into the app's external Documents folder.
        File[] files = page.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS).listFiles();
        assertEquals(1, files.length);

        page.findViewById(R.id.share_tv).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The share click starts a chooser; the Intent wrapped in EXTRA_INTENT carries text with a
        // shareUuid parameter. The 1155 request carries the shown text as response.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("?shareUuid="));
        assertEquals(shown, sent("1155").getAsJsonObject("param").get("response").getAsString());

        page.findViewById(R.id.tv_save).performClick();
        // The first save toasts success and the second a duplicate warning, yet the database must
        // hold a single record.
        waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "请勿重复收藏!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppDatabase.getHistoryDao().getAll().size());

        page.findViewById(R.id.tv_history).performClick();
        assertEquals(HistoryRecordsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedRecordsAreListedAndOpenAgain() {
        FlowResultActivity page = streamedResult("写一句问候");
        String shown = ((TextView) page.findViewById(R.id.m_result_tv)).getText().toString();
        page.findViewById(R.id.tv_save).performClick();
        // Saving completes after the click returns, so the test waits until the DAO finds the
        // shown text before opening history.
        waitFor(() -> AppDatabase.getHistoryDao().findByRecord(shown) != null);

        page.findViewById(R.id.tv_history).performClick();
        HistoryRecordsActivity history = open(HistoryRecordsActivity.class, shadowOf(page).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.ai_draw_rv);
        // The history list fills asynchronously, and one item is expected from the database
        // cleared in setUp.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickItem(list, 0);
        FlowResultActivity again = open(FlowResultActivity.class, shadowOf(history).getNextStartedActivity());
        // Opening the saved record shows the same text on a new result page.
        assertEquals(shown, ((TextView) again.findViewById(R.id.m_result_tv)).getText().toString());
    }

    @Test
    public void quotaCodeFromTheStreamAsksANonMemberToJoin() {
        // Makes three bdStream calls directly through ChatStreamApi, waiting for each to close or
        // fail before the next. The page opened afterwards is expected to end in the dialog
        // checked below.
        for (int i = 0; i < 3; i++) {
            Done done = new Done();
            HashMap<String, Object> params = new HashMap<>();
            params.put("content", "用掉一次");
            ChatStreamApi.getInstance().bdStream(params, done);
            waitFor(() -> done.closed);
        }
        FlowResultActivity page = startResult("再写一次");
        // The dialog is raised by the page itself, not by a click, so the test waits for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("剩余次数不足，可选择开通会员生成完整作品", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog must start ChargeActivity from the result page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ChargeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void illegalTextsFromTheStreamAreShownHighlighted() {
        FlowResultActivity page = startResult("写一段含敏感词的话");
        TextView text = page.findViewById(R.id.m_result_tv);
        // Waits for highlighted spans, then checks the full text. The same content is then run
        // through FlowResultOriginalActivity with code 14020.
        waitFor(() -> colouredSpans(text) > 0);
        assertEquals("内容含敏感词敏感词", text.getText().toString());

        ParamsInfos params = new ParamsInfos();
        params.content = "改写含敏感词的话";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare caller Activity is used so the started Intent can be read from its shadow.
        FlowResultOriginalActivity.startResultActivity(caller, "14020", params, params.content);
        FlowResultOriginalActivity original = open(FlowResultOriginalActivity.class, shadowOf(caller).getNextStartedActivity());
        TextView originalText = original.findViewById(R.id.m_result_tv);
        waitFor(() -> colouredSpans(originalText) > 0);
        assertEquals("内容含敏感词敏感词", originalText.getText().toString());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aiWritingStopsOnEmptyInputAndForALoggedOutUser() {
        // No userId is set in this test, so after the empty-input check the create click meets the
        // logged-out branch.
        AICreateActivity create = open(AICreateActivity.class, homeClick(R.id.m_create_ll));
        create.findViewById(R.id.m_create_tv).performClick();
        idle();
        // The empty-input check comes first and only shows a toast.
        assertEquals("请输入您的文章需求!", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.m_input_et)).setText("写一首诗");
        create.findViewById(R.id.m_create_tv).performClick();
        // With text but no user, the click shows a login alert and must start no activity.
        assertEquals("您尚未登录，请先登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shadowOf(create).peekNextStartedActivity() != null);
    }

    @Test
    public void writeLimitStopsANonMemberPastTheTrialCount() {
        UserSession.userId = "u1";
        // The trial counter is stored through SPUtils as the string 3, and with that value the
        // create click is refused.
        SPUtils.put("ai_write_num", "3");
        AICreateActivity create = open(AICreateActivity.class, homeClick(R.id.m_create_ll));
        ((EditText) create.findViewById(R.id.m_input_et)).setText("写一首诗");
        create.findViewById(R.id.m_create_tv).performClick();
        idle();
        // Refusal toasts the trial message, shows the VIP card and starts nothing.
        assertEquals(create.getString(R.string.trial_procedure), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_vip_card).getVisibility());
        assertEquals(null, shadowOf(create).peekNextStartedActivity());
    }

    @Test
    public void compareKeepsTheFreeLimitAndTheSensitivityCheck() {
        UserSession.userId = "u1";
        CompareActivity compare = open(CompareActivity.class, homeGrid(R.string.home_compare));
        ((EditText) compare.findViewById(R.id.m_input1_et)).setText("这段话有敏感词");
        ((EditText) compare.findViewById(R.id.m_input2_et)).setText("这段话没有");
        compare.findViewById(R.id.m_compare_tv).performClick();
        // The sensitivity check ends in an alert after its request returns, and the result panel
        // must stay hidden.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("原文本检测到敏感词，请重新输入!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, compare.findViewById(R.id.m_compare_ll).getVisibility());

        // With compare_text_num at 3, the next click starts ChargeActivity without any wait, so
        // the limit is applied on the click itself.
        SPUtils.put("compare_text_num", "3");
        compare.findViewById(R.id.m_compare_tv).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(compare).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts HomeActivity and clicks a view of the home tab; returns the Intent it started. */
    private static Intent homeClick(int id) {
        // A new HomeActivity is built for every call, so no click state is shared between calls.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Finds the grid entry whose adapter item equals the title string and clicks it with a null
     * view. If nothing matches, it fails with an AssertionError naming the title.
     */
    private static Intent homeGrid(int titleRes) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_function_gv);
        String title = home.getString(titleRes);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no grid entry " + title);
    }

    /**
     * Checks that the Intent is non-null and aimed at the expected class before building it, so a
     * wrong or missing start fails with a clear assertion. setup takes the activity through
     * create, start, resume and visible.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static FlowResultActivity startResult(String content) {
        // Defaults to code 14012, the code the AI-writing test sees sent.
        return startResult("14012", content);
    }

    private static FlowResultActivity startResult(String key, String content) {
        ParamsInfos params = new ParamsInfos();
        params.content = content;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FlowResultActivity.start(caller, key, params, content, true);
        // The Intent started by FlowResultActivity.start is read back from the caller's shadow and
        // opened.
        return open(FlowResultActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    private static FlowResultActivity streamedResult(String content) {
        FlowResultActivity page = startResult(content);
        TextView text = page.findViewById(R.id.m_result_tv);
        // The cast assumes the result view is a StreamEditText; isTyping false means the typed-out
        // display has finished.
        waitFor(() -> text.getText().toString().startsWith("[bdStream]") && !((com.my.xze.utils.widget.StreamEditText) text).isTyping());
        return page;
    }

    private static void clickItem(RecyclerView list, int position) {
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static JsonObject sent(String code) {
        // reduce keeps the last matching request, so a repeated code resolves to its latest body.
        // No match raises an AssertionError naming the code.
        return BackendStub.received().stream().filter(r -> code.equals(r.code)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("nothing sent to " + code)).json();
    }

    private static int colouredSpans(TextView view) {
        CharSequence text = view.getText();
        // Text that is not Spanned counts as zero.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length : 0;
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due, without waiting
        // for background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs 100 ms of queued main-looper work, then sleeps 10 ms of real time so
            // background threads can deliver. The final assert fails with timed out if the
            // condition never held within 30 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A StreamCallback that only records that a stream ended, whether closed or failed. closed is
     * volatile because another thread sets it while the test thread polls it.
     */
    private static class Done implements StreamCallback {
        volatile boolean closed;

        @Override
        public void onMessage(EventSource eventSource, String id, String data) {
        }

        @Override
        public void onClose() {
            closed = true;
        }

        @Override
        public void onFailed() {
            closed = true;
        }
    }
}
