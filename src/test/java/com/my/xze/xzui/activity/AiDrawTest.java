/*
 * Drives the AI drawing screens under Robolectric against BackendStub, opening them through the
 * same clicks and intents the app uses. Helpers open the drawing screen on a tab, find a tab's
 * fragment view, lay out list items so they can be clicked, read the last parameters the stub
 * received for a request code, and wait for the next started activity. Tests cover text-to-image
 * and image-to-image drawing, refusals, the prompt builder, history records, tab switching and
 * samples from the drawing home. setUp logs in as u1, and tearDown stops the stub and clears the
 * user.
 */
package com.my.xze.xzui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dmcbig.mediapicker.PickerActivity;
import com.google.gson.JsonObject;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.stub.BackendStub;
import com.my.xze.xzui.fragment.AiDrawImageToImageFragment;
import com.my.xze.xzui.fragment.TextToImageFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The AI drawing screens, started the way the app starts them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiDrawTest {
    /**
     * Base URL returned by BackendStub.start; expected picture URLs and uploaded file URLs are
     * built from it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = BackendStub.start();
        UserSession.userId = "u1";
    }

    @After
    public void tearDown() {
        BackendStub.stop();
        UserSession.userId = "";
    }

    /**
     * Runs up to 200 rounds, each advancing the main looper's clock by 50 ms and sleeping 50 ms of
     * real time so network threads can answer. A last idle then flushes work queued by the final
     * answer before the condition is checked once more.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** AIDrawActivity as the drawing home's entry opens it (tab 0 text, 1 image). */
    private AIDrawActivity openDrawing(int entry) {
        Activity entrance = Robolectric.buildActivity(AIDrawEntranceActivity.class).setup().get();
        // Entry 0 clicks the text-to-image icon; any other value clicks image-to-image.
        entrance.findViewById(entry == 0 ? R.id.iv_text_to_img : R.id.iv_img_to_img).performClick();
        Intent intent = shadowOf(entrance).getNextStartedActivity();
        assertEquals(AIDrawActivity.class.getName(), intent.getComponent().getClassName());
        // The entrance passes the tab index in key_index; the default of -1 makes a missing extra
        // fail the check.
        assertEquals(entry, intent.getIntExtra("key_index", -1));
        // Building from the captured intent opens the drawing screen on the requested tab, and
        // idling lets its pages attach.
        AIDrawActivity activity = Robolectric.buildActivity(AIDrawActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View page(AIDrawActivity activity, int index) {
        // Index 0 means the text-to-image fragment and any other index the image-to-image one;
        // null comes back when no attached fragment matches.
        Class<?> type = index == 0 ? TextToImageFragment.class : AiDrawImageToImageFragment.class;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    private static View item(View page, int listId, int position) throws InterruptedException {
        // listId 0 treats the page itself as the list, as the home samples do.
        RecyclerView list = listId == 0 ? (RecyclerView) page : page.findViewById(listId);
        // Waits until the adapter holds position+1 items, e.g. at least 2 for position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // A manual measure and layout at 1080 wide and up to 1920 tall creates the view holders;
        // without it findViewHolderForAdapterPosition finds none and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JsonObject lastParam(String code) {
        // Walks every received request in order, so the last one with the code wins; null means no
        // request with that code reached the stub.
        JsonObject param = null;
        for (BackendStub.Received r : BackendStub.received()) {
            if (code.equals(r.code)) param = r.json().getAsJsonObject("param");
        }
        return param;
    }

    private static Intent waitStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent queued while waiting; get then removes it, so the next call waits
        // for a new start.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static String picture(String base, String prompt, String styles, String resolution, String inputUrl) {
        // Expected picture URL: base, then /img/, then the hex hashCode of prompt, styles,
        // resolution and input URL joined by |. For example, text-to-image with no upload hashes
        // 山间的小屋|1018|1024:576| with an empty last field.
        return base + "/img/" + Integer.toHexString((prompt + "|" + styles + "|" + resolution + "|" + inputUrl).hashCode()) + ".png";
    }

    private static void showsPicture(Intent result) throws InterruptedException {
        // The result screen is built from the started intent and counts as showing the picture
        // once result_iv gets a drawable.
        assertEquals(AIDrawResultActivity.class.getName(), result.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AIDrawResultActivity.class, result).setup().get();
        ImageView picture = screen.findViewById(R.id.result_iv);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void textToImageDrawsWithTheChosenStyleAndRatio() throws Exception {
        AIDrawActivity activity = openDrawing(0);
        View page = page(activity, 0);
        ((EditText) page.findViewById(R.id.input_et)).setText("山间的小屋");
        // The second style and the second ratio are picked; the asserts below expect them to be
        // sent as 1018 and 1024:576.
        item(page, R.id.style_rv, 1).findViewById(R.id.ll).performClick();
        item(page, R.id.picture_scale_rv, 1).performClick();
        page.findViewById(R.id.submit_gv).performClick();

        Intent result = waitStarted(activity);
        // 1080 is the drawing request code, and aiType 1 marks text-to-image.
        JsonObject param = lastParam("1080");
        assertEquals("1", param.get("aiType").getAsString());
        assertEquals("1018", param.get("styles").getAsString());
        assertEquals("1024:576", param.get("resolution").getAsString());
        // TITLE carries the picture URL and TEXT carries the prompt to the result screen.
        assertEquals(picture(base, "山间的小屋", "1018", "1024:576", ""), result.getStringExtra("TITLE"));
        assertEquals("山间的小屋", result.getStringExtra("TEXT"));
        showsPicture(result);
    }

    @Test
    public void textToImageStopsOnEmptyPromptLoggedOutAndSpentQuota() throws Exception {
        AIDrawActivity activity = openDrawing(0);
        View page = page(activity, 0);
        // Waits for the style list to load before the first submission.
        item(page, R.id.style_rv, 0);
        page.findViewById(R.id.submit_gv).performClick();
        // An empty prompt is refused with a toast.
        assertEquals("请输入具体描述", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.input_et)).setText("小猫");
        // With the prompt set but no user id, submission opens the login screen instead.
        UserSession.userId = "";
        page.findViewById(R.id.submit_gv).performClick();
        assertEquals("com.my.xze.xzui.activity.mine.PreLoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserSession.userId = "u2";
        // As u2, three drawings each start a result screen; the fourth submission shows the quota
        // dialog and starts nothing.
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.submit_gv).performClick();
            waitStarted(activity);
        }
        page.findViewById(R.id.submit_gv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("剩余次数不足，开通会员可继续生成", shadowOf((AlertDialog) dialog).getMessage().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawingPagesCanRebuildTheirViews() throws Exception {
        AIDrawActivity activity = openDrawing(0);
        FragmentManager fm = activity.getSupportFragmentManager();
        for (Class<?> type : new Class<?>[]{TextToImageFragment.class, AiDrawImageToImageFragment.class}) {
            Fragment page = fm.getFragments().stream().filter(type::isInstance).findFirst().get();
            // Detaching and then attaching with commitNow destroys and recreates each page's view
            // synchronously, so the assertion sees the rebuilt view.
            fm.beginTransaction().detach(page).commitNow();
            fm.beginTransaction().attach(page).commitNow();
            assertNotNull(page.getView());
        }
    }

    @Test
    public void promptBuilderFillsThePrompt() throws Exception {
        AIDrawActivity activity = openDrawing(0);
        View page = page(activity, 0);
        page.findViewById(R.id.curses_gv).performClick();
        // The prompt builder is opened for a result; its request intent is kept so the result can
        // be delivered back later.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AIDrawCursesActivity.class.getName(), request.intent.getComponent().getClassName());

        AIDrawCursesActivity curses = Robolectric.buildActivity(AIDrawCursesActivity.class, request.intent).setup().get();
        RecyclerView right = curses.findViewById(R.id.right_rv);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getItemCount() > 0);
        // The builder's list loads from request 1018, sent with content zhangsan.
        assertEquals("zhangsan", lastParam("1018").get("content").getAsString());
        android.widget.TextView save = curses.findViewById(R.id.save_tv);
        // The first save click only turns the label to 确定; the second finishes the screen with
        // SELECT_CODE and the chosen words.
        save.performClick();
        assertEquals("确定", save.getText().toString());
        save.performClick();
        assertTrue(curses.isFinishing());
        String text = shadowOf(curses).getResultIntent().getStringExtra("TEXT");
        assertEquals(AIDrawCursesActivity.SELECT_CODE, shadowOf(curses).getResultCode());
        // The text is one or more zhangsan entries, each followed by digits and separated by
        // commas, e.g. zhangsan1,zhangsan2.
        assertTrue(text, text.matches("zhangsan\\d+(,zhangsan\\d+)*"));

        // Feeding the builder's result back must put that text into the prompt field.
        shadowOf(activity).receiveResult(request.intent, AIDrawCursesActivity.SELECT_CODE, shadowOf(curses).getResultIntent());
        assertEquals(text, ((EditText) page.findViewById(R.id.input_et)).getText().toString());
    }

    private String pictureFile(int rgb) throws Exception {
        // Writes a 32 by 32 PNG filled with one colour to a temp file. Callers pick the colour,
        // and the test using the second colour expects the rejection toast.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, rgb);
        File file = File.createTempFile("pick", ".png");
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    private void pick(AIDrawActivity activity, View page, String path) {
        // External storage is mapped to an sdcard folder under the temp dir, and the storage
        // permission is granted before the picker is used.
        ShadowEnvironment.addExternalDir(new File(System.getProperty("java.io.tmpdir"), "sdcard").getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The path is handed to PickerActivity before the click that opens it.
        PickerActivity.pick(path);
        page.findViewById(R.id.up_image_iv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // startActivityForResult also queues the start in the plain list. Draining it here means
        // later getNextStartedActivity checks, such as the assertNull after a cancelled draw, see
        // only new starts.
        shadowOf(activity).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        // The picker's result code and intent go back to the drawing screen, as if the user had
        // chosen the file.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void imageToImageDrawsFromThePickedPicture() throws Exception {
        AIDrawActivity activity = openDrawing(1);
        View page = page(activity, 1);
        item(page, R.id.style_rv, 0);
        pick(activity, page, pictureFile(0x30A050));
        // The add-image hint hides and the preview gets a drawable once the picture is accepted.
        waitFor(() -> page.findViewById(R.id.add_image_tv).getVisibility() == View.GONE);
        waitFor(() -> ((ImageView) page.findViewById(R.id.up_image_iv)).getDrawable() != null);
        ((EditText) page.findViewById(R.id.input_et)).setText("油画风格");
        page.findViewById(R.id.submit_gv).performClick();
        ShadowDialog.getLatestDialog().cancel(); // cancelled while the picture uploads: nothing is drawn
        // The upload still reaches the stub even though the dialog was cancelled.
        waitFor(() -> BackendStub.received().stream().anyMatch(r -> "/upload".equals(r.path)));
        // About a second of main-looper time passes, so any drawing request would have been sent
        // before the checks.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(lastParam("1080"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A second submission after the cancel goes through to a drawing.
        page.findViewById(R.id.submit_gv).performClick();

        Intent result = waitStarted(activity);
        JsonObject param = lastParam("1080");
        // aiType 2 marks image-to-image, and inputUrl must point at the stub's /files/ path.
        assertEquals("2", param.get("aiType").getAsString());
        String inputUrl = param.get("inputUrl").getAsString();
        assertTrue(inputUrl, inputUrl.startsWith(base + "/files/"));
        // With no ratio clicked, this page sends 1024:1024.
        assertEquals(picture(base, "油画风格", param.get("styles").getAsString(), "1024:1024", inputUrl), result.getStringExtra("TITLE"));
        showsPicture(result);
    }

    @Test
    public void imageToImageRefusesAPictureTheCensorRejects() throws Exception {
        AIDrawActivity activity = openDrawing(1);
        View page = page(activity, 1);
        item(page, R.id.style_rv, 0);
        pick(activity, page, pictureFile(0xE01010));
        waitFor(() -> "图片存在违规内容,请重新上传!".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected picture leaves the add-image hint visible, so the page still has no
        // reference image.
        assertEquals(View.VISIBLE, page.findViewById(R.id.add_image_tv).getVisibility());
        ((EditText) page.findViewById(R.id.input_et)).setText("油画风格");
        page.findViewById(R.id.submit_gv).performClick();
        // Submitting without an accepted picture is refused with a toast.
        assertEquals("请上传参考图！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsListTheUsersDrawingsRefreshAndOpen() throws Exception {
        AIDrawActivity activity = openDrawing(0);
        View page = page(activity, 0);
        item(page, R.id.style_rv, 0);
        EditText input = page.findViewById(R.id.input_et);
        // Two drawings are made first, each waited on so that its result start is consumed.
        for (String prompt : new String[]{"第一幅", "第二幅"}) {
            input.setText(prompt);
            page.findViewById(R.id.submit_gv).performClick();
            waitStarted(activity);
        }
        activity.findViewById(R.id.tv_history).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryRecordsAIDrawActivity.class.getName(), intent.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(HistoryRecordsAIDrawActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.ai_draw_rv);
        // The records screen must list exactly the two drawings.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        JsonObject query = lastParam("1095");
        // Request 1095 asks for page 1 of funcType 1 records.
        assertEquals("1", query.get("funcType").getAsString());
        assertEquals(1, query.get("pageNo").getAsInt());
        SmartRefreshLayout refresh = records.findViewById(R.id.draw_list_refresh_layout);
        // Load-more is read from SmartRefreshLayout's private flag and must be off after the first
        // page.
        assertFalse((Boolean) org.robolectric.util.ReflectionHelpers.getField(refresh, "mEnableLoadMore"));

        input.setText("第三幅");
        page.findViewById(R.id.submit_gv).performClick();
        waitStarted(activity);
        // autoRefresh with no delay, a 1 ms animation, drag rate 1 and a real (not animation-only)
        // refresh reloads the list, which must now hold three items.
        refresh.autoRefresh(0, 1, 1f, false);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // The records root serves as the page, so item finds ai_draw_rv inside it.
        View first = item(records.findViewById(android.R.id.content), R.id.ai_draw_rv, 0);
        first.performClick();
        Intent open = shadowOf(records).getNextStartedActivity();
        // The first row opens the newest drawing, 第三幅, with key 3.
        assertEquals("第三幅", open.getStringExtra("TEXT"));
        assertEquals("3", open.getStringExtra("key"));
        showsPicture(open);
    }

    @Test
    public void tabsSwitchByTitleAndBySwipe() throws Exception {
        AIDrawActivity activity = openDrawing(0);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        MagicIndicator indicator = activity.findViewById(R.id.magic_indicator);
        CommonNavigator navigator = (CommonNavigator) indicator.getNavigator();
        assertTrue(navigator.getTitleContainer().getChildAt(0).isSelected());

        navigator.getTitleContainer().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(navigator.getTitleContainer().getChildAt(1).isSelected());
        assertFalse(navigator.getTitleContainer().getChildAt(0).isSelected());

        pager.beginFakeDrag();
        // Dragging right by 70% of the pager width swipes back to page 0.
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(navigator.getTitleContainer().getChildAt(0).isSelected());
        // The image page's fragment still exists after swiping away from it.
        assertNotNull(page(activity, 1));
    }

    @Test
    public void aSampleOnTheDrawingHomePresetsTextToImage() throws Exception {
        Activity home = Robolectric.buildActivity(AIDrawEntranceActivity.class).setup().get();
        ViewPager types = home.findViewById(R.id.home_view_pager);
        // Waits until the home pager has created its first page.
        waitFor(() -> types.getChildCount() > 0);
        View samples = types.getChildAt(0);
        // That page is itself a list, hence listId 0, and the second sample is clicked.
        item(samples, 0, 1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Samples open the drawing screen on the text-to-image tab.
        assertEquals(0, intent.getIntExtra("key_index", -1));
        AIDrawActivity activity = Robolectric.buildActivity(AIDrawActivity.class, intent).setup().get();
        View page = page(activity, 0);
        // The sample's text arrives in the prompt field.
        assertEquals("分类1的示例2", ((EditText) page.findViewById(R.id.input_et)).getText().toString());
        item(page, R.id.style_rv, 0);
        page.findViewById(R.id.submit_gv).performClick();
        waitStarted(activity);
        // No ratio is clicked here, yet the request must still carry 1024:576.
        assertEquals("1024:576", lastParam("1080").get("resolution").getAsString());
    }
}
