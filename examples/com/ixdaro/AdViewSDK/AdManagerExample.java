/*
 * Drives AdManager as a Unity game script would under Robolectric. It gives UnityPlayer an
 * activity, initialises ads, then shows and hides a banner, an interstitial, a video and a native
 * view, printing each state and each callback's JSON. Init has to come first, because the later
 * calls and the banner lookup depend on it.
 */
package com.ixdaro.AdViewSDK;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the Unity host's part: sets the activity, then calls AdManager as a game script would and
 * prints what comes back. Robolectric is the Android host. Run: mvn -q test -Dtest=AdManagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before initAd, since AdManagerTest shows init failing and leaving isInit false while
        // this is null.
        UnityPlayer.currentActivity = activity;
        AdManager.AdCallbBack callback = new AdManager.AdCallbBack() {
            @Override
            public void onStart(JSONObject json) {
                System.out.println("onStart " + json);
            }

            @Override
            public void onFinish(JSONObject json) {
                System.out.println("onFinish " + json);
            }
        };

        AdManager.ins().initAd();
        // Robolectric's main looper runs posted work only when idled, so anything initAd queued on
        // the main thread has run before isInit is read.
        shadowOf(getMainLooper()).idle();
        System.out.println("isInit " + AdManager.ins().isInit);
        AdManager.ins().showBanner();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken to be the content frame's last child, as AdManagerTest also assumes.
        View banner = content.getChildAt(content.getChildCount() - 1);
        System.out.println("banner visible " + (banner.getVisibility() == View.VISIBLE));
        System.out.println("showInter");
        AdManager.ins().showInter(callback);
        System.out.println("isVideoReady " + AdManager.ins().isVideoReady());
        System.out.println("showVideo");
        AdManager.ins().showVideo(callback);
        AdManager.ins().hideBanner();
        System.out.println("banner visible " + (banner.getVisibility() == View.VISIBLE));

        FrameLayout nativeView = new FrameLayout(activity);
        // Attached first so that hideNative's removal from the parent shows in the last print.
        content.addView(nativeView);
        AdManager.ins().showNative(nativeView);
        System.out.println("native visible " + (nativeView.getVisibility() == View.VISIBLE));
        AdManager.ins().hideNative();
        System.out.println("native visible " + (nativeView.getVisibility() == View.VISIBLE)
                + ", in its parent " + (nativeView.getParent() != null));
    }
}
