// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.properties.NGAdProperties;

import java.util.Map;

public class NGASDK {

    public interface InitCallback {
        void success();
        void fail(Throwable throwable);
    }

    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        Object appId = params.get("appId");
        if (activity == null) {
            callback.fail(new IllegalArgumentException("activity is missing"));
        } else if (appId == null || appId.toString().isEmpty()) {
            callback.fail(new IllegalArgumentException("appId is missing"));
        } else {
            callback.success();
        }
    }

    public void loadAd(NGAdProperties<?> properties) {
        properties.requestAd();
    }
}
