// Stand-in for Google AdMob (an ad service): no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner that layouts inflate and that stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored; the real view fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
