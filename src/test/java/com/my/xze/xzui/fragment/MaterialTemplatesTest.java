/*
 * Drives the template screens of HomeActivity under Robolectric against the loopback BackendStub.
 * That stub's office answers give four PPT and four Word categories, with three templates in each.
 * The first test walks the template tab from its category pager through search to a detail screen.
 * The second checks the home screen's two template grids and its 'more' link. Every asynchronous
 * result is awaited through waitFor.
 */
package com.my.xze.xzui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.xze.R;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.stub.BackendStub;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.home.MaterialTemplateActivity;
import com.my.xze.xzui.activity.home.MaterialTemplateInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The template tab (categories, grids, search, detail) and the home template section. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTemplatesTest {

    /**
     * The stub must be listening, with its URL in the system property, before the activity's
     * network classes load.
     */
    @Before
    public void setUp() throws Exception {
        BackendStub.start();
    }

    /**
     * Stopping also clears the recorded requests and the per-device generation counts, so no test
     * inherits another's usage.
     */
    @After
    public void tearDown() {
        BackendStub.stop();
    }

    @Test
    public void templateTabShowsCategoriesSearchesAndOpensDetail() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabBar = home.findViewById(R.id.home_tab_ll);
        // Clicks each tab-bar child whose label matches the template tab's string; contentEquals
        // compares the CharSequence label by content.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            if (home.getString(R.string.tab_material).contentEquals(((TextView) tabBar.getChildAt(i)).getText())) {
                tabBar.getChildAt(i).performClick();
            }
        }
        View tab = null;
        // Takes the view of the MaterialFragment2 the click attached; without one, tab stays null
        // and the next lookup throws.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialFragment2) tab = f.getView();
        }
        ViewPager pager = tab.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // 8 is the stub's four PPT plus four Word categories.
        assertEquals(8, pager.getAdapter().getCount());
        SlidingTabLayout tabs = tab.findViewById(R.id.m_slide_tab);
        assertEquals("PPT分类1", tabs.getTitleView(0).getText().toString());
        assertEquals("Word分类2", tabs.getTitleView(1).getText().toString());

        GridView page = pager.getChildAt(0).findViewById(R.id.m_tools_gv);
        // 3 is the stub's three templates per category.
        waitFor(() -> page.getAdapter() != null && page.getAdapter().getCount() == 3);
        assertEquals("PPT分类1模板1", ((OfficeDTO) page.getAdapter().getItem(0)).getTitle());

        EditText search = tab.findViewById(R.id.search_et);
        // The query matches template 2 of category 3 of both kinds, so the result grid holds 2
        // items and hides the category content.
        search.setText("分类3模板2");
        GridView results = tab.findViewById(R.id.search_sort_gv);
        waitFor(() -> results.getAdapter() != null);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.content_ll).getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        // Position 1 is the second result, the Word one; it travels as a serialized OfficeDTO
        // under "TITLE".
        results.performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialTemplateInfoActivity.class.getName(), next.getComponent().getClassName());
        OfficeDTO chosen = (OfficeDTO) next.getSerializableExtra("TITLE");
        assertEquals("Word分类3模板2", chosen.getTitle());

        MaterialTemplateInfoActivity info = Robolectric.buildActivity(MaterialTemplateInfoActivity.class, next).setup().get();
        assertEquals("Word分类3模板2", ((TextView) info.findViewById(R.id.title_tv)).getText().toString());

        search.setText("");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.content_ll).getVisibility());
    }

    @Test
    public void homeSectionShowsBothGridsAndMoreOpensAllTemplates() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView ppts = home.findViewById(R.id.m_tools_gv);
        GridView words = home.findViewById(R.id.m_txt_gv);
        waitFor(() -> ppts.getAdapter() != null && words.getAdapter() != null);
        assertEquals(8, ppts.getAdapter().getCount());
        // 12 is every Word template the stub serves: four categories of three.
        assertEquals(12, words.getAdapter().getCount());
        words.performItemClick(null, 0, 0);
        assertNotNull(shadowOf(home).getNextStartedActivity().getSerializableExtra("TITLE"));
        home.findViewById(R.id.m_more_tv2).performClick();
        assertEquals(MaterialTemplateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idles the main looper each round so posted callbacks run, then sleeps 20 ms so the server
     * threads can answer; fails with "timed out" after 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
