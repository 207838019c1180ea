// Stand-in for the Facebook Audience Network SDK (an ad service): no ad network is reached.
package com.facebook.ads;

/**
 * Why an ad did not load. Here it is always "no fill".
 */
public class AdError {

    static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
