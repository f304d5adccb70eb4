/*
 * Holds the navigation graph resource ID, type prefix 0x7f10.
 */
package com.caltano.app_real;

public final class R$navigation {
  public static final int real_nav_graph = 0x7f100001;

  private R$navigation() {
  }
}
