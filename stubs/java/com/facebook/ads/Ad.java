/* Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): loads nothing. */
package com.facebook.ads;

public interface Ad {
}
