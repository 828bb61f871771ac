// Stand-in for Play-services ads' InterstitialAd: no ad network, so none is ever loaded.
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
