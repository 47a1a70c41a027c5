/*
 * Declares one data-binding id constant, _all, set to zero.
 */
package com.fenvitix.lidoexpress;

public class BR {
  public static final int _all = 0;
}
