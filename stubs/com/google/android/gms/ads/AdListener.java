// Stand-in for Google AdMob (an ad service): no ad is ever loaded.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the real listener has more callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
