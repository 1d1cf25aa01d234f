// Stand-in for the NGA ad SDK: it shows no real ads, and answers at once on the calling thread.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAdProperties<NGAInsertListener> {

    public NGAInsertProperties(Activity activity, String appId, String positionId, ViewGroup container) {
    }

    @Override
    protected NGAdController createController() {
        return new NGAInsertController(listener);
    }
}
