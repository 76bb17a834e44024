// Stand-in for Google Mobile Ads' AdView: an empty view, inflatable from layouts; it loads and
// shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        // The layout's ad size and ad unit attributes are not read, unlike the SDK's AdView.
        super(context, attrs);
    }

    /**
     * No ad network can be reached here, so the view stays empty.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
