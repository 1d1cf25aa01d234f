// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAdProperties<NGAVideoListener> {

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
    }

    @Override
    protected NGAdController createController() {
        return new NGAVideoController(listener);
    }
}
