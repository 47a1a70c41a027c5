/*
 * Checks the start path end to end against the seeded server. The splash stores settings, outlets
 * and ads, hands over to MainActivity after its delay, and finishes itself. MainActivity's home
 * page then fills with the catalog.
 */
package com.fenvitix.lidoexpress;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitix.lidoexpress.fragments.NewHomeFragment;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ShopTestBase {

    @Test
    public void splashLoadsSettingsThenMainShowsTheCatalog() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        PreferenceUtil preferenceUtil = new PreferenceUtil(splash);
        // The three values are stored as their separate answers arrive, so the wait covers each of
        // them.
        waitFor(() -> preferenceUtil.getSettings() != null && preferenceUtil.getOutletsFromSharedPreferences() != null
                && preferenceUtil.getAdsPreferences() != null);
        // These numbers hold for the seed that ShopTestBase restores before every test.
        assertEquals(10000, preferenceUtil.getSettings().getVerificationPrice());
        assertEquals(2, preferenceUtil.getOutletsFromSharedPreferences().size());

        // Six seconds of looper time lets the splash's delayed hand-over run.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof NewHomeFragment);
        LinearLayout rows = main.findViewById(R.id.home_linear_layout);
        // Rows are added only once the catalog answer is handled; an exact count of three also
        // catches rows added twice.
        waitFor(() -> rows.getChildCount() == 3);
        TextView firstCategory = rows.getChildAt(0).findViewById(R.id.catalog_category_textview);
        assertEquals("Makanan", firstCategory.getText().toString());
        assertNotNull(main.binding.toolbar);
    }
}
