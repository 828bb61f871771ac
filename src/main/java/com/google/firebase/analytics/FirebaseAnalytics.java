/*
 * Holds a single delegate object in a final field that only the public constructor sets, so it
 * never changes afterwards.
 */
package com.google.firebase.analytics;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.cw;

public final class FirebaseAnalytics {
  
  private final cw delegate;
  
  
  public FirebaseAnalytics(cw delegate) {
    // rejects a null delegate
    Preconditions.checkNotNull(delegate);
    this.delegate = delegate;
  }
  
  
  public static class UserProperty {
    
  }
  
  
  public static class Param {
    
  }
  
  
  public static class Event {
    
  }
}
