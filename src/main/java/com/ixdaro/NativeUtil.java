/*
 * Detaches a view from its parent when that parent is a ViewGroup, and otherwise does nothing.
 */
package com.ixdaro;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class NativeUtil {

    public static void removeSelfFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
