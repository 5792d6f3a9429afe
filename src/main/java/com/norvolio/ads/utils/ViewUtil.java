package com.norvolio.ads.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * View helpers for the banner containers.
 */
public class ViewUtil {

    /**
     * The laid-out height, or the height from the layout params while the view is not laid out
     * yet (0 when neither is known).
     */
    public static int getHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return (params != null && params.height > 0) ? params.height : 0;
    }

    /**
     * Places the view at y inside its RelativeLayout parent by its top margin; the bottom rule is
     * dropped so the margin counts from the top.
     */
    public static void setLayoutY(View view, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.topMargin = y;
        view.setLayoutParams(params);
    }
}
