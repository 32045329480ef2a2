/*
 * Robolectric tests that open HomeActivity on its creators tab and check its category tabs, their
 * tool lists, search and collecting. openCreators builds one HomeActivity only to find the tab
 * whose text matches R.string.tab_creater. It then builds a second one with that position as
 * "index", plus "showView" when given. titles forces a layout so RecyclerView rows exist and reads
 * each row's title. currentList casts the pager's current page to SortAssistantFragment.
 * UserSession.userId is static and is cleared after each test.
 */
package com.my.xze.xzui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.xzui.activity.AggregateSearchActivity;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.creater.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The creators tab of HomeActivity: categories as tabs, each listing its tools; search; collecting. */
@RunWith(RobolectricTestRunner.class)
public class CreaterFragmentTest {

    /**
     * UserSession.userId is a static field, so the sign-in set by the collecting test would
     * otherwise carry into later tests in the same process.
     */
    @After
    public void tearDown() {
        UserSession.userId = "";
    }

    /** Opens HomeActivity on the creators tab (found by its title), with "showView" when given. */
    static HomeActivity openCreators(Integer showView) {
        // This first instance is used only to read the tab bar; the tab is found by its title
        // text, so a change in tab order does not break the lookup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabBar = home.findViewById(R.id.home_tab_ll);
        int index = -1;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // Every child of home_tab_ll must be a TextView or the cast throws; the loop has no
            // break, so the last match wins, and with no match index stays -1 and is still sent.
            if (home.getString(R.string.tab_creater).equals(((TextView) tabBar.getChildAt(i)).getText().toString())) index = i;
        }
        Intent intent = new Intent(home, HomeActivity.class).putExtra("index", index);
        if (showView != null) intent.putExtra("showView", showView);
        // The second instance opens on the tab given by "index"; the first instance is never used
        // again.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Draining the main looper runs posted work such as fragment transactions before the
        // caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Robolectric does not lay views out by itself, so measure and layout with a fixed 1080 x 5000
     * box are what attach rows; without them getChildCount is 0, and rows past 5000 px are left
     * out.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText().toString());
        }
        return titles;
    }

    /**
     * getItem is asked for the pager's current position, and getView is read from that fragment,
     * so the page's view must already have been created.
     */
    static RecyclerView currentList(HomeActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        SortAssistantFragment page = (SortAssistantFragment) ((com.my.xze.xzui.adapter.PagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        return page.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void categoriesListTheirToolsAndSearchFindsByName() {
        HomeActivity activity = openCreators(null);
        SlidingTabLayout tabs = activity.findViewById(R.id.m_slide_tab);
        // Eight category tabs are expected, and position 2 carries the title checked on the next
        // line.
        assertEquals(8, tabs.getTabCount());
        assertEquals("热门", tabs.getTitleView(2).getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Setting the page and then idling lets the page build its list before titles lays it out.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("周报生成", "文案润色"), titles(currentList(activity)));

        activity.findViewById(R.id.search_et).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AggregateSearchActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the search screen is built from it here.
        AggregateSearchActivity search = Robolectric.buildActivity(AggregateSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("脚本");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // No looper idle comes between setText and the check, so the results are expected to
        // update at once as the text changes.
        assertEquals(List.of("短视频脚本"), titles(results));
        results.getChildAt(0).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chosen tool travels to ChatActivity as a Parcelable ToolsBean under "TEXT".
        assertEquals("短视频脚本", ((ToolsBean) chat.getParcelableExtra("TEXT")).title);
    }

    @Test
    public void showViewSelectsTheCategoryWithThatId() {
        HomeActivity activity = openCreators(4);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // showView is a category id, not a pager position: id 4 selects position 5.
        assertEquals(5, pager.getCurrentItem());
        SlidingTabLayout tabs = activity.findViewById(R.id.m_slide_tab);
        // Selection is checked through the tab's text color, which must equal the layout's select
        // color.
        assertEquals(tabs.getTextSelectColor(), tabs.getTitleView(5).getCurrentTextColor());
        assertEquals(List.of("作文辅导", "教案设计"), titles(currentList(activity)));
    }

    @Test
    public void collectingAToolNeedsLoginAndFillsTheCollectedTab() {
        // By the same offset, showView 1 selects position 2, the tab whose first row the first
        // test shows as 周报生成.
        HomeActivity activity = openCreators(1);
        RecyclerView hot = currentList(activity);
        // Called only for its layout side effect, so that getChildAt(0) below returns a row.
        titles(hot);
        hot.getChildAt(0).findViewById(R.id.collect_iv).performClick();
        // While signed out, tapping collect opens the sign-in screen, matched here by class name.
        assertEquals("com.my.xze.xzui.activity.mine.PreLoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserSession.userId = "u1";
        hot.getChildAt(0).findViewById(R.id.collect_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Position 1 is the collected tab; its list is read after switching pages and idling.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView collected = currentList(activity);
        assertEquals(List.of("周报生成"), titles(collected));

        // Tapping collect again on a collected tool removes it, which empties the list and shows
        // the empty_ll view next to the list.
        collected.getChildAt(0).findViewById(R.id.collect_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(titles(collected).isEmpty());
        assertEquals(View.VISIBLE, ((View) collected.getParent()).findViewById(R.id.empty_ll).getVisibility());
    }
}
