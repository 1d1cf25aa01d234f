// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
