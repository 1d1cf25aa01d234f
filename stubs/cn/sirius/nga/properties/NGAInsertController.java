// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga.properties;

/** No person is there to close the interstitial, so it closes as soon as it shows. */
public class NGAInsertController extends NGAdController {

    NGAInsertController(NGAInsertListener listener) {
        super(listener);
    }

    @Override
    public void showAd() {
        listener.onShowAd();
        listener.onCloseAd();
    }
}
