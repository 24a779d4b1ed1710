/*
 * Plain stand-in for the ad network SDK (not served): only the members the SDK calls. No UI, no network.
 * render() succeeds at once; showing calls onAdShow.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE = 2;

    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        listener.onRenderSuccess(null, 300, 300);
    }

    public void showInteractionExpressAd(Activity activity) {
        listener.onAdShow(null, INTERACTION_TYPE);
    }
}
