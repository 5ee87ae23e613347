package com.miterex.applock;

import static com.miterex.applock.TestApps.idle;
import static com.miterex.applock.TestApps.install;
import static com.miterex.applock.TestApps.rowNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.miterex.applock.Activity.MainAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowSettings.setCanDrawOverlays(true);
        MainAppActivity.position = 0;
    }

    @Test
    public void opensOnAllAppsWithThreeTabsListingLauncherAppsByLabel() {
        install("com.example.camera", "Camera", true);
        install("com.example.bank", "bank", true);
        install("com.example.daemon", "Daemon", false);

        MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        idle();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("All Apps", tabs.getTabAt(0).getText());
        assertEquals("Lock Apps", tabs.getTabAt(1).getText());
        assertEquals("Unlock Apps", tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        assertEquals(Arrays.asList("bank", "Camera"), rowNames(list));
        ViewGroup banner = activity.findViewById(R.id.adViewContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
