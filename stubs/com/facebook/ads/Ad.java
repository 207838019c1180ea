// Stand-in for the Facebook Audience Network SDK (an ad service): no ad network is reached.
package com.facebook.ads;

/**
 * An ad that its listener is told about.
 */
public interface Ad {
}
