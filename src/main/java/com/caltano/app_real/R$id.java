/*
 * Gives each view, fragment and graph ID from the app's resources an int constant, which code
 * passes to findViewById, navigation calls or listeners to locate a view. Every value shares the
 * 0x7f09 prefix of the ID type; for example 0x7f09008f splits into package 0x7f, type 0x09 and
 * entry 0x008f. The constants are compile-time static final ints, so Java copies their values into
 * each class that reads them, and a class compiled against old values keeps those numbers until it
 * is rebuilt.
 */
package com.caltano.app_real;

public final class R$id {
  public static final int bottom_navigation_view = 0x7f09008f;

  public static final int card_view = 0x7f0900a8;

  /**
   * Both camelCase names like clAbout and snake_case names like cl_identify_container appear here,
   * and code must use the exact spelling given, since the two styles are not interchangeable.
   */
  public static final int clAbout = 0x7f0900b8;

  public static final int clConnect = 0x7f0900b9;

  public static final int clList = 0x7f0900bb;

  public static final int clOrder = 0x7f0900bc;

  public static final int clPhoto = 0x7f0900bd;

  public static final int clPrivacy = 0x7f0900be;

  public static final int clRefund = 0x7f0900bf;

  public static final int clService = 0x7f0900c0;

  public static final int clUserInfo = 0x7f0900c1;

  public static final int clVipInfo = 0x7f0900c2;

  public static final int cl_identify_container = 0x7f0900c5;

  public static final int cl_more_photo_container = 0x7f0900c6;

  public static final int ctlyt_content = 0x7f0900e2;

  public static final int et_result = 0x7f09011a;

  public static final int fl_progressbar = 0x7f09012e;

  public static final int homeFragment = 0x7f090148;

  public static final int home_iv_banner = 0x7f090149;

  public static final int home_iv_buy_vip = 0x7f09014a;

  public static final int home_iv_five = 0x7f09014b;

  public static final int home_iv_four = 0x7f09014c;

  public static final int home_iv_one = 0x7f09014d;

  public static final int home_iv_three = 0x7f09014e;

  public static final int home_iv_two = 0x7f09014f;

  public static final int imageView = 0x7f09015b;

  /**
   * Declared out of numeric order among the iv constants; declaration order has no effect, since
   * lookups use only the value.
   */
  public static final int iv_top = 0x7f0901a1;

  public static final int ivAbout = 0x7f090169;

  public static final int ivAvatar = 0x7f09016a;

  public static final int ivCameraBtn = 0x7f09016b;

  public static final int ivConnect = 0x7f09016f;

  public static final int ivMorePhoto = 0x7f090174;

  public static final int ivOrder = 0x7f090175;

  public static final int ivPhoto = 0x7f090176;

  public static final int ivPrivacy = 0x7f090179;

  public static final int ivRefund = 0x7f09017a;

  public static final int ivReversalBtn = 0x7f09017b;

  public static final int ivService = 0x7f09017c;

  public static final int ivVipLogo = 0x7f09017d;

  public static final int iv_back = 0x7f09017f;

  public static final int iv_go_home = 0x7f090185;

  public static final int iv_identify_people = 0x7f090186;

  /**
   * The trailing underscore belongs to the name, and references must include it.
   */
  public static final int iv_identify_reverse_ = 0x7f090187;

  public static final int iv_img = 0x7f090188;

  public static final int iv_img_result = 0x7f090189;

  public static final int iv_loading = 0x7f090194;

  public static final int iv_real_order_copy = 0x7f09019d;

  public static final int iv_refund = 0x7f09019e;

  public static final int iv_video = 0x7f0901a3;

  public static final int layout_bottom = 0x7f0901a8;

  public static final int layout_container = 0x7f0901a9;

  public static final int layout_top = 0x7f0901ad;

  public static final int ll_btn_container = 0x7f0901b9;

  public static final int mineFragment = 0x7f0901ea;

  /**
   * Distinct from R$navigation.real_nav_graph (0x7f100001): this is an ID-type value, and since
   * both are plain ints the compiler will not catch one passed where the other belongs.
   */
  public static final int nav_graph = 0x7f09020e;

  public static final int pb_progressbar = 0x7f09023c;

  public static final int previewView = 0x7f090252;

  public static final int real_nav_host_fragment = 0x7f090277;

  public static final int result_scan_result = 0x7f090280;

  public static final int rv_content = 0x7f090291;

  public static final int rv_feed_ad_list = 0x7f090292;

  public static final int tabLayout = 0x7f0902f9;

  public static final int topTitleBar = 0x7f09032c;

  public static final int tvConnect = 0x7f09034e;

  public static final int tvNickname = 0x7f090351;

  public static final int tvOrder = 0x7f090352;

  public static final int tvPrivacy = 0x7f090353;

  public static final int tvRefund = 0x7f090354;

  public static final int tvService = 0x7f090355;

  public static final int tvSubscript = 0x7f090357;

  public static final int tv_about = 0x7f090359;

  public static final int tv_cancel = 0x7f090364;

  public static final int tv_confirm = 0x7f090365;

  public static final int tv_content = 0x7f090366;

  public static final int tv_esc = 0x7f09036c;

  public static final int tv_identify_desc = 0x7f09036f;

  public static final int tv_next = 0x7f090379;

  public static final int tv_num_label = 0x7f09037a;

  public static final int tv_progress = 0x7f090381;

  public static final int tv_real_amount = 0x7f090384;

  public static final int tv_real_amount_tip = 0x7f090385;

  public static final int tv_real_order = 0x7f090386;

  public static final int tv_real_pay_date = 0x7f090387;

  public static final int tv_real_pay_type_title = 0x7f090388;

  public static final int tv_remark = 0x7f090389;

  public static final int tv_save = 0x7f09038a;

  public static final int tv_see_big = 0x7f09038c;

  public static final int tv_start = 0x7f090390;

  public static final int tv_title = 0x7f090395;

  public static final int tv_to_camera = 0x7f090396;

  public static final int tv_try = 0x7f090398;

  public static final int vMorePhotoBg = 0x7f0903a4;

  public static final int v_bottom_bg = 0x7f0903a5;

  public static final int videoView = 0x7f0903ab;

  public static final int viewPager = 0x7f0903af;

  /**
   * viewpager_index and viewPager differ only in case and suffix, yet they are separate IDs
   * (0x7f0903b7 and 0x7f0903af).
   */
  public static final int viewpager_index = 0x7f0903b7;

  /**
   * Private constructor: the class only carries constants and is never instantiated.
   */
  private R$id() {
  }
}
