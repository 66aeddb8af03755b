/* Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): loads nothing. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
