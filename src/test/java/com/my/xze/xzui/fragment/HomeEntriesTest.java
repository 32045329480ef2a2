/*
 * Robolectric tests for screens reached from the home grid: the private assistant, the year-end
 * topics with their creator screen, and the essay writer. homeIntent builds a HomeActivity, taps
 * the grid item whose adapter entry equals the given string resource, and returns the intent that
 * tap started. openFromHome builds a ContainerActivity from that intent. Chat helpers and waitFor
 * come from ChatFragmentTest, and BackendStub records every request. lastParam reads the "param"
 * object of the newest request so tests can check what was sent.
 */
package com.my.xze.xzui.fragment;

import static com.my.xze.xzui.fragment.ChatFragmentTest.lastRow;
import static com.my.xze.xzui.fragment.ChatFragmentTest.list;
import static com.my.xze.xzui.fragment.ChatFragmentTest.send;
import static com.my.xze.xzui.fragment.ChatFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.stub.BackendStub;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.activity.ContainerActivity;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.creater.CreaterActivity;
import com.my.xze.xzui.activity.home.ReWriteActivity;
import com.my.xze.xzui.activity.home.ShareWriteActivity;
import com.my.xze.xzui.activity.mine.PreLoginActivity;
import com.my.xze.xzui.adapter.PagerAdapter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens reached from the home grid: private assistant, year-end topics, essay results. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub, and the click clock shared with ChatFragmentTest is reset
        // before any tap.
        BackendStub.start();
        ChatFragmentTest.resetClickClock();
    }

    @After
    public void tearDown() {
        UserSession.userId = "";
        BackendStub.stop();
    }

    /** Taps the home grid entry with this title and starts the screen it opens. */
    private static ContainerActivity openFromHome(int titleRes) {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, homeIntent(titleRes)).setup().get();
        // Idling runs work posted while the screen is set up, such as fragment and adapter setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent homeIntent(int titleRes) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_function_gv);
        String title = home.getString(titleRes);
        // Adapter items are compared to the title string, so they must equal the resource text; a
        // null view is passed, so the click listener must not use it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
        // Returns null when no item matched, since then nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private static JsonObject lastParam() {
        // The newest recorded request must have a JSON body with a "param" object.
        return BackendStub.last().json().getAsJsonObject("param");
    }

    @Test
    public void privateAssistantSendsTheConversationWithEachQuestion() {
        UserSession.userId = "p1";
        ContainerActivity activity = openFromHome(R.string.home_private_assistant);
        TextView example = activity.findViewById(R.id.example_two_tv);
        // Tapping the example sends its text as the first question.
        example.performClick();
        // The reply row is expected to be the stream marker followed by the question text.
        waitFor(() -> lastRow(activity).equals("[magicChatStream] " + example.getText()));

        send(activity, "再多推荐两本");
        waitFor(() -> lastRow(activity).equals("[magicChatStream] 再多推荐两本"));
        // "content" is a string that itself holds a JSON array of messages.
        JsonArray context = JsonParser.parseString(lastParam().get("content").getAsString()).getAsJsonArray();
        // After the example question and one follow-up, three messages are expected: the example
        // at index 0 and the new question at index 2.
        assertEquals(3, context.size());
        assertEquals(example.getText().toString(), context.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("再多推荐两本", context.get(2).getAsJsonObject().get("content").getAsString());

        activity.findViewById(R.id.m_refresh_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void privateAssistantTurnsBackATooLongQuestionAndAFailedStreamLeavesNoLoadingRow() {
        UserSession.userId = "p2";
        // Runs the shared scenario from ChatFragmentTest on the screen opened from the home grid.
        ChatFragmentTest.tooLongQuestionThenFailedStream(openFromHome(R.string.home_private_assistant));
    }

    @Test
    public void yearEndTopicsOpenTheirCreatorAndMoreOpensTheCreatorsTab() {
        UserSession.userId = "y1";
        ContainerActivity activity = openFromHome(R.string.home_year_end);
        // The topic list is a ListView, whatever its id suggests.
        ListView topics = activity.findViewById(R.id.m_sort_gv);
        assertEquals(2, topics.getAdapter().getCount());
        topics.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreaterActivity.class.getName(), intent.getComponent().getClassName());
        // The first topic opens CreaterActivity with its prompt id as a string extra.
        assertEquals("301", intent.getStringExtra("promptId"));

        CreaterActivity creater = Robolectric.buildActivity(CreaterActivity.class, intent).setup().get();
        LinearLayout inputs = creater.findViewById(R.id.m_creaters_ll);
        // The creator builds two children in m_creaters_ll; the second is the EditText that is
        // filled.
        assertEquals(2, inputs.getChildCount());
        ((EditText) inputs.getChildAt(1)).setText("完成四个版本上线");
        creater.findViewById(R.id.m_create_tv).performClick();
        TextView result = creater.findViewById(R.id.m_result_tv);
        waitFor(() -> result.getText().toString().contains("[magicChat] 完成四个版本上线"));
        // The generation request carries the same prompt id.
        assertEquals("301", lastParam().get("promptId").getAsString());

        activity.findViewById(R.id.m_more_tv).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), more.getComponent().getClassName());
        // "More" opens HomeActivity with tab index 2 and showView 1, the category id
        // CreaterFragmentTest maps to pager position 2.
        assertEquals(2, more.getIntExtra("index", 0));
        assertEquals(1, more.getIntExtra("showView", -1));
    }

    @Test
    public void yearEndTabsHoldTheThreeSortsEachWithItsCreatorsCategory() {
        ContainerActivity activity = openFromHome(R.string.home_year_end);
        SlidingTabLayout tabs = activity.findViewById(R.id.m_slide_tab);
        assertEquals(3, tabs.getTabCount());
        ((View) tabs.getTitleView(2).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The tab click changes the pager, so the page is read from the adapter at the current
        // position.
        View page = ((PagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        ListView topics = page.findViewById(R.id.m_sort_gv);
        assertEquals("学期总结", ((SortInfo) topics.getAdapter().getItem(0)).title);
        page.findViewById(R.id.m_more_tv).performClick();
        // The third tab's "more" passes category id 4, which CreaterFragmentTest maps to pager
        // position 5.
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("showView", -1));
    }

    @Test
    public void yearEndTopicsAreNotRepeatedWhenTheirViewIsRebuilt() {
        ContainerActivity activity = openFromHome(R.string.home_year_end);
        Fragment work = ((PagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once, and the topics must still number two rather than be added again.
        activity.getSupportFragmentManager().beginTransaction().detach(work).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(work).commitNow();
        assertEquals(2, ((ListView) work.getView().findViewById(R.id.m_sort_gv)).getAdapter().getCount());
    }

    @Test
    public void yearEndCreatorAsksToSignInAndStopsPastTheFreeUses() {
        ContainerActivity activity = openFromHome(R.string.home_year_end);
        ((ListView) activity.findViewById(R.id.m_sort_gv)).performItemClick(null, 0, 0);
        CreaterActivity creater = Robolectric.buildActivity(CreaterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) ((LinearLayout) creater.findViewById(R.id.m_creaters_ll)).getChildAt(1)).setText("完成四个版本上线");
        creater.findViewById(R.id.m_create_tv).performClick();
        // While signed out, generating opens the sign-in screen.
        assertEquals(PreLoginActivity.class.getName(), shadowOf(creater).getNextStartedActivity().getComponent().getClassName());

        UserSession.userId = "y2";
        TextView result = creater.findViewById(R.id.m_result_tv);
        for (int i = 0; i < 3; i++) {
            // Clearing the result before each tap lets waitFor tell a new reply from the previous
            // one.
            result.setText("");
            creater.findViewById(R.id.m_create_tv).performClick();
            waitFor(() -> result.getText().length() > 0);
        }
        creater.findViewById(R.id.m_create_tv).performClick();
        waitFor(() -> "体验次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        // Requests with code 1009 are counted over every click since the stub started, and four
        // are expected.
        assertEquals(4, BackendStub.received().stream().filter(r -> "1009".equals(r.code)).count());
    }

    @Test
    public void essayIsSplitIntoParagraphsWithRecordsWordCountRewriteAndShare() {
        ContainerActivity activity = openFromHome(R.string.home_write);
        ListView paragraphs = activity.findViewById(R.id.m_article_lv);
        // The essay is requested as soon as the screen opens; its reply is split into three
        // paragraph rows.
        waitFor(() -> paragraphs.getAdapter().getCount() == 3);
        assertEquals("[magicChat] 我的梦想", ((TextView) paragraphs.getChildAt(0).findViewById(R.id.paragraph_tv)).getText().toString());
        JsonArray conditions = lastParam().getAsJsonArray("conditions");
        // Conditions are a JSON array, and the word range sits at index 2.
        assertEquals("600-800字", conditions.get(2).getAsString());

        paragraphs.getChildAt(1).performClick();
        Dialog records = ShadowDialog.getLatestDialog();
        RecyclerView recordList = records.findViewById(R.id.m_record_rv);
        // The records dialog's list needs a looper idle before its first view holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        recordList.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView number = activity.findViewById(R.id.m_number_tv);
        // Picking a record refreshes the word count shown under the essay.
        assertTrue(number.getText().toString().endsWith("字"));

        activity.findViewById(R.id.m_save_tv).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareWriteActivity.class.getName(), share.getComponent().getClassName());
        ShareWriteActivity shareActivity = Robolectric.buildActivity(ShareWriteActivity.class, share).setup().get();
        assertTrue(((TextView) shareActivity.findViewById(R.id.m_content_tv)).getText().toString().contains("[magicChat] 暂无"));

        activity.findViewById(R.id.m_rewrite_tv).performClick();
        Intent rewrite = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReWriteActivity.class.getName(), rewrite.getComponent().getClassName());
        ReWriteActivity rewriteActivity = Robolectric.buildActivity(ReWriteActivity.class, rewrite).setup().get();
        rewriteActivity.findViewById(R.id.m_number_tv).performClick();
        // The word-count picker is a popup window, so it is reached through the application's
        // latest popup.
        GridView numbers = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.m_number_gv);
        numbers.performItemClick(null, 5, 5);
        // Item 5 stores "800+" under topicNum.
        assertEquals("800+", SPUtils.get("topicNum", ""));
        ((EditText) rewriteActivity.findViewById(R.id.m_topic_et)).setText("我的家乡");
        rewriteActivity.findViewById(R.id.m_rewrite_tv).performClick();
        // The rewrite result replaces the first paragraph in the original screen's list, not in
        // ReWriteActivity.
        waitFor(() -> "[magicChat] 我的家乡".equals(firstParagraph(paragraphs)));
        // The stored "800+" is sent with 字 appended as the third condition of the rewrite request.
        assertEquals("800+字", lastParam().getAsJsonArray("conditions").get(2).getAsString());
    }

    @Test
    public void leavingTheEssayWhileItIsBeingWritten() throws Exception {
        // The screen is destroyed right after creation, while its essay request is still in
        // flight.
        Robolectric.buildActivity(ContainerActivity.class, homeIntent(R.string.home_write)).create().start().resume().pause().stop().destroy();
        // The test first waits until that request has reached the stub.
        waitFor(() -> BackendStub.received().stream().anyMatch(r -> "1009".equals(r.code)));
        for (int i = 0; i < 10; i++) {
            // Alternating looper idling with real sleeps gives the late reply time to arrive and
            // run its callbacks after destruction; the test passes if nothing throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static String firstParagraph(ListView paragraphs) {
        // Returns an empty string while the list has no rows, so waitFor can poll this safely
        // before the list is filled.
        return paragraphs.getChildCount() == 0 ? ""
                : ((TextView) paragraphs.getChildAt(0).findViewById(R.id.paragraph_tv)).getText().toString();
    }
}
