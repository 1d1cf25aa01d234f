// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga.properties;

/** The video is cached until it is shown; it plays to the end and closes. */
public class NGAVideoController extends NGAdController {
    private boolean shown = false;

    NGAVideoController(NGAVideoListener listener) {
        super(listener);
    }

    public boolean hasCacheAd() {
        return !shown;
    }

    @Override
    public void showAd() {
        shown = true;
        listener.onShowAd();
        ((NGAVideoListener) listener).onCompletedAd();
        listener.onCloseAd();
    }
}
