/*
 * Checks AdManager under Robolectric with a fresh activity and a fresh AdManager in each test, so
 * no state carries over. The initAd helper runs init and then idles the main looper, and the
 * banner helper reads the content frame's last child. Callbacks are logged into calls as "start"
 * or "finish" plus their JSON, so a test can assert both order and payload.
 */
package com.ixdaro.AdViewSDK;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final AdManager.AdCallbBack callback = new AdManager.AdCallbBack() {
        @Override
        public void onStart(JSONObject json) {
            calls.add("start " + json);
        }

        @Override
        public void onFinish(JSONObject json) {
            calls.add("finish " + json);
        }
    };
    private ViewGroup content;
    private AdManager adManager;

    @Before
    public void setUp() {
        // Set before any init, since initAd needs this activity;
        // initAdWithoutActivityFailsAndCanBeRetried covers the null case.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        content = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        adManager = new AdManager();
    }

    private void initAd() {
        adManager.initAd();
        // Posted main-thread work runs only when the paused Robolectric looper is idled.
        shadowOf(getMainLooper()).idle();
    }

    private View banner() {
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initAdLoadsTheAds() {
        initAd();
        assertTrue(adManager.isVideoReady());
        // After init the banner is already attached to the content frame but kept GONE until
        // showBanner.
        assertEquals(View.GONE, banner().getVisibility());
    }

    /**
     * Showing, hiding and showing again checks that hideBanner only hides, leaving the banner
     * reusable.
     */
    @Test
    public void showBannerShowsItAtTheBottomUntilHidden() {
        initAd();
        adManager.showBanner();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        adManager.hideBanner();
        assertEquals(View.GONE, banner().getVisibility());
        adManager.showBanner();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void showBannerBeforeInitShowsItOnceLoaded() {
        // The test expects a showBanner made before init to take effect once init finishes.
        adManager.showBanner();
        initAd();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void showInterStartsAndFinishesAndReloads() {
        initAd();
        adManager.showInter(callback);
        // Two shows in a row must both call back, which needs the interstitial to be loaded again
        // after each show.
        adManager.showInter(callback);
        assertEquals(Arrays.asList("start {}", "finish {}", "start {}", "finish {}"), calls);
    }

    @Test
    public void showVideoFinishesWithStatus() {
        initAd();
        adManager.showVideo(callback);
        // The video's finish JSON carries Status true, while the interstitial's is empty.
        assertEquals(Arrays.asList("start {}", "finish {\"Status\":true}"), calls);
    }

    @Test
    public void showNativeShowsTheViewAndHideNativeRemovesIt() {
        FrameLayout nativeView = new FrameLayout(UnityPlayer.currentActivity);
        // Starting GONE makes the VISIBLE check prove that showNative changed it.
        nativeView.setVisibility(View.GONE);
        content.addView(nativeView);
        initAd();
        adManager.showNative(nativeView);
        assertEquals(View.VISIBLE, nativeView.getVisibility());
        adManager.hideNative();
        assertEquals(View.GONE, nativeView.getVisibility());
        assertNull(nativeView.getParent());
    }

    @Test
    public void nothingHappensBeforeInit() {
        FrameLayout nativeView = new FrameLayout(UnityPlayer.currentActivity);
        nativeView.setVisibility(View.GONE);
        // Recorded to show that no banner view is added when init has not run.
        int childCount = content.getChildCount();
        adManager.showBanner();
        adManager.showInter(callback);
        adManager.showVideo(callback);
        adManager.showNative(nativeView);
        assertFalse(adManager.isVideoReady());
        assertEquals(childCount, content.getChildCount());
        assertEquals(View.GONE, nativeView.getVisibility());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void initAdWithoutActivityFailsAndCanBeRetried() {
        Activity activity = UnityPlayer.currentActivity;
        UnityPlayer.currentActivity = null;
        initAd();
        // With no activity, init fails, so isInit stays false and a later initAd can still
        // succeed.
        assertFalse(adManager.isInit);
        UnityPlayer.currentActivity = activity;
        initAd();
        assertTrue(adManager.isInit);
    }
}
