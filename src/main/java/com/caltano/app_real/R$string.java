/*
 * Lets code resolve string resources by ID through Context.getString or TextView.setText at
 * runtime, where Android picks the text for the current locale while the ID stays the same. All
 * values carry the 0x7f13 prefix of the string type; result_copy at 0x7f130154, for example, is
 * entry 0x154.
 */
package com.caltano.app_real;

public final class R$string {
  public static final int app_name = 0x7f13001d;

  public static final int back_more_photo_desc = 0x7f13001f;

  public static final int bought_order_activity = 0x7f130029;

  public static final int generating_loading_text = 0x7f130058;

  public static final int home = 0x7f13005a;

  public static final int identify_front_desc = 0x7f130065;

  public static final int identify_reverse_desc = 0x7f130066;

  public static final int mine = 0x7f130093;

  public static final int new_pay_activity = 0x7f1300d7;

  public static final int next_text = 0x7f1300d9;

  /**
   * permission_store_camera and permission_store_camera_self are separate strings with separate
   * IDs, so passing the wrong one shows the other text rather than failing.
   */
  public static final int permission_store_camera = 0x7f1300e8;

  public static final int permission_store_camera_self = 0x7f1300e9;

  public static final int photo_album_text = 0x7f1300f2;

  public static final int photo_camera_text = 0x7f1300f3;

  public static final int photo_get_text = 0x7f1300f4;

  public static final int photo_get_text_content = 0x7f1300f5;

  public static final int photo_id_card = 0x7f1300f6;

  public static final int photo_id_card_content = 0x7f1300f7;

  public static final int photo_remark = 0x7f1300f8;

  public static final int photo_scan_text = 0x7f1300f9;

  public static final int photo_scan_text_content = 0x7f1300fa;

  public static final int photo_translate = 0x7f1300fb;

  public static final int photo_translate_content = 0x7f1300fc;

  public static final int result_copy = 0x7f130154;

  public static final int result_go_camera = 0x7f130155;

  public static final int result_save = 0x7f130158;

  public static final int result_scan_result = 0x7f130159;

  public static final int result_see_big_img = 0x7f13015a;

  public static final int result_text_extraction = 0x7f13015b;

  /**
   * Private so the holder cannot be instantiated.
   */
  private R$string() {
  }
}
