/*
 * Checks MainActivity's launch layout, paging, analytics calls and second screen under
 * Robolectric. Drawables are identified by the resource id Robolectric records when it creates
 * them, and analytics calls are read back as log lines under the FlurryAgent tag. The extra-data
 * JSON reaches the activity through the androidsdk.extra system property, which the @After method
 * clears so one test's value cannot reach the next.
 */
package com.dornelor.applock.li.chinastyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void clearExtraData() {
        System.clearProperty("androidsdk.extra");
    }

    /**
     * Resource id the drawable was created from, letting tests compare backgrounds and images by
     * id.
     */
    static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static ViewGroup dots(MainActivity activity) {
        return activity.findViewById(R.id.ivy_module_theme_id_dot);
    }

    /**
     * Asserts that dot focused has the focus drawable and every other dot the unfocused one; the
     * message names the dot that failed.
     */
    static void assertFocusedDot(MainActivity activity, int focused) {
        ViewGroup dots = dots(activity);
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == focused ? R.drawable.ivy_module_theme_dot_focus
                    : R.drawable.ivy_module_theme_dot_unfocus, resId(dots.getChildAt(i).getBackground()));
        }
    }

    @Test
    public void launchShowsThreePreviewsDotsAndApply() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Bit test on the window flags: nonzero means the activity set fullscreen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        assertEquals(3, dots(activity).getChildCount());
        // Expected width is 20dp in pixels; dpToPx adds 0.5 before truncating, so at density 1.5
        // this is 30.5 cut to 30.
        assertEquals(DisplayUtil.dpToPx(20.0F, activity), dots(activity).getChildAt(0).getLayoutParams().width);
        assertFocusedDot(activity, 0);
        assertTrue(activity.findViewById(R.id.ivy_module_theme_id_apply).hasOnClickListeners());

        ViewPager pager = activity.findViewById(R.id.ivy_module_theme_id_vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // On the middle page without animation the pager keeps it and one page on each side
        // attached, so the loop below sees all three previews.
        pager.setCurrentItem(1, false);
        Set<Integer> previews = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page's image is found by its view tag, not by an id.
            previews.add(resId(((ImageView) pager.getChildAt(i).findViewWithTag("ivy_module_theme_id_preview")).getDrawable()));
        }
        assertEquals(Set.of(R.drawable.ivy_module_theme_preview1, R.drawable.ivy_module_theme_preview2,
                R.drawable.ivy_module_theme_preview3), previews);
    }

    @Test
    public void swipingMovesTheFocusedDotAndRecyclesPages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.ivy_module_theme_id_vp_guide);

        // At the last page only it and its left neighbour stay attached, so two children; back at
        // page 0 the count is again two, so the far page was removed.
        pager.setCurrentItem(2, false);
        assertFocusedDot(activity, 2);
        assertEquals(2, pager.getChildCount());

        pager.setCurrentItem(0, false);
        assertFocusedDot(activity, 0);
        assertEquals(2, pager.getChildCount());
    }

    /**
     * Collects, in order, every message logged under the FlurryAgent tag; ApplyThemeTest uses it
     * as well.
     */
    static List<String> analytics() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void analyticsKeyComesFromTheExtraData() {
        // The API key sits under the flurry field of the JSON; both init and session start must
        // carry K1.
        System.setProperty("androidsdk.extra", "{\"flurry\":\"K1\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(analytics().contains("init K1"));
        assertTrue(analytics().contains("onStartSession K1"));

        // Stopping the activity must end the session.
        controller.stop();
        assertTrue(analytics().contains("onEndSession"));
    }

    @Test
    public void unparsableExtraDataSkipsInit() {
        // Text that is not JSON: init is never logged and the session starts with a null key, and
        // that must be the only line.
        System.setProperty("androidsdk.extra", "not json");
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(List.of("onStartSession null"), analytics());
    }

    @Test
    public void secondActivityIsDeclaredAndOpens() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Throws NameNotFoundException when SecondActivity is not declared, failing the test
        // through throws Exception.
        activity.getPackageManager().getActivityInfo(new ComponentName(activity, SecondActivity.class), 0);
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class,
                new Intent(activity, SecondActivity.class)).setup().get();
        // Still running after setup means SecondActivity did not finish itself on launch.
        assertFalse(second.isFinishing());
    }
}
