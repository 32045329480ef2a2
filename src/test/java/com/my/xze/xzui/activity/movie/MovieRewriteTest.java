/*
 * Robolectric tests that drive the movie rewrite flow against BackendStub, from the home grid
 * through the type list, the row list and the row edit page. openFromHome taps the grid entry and
 * builds the MovieActivity it starts. Each later screen is built from the intent the previous one
 * started, and edit results are handed back with receiveResult as though the edit page had
 * finished. The static sign-in id, the membership flag and the stub are set before each test and
 * reset after it, so one test's sign-in or membership never carries into the next.
 */
package com.my.xze.xzui.activity.movie;

import static com.my.xze.xzui.fragment.MaterialTemplatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.xze.R;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.payment.VipManager;
import com.my.xze.stub.BackendStub;
import com.my.xze.utils.CommonConfig;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.activity.mine.LoginActivity;
import com.my.xze.xzui.activity.mine.PreLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Movie rewrite, from the home grid entry to the rows, their edit, save and download. */
@RunWith(RobolectricTestRunner.class)
public class MovieRewriteTest {

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so requests sent during activity setup already
        // reach the stub.
        BackendStub.start();
        // Tests run signed in by default; the sign-in test clears this itself.
        UserSession.userId = "u7";
    }

    @After
    public void tearDown() {
        UserSession.userId = "";
        // Membership is a shared singleton flag, so the download test's setVip(true) must be
        // undone here.
        VipManager.getInstance().setVip(false);
        BackendStub.stop();
    }

    private static View child(RecyclerView list, int position, int id) {
        // Measuring and laying out at exactly 720×2000 makes the RecyclerView bind its visible
        // rows; without a layout pass findViewHolderForAdapterPosition returns null. Some callers
        // ignore the returned view and call this only to force that pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the movie rewrite entry of the home grid and starts the screen it opens. */
    private static MovieActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_function_gv);
        // Clicks every grid item whose label equals the movie rewrite string, passing the position
        // as the id.
        for (int i = 0; i < grid.getCount(); i++) {
            if (home.getString(R.string.movie_rewrite).equals(grid.getItemAtPosition(i))) grid.performItemClick(null, i, i);
        }
        // getNextStartedActivity pops the intent, so the screen is built from exactly what the tap
        // started.
        Intent open = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MovieActivity.class, open).setup().get();
    }

    @Test
    public void typesLoadOnReturningSignedInFromTheSignInItSentTo() {
        // Signed out, MovieActivity sends the user to PreLoginActivity instead of loading types.
        UserSession.userId = "";
        MovieActivity movies = openFromHome();
        // Each sign-in screen is built from the intent the previous one started, following the
        // chain MovieActivity sent the user down.
        Activity preLogin = Robolectric.buildActivity(PreLoginActivity.class, shadowOf(movies).getNextStartedActivity()).setup().get();
        preLogin.findViewById(R.id.sign_other_btn).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(preLogin).getNextStartedActivity()).setup().get();
        // Taps m_choice_iv before submitting the phone number and the code the stub issues for
        // that number.
        login.findViewById(R.id.m_choice_iv).performClick();
        ((EditText) login.findViewById(R.id.m_phone_et)).setText("13812345678");
        ((EditText) login.findViewById(R.id.m_code_et)).setText(BackendStub.authCode("13812345678"));
        login.findViewById(R.id.m_login_tv).performClick();
        ListView types = movies.findViewById(R.id.m_type_lv);
        // The type adapter is only set once the types arrive, so it is non-null only after signing
        // in succeeded and the load ran; the last request must carry code 1130.
        waitFor(() -> types.getAdapter() != null);
        assertEquals("1130", BackendStub.last().code);
    }

    @Test
    public void aRowEditedByHandToALongTextShowsWholeInAScrollingBoxOnItsEditPage() {
        MovieActivity movies = openFromHome();
        ListView types = movies.findViewById(R.id.m_type_lv);
        waitFor(() -> types.getAdapter() != null);
        // Position 1 is the second type; the full flow test below checks that this sends typeId 2.
        types.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(movies).peekNextStartedActivity() != null);
        MovieInfoActivity info = Robolectric.buildActivity(MovieInfoActivity.class, shadowOf(movies).getNextStartedActivity()).setup().get();
        RecyclerView rows = info.findViewById(R.id.recycler_view);
        // 24 copies of an 11-character line plus its newline give 24 × 12 = 288 characters.
        String text = new String(new char[24]).replace("\0", "长长长长长长长长长长长\n"); // 288 characters
        // Called only to lay out the rows so the holder at position 0 exists for the click.
        child(rows, 0, R.id.content_tv);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivity();
        MovieEditActivity edit = Robolectric.buildActivity(MovieEditActivity.class, editIntent).setup().get();
        edit.findViewById(R.id.manual_rewrite_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_et)).setText(text);
        dialog.findViewById(R.id.ok_tv).performClick();
        child(edit.findViewById(R.id.recycler_view), 0, R.id.confirmed_use_tv).performClick();
        // Feeds the edit page's result back to the row list as if the edit page had returned
        // RESULT_OK.
        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        // Reopens the same row, now holding the long hand-edited text.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        edit = Robolectric.buildActivity(MovieEditActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // Runs pending layout work so the scroll box has a measured height.
        shadowOf(Looper.getMainLooper()).idle();
        View box = edit.findViewById(R.id.original_sentence_sv);
        // The box is capped at 200 dp converted to pixels (e.g. 200 px at density 1.0), and
        // canScrollVertically(1) shows the 288-character text overflows it.
        assertEquals(Math.round(200 * edit.getResources().getDisplayMetrics().density), box.getHeight());
        assertTrue(box.canScrollVertically(1));
    }

    @Test
    public void everyPassageTheServerFlagsInTheOriginalIsHighlighted() {
        String original = "这句有违禁词，那句有敏感词。";
        // Opens the edit page directly with the original sentence in the "key" extra, using a
        // plain Activity only as the intent's context.
        Intent open = new Intent(Robolectric.buildActivity(Activity.class).get(), MovieEditActivity.class).putExtra("key", original);
        MovieEditActivity edit = Robolectric.buildActivity(MovieEditActivity.class, open).setup().get();
        edit.findViewById(R.id.intelligent_rewrite_tv).performClick();
        TextView shown = edit.findViewById(R.id.original_sentence_tv);
        // Waits until the intelligent rewrite reply has turned the shown text into a Spanned with
        // at least one colour span.
        waitFor(() -> shown.getText() instanceof Spanned && ((Spanned) shown.getText()).getSpans(0, original.length(), ForegroundColorSpan.class).length > 0);
        Spanned text = (Spanned) shown.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // Spans come back in text order: the first starts at index 3 (违禁词) and the second at index
        // 10 (敏感词).
        assertEquals(original.indexOf("违禁词"), text.getSpanStart(spans[0]));
        assertEquals(original.indexOf("敏感词"), text.getSpanStart(spans[1]));
    }

    @Test
    public void rowsEditedByHandAndByAiAreUsedSavedAndDownloaded() throws Exception {
        MovieActivity movies = openFromHome();
        ListView types = movies.findViewById(R.id.m_type_lv);
        waitFor(() -> types.getAdapter() != null);
        types.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(movies).peekNextStartedActivity() != null);
        // Tapping position 1 requests typeId 2.
        assertEquals("2", BackendStub.last().json().getAsJsonObject("param").get("typeId").getAsString());

        MovieInfoActivity info = Robolectric.buildActivity(MovieInfoActivity.class, shadowOf(movies).getNextStartedActivity()).setup().get();
        assertEquals("电影解说2", ((TextView) info.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView rows = info.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Each of the three stub rows has the sample's length, 27 characters, so the count shown
        // is 3 × 27 = 81.
        int total = 3 * "[GetMovieTextSample] 类型2第1段".length();
        assertEquals("当前字数:" + total, ((TextView) info.findViewById(R.id.size_tv)).getText().toString());

        child(rows, 1, R.id.content_tv);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivity();
        // The row position travels to the edit page in "key_index" so its result can replace the
        // right row.
        assertEquals(1, editIntent.getIntExtra("key_index", -1));
        MovieEditActivity edit = Robolectric.buildActivity(MovieEditActivity.class, editIntent).setup().get();
        RecyclerView results = edit.findViewById(R.id.recycler_view);

        edit.findViewById(R.id.manual_rewrite_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting the dialog with its text unchanged is refused with a toast and adds no
        // candidate.
        dialog.findViewById(R.id.ok_tv).performClick(); // unchanged text is refused
        assertEquals("请改动后再保存！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.input_et)).setText("手改的一句");
        dialog.findViewById(R.id.ok_tv).performClick();
        // A changed hand edit adds one candidate row.
        assertEquals(1, results.getAdapter().getItemCount());

        edit.findViewById(R.id.intelligent_rewrite_tv).performClick();
        // The AI rewrite arrives asynchronously as the second candidate, sent with code 14020.
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals("14020", BackendStub.last().code);
        // Using candidate 1 (the AI text) finishes the edit page with that text in the "key"
        // extra.
        child(results, 1, R.id.confirmed_use_tv).performClick();
        assertTrue(edit.isFinishing());
        Intent back = shadowOf(edit).getResultIntent();
        String aiText = back.getStringExtra("key");
        assertTrue(aiText.startsWith("[pseudoBd] [GetMovieTextSample] 类型2第2段"));

        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, back);
        shadowOf(Looper.getMainLooper()).idle();
        // The count swaps row 2's original length for the AI text's length: 81 − 27 +
        // aiText.length().
        total = total - "[GetMovieTextSample] 类型2第2段".length() + aiText.length();
        assertEquals("当前字数:" + total, ((TextView) info.findViewById(R.id.size_tv)).getText().toString());
        // Row 1 now shows its edited marker.
        assertEquals(View.VISIBLE, child(rows, 1, R.id.edit_tv).getVisibility());

        info.findViewById(R.id.save_tv).performClick();
        // The saved history record joins row texts with newlines, so the AI text appears followed
        // by "\n".
        assertTrue(AppDatabase.getHistoryDao().getAll().get(0).record.contains(aiText + "\n"));

        // Without membership, download opens ChargeActivity instead of writing a file.
        info.findViewById(R.id.down_tv).performClick(); // not a member
        assertEquals(ChargeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        VipManager.getInstance().setVip(true);
        info.findViewById(R.id.down_tv).performClick();
        File works = new File(CommonConfig.getWorksPath());
        // The file is written asynchronously, so the test waits for exactly one file in the works
        // folder; its name ends with the page title plus ".txt".
        waitFor(() -> works.list().length == 1);
        String saved = new String(Files.readAllBytes(works.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(works.list()[0].endsWith("电影解说2.txt"));
        assertTrue(saved.contains(aiText));
    }
}
