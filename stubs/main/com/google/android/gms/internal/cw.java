// Stand-in for a Play-services internal type that com.google.firebase.a.a holds.
package com.google.android.gms.internal;

public class cw {
}
