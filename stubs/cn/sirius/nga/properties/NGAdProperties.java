// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga.properties;

public abstract class NGAdProperties<L extends NGAdListener> {
    protected L listener;

    public void setListener(L listener) {
        this.listener = listener;
    }

    /** Every request is filled at once with a new controller. */
    public void requestAd() {
        listener.onRequestAd();
        listener.onReadyAd(createController());
    }

    protected abstract NGAdController createController();
}
