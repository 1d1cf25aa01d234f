/*
 * Wraps an ad SDK for a Unity game, covering banner, interstitial, rewarded video and a
 * caller-supplied native view. initAd starts the SDK; on success a Handler message triggers the
 * first load of the banner, interstitial and video ads. Each load registers a listener whose
 * onReadyAd stores a controller, the show methods act only on a non-null controller, and close or
 * error callbacks clear it and request a new load. Every public method returns early until isInit
 * is true. Interstitial and video share one AdCallbBack field, so the latest caller of showInter
 * or showVideo receives start and finish events from either ad.
 */
package com.ixdaro.AdViewSDK;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.unity3d.player.UnityPlayer;
import com.ixdaro.NativeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {
    /**
     * Single instance handed out by ins(), created on its first call.
     */
    private static AdManager _ins;

    /**
     * Callback from the most recent showInter or showVideo call; it is overwritten by each such
     * call and never cleared, so a later ad's events also reach it.
     */
    private AdCallbBack adCallbBack;

    /**
     * Container the SDK renders banners into; it is created once by loadBannerAds and stays
     * attached to the activity content.
     */
    private RelativeLayout mBannerView;
    /**
     * Each controller is non-null only between its onReadyAd and a close, error or hideBanner that
     * clears it.
     */
    private NGABannerController mBannerController;
    private NGAVideoController mRewardController;
    private NGAInsertController mInterController;
    private ViewGroup mNativeView;
    private static final int MSG_AD_INIT = 110;
    private Handler mHandler;

    public boolean isInit = false;
    /**
     * Records whether showBanner or hideBanner was called last, so a banner that becomes ready
     * later is shown only after a pending showBanner.
     */
    private boolean isTryShowBanner = false;

    public static AdManager ins(){
        if(_ins == null)
            _ins = new AdManager();
        return _ins;
    }

    public void initAd(){
        if(!isInit) {
            Map<String, Object> params = new HashMap<String, Object>();
            String appId = "YOUR_APP_ID";
            // app id
            params.put("appId", appId);
            // The three loads run in handleMessage after success() has set isInit, which each load
            // method checks before doing anything.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_AD_INIT) {
                        loadBannerAds();
                        loadInterAds();
                        loadRewardAds();
                    }
                }
            };
            // On failure isInit stays false, so every public method keeps returning early and
            // initAd may be called again.
            NGASDKFactory.getNGASDK().init(UnityPlayer.currentActivity, params, new NGASDK.InitCallback(){
                @Override
                public void success() {
                    isInit = true;
                    Message message = Message.obtain();
                    message.what = MSG_AD_INIT;
                    mHandler.sendMessage(message);
                }
                @Override
                public void fail(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    public void showBanner(){
        // Set before the init check, so a request made too early still shows the banner once
        // onReadyAd calls showBanner.
        isTryShowBanner = true;
        if(!isInit)
            return;

        // With a ready controller the ad is shown and its container made visible; otherwise a load
        // starts and onReadyAd completes the show because isTryShowBanner is set.
        if(mBannerController != null) {
            mBannerController.showAd();
            mBannerView.setVisibility(View.VISIBLE);
        }else {
            loadBannerAds();
        }
    }

    public void hideBanner(){
        isTryShowBanner = false;
        if(!isInit)
            return;

        // Closing drops the controller, so the next showBanner has to load a fresh banner.
        if(mBannerController != null){
            mBannerView.setVisibility(View.GONE);
            mBannerController.closeAd();
            mBannerController = null;
        }
    }

    public void showInter(AdCallbBack adCallbBack){
        if(!isInit)
            return;

        this.adCallbBack = adCallbBack;
        // If no interstitial is ready the call does nothing and the callback receives no events.
        if(mInterController != null){
            mInterController.showAd();
        }
    }

    public boolean isVideoReady(){
        if(!isInit){
            return false;
        }

        // No controller means no video is loaded or one was just closed; a load starts and false
        // is returned, so callers must ask again later.
        if(mRewardController == null){
            loadRewardAds();
            return false;
        }else {
            return mRewardController.hasCacheAd();
        }
    }

    public void showVideo(AdCallbBack adCallbBack){
        if(!isInit)
            return;

        this.adCallbBack = adCallbBack;

        // Shows only when a cached video exists; otherwise nothing happens and the callback is not
        // called.
        if(mRewardController != null && mRewardController.hasCacheAd()){
            mRewardController.showAd();
        }
    }

    public void showNative(ViewGroup viewGroup){
        if(!isInit)
            return;

        // The view group is only remembered and made visible; nothing is loaded into it here.
        mNativeView = viewGroup;
        mNativeView.setVisibility(View.VISIBLE);
    }

    public void hideNative(){
        if(!isInit)
            return;

        if(mNativeView != null){
            mNativeView.setVisibility(View.GONE);
            // The view is detached from its parent as well as hidden, and the reference is dropped
            // so a second hideNative does nothing.
            NativeUtil.removeSelfFromParent(mNativeView);
            mNativeView = null;
        }
    }

    private void loadBannerAds() {
        if(!isInit)
            return;
        // The container is built once, full width and wrap-content height at the bottom of the
        // activity, and stays hidden until a banner is shown.
        if(mBannerView == null){
            mBannerView = new RelativeLayout(UnityPlayer.currentActivity);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            UnityPlayer.currentActivity.addContentView(mBannerView, params);
            mBannerView.setVisibility(View.GONE);
        }
        // Every load builds new properties that point at the same container and listener.
        NGABannerProperties properties =
                new NGABannerProperties(UnityPlayer.currentActivity, "YOUR_APP_ID",
                        "YOUR_BANNER_AD_ID", mBannerView);
        properties.setListener(mBannerListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    private void loadInterAds() {
        if(!isInit)
            return;

        NGAInsertProperties properties =
                new NGAInsertProperties(UnityPlayer.currentActivity,"YOUR_APP_ID", "YOUR_INTER_AD_ID", null);
        properties.setListener(mInterListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    private void loadRewardAds() {
        if(!isInit)
            return;

        NGAVideoProperties properties =
                new NGAVideoProperties(UnityPlayer.currentActivity,"YOUR_APP_ID", "YOUR_REWARD_AD_ID");
        properties.setListener(mRewardListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    private NGABannerListener mBannerListener = new NGABannerListener() {
        @Override
        public void onClickAd() {
        }
        @Override
        public void onShowAd() {
        }
        @Override
        public void onRequestAd() {
        }
        @Override
        public void onCloseAd() {
            // A closed or failed banner is hidden and a replacement load is started right away.
            mBannerController = null;
            mBannerView.setVisibility(View.GONE);
            loadBannerAds();
        }
        @Override
        public void onErrorAd(int code, String message) {
            mBannerController = null;
            mBannerView.setVisibility(View.GONE);
            loadBannerAds();
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            // The ready banner is shown at once only if the last request was showBanner; otherwise
            // it waits for the next showBanner.
            mBannerController = (NGABannerController) controller;
            if(isTryShowBanner){
                showBanner();
            }
        }
    };

    private NGAInsertListener mInterListener = new NGAInsertListener() {
        @Override
        public void onClickAd() {
        }

        @Override public void onShowAd() {
            if(adCallbBack != null){
                adCallbBack.onStart(new JSONObject());
            }
        }
        @Override
        public void onRequestAd() {
        }
        @Override
        public void onCloseAd() {
            // The used interstitial is discarded and a new one requested, then the caller gets
            // onFinish with an empty JSON object.
            mInterController = null;
            loadInterAds();
            if(adCallbBack != null){
                adCallbBack.onFinish(new JSONObject());
            }
        }
        @Override
        public void onErrorAd(int code, String message) {
            // An error reloads but sends no onFinish, so a caller waiting on a failed interstitial
            // receives no finish event.
            mInterController = null;
            loadInterAds();
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            mInterController = (NGAInsertController) controller;
        }
    };

    private NGAVideoListener mRewardListener = new NGAVideoListener() {
        @Override
        public void onClickAd() {
            //在这里只有广告被点击时才会执行，
            // 触发跳转用功能请用onCompletedAd
        }

        @Override
        public void onShowAd() {
            if(adCallbBack != null){
                adCallbBack.onStart(new JSONObject());
            }
        }
        @Override
        public void onRequestAd() {
        }

        @Override
        public void onCompletedAd() {
            if (adCallbBack != null) {
                JSONObject json = new JSONObject();
                try{
                    json.put("Status",true);
                } catch (Exception e){
                    e.printStackTrace();
                }
                adCallbBack.onFinish(json);
            }
        }

        @Override
        public void onCloseAd() {
            // The used or failed video is discarded and the next one requested, so isVideoReady
            // turns true again once that load is ready.
            mRewardController = null;
            loadRewardAds();
        }
        @Override
        public void onErrorAd(int code, String message) {
            mRewardController = null;
            loadRewardAds();
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            mRewardController = (NGAVideoController) controller;
        }
    };

    /**
     * onStart fires when an interstitial or video shows; onFinish carries an empty object after an
     * interstitial closes, or Status true after a video completes.
     */
    public interface AdCallbBack {
        void onStart(JSONObject json);
        void onFinish(JSONObject json);
    }
}
