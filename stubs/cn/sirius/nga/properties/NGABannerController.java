// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga.properties;

public class NGABannerController extends NGAdController {

    NGABannerController(NGABannerListener listener) {
        super(listener);
    }

    @Override
    public void showAd() {
        listener.onShowAd();
    }
}
