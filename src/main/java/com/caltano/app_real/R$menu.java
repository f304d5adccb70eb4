/*
 * Holds one menu resource ID, type prefix 0x7f0e, for inflating the menu by constant.
 */
package com.caltano.app_real;

public final class R$menu {
  public static final int real_bottom_nav_menu = 0x7f0e0001;

  private R$menu() {
  }
}
