package com.google.firebase.a;

import com.google.android.gms.internal.cw;

public final class a {
  
  /**
   * Assigned only in the constructor and final, so the reference never changes afterwards.
   */
  private final cw a;
  
  
  public a(cw delegate) {
    // rejects a null delegate
    com.google.android.gms.common.internal.c.a(delegate);
    this.a = delegate;
  }
  
  
  public static class c {
    
  }
  
  
  public static class b {
    
  }
  
  
  public static class a_2 {
    
  }
}
