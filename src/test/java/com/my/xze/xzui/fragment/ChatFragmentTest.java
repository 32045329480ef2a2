/*
 * Robolectric tests for ChatActivity hosting the tool chat, each opened for a tool looked up by id
 * in ToolsManager and answered by BackendStub, whose streamed replies echo the question behind a
 * "[magicChatStream] " prefix. The helpers form one path: open builds the activity with the tool's
 * extras, send advances the clock, types and taps send, waitFor pumps the main looper until a
 * condition holds, and lastRow reads the newest chat row. Shared static state crosses tests: the
 * stub, UserSession.userId, the click guard's lastClickTime (zeroed by reflection before each
 * test) and chat history saved in SPUtils under "chat_data" with the tool title.
 */
package com.my.xze.xzui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.R;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.payment.ToolsManager;
import com.my.xze.stub.BackendStub;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.CropActivity;
import com.my.xze.xzui.activity.FavoriteRecordsActivity;
import com.my.xze.xzui.activity.creater.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Tool chat: ChatActivity hosting ChatFragment, as SortAssistantFragment and the search open it. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    /**
     * Holds the activity most recently built by open, which tests read after calling open.
     */
    private ChatActivity activity;

    @Before
    public void setUp() throws Exception {
        BackendStub.start();
        // The guard's last tap time is static, so a time left over from a previous test could
        // swallow the first tap of this one.
        resetClickClock();
    }

    /** Each test starts the device clock afresh; the double-click guard keeps the last tap time. */
    static void resetClickClock() throws Exception {
        // The field is static, so setLong takes a null target.
        java.lang.reflect.Field last = com.my.xze.utils.Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void tearDown() {
        UserSession.userId = "";
        BackendStub.stop();
    }

    private ChatActivity open(int toolId) {
        ToolsBean tool = null;
        // Keeps the last tool with that id; if none matches, tool stays null and tool.title
        // throws, so the id must exist in ToolsManager.
        for (ToolsBean bean : ToolsManager.getInstance().getTools()) if (bean.id == toolId) tool = bean;
        Intent intent = new Intent().putExtra("TITLE", tool.title).putExtra("TEXT", tool);
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Runs the work posted during setup, such as restoring saved history, before the test
        // looks at the list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void waitFor(BooleanSupplier done) {
        // Polls for at most 15 s of wall time. Each round advances the fake looper clock 50 ms and
        // sleeps 10 ms of real time so background stub replies can be posted; the final assert
        // fails with "timed out" if the condition never held.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** Text shown in the last chat row. */
    static String lastRow(Activity activity) {
        RecyclerView list = list(activity);
        // With an empty adapter last is −1 and the method returns "".
        int last = list.getAdapter().getItemCount() - 1;
        RecyclerView.ViewHolder holder = last < 0 ? null : list.findViewHolderForAdapterPosition(last);
        // A row that is not laid out has no holder and also yields "".
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.content_tv)).getText().toString();
    }

    static PopupWindow popup() {
        // The long-press menu is a PopupWindow, read back as the latest one shown by the
        // application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void send(Activity activity, String text) {
        // Advances the looper clock 3 s before each send so taps in quick succession are not
        // treated as double taps by the click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) activity.findViewById(R.id.m_input_et)).setText(text);
        activity.findViewById(R.id.m_send_iv).performClick();
    }

    @Test
    public void guideQuestionAndTypedQuestionStreamInWithTheirContext() {
        UserSession.userId = "u1";
        // Tool 1 shows a panel of guide questions.
        open(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_exp_ll).getVisibility());
        RecyclerView questions = activity.findViewById(R.id.chat_exp_rv);
        // Tapping the first guide question sends it as the question; its answer is requested with
        // code 14038.
        questions.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> lastRow(activity).equals("[magicChatStream] 帮我写一段自我介绍"));
        assertEquals("14038", BackendStub.last().code);

        send(activity, "再短一些");
        waitFor(() -> lastRow(activity).equals("[magicChatStream] 再短一些"));
        // The context travels as a JSON string in param.content, parsed here into an array of
        // role/content messages.
        JsonArray context = JsonParser.parseString(BackendStub.last().json().getAsJsonObject("param")
                .get("content").getAsString()).getAsJsonArray();
        // Three messages: the guide question, the assistant's answer, then the new question.
        assertEquals(3, context.size());
        assertEquals("帮我写一段自我介绍", context.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("[magicChatStream] 帮我写一段自我介绍", context.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("assistant", context.get(1).getAsJsonObject().get("role").getAsString());
        assertEquals("再短一些", context.get(2).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void answerCanBeCopiedAndFavouritedAndChatResetAfterConfirming() {
        UserSession.userId = "u2";
        // Opens tool 3 signed in as u2.
        open(3);
        send(activity, "完成了接口开发");
        waitFor(() -> lastRow(activity).equals("[magicChatStream] 完成了接口开发"));

        RecyclerView list = list(activity);
        View answer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        // A long press on the answer row opens the menu popup; each action is reached by a fresh
        // long press.
        answer.performLongClick();
        popup().getContentView().findViewById(R.id.copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[magicChatStream] 完成了接口开发", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        answer.performLongClick();
        popup().getContentView().findViewById(R.id.collect_tv).performClick();
        // Favouriting is written to the database asynchronously, so the test waits for the record.
        waitFor(() -> AppDatabase.favoriteDao().findByRecord("[magicChatStream] 完成了接口开发") != null);
        answer.performLongClick();
        // Favouriting the same text again is refused with a toast instead of adding a second
        // record.
        popup().getContentView().findViewById(R.id.collect_tv).performClick();
        waitFor(() -> "请勿重复收藏!".equals(ShadowToast.getTextOfLatestToast()));
        FavoriteRecordsActivity favourites = Robolectric.buildActivity(FavoriteRecordsActivity.class).setup().get();
        ListView records = favourites.findViewById(R.id.m_record_lv);
        // FavoriteRecordsActivity lists exactly one record, the answer text.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        assertEquals("[magicChatStream] 完成了接口开发", records.getAdapter().getItem(0));

        // The right title button asks for confirmation; the positive button empties the chat.
        activity.findViewById(R.id.m_right_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void pickedPictureGoesToCropAndItsTextIntoTheInput() throws Exception {
        // No user is set here, since tearDown leaves userId empty.
        open(2);
        activity.findViewById(R.id.photo_fetch_iv).performClick();
        // The photo button starts the picker for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PickerActivity.pick("/sdcard/essay.png");
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        // The picker's own result code and intent are handed back, after which the chat starts
        // CropActivity with the path in "imagePath".
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/essay.png", crop.getStringExtra("imagePath"));

        // what CropActivity hands back once it has recognised the text
        SPUtils.put("crop_txt", "识别出的文字");
        RxBus.get().post("refresh", new RefreshEvent("camera_sysc"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("识别出的文字", ((EditText) activity.findViewById(R.id.m_input_et)).getText().toString());
    }

    @Test
    public void loggedOutUserIsSentToLoginAndEmptyInputOpensThePanel() {
        open(2);
        // With empty input, tapping send opens the bottom panel and sends nothing.
        activity.findViewById(R.id.m_send_iv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_bottom_recycler).getVisibility());
        assertEquals(0, list(activity).getAdapter().getItemCount());

        // Signed out, a typed question opens PreLoginActivity and neither adds a row nor reaches
        // the stub.
        send(activity, "你好");
        assertEquals("com.my.xze.xzui.activity.mine.PreLoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(0, BackendStub.received().size());
    }

    @Test
    public void freeUsesRunOutWith200303AndTheMembershipPrompt() {
        UserSession.userId = "u3";
        // Tool 5 allows three free questions for this user; each must be answered before the next
        // is sent.
        open(5);
        for (int i = 1; i <= 3; i++) {
            String q = "第" + i + "篇";
            send(activity, q);
            waitFor(() -> lastRow(activity).equals("[magicChatStream] " + q));
        }
        send(activity, "第4篇");
        // The fourth question is refused with the trial toast and a dialog whose positive button
        // offers membership.
        waitFor(() -> "试用次数已用尽！".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("开通会员", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The refused question stays as the last row with no answer after it.
        assertEquals("第4篇", lastRow(activity));
    }

    @Test
    public void answerStoppedHalfWayReopensAsItWasShown() throws Exception {
        UserSession.userId = "u5";
        open(5);
        // The streamed answer is typed out by posted main-looper tasks.
        send(activity, "写一篇关于新版本上线的新闻稿");
        // one task at a time, so the answer is stopped while it is being typed
        for (long end = System.currentTimeMillis() + 15_000; !lastRow(activity).startsWith("[magicChatS") && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        activity.findViewById(R.id.tv_stop_answer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = lastRow(activity);
        // The row shown after stopping is shorter than the full answer.
        assertTrue(shown.length() < "[magicChatStream] 写一篇关于新版本上线的新闻稿".length());
        // Reopening the tool restores the answer exactly as far as it was shown when stopped.
        open(5);
        assertEquals(shown, lastRow(activity));
    }

    @Test
    public void reopenedHistoryKeepsTheLastOfEachRunInTheContext() {
        UserSession.userId = "u4";
        // Saved history: three user rows, then two assistant rows.
        String[][] rows = {{"user", "问1"}, {"user", "问2"}, {"user", "问3"}, {"assistant", "答1"}, {"assistant", "答2"}};
        JsonArray saved = new JsonArray();
        for (String[] row : rows) {
            com.google.gson.JsonObject item = new com.google.gson.JsonObject();
            item.addProperty("role", row[0]);
            item.addProperty("content", row[1]);
            saved.add(item);
        }
        // History is keyed by "chat_data" and the tool title; opening tool 5 restores all five
        // rows.
        SPUtils.put("chat_data", "新闻稿写作", saved.toString());
        open(5);
        assertEquals(5, list(activity).getAdapter().getItemCount());
        send(activity, "问4");
        waitFor(() -> lastRow(activity).equals("[magicChatStream] 问4"));
        JsonArray context = JsonParser.parseString(BackendStub.last().json().getAsJsonObject("param")
                .get("content").getAsString()).getAsJsonArray();
        // Consecutive rows of one role keep only their last, so the context is 问3, 答2 and the new
        // 问4.
        assertEquals(3, context.size());
        assertEquals("问3", context.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("答2", context.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("问4", context.get(2).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void historyShowsOnceHoweverOftenItsTitleIsTapped() {
        // Saves a two-row history under tool 1's title before the tool opens.
        for (ToolsBean bean : ToolsManager.getInstance().getTools())
            if (bean.id == 1) SPUtils.put("chat_data", bean.title, "[{\"role\":\"user\",\"content\":\"问\"},{\"role\":\"assistant\",\"content\":\"答\"}]");
        open(1);
        activity.findViewById(R.id.exp_title_tv).performClick();
        activity.findViewById(R.id.exp_title_tv).performClick();
        // Tapping the history title twice still shows the two saved rows once.
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    /**
     * A question whose message is at the 2000 limit (so too long for the context with its brackets)
     * is turned back; with the server gone, a question stays without a loading row.
     */
    static void tooLongQuestionThenFailedStream(Activity activity) {
        // Serialising a user message with empty content measures the message overhead, say N
        // characters; the question is 2000 − N characters long.
        StreamInfo empty = new StreamInfo("user");
        empty.setContent("");
        send(activity, "写".repeat(2000 - GsonUtils.beanToJson(empty).length()));
        assertEquals("请精简提问内容后重试", ShadowToast.getTextOfLatestToast());
        // The turned-back question adds no row.
        assertEquals(0, list(activity).getAdapter().getItemCount());

        // Stopping the stub makes the next stream fail.
        BackendStub.stop();
        send(activity, "你好");
        waitFor(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Only the question row remains after the network toast, with no loading row left behind.
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void questionTooLongForTheContextIsTurnedBackAndAFailedStreamLeavesNoLoadingRow() {
        UserSession.userId = "u6";
        // Runs the shared scenario on tool 5 signed in as u6.
        tooLongQuestionThenFailedStream(open(5));
    }
}
