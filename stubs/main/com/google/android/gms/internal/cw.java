// Stand-in for a Play-services internal type that FirebaseAnalytics holds.
package com.google.android.gms.internal;

public class cw {
}
