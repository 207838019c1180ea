// Stand-in for the Facebook Audience Network SDK (an ad service): no ad network is reached.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
