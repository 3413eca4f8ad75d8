/* Stand-in for Google Mobile Ads (play-services-ads 19.x) InitializationStatus: only the members the app calls. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
