// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga.properties;

public abstract class NGAdController {
    protected final NGAdListener listener;

    NGAdController(NGAdListener listener) {
        this.listener = listener;
    }

    public abstract void showAd();

    public void closeAd() {
        listener.onCloseAd();
    }
}
