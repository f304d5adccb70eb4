/*
 * Lists the layout resource IDs that screens, dialogs and list items inflate through
 * Activity.setContentView or LayoutInflater.inflate. All share the 0x7f0c prefix, so the entry
 * index is the low 16 bits; for instance activity_real_main at 0x7f0c0028 is entry 0x28.
 */
package com.caltano.app_real;

public final class R$layout {
  public static final int activity_look_more_photo = 0x7f0c0020;

  public static final int activity_pay_webview = 0x7f0c0022;

  public static final int activity_real_big_image = 0x7f0c0024;

  public static final int activity_real_bought_order = 0x7f0c0025;

  public static final int activity_real_camera = 0x7f0c0026;

  public static final int activity_real_image_result = 0x7f0c0027;

  public static final int activity_real_main = 0x7f0c0028;

  public static final int activity_real_payment = 0x7f0c0029;

  public static final int activity_real_text_result = 0x7f0c002a;

  public static final int adapter_more_photo_item = 0x7f0c002e;

  public static final int adapter_viewpage_item = 0x7f0c0030;

  public static final int dialog_more_photo = 0x7f0c0044;

  public static final int dialog_real_function = 0x7f0c0046;

  public static final int dialog_real_new_people = 0x7f0c0047;

  public static final int item_real_mine_bought_order = 0x7f0c004f;

  public static final int layout_real_generate_picture_waiting = 0x7f0c0056;

  public static final int real_fragment_home = 0x7f0c00cf;

  public static final int real_fragment_mine = 0x7f0c00d0;

  /**
   * Private so only the static fields are used; static final ints are inlined into calling
   * classes, which must be recompiled if a value changes.
   */
  private R$layout() {
  }
}
