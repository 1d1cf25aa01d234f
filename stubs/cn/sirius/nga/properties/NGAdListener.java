// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga.properties;

public interface NGAdListener {
    void onClickAd();
    void onShowAd();
    void onRequestAd();
    void onCloseAd();
    void onErrorAd(int code, String message);
    <T extends NGAdController> void onReadyAd(T controller);
}
