// Stand-in for the Facebook Audience Network SDK (an ad service): no ad network is reached.
package com.facebook.ads;

/**
 * Why an ad did not load. Here it is always "no fill".
 */
public class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
