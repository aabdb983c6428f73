package com.yz.base;

public final class R {
  private R() {}

  public static final class anim {
    public static final int dialog_bottom_in = 0x7f01001c;

    public static final int dialog_bottom_out = 0x7f01001d;

    public static final int dialog_scale_in = 0x7f01001e;

    public static final int dialog_scale_out = 0x7f01001f;

    private anim() {}
  }

  public static final class color {
    public static final int black = 0x7f060031;

    public static final int colorAccent = 0x7f060042;

    public static final int colorPrimary = 0x7f060043;

    public static final int colorPrimaryDark = 0x7f060044;

    public static final int color_ccc = 0x7f060047;

    public static final int color_eee = 0x7f060048;

    public static final int ff128af4 = 0x7f060080;

    public static final int ff2868d8 = 0x7f060083;

    public static final int ff333333 = 0x7f060087;

    public static final int ff666666 = 0x7f060097;

    public static final int ff999999 = 0x7f0600a8;

    public static final int fff0f0f0 = 0x7f0600c0;

    public static final int fff2f4f9 = 0x7f0600c3;

    public static final int fff8880a = 0x7f0600cb;

    public static final int red = 0x7f06036c;

    public static final int white = 0x7f06037b;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_loading_bg = 0x7f08013d;

    public static final int ic_loading_white_01 = 0x7f08013e;

    public static final int ic_loading_white_02 = 0x7f08013f;

    public static final int ic_loading_white_03 = 0x7f080140;

    public static final int ic_loading_white_04 = 0x7f080141;

    public static final int ic_loading_white_05 = 0x7f080142;

    public static final int ic_loading_white_06 = 0x7f080143;

    public static final int ic_loading_white_07 = 0x7f080144;

    public static final int ic_loading_white_08 = 0x7f080145;

    public static final int ic_loading_white_09 = 0x7f080146;

    public static final int ic_loading_white_10 = 0x7f080147;

    public static final int ic_loading_white_11 = 0x7f080148;

    public static final int ic_loading_white_12 = 0x7f080149;

    public static final int progress_loading_white_animation_list = 0x7f0801db;

    public static final int shape_dialog_warning = 0x7f0801e8;

    public static final int shape_white_radius_5 = 0x7f0801e9;

    private drawable() {}
  }

  public static final class id {
    public static final int id_tv_loading_msg = 0x7f0a01b5;

    public static final int iv_top_bar_left = 0x7f0a0207;

    public static final int iv_top_bar_right = 0x7f0a0208;

    public static final int recycler_view = 0x7f0a02f9;

    public static final int top_bar = 0x7f0a03b0;

    public static final int tv_cancel = 0x7f0a03d2;

    public static final int tv_content = 0x7f0a03dc;

    public static final int tv_sure = 0x7f0a045e;

    public static final int tv_top_bar_right = 0x7f0a0468;

    public static final int tv_top_bar_title = 0x7f0a0469;

    public static final int view = 0x7f0a048f;

    public static final int view1 = 0x7f0a0490;

    public static final int view_status_bar = 0x7f0a049d;

    public static final int view_top = 0x7f0a049e;

    private id() {}
  }

  public static final class layout {
    public static final int dialog_bottom = 0x7f0d0071;

    public static final int dialog_progress_loading = 0x7f0d0072;

    public static final int dialog_warn = 0x7f0d0074;

    public static final int item_dialog_bottom = 0x7f0d00a3;

    public static final int layout_top_bar = 0x7f0d00cd;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_back_black = 0x7f0f0014;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f11003a;

    public static final int cancel = 0x7f110058;

    public static final int confirm = 0x7f11006c;

    public static final int loading_default_message = 0x7f110109;

    public static final int network_error = 0x7f110186;

    public static final int save = 0x7f1101d5;

    public static final int system_error = 0x7f11020c;

    private string() {}
  }

  public static final class style {
    public static final int BaseAppTheme = 0x7f120120;

    public static final int BaseDialogStyle = 0x7f120121;

    public static final int BottomAnimStyle = 0x7f120122;

    public static final int HorizontalLineStyle = 0x7f120146;

    public static final int VerticalLineStyle = 0x7f120318;

    private style() {}
  }
}
