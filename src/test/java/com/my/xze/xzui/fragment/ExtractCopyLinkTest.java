/*
 * Robolectric tests for the link extraction screen, driven through its link field and extract
 * button against BackendStub. A fresh activity and a fresh stub are set up for each test. Results
 * arrive asynchronously, so checks poll with waitFor from MaterialTemplatesTest. The tests then
 * read the request codes the stub recorded, the values saved through SPUtils and the latest toast.
 * UserSession and the VipManager singleton are static, so both are reset after each test.
 */
package com.my.xze.xzui.fragment;

import static com.my.xze.xzui.fragment.MaterialTemplatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.payment.RemoteConfig;
import com.my.xze.payment.VipManager;
import com.my.xze.stub.BackendStub;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.activity.home.ExtractCopyActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Text extraction from a share link (ExtractCopyActivity, as OriginalActivity opens it). */
@RunWith(RobolectricTestRunner.class)
public class ExtractCopyLinkTest {
    /**
     * Rebuilt in setUp for every test, with an empty intent.
     */
    private ExtractCopyActivity activity;

    @Before
    public void setUp() throws Exception {
        // The stub is started before the activity is built, so requests made from it are recorded.
        BackendStub.start();
        activity = Robolectric.buildActivity(ExtractCopyActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        UserSession.userId = "";
        // The VIP flag lives on a singleton and is set by the picture test, so it is cleared
        // before the next test.
        VipManager.getInstance().setVip(false);
        BackendStub.stop();
    }

    /**
     * Only fills the field and taps; it does not wait, so callers wait with waitFor.
     */
    private void extract(String link) {
        ((EditText) activity.findViewById(R.id.m_link_et)).setText(link);
        activity.findViewById(R.id.m_extract_tv).performClick();
    }

    @Test
    public void videoLinkGivesItsTextWhichCanBeCopiedAndCleared() throws Exception {
        UserSession.userId = "u7";
        String link = "https://v.example/share/abc";
        extract(link);
        EditText result = activity.findViewById(R.id.m_result_et);
        // The extraction reply is asynchronous, so the text is polled until something arrives.
        waitFor(() -> result.getText().length() > 0);
        String playAddr = BackendStub.received().get(0).code.equals("13014") ? "/media/" : null;
        assertTrue(result.getText().toString().startsWith("[fileTrans] "));
        assertTrue(result.getText().toString().contains(playAddr));
        assertEquals("1152", BackendStub.last().code);
        // The link is saved as the first object's "link" in the JSON array stored under LINK_DATA;
        // this history is what the repeat at the end reads.
        assertEquals(link, new JSONArray((String) SPUtils.get("LINK_DATA", "[]")).getJSONObject(0).getString("link"));

        // m_sure_tv copies the whole result text to the clipboard's primary clip.
        activity.findViewById(R.id.m_sure_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(result.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.m_clear_txt_ll).performClick();
        assertEquals("", result.getText().toString());

        // the same link again is answered from the saved history, with no new request
        int requests = BackendStub.received().size();
        extract("");
        extract(link);
        assertTrue(result.getText().toString().startsWith("[fileTrans] "));
        // Comparing the recorded request count before and after proves that no request was added.
        assertEquals(requests, BackendStub.received().size());
    }

    @Test
    public void loggedOutEmptyLinkAndOversizeStopWithTheirMessages() throws Exception {
        extract("https://v.example/share/abc");
        // While signed out, extracting opens the sign-in screen instead.
        assertEquals("com.my.xze.xzui.activity.mine.PreLoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No request reaches the stub at all in this case.
        assertTrue(BackendStub.received().isEmpty());

        UserSession.userId = "u7";
        // A link of only spaces counts as empty and gives the paste-a-link toast.
        extract("  ");
        waitFor(() -> "请粘贴视频分享链接".equals(ShadowToast.getTextOfLatestToast()));

        // maxFileSize is private on the RemoteConfig singleton, so reflection is used to lower it
        // for this one case.
        Field max = RemoteConfig.class.getDeclaredField("maxFileSize");
        max.setAccessible(true);
        long before = max.getLong(RemoteConfig.getInstance());
        max.setLong(RemoteConfig.getInstance(), 512 * 1024); // under the 1 MB the stand-in reports
        try {
            extract("https://v.example/share/big");
            // 512 * 1024 bytes is 0 in whole megabytes, which matches the 0 in the expected
            // message.
            waitFor(() -> "文件不能超过0M".equals(ShadowToast.getTextOfLatestToast()));
            // The size check follows the 13014 request, and no request is sent after it.
            assertEquals("13014", BackendStub.last().code);
        } finally {
            // The finally block restores the singleton's value even when an assertion fails, since
            // later tests share it.
            max.setLong(RemoteConfig.getInstance(), before);
        }
    }

    @Test
    public void picturePostSelectAllAndSaveForMembersOnly() {
        UserSession.userId = "u7";
        extract("https://v.example/note/p1/p2");
        RecyclerView grid = activity.findViewById(R.id.m_recycler_view);
        // The grid adapter is set only once the reply arrives, so the test waits for it and then
        // expects one item per picture in the link.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_save_img_tv).getVisibility());

        activity.findViewById(R.id.m_select_ll).performClick();
        String selected = (String) SPUtils.get("EXTRACT_PIC_SELECT", "[]");
        // Select-all stores the chosen picture names as a string under EXTRACT_PIC_SELECT,
        // containing both names.
        assertTrue(selected.contains("p1.png") && selected.contains("p2.png"));

        activity.findViewById(R.id.m_save_img_tv).performClick();
        // For a non-member, saving opens ChargeActivity instead of saving.
        assertEquals(ChargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        VipManager.getInstance().setVip(true);
        activity.findViewById(R.id.m_save_img_tv).performClick();
        // With the VIP flag set, the same tap saves and shows the added-to-album toast.
        waitFor(() -> "文件已添加到相册！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
