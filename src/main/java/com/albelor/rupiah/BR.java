/*
 * Declares one int constant, _all, equal to zero, for data binding.
 */
package com.albelor.rupiah;

public class BR {
  public static final int _all = 0;
}
