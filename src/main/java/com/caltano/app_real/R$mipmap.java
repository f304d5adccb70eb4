/*
 * Supplies mipmap resource IDs for icons, backgrounds and tab images, loaded the same way as
 * drawables through calls such as ImageView.setImageResource. Each value begins with 0x7f0f, the
 * mipmap type byte after the package byte, and the low 16 bits index the entry, so ic_about at
 * 0x7f0f0008 is entry 8.
 */
package com.caltano.app_real;

public final class R$mipmap {
  public static final int ic_about = 0x7f0f0008;

  public static final int ic_activate_vip_bg = 0x7f0f0009;

  public static final int ic_avatar = 0x7f0f0010;

  public static final int ic_individuation = 0x7f0f0017;

  public static final int ic_national_emblem = 0x7f0f0021;

  public static final int ic_people = 0x7f0f0025;

  public static final int ic_real_about = 0x7f0f0029;

  public static final int ic_real_bought_record_bg = 0x7f0f002a;

  /**
   * ic_real_camera_reversal and icon_camera_reversal further down are separate entries with
   * separate IDs; since both are ints, using one for the other compiles and just shows a different
   * image.
   */
  public static final int ic_real_camera_reversal = 0x7f0f002b;

  public static final int ic_real_connect = 0x7f0f002c;

  public static final int ic_real_copy = 0x7f0f002d;

  public static final int ic_real_order = 0x7f0f002e;

  public static final int ic_real_pass_camera = 0x7f0f002f;

  public static final int ic_real_pay_ali = 0x7f0f0030;

  public static final int ic_real_pay_wechat = 0x7f0f0031;

  public static final int ic_real_privacy = 0x7f0f0032;

  public static final int ic_real_refund = 0x7f0f0033;

  public static final int ic_real_refund_dealing = 0x7f0f0034;

  public static final int ic_real_service = 0x7f0f0035;

  public static final int ic_refund_tips = 0x7f0f0036;

  public static final int ic_right_arrow = 0x7f0f0037;

  public static final int ic_vip = 0x7f0f003a;

  public static final int icon_camera_reversal = 0x7f0f0040;

  public static final int icon_more_photo_back_bg = 0x7f0f0044;

  public static final int icon_photo_default = 0x7f0f0045;

  public static final int new_people_dialog_bg = 0x7f0f004d;

  public static final int new_people_dialog_top = 0x7f0f004e;

  public static final int real_home_banner = 0x7f0f0051;

  public static final int real_home_bg = 0x7f0f0052;

  public static final int real_home_five = 0x7f0f0053;

  public static final int real_home_four = 0x7f0f0054;

  public static final int real_home_one = 0x7f0f0055;

  public static final int real_home_three = 0x7f0f0056;

  public static final int real_home_two = 0x7f0f0057;

  public static final int real_home_vip_card = 0x7f0f0058;

  public static final int result_go_home = 0x7f0f0059;

  public static final int result_tips = 0x7f0f005a;

  /**
   * Selected and unselected variants of each tab are distinct constants, so swapping a pair in
   * code changes which image appears in each state without any compile error.
   */
  public static final int tab_real_home_selected = 0x7f0f0060;

  public static final int tab_real_home_unselect = 0x7f0f0061;

  public static final int tab_real_me_selected = 0x7f0f0062;

  public static final int tab_real_me_unselect = 0x7f0f0063;

  /**
   * Private constructor; the class exists only for its constants.
   */
  private R$mipmap() {
  }
}
