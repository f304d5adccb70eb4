/*
 * Holds IDs of raw resource files, read as byte streams through Resources.openRawResource; all
 * share the 0x7f12 prefix.
 */
package com.caltano.app_real;

public final class R$raw {
  public static final int get_text = 0x7f120000;

  public static final int id_card = 0x7f120001;

  public static final int scan_text = 0x7f120004;

  public static final int translate = 0x7f120005;

  private R$raw() {
  }
}
