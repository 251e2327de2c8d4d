package com.daltevik;

public final class R {
  private R() {}

  public static final class bool {
    private bool() {}

    public static int expo_updates_enabled=0x7f050002;
  }

  public static final class drawable {
    private drawable() {}

    public static int node_modules_exporouter_assets_arrow_down=0x7f0801df;

    public static int node_modules_exporouter_assets_arrow_right=0x7f0801e0;

    public static int node_modules_exporouter_assets_checkmark=0x7f0801e1;

    public static int node_modules_exporouter_assets_error=0x7f0801e2;

    public static int node_modules_exporouter_assets_file=0x7f0801e3;

    public static int node_modules_exporouter_assets_forward=0x7f0801e4;

    public static int node_modules_exporouter_assets_pkg=0x7f0801e5;

    public static int node_modules_exporouter_assets_reactnavigation_elements_backicon=0x7f0801e6;

    public static int node_modules_exporouter_assets_reactnavigation_elements_backiconmask=0x7f0801e7;

    public static int node_modules_exporouter_assets_reactnavigation_elements_clearicon=0x7f0801e8;

    public static int node_modules_exporouter_assets_reactnavigation_elements_closeicon=0x7f0801e9;

    public static int node_modules_exporouter_assets_reactnavigation_elements_searchicon=0x7f0801ea;

    public static int node_modules_exporouter_assets_sitemap=0x7f0801eb;

    public static int node_modules_exporouter_assets_unmatched=0x7f0801ec;

    public static int rn_edit_text_material=0x7f0801fe;

    public static int selfiesample=0x7f080200;

    public static int src_assets_images_anonymouschat_annonymouschatman1=0x7f080205;

    public static int src_assets_images_anonymouschat_annonymouschatwoman1=0x7f080206;

    public static int src_assets_images_anonymouschat_manannonym_v02=0x7f080207;

    public static int src_assets_images_anonymouschat_womanannonym_v02=0x7f080208;

    public static int src_assets_images_bgsplash_v03=0x7f080209;

    public static int src_assets_images_chat_ashnachatwallpaperdark=0x7f08020a;

    public static int src_assets_images_chat_ashnachatwallpaperlight=0x7f08020b;

    public static int src_assets_images_discovery_candidates_candidate01=0x7f08020c;

    public static int src_assets_images_discovery_candidates_candidate02=0x7f08020d;

    public static int src_assets_images_discovery_candidates_candidate03=0x7f08020e;

    public static int src_assets_images_discovery_candidates_candidate04=0x7f08020f;

    public static int src_assets_images_discovery_candidates_candidate05=0x7f080210;

    public static int src_assets_images_discovery_candidates_candidate06=0x7f080211;

    public static int src_assets_images_discovery_candidates_candidate07=0x7f080212;

    public static int src_assets_images_discovery_candidates_candidate08=0x7f080213;

    public static int src_assets_images_discovery_profilesample=0x7f080214;

    public static int src_assets_images_introtour_deckiranianpersianv9=0x7f080215;

    public static int src_assets_images_introtour_heroburgundy=0x7f080216;

    public static int src_assets_images_introtour_matchnetworkminimalv7=0x7f080217;

    public static int src_assets_images_introtour_welcomecollagefull=0x7f080218;

    public static int src_assets_images_logo_typography_v04=0x7f080219;

    public static int src_assets_images_logo_typography_v05=0x7f08021a;

    public static int src_assets_images_logo_v02=0x7f08021b;

    public static int src_assets_images_onboarding_photoguidenaturalv2=0x7f08021c;

    public static int src_assets_images_onboarding_photoguideunrelatedv1=0x7f08021d;

    public static int src_assets_images_onboarding_waitingroomqueuev2=0x7f08021e;

    public static int src_assets_images_profile_myphoto=0x7f08021f;

    public static int src_assets_images_testprofiles_profile01=0x7f080220;

    public static int src_assets_images_testprofiles_profile02=0x7f080221;

    public static int src_assets_images_testprofiles_profile03=0x7f080222;

    public static int src_assets_images_testprofiles_profile04=0x7f080223;

    public static int src_assets_images_testprofiles_profile05=0x7f080224;

    public static int src_assets_images_testprofiles_profile06=0x7f080225;

    public static int src_assets_images_testprofiles_profile07=0x7f080226;

    public static int src_assets_images_testprofiles_profile08=0x7f080227;

    public static int src_assets_images_testprofiles_profile09=0x7f080228;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port=0x7f0b004a;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f100000;

    public static int ic_launcher_round=0x7f100001;
  }

  public static final class raw {
    private raw() {}

    public static int keep=0x7f120001;

    public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular=0x7f120002;

    public static int src_assets_fonts_plusjakartasans_plusjakartasansextralight=0x7f120003;

    public static int src_assets_fonts_plusjakartasans_plusjakartasanslight=0x7f120004;

    public static int src_assets_fonts_plusjakartasans_plusjakartasansmedium=0x7f120005;

    public static int src_assets_fonts_plusjakartasans_plusjakartasansregular=0x7f120006;

    public static int src_assets_fonts_plusjakartasans_plusjakartasanssemibold=0x7f120007;

    public static int src_assets_fonts_vazirmatn_vazirmatnblack=0x7f120008;

    public static int src_assets_fonts_vazirmatn_vazirmatnbold=0x7f120009;

    public static int src_assets_fonts_vazirmatn_vazirmatnextrabold=0x7f12000a;

    public static int src_assets_fonts_vazirmatn_vazirmatnextralight=0x7f12000b;

    public static int src_assets_fonts_vazirmatn_vazirmatnlight=0x7f12000c;

    public static int src_assets_fonts_vazirmatn_vazirmatnmedium=0x7f12000d;

    public static int src_assets_fonts_vazirmatn_vazirmatnregular=0x7f12000e;

    public static int src_assets_fonts_vazirmatn_vazirmatnsemibold=0x7f12000f;

    public static int src_assets_fonts_vazirmatn_vazirmatnthin=0x7f120010;

    public static int src_assets_fonts_vazirmatn_vazirmatnvariablefont_wght=0x7f120011;

    public static int src_assets_fonts_yekanbakhbold=0x7f120012;

    public static int src_assets_fonts_yekanbakhheavy=0x7f120013;

    public static int src_assets_fonts_yekanbakhlight=0x7f120014;

    public static int src_assets_fonts_yekanbakhmedium=0x7f120015;

    public static int src_assets_fonts_yekanbakhregular=0x7f120016;

    public static int src_assets_fonts_yekanbakhthin=0x7f120017;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f13001f;

    public static int expo_runtime_version=0x7f1300be;

    public static int expo_updates_request_headers=0x7f1300bf;

    public static int expo_updates_url=0x7f1300c0;

    public static int gcm_defaultSenderId=0x7f1300cc;

    public static int google_api_key=0x7f1300d0;

    public static int google_app_id=0x7f1300d1;

    public static int google_crash_reporting_api_key=0x7f1300d2;

    public static int google_storage_bucket=0x7f1300d3;

    public static int project_id=0x7f1301ac;

    public static int react_native_dev_server_ip=0x7f1301b0;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f14000d;
  }
}
