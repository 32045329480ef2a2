/*
 * A single Robolectric test walks essay grading against BackendStub: the home grid entry, a picked
 * photo and typed text, the graded page, a change of grading level, full-text polishing and
 * sharing a poster. Each screen is built from the intent the previous one started, and the
 * picker's result is handed back with receiveResult. Native graphics mode makes bitmaps really
 * encode and decode, which the PNG written here and the poster's QR image need. The test signs in
 * partway through, and tearDown clears that sign-in and stops the stub.
 */
package com.my.xze.xzui.activity.tools;

import static com.my.xze.xzui.fragment.MaterialTemplatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.stub.BackendStub;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.activity.HomeActivity;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Essay grading, from the home grid entry and the picker to the score, polish and poster. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompositionCorrectionTest {

    @Before
    public void setUp() throws Exception {
        // Started before the home screen is built so its requests reach the stub.
        BackendStub.start();
    }

    @After
    public void tearDown() {
        UserSession.userId = "";
        BackendStub.stop();
    }

    @Test
    public void essayIsScoredByLevelPolishedAndSharedAsPoster() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_function_gv);
        // Clicks the grid item whose label equals the composition title string, using the position
        // as the id.
        for (int i = 0; i < grid.getCount(); i++) {
            if (home.getString(R.string.composition_title).equals(grid.getItemAtPosition(i))) grid.performItemClick(null, i, i);
        }
        CompositionActivity pick = Robolectric.buildActivity(CompositionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Writes a real 20×20 PNG into the temp folder so the picked path points to a decodable
        // image.
        File photo = new File(CommonConfig.getTmpPath(), "essay.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sets the path used by the picker activity built below.
        PickerActivity.pick(photo.getPath());
        pick.findViewById(R.id.m_pick_tv).performClick();
        Intent toPicker = shadowOf(pick).getNextStartedActivity();
        ActivityController<PickerActivity> picker = Robolectric.buildActivity(PickerActivity.class, toPicker).setup();
        // Returns the picker's result intent to the pick screen with PickerConfig.RESULT_CODE.
        shadowOf(pick).receiveResult(toPicker, PickerConfig.RESULT_CODE, shadowOf(picker.get()).getResultIntent());
        String essay = "春天来了，小草发芽了，我们去公园放风筝。";
        ((EditText) pick.findViewById(R.id.m_txt_et)).setText(essay);
        pick.findViewById(R.id.m_confirm_tv).performClick();
        Intent open = shadowOf(pick).getNextStartedActivity();

        CompositionCorrectionActivity page = Robolectric.buildActivity(CompositionCorrectionActivity.class, open).setup().get();
        TextView result = page.findViewById(R.id.result_tv);
        RecyclerView scores = page.findViewById(R.id.recycler_view);
        // Grading is asynchronous; the result text is empty until the stub's reply is shown.
        waitFor(() -> result.getText().length() > 0);
        // With no level chosen yet, the request is sent with gradeType 初中.
        assertEquals("初中", BackendStub.last().json().getAsJsonObject("param").get("gradeType").getAsString());
        assertEquals(6, scores.getAdapter().getItemCount());
        // The result begins with the level and the essay's character count.
        assertTrue(result.getText().toString().startsWith("初中作文，共" + essay.length() + "字"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mark_iv).getVisibility());
        // Advances the main looper 700 ms of fake time so delayed posts run before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        page.findViewById(R.id.score_marker_tv).performClick();
        Dialog levels = ShadowDialog.getLatestDialog();
        RecyclerView levelList = levels.findViewById(R.id.recycler_view);
        // The dialog's list gets an exact 720×800 layout so row 5 is bound and can be tapped.
        levelList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        levelList.layout(0, 0, 720, 800);
        // Position 5 selects 高中; the tap closes the dialog, regrades at that level and stores the
        // choice under SCORE_MARKER.
        levelList.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertFalse(levels.isShowing());
        waitFor(() -> result.getText().toString().startsWith("高中"));
        assertEquals("评分标志：高中", SPUtils.get("SCORE_MARKER", ""));

        page.findViewById(R.id.full_text_polishing_ll).performClick();
        // Polishing starts FullTextPolishingActivity only once the stub's reply arrives.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent polished = shadowOf(page).getNextStartedActivity();
        // The polished text is the essay with the stub's prefix, passed in the "key" extra and
        // shown unchanged on the next page.
        assertEquals("[pseudoAzure] " + essay, polished.getStringExtra("key"));
        FullTextPolishingActivity polishPage = Robolectric.buildActivity(FullTextPolishingActivity.class, polished).setup().get();
        assertEquals("[pseudoAzure] " + essay, ((TextView) polishPage.findViewById(R.id.content_tv)).getText().toString());

        // Signed out, sharing opens PreLoginActivity instead of the poster.
        page.findViewById(R.id.share_tv).performClick(); // logged out: sign in first
        assertEquals("com.my.xze.xzui.activity.mine.PreLoginActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        UserSession.userId = "u7";
        page.findViewById(R.id.share_tv).performClick();
        Dialog poster = ShadowDialog.getLatestDialog();
        // The QR image file is already written when the poster dialog opens.
        assertTrue(new File(CommonConfig.getQRPath()).length() > 0);
        ImageView qr = poster.findViewById(R.id.qr_code_iv);
        waitFor(() -> qr.getDrawable() != null);
        View content = poster.findViewById(R.id.content_cl);
        // The poster content gets an exact 720×600 layout so it has a size before sharing.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 720, 600);
        poster.findViewById(R.id.share_wx_tv).performClick();
        // ShareAction records the last share, and sharing also closes the poster.
        assertNotNull(ShareAction.lastShared());
        assertFalse(poster.isShowing());
    }
}
