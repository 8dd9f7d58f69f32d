package com.fenmelia;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f050031;

    public static int colorPrimaryDark = 0x7f050032;

    public static int iconBackground = 0x7f05006e;

    public static int splashscreen_background = 0x7f0502f4;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_catchesbanner = 0x7f070077;

    public static int assets_gotennabanner = 0x7f070078;

    public static int assets_homebanner = 0x7f070079;

    public static int assets_icon = 0x7f07007a;

    public static int assets_lottoicon = 0x7f07007b;

    public static int assets_messagesbanner = 0x7f07007c;

    public static int assets_rakutenviberlogo = 0x7f07007d;

    public static int assets_reportsbanner = 0x7f07007e;

    public static int assets_whatsapplogo = 0x7f07007f;

    public static int assets_wheelicon = 0x7f070080;

    public static int node_modules_maplibre_maplibrereactnative_assets_heading = 0x7f070109;

    public static int node_modules_reactnativepaper_lib_commonjs_assets_backchevron = 0x7f07010a;

    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backicon = 0x7f07010b;

    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backiconmask = 0x7f07010c;

    public static int rn_edit_text_material = 0x7f07011c;

    public static int splashscreen = 0x7f07011e;

    public static int splashscreen_image = 0x7f07011f;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f090042;

    public static int react_native_inspector_proxy_port = 0x7f090043;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_foreground = 0x7f0d0001;
  }

  public static final class raw {
    private raw() {}

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f0f0000;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f0f0001;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f0f0002;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f0f0003;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f0f0004;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f0f0005;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f0f0006;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f0f0007;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f0f0008;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f0f0009;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f0f000a;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f0f000b;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f0f000c;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f0f000d;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f0f000e;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f0f000f;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f0f0010;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f0f0011;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f0f0012;
  }

  public static final class string {
    private string() {}

    public static int ExpoLocalization_supportsRTL = 0x7f100000;

    public static int app_name = 0x7f10001e;

    public static int expo_splash_screen_resize_mode = 0x7f100061;

    public static int expo_splash_screen_status_bar_translucent = 0x7f100062;

    public static int expo_system_ui_user_interface_style = 0x7f100063;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f11000b;

    public static int ResetEditText = 0x7f110145;

    public static int Theme_App_SplashScreen = 0x7f110212;
  }
}
