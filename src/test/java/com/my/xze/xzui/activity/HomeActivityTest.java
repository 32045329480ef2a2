/*
 * Checks that opening the app the way a launcher does lands on the home tab. The launch Intent
 * comes from the package manager, HomeActivity is built and set up with it, and then the first tab
 * index and the create label are checked.
 */
package com.my.xze.xzui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.XzeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherStartsOnTheHomeTab() {
        Context app = RuntimeEnvironment.getApplication();
        // Fails early if the application class the test runs under is not XzeApplication.
        assertTrue(app instanceof XzeApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        assertEquals(0, activity.getCurrentIndex());
        TextView createText = activity.findViewById(R.id.m_create_tv);
        assertEquals(app.getString(R.string.home_create), createText.getText().toString());
    }
}
