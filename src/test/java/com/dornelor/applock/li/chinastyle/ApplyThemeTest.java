/*
 * Drives MainActivity's apply button under Robolectric and checks where the resulting start intent
 * goes. Each test first shapes the shadow package manager by installing the lock app, the store
 * app com.android.vending, or a browser that handles https. It then clicks apply and reads the
 * next started activity from the activity's shadow. The cases cover handing the theme to the
 * installed app, which also disables the launcher component and logs an analytics event, falling
 * back to a store page, the routing rules for the store URL, and a start that throws.
 */
package com.dornelor.applock.li.chinastyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyThemeTest {

    /**
     * Package the theme is handed to; both store fallbacks build their URL from it.
     */
    static final String LOCK_APP = "com.dornelor.applock";
    /**
     * Web form of the store page, expected whenever no enabled store app can take the market link.
     */
    static final String WEB_URL = "https://play.google.com/store/apps/details?id=" + LOCK_APP;

    MainActivity activity;
    ShadowPackageManager packages;

    /**
     * Runs before each test; the shadow of the activity's package manager is what install and the
     * enabled-setting calls change.
     */
    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        packages = shadowOf(activity.getPackageManager());
    }

    /**
     * Registers a PackageInfo carrying only the package name, which the tests rely on to make the
     * activity see that package as installed.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
    }

    /**
     * Returns the intent the click started, or null if none; getNextStartedActivity consumes it,
     * so a second call sees the next start.
     */
    Intent clickApply() {
        activity.findViewById(R.id.ivy_module_theme_id_apply).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Enabled state of the activity's own component, expected to be DISABLED only after a
     * successful apply.
     */
    int launcherState() {
        return activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity, MainActivity.class));
    }

    @Test
    public void applyHandsTheThemeToTheInstalledApp() {
        install(LOCK_APP);
        Intent intent = clickApply();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
        assertEquals("com.dornelor.applock.action.APPLY_THEME", intent.getAction());
        assertEquals(LOCK_APP, intent.getPackage());
        assertEquals(activity.getPackageName(), intent.getStringExtra("theme_package_name"));
        // Compared with equality, so any extra or missing flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, intent.getFlags());
        // The event is read back from log lines under the FlurryAgent tag.
        assertTrue(MainActivityTest.analytics().contains("logEvent com.dornelor.applock.li.chinastyle点击apply"));
    }

    @Test
    public void applyWithoutTheAppOpensItsPageInThePlayStore() {
        // Only the store is installed, so the lock app is missing and the fallback path runs.
        install("com.android.vending");
        Intent intent = clickApply();

        assertEquals(activity.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());
        // A failed apply must leave the launcher component's state alone.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market scheme plus the explicit package below mean the store app itself opens the
        // page.
        assertEquals(Uri.parse("market://details?id=" + LOCK_APP), intent.getData());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void storeUrlWithoutAnEnabledStoreGoesToTheFirstResolver() {
        // A browser registered only for VIEW on https, with no store installed; the web URL must
        // be pinned to this first resolver.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        Intent intent = clickApply();
        assertEquals(Uri.parse(WEB_URL), intent.getData());
        assertEquals("org.example.browser", intent.getPackage());

        // A disabled store counts as absent.
        install("com.android.vending");
        activity.getPackageManager().setApplicationEnabledSetting("com.android.vending",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertEquals("org.example.browser", clickApply().getPackage());
    }

    @Test
    public void storeUrlNobodyResolvesStaysImplicit() {
        // With neither store nor browser registered, the web URL is started with no package.
        Intent intent = clickApply();
        assertEquals(Uri.parse(WEB_URL), intent.getData());
        assertNull(intent.getPackage());
    }

    @Test
    public void otherHttpUrlsAreUsedAsGivenEvenWithTheStore() {
        install("com.android.vending");
        // Calls MarketLauncher directly: a URL that is not the store page keeps no package even
        // though the store is installed.
        MarketLauncher.openStorePage(activity, "http://example.org/theme");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://example.org/theme"), intent.getData());
        assertNull(intent.getPackage());
    }

    @Test
    public void aStartThatThrowsShowsItsMessage() {
        // Makes startActivity throw when nothing resolves the intent; with nothing installed, the
        // web-URL start fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        clickApply();
        // Robolectric's ActivityNotFoundException carries the intent's action as its message.
        assertEquals(Intent.ACTION_VIEW, ShadowToast.getTextOfLatestToast());
        // After showing the error toast the activity keeps running.
        assertFalse(activity.isFinishing());
    }
}
