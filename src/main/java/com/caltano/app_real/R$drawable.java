/*
 * Maps drawable resource names to the integer IDs that Android calls such as Context.getDrawable
 * or View.setBackgroundResource expect, so code names shapes, progress bars and tab selectors by
 * constant rather than by raw number. Every value here starts with 0x7f08: 0x7f is the app package
 * byte, 0x08 is the drawable type byte, and the low 16 bits are the entry index.
 */
package com.caltano.app_real;

public final class R$drawable {
  public static final int real_generate_progressbar = 0x7f08013d;

  public static final int real_generate_progressbar_bg = 0x7f08013e;

  public static final int real_main_bottom = 0x7f08013f;

  public static final int real_shape_generate_progress_bar = 0x7f080142;

  public static final int real_shape_result_button = 0x7f080145;

  public static final int real_shape_result_go_camera_button = 0x7f080146;

  public static final int real_shape_result_text_bg = 0x7f080147;

  public static final int real_shape_result_tips_bg = 0x7f080148;

  public static final int selector_real_home_tab = 0x7f08014f;

  public static final int selector_real_mine_tab = 0x7f080150;

  public static final int shape_camera_rect_bg = 0x7f080154;

  public static final int shape_function_bg = 0x7f08015e;

  public static final int shape_mine_bg = 0x7f080162;

  public static final int shape_more_label = 0x7f080163;

  public static final int shape_more_photo_bg = 0x7f080164;

  public static final int shape_real_new_people_dialog_btn = 0x7f080168;

  public static final int shape_result_viewpager_index_bg = 0x7f08016c;

  public static final int shape_subscript = 0x7f08016f;

  /**
   * Private so the holder is never instantiated.
   */
  private R$drawable() {
  }
}
