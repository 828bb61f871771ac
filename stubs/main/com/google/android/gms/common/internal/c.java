// Stand-in for Play-services' internal precondition checks.
package com.google.android.gms.common.internal;

public final class c {

    /** Rejects null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
