package jp.co.alridor.smartGBOOK.VoiceAgent;

public final class R {
    private R() {}

    public static final class anim {
        public static final int bottom_in = 0x7f010000;
        public static final int bottom_invisible = 0x7f010001;
        public static final int bottom_out = 0x7f010002;
        /**
         * 表示をフェードインする。
         */
        public static final int fade_in = 0x7f010003;

        private anim() {}
    }

    public static final class color {
        public static final int alert_btn_gradient_end = 0x7f040001;
        public static final int alert_btn_gradient_start = 0x7f040002;
        public static final int alert_btn_on_gradient_end = 0x7f040003;
        public static final int alert_btn_on_gradient_start = 0x7f040004;
        public static final int alert_btn_on_stroke = 0x7f040005;
        public static final int alert_btn_stroke = 0x7f040006;
        public static final int basic_black = 0x7f04000c;
        public static final int basic_blue1 = 0x7f04000d;
        public static final int basic_blue2 = 0x7f04000e;
        public static final int basic_blue3 = 0x7f04000f;
        public static final int basic_orange1 = 0x7f040010;
        public static final int basic_orange2 = 0x7f040011;
        public static final int basic_white1 = 0x7f040012;
        public static final int basic_white2 = 0x7f040013;
        public static final int belt_sub_text = 0x7f040014;
        public static final int belt_text = 0x7f040015;
        public static final int common_bg = 0x7f04003b;
        public static final int common_btn = 0x7f04003c;
        public static final int common_btn_on = 0x7f04003d;
        public static final int common_line = 0x7f040049;
        public static final int default_text = 0x7f04004f;
        public static final int footer_bg = 0x7f04005d;
        public static final int gradient_end = 0x7f04005e;
        public static final int gradient_start = 0x7f04005f;
        public static final int header_speach_bg = 0x7f040063;
        public static final int header_speach_text = 0x7f040064;
        public static final int header_title = 0x7f040065;
        public static final int link = 0x7f040069;
        public static final int list_checked = 0x7f04006d;
        public static final int list_tap_bg = 0x7f040076;
        public static final int list_untap_bg = 0x7f040077;
        public static final int mic_indicator_aside = 0x7f040084;
        public static final int mic_indicator_center = 0x7f040085;
        public static final int sub_text = 0x7f0400bb;
        public static final int traceback = 0x7f0400d0;
        public static final int weather_icon_bg = 0x7f0400d6;
        public static final int weather_rainfall = 0x7f0400d7;
        public static final int weather_rainfall_line = 0x7f0400d8;
        public static final int weather_temperature_high = 0x7f0400d9;
        public static final int weather_temperature_low = 0x7f0400da;

        private color() {}
    }

    public static final class dimen {
        /** 画面下のボタンアイコンサイズ、高さ */
        public static final int button_arrow_height = 0x7f050100;
        /** 画面下のボタンアイコンの右マージン */
        public static final int button_arrow_margin_right = 0x7f050101;
        /** 画面下のボタンアイコンサイズ、幅 */
        public static final int button_arrow_width = 0x7f050102;
        /** 中間ボタン高さ */
        public static final int common_btn_height = 0x7f050121;
        /** 中間ボタンのアイコンサイズ */
        public static final int common_btn_icon = 0x7f050122;
        /** 中間ボタンテキストのアイコンからのマージン */
        public static final int common_btn_text_margin_left = 0x7f050123;
        /** 中間ボタンのy間隔マージン */
        public static final int common_btn_y_margin = 0x7f050124;
        /** 見出しのy間隔マージン */
        public static final int common_heading_y_margin = 0x7f050125;
        /** 区切り線の太さ */
        public static final int common_line_horizontal_height = 0x7f050126;
        public static final int common_line_vertical_width = 0x7f050127;
        /** 共通 リスト用アイコンサイズ */
        public static final int common_list_icon_size = 0x7f050128;
        public static final int common_margin_left = 0x7f050129;
        public static final int common_margin_right = 0x7f05012a;
        /** 結果帯の高さ */
        public static final int common_result_belt_height = 0x7f05012b;
        public static final int common_x_margin = 0x7f05012c;
        public static final int font_large = 0x7f05013f;
        public static final int font_medium = 0x7f050140;
        public static final int font_news_detail_category = 0x7f050141;
        public static final int font_poi_detail_bluetooth_notes = 0x7f050142;
        public static final int font_poi_detail_button_title = 0x7f050143;
        public static final int font_poi_detail_tel = 0x7f050144;
        public static final int font_small = 0x7f050145;
        public static final int font_weather_detail_forecast = 0x7f050146;
        public static final int font_weather_detail_rainfall = 0x7f050147;
        public static final int font_weather_detail_temperature = 0x7f050148;
        public static final int font_weather_detail_temperature_split = 0x7f050149;
        /** フッターの高さ */
        public static final int footer_height = 0x7f05014a;
        public static final int header1_height = 0x7f050151;
        public static final int header2_height = 0x7f050152;
        public static final int header_agent_height = 0x7f050153;
        /** ヘッダーのボタンの幅 */
        public static final int header_btn_width_narrow = 0x7f050154;
        /** ヘッダーのボタンの幅 */
        public static final int header_btn_width_wide = 0x7f050155;
        /** ヘッダーの高さ */
        public static final int header_height = 0x7f050158;
        /** ヘッダーのアイコン部分（縦） */
        public static final int header_icon_height = 0x7f050159;
        /** ヘッダーのアイコン部分（横） */
        public static final int header_icon_width = 0x7f05015a;
        public static final int header_left_icon_margin_right = 0x7f05015b;
        /** ヘッダーの左マージン */
        public static final int header_margin_left = 0x7f05015c;
        /** ヘッダーの右マージン */
        public static final int header_margin_right = 0x7f05015d;
        /** マップ画面のボタンサイズ 高さ */
        public static final int map_btn_height = 0x7f05016d;
        /** マップ画面のボタンサイズ 幅 */
        public static final int map_btn_width = 0x7f05016e;
        /** メニュー一覧画面 メニュ アイテム高さ */
        public static final int menu_list_height = 0x7f05017d;
        public static final int news_category_height = 0x7f050183;
        public static final int news_category_margin_bottom = 0x7f050184;
        public static final int news_category_margin_top = 0x7f050185;
        public static final int news_category_padding_top = 0x7f050186;
        public static final int news_category_x_padding = 0x7f050187;
        public static final int news_detail_information_resource_y_margin = 0x7f050188;
        public static final int news_detail_y_margin = 0x7f050189;
        /** ニュース一覧画面 ニュースアイテム高さ */
        public static final int news_list_height = 0x7f05018a;
        public static final int news_list_margin = 0x7f05018b;
        public static final int news_summery_y_margin = 0x7f05018c;
        public static final int news_title_margin_bottom = 0x7f05018d;
        /** POI詳細での施設帯のx幅 */
        public static final int poi_detail_facility_th_width = 0x7f05019e;
        /** POI詳細での施設帯の線間隔 */
        public static final int poi_detail_line_margin = 0x7f05019f;
        /** スポット一覧 リストアイテム高さ */
        public static final int poi_list_height = 0x7f0501a1;
        public static final int poi_list_margin = 0x7f0501a2;
        /** スポット一覧テキストのアイコンからのマージン */
        public static final int poi_list_text_margin_left = 0x7f0501a3;
        public static final int setting_list_height = 0x7f0501a8;
        /** 上位画面 リストアイテム高さ */
        public static final int top_list_height = 0x7f0501b8;
        /** 上位画面 リスト左アイコンサイズ */
        public static final int top_list_icon_size = 0x7f0501b9;
        public static final int top_list_margin = 0x7f0501ba;
        /** 上位画面 テキストのアイコンからのマージン */
        public static final int top_list_text_margin_left = 0x7f0501bb;
        /** 上位画面 テキストの右マージン */
        public static final int top_list_text_margin_right = 0x7f0501bc;
        public static final int traffic_detail_text_margin_bottom = 0x7f0501bd;
        public static final int traffic_detail_y_margin = 0x7f0501be;
        /** 交通情報一覧画面 リストアイテム高さ */
        public static final int traffic_list_height = 0x7f0501c2;
        public static final int traffic_list_margin = 0x7f0501c3;
        /** 天気詳細画面 Copyrightのy間隔マージン */
        public static final int weather_detail_cp_y_margin = 0x7f0501c4;
        public static final int weather_detail_date_margin_bottom = 0x7f0501c5;
        public static final int weather_detail_date_margin_left = 0x7f0501c6;
        /** 天気詳細画面 天気予報のy間隔マージン */
        public static final int weather_detail_forecast_margin_top = 0x7f0501c7;
        /** 天気詳細画面 天気アイコンの表示サイズ */
        public static final int weather_detail_icon = 0x7f0501c8;
        public static final int weather_detail_icon_area = 0x7f0501c9;
        public static final int weather_detail_icon_area_padding = 0x7f0501ca;
        /** 天気詳細画面 天気アイコンのy間隔マージン */
        public static final int weather_detail_icon_margin_top = 0x7f0501cb;
        /** 天気詳細画面 降水確率のy間隔マージン */
        public static final int weather_detail_rainfall_margin_top = 0x7f0501cc;
        /** 天気詳細画面 降水確率テーブルの高さ */
        public static final int weather_detail_rainfall_table_height = 0x7f0501cd;
        public static final int weather_detail_rainfall_th_width = 0x7f0501ce;
        public static final int weather_detail_rainfall_tr_height = 0x7f0501cf;
        public static final int weather_detail_rainfall_y_padding = 0x7f0501d0;
        /** 天気詳細画面 気温の間隔 */
        public static final int weather_detail_temperature_interval = 0x7f0501d1;
        /** 天気詳細画面 気温のy間幅マージン */
        public static final int weather_detail_temperature_margin_top = 0x7f0501d2;
        /** 天気詳細画面 更新時刻のy間隔マージン */
        public static final int weather_detail_updatedate_margin_top = 0x7f0501d3;
        /** 天気一覧画面 リストアイテム高さ */
        public static final int weather_list_height = 0x7f0501d4;
        public static final int weather_list_icon_area_margin_top = 0x7f0501d5;
        public static final int weather_list_icon_size = 0x7f0501d6;
        public static final int weather_list_margin = 0x7f0501d7;
        /** 天気一覧テキストのアイコンからのマージン */
        public static final int weather_list_text_margin_left = 0x7f0501d8;

        private dimen() {}
    }

    public static final class drawable {
        public static final int va_av_button_frame_circle_m_on = 0x7f060795;
        public static final int va_bg_blue = 0x7f060796;
        public static final int va_bg_message = 0x7f060797;
        public static final int va_button_arrow_right_blue = 0x7f060798;
        public static final int va_button_arrow_right_blue_on = 0x7f060799;
        public static final int va_button_arrow_right_item = 0x7f06079a;
        public static final int va_button_circle_ss = 0x7f06079b;
        public static final int va_button_circle_ss_item = 0x7f06079c;
        public static final int va_button_circle_ss_on = 0x7f06079d;
        public static final int va_button_frame_circle_l = 0x7f06079e;
        public static final int va_button_frame_circle_l_item = 0x7f06079f;
        public static final int va_button_frame_circle_l_on = 0x7f0607a0;
        public static final int va_button_frame_circle_m = 0x7f0607a1;
        public static final int va_button_frame_circle_m_item = 0x7f0607a2;
        public static final int va_button_frame_circle_s = 0x7f0607a3;
        public static final int va_button_frame_circle_s_item = 0x7f0607a4;
        public static final int va_button_frame_circle_s_on = 0x7f0607a5;
        public static final int va_button_menu = 0x7f0607a6;
        public static final int va_button_menu_invalid = 0x7f0607a7;
        public static final int va_button_menu_item = 0x7f0607a8;
        public static final int va_button_menu_on = 0x7f0607a9;
        public static final int va_button_mic = 0x7f0607aa;
        public static final int va_button_mic_current = 0x7f0607ab;
        public static final int va_button_mic_invalid = 0x7f0607ac;
        public static final int va_button_mic_item = 0x7f0607ad;
        public static final int va_button_return = 0x7f0607ae;
        public static final int va_button_return_invalid = 0x7f0607af;
        public static final int va_button_return_item = 0x7f0607b0;
        public static final int va_button_return_on = 0x7f0607b1;
        public static final int va_button_stateful = 0x7f0607b2;
        public static final int va_common_bg = 0x7f0607b3;
        public static final int va_common_btn_text_color = 0x7f0607b4;
        public static final int va_custom_togglebutton = 0x7f0607b5;
        public static final int va_detail_icon_parking = 0x7f0607b6;
        /** ボイスレコーダーフィルター背景 */
        public static final int va_footer_voice_filter_background = 0x7f0607b7;
        public static final int va_gradient_bg = 0x7f0607b8;
        public static final int va_head_arrow_top = 0x7f0607b9;
        public static final int va_head_arrow_top_item = 0x7f0607ba;
        public static final int va_head_arrow_top_on = 0x7f0607bb;
        public static final int va_head_bg = 0x7f0607bc;
        public static final int va_head_menu = 0x7f0607bd;
        public static final int va_head_menu_item = 0x7f0607be;
        public static final int va_head_menu_on = 0x7f0607bf;
        public static final int va_head_previous = 0x7f0607c0;
        public static final int va_head_previous_item = 0x7f0607c1;
        public static final int va_head_previous_on = 0x7f0607c2;
        public static final int va_history_history_icon = 0x7f0607c3;
        public static final int va_icon_checkmark_checked = 0x7f0607c4;
        public static final int va_icon_checkmark_none = 0x7f0607c5;
        public static final int va_icon_dealer_s = 0x7f0607c6;
        public static final int va_icon_famous_s = 0x7f0607c7;
        public static final int va_icon_gmemory = 0x7f0607c8;
        public static final int va_icon_gmemory_on = 0x7f0607c9;
        public static final int va_icon_gourmet_s = 0x7f0607ca;
        public static final int va_icon_gus_s = 0x7f0607cb;
        public static final int va_icon_menu_history = 0x7f0607cc;
        public static final int va_icon_menu_setting = 0x7f0607cd;
        public static final int va_icon_navi = 0x7f0607ce;
        public static final int va_icon_navi_on = 0x7f0607cf;
        public static final int va_icon_navicon = 0x7f0607d0;
        public static final int va_icon_navicon_on = 0x7f0607d1;
        public static final int va_icon_news_s = 0x7f0607d2;
        public static final int va_icon_parking_s = 0x7f0607d3;
        public static final int va_icon_ser_24time = 0x7f0607d4;
        public static final int va_icon_ser_coupon = 0x7f0607d5;
        public static final int va_icon_ser_drink = 0x7f0607d6;
        public static final int va_icon_ser_food = 0x7f0607d7;
        public static final int va_icon_ser_karaok = 0x7f0607d8;
        public static final int va_icon_ser_parking = 0x7f0607d9;
        public static final int va_icon_ser_room = 0x7f0607da;
        public static final int va_icon_ser_smorking = 0x7f0607db;
        public static final int va_icon_ser_smorkingroom = 0x7f0607dc;
        public static final int va_icon_ser_zashiki = 0x7f0607dd;
        public static final int va_icon_talk_off = 0x7f0607de;
        public static final int va_icon_talk_on = 0x7f0607df;
        public static final int va_icon_telephone = 0x7f0607e0;
        public static final int va_icon_telephone_on = 0x7f0607e1;
        public static final int va_icon_tourism_s = 0x7f0607e2;
        public static final int va_icon_traffic_s = 0x7f0607e3;
        public static final int va_icon_weather_s = 0x7f0607e4;
        public static final int va_list_cell_bg_selector = 0x7f0607e5;
        public static final int va_list_check_checked = 0x7f0607e6;
        public static final int va_list_no_photo = 0x7f0607e7;
        public static final int va_main_agent_destination = 0x7f0607e8;
        public static final int va_main_agent_genre = 0x7f0607e9;
        public static final int va_main_agent_info = 0x7f0607ea;
        public static final int va_main_agent_tel = 0x7f0607eb;
        public static final int va_main_agent_which = 0x7f0607ec;
        public static final int va_menu_icon_help = 0x7f0607ed;
        public static final int va_photo_no_image = 0x7f0607ee;
        public static final int va_rect = 0x7f0607ef;
        public static final int va_setting_radiobutton_off = 0x7f0607f0;
        public static final int va_setting_radiobutton_on = 0x7f0607f1;

        private drawable() {}
    }

    public static final class id {
        public static final int LinearLayout1 = 0x7f0700b9;

        /**
         * テキスト表示用
         */
        public static final int activity_display_text = 0x7f0701fc;
        public static final int activity_history_empty = 0x7f0701fd;
        public static final int activity_history_listview = 0x7f0701fe;
        public static final int activity_menulist_listview = 0x7f0701ff;
        public static final int activity_news_detail_category = 0x7f070200;
        public static final int activity_news_detail_date = 0x7f070201;
        public static final int activity_news_detail_detail = 0x7f070202;
        public static final int activity_news_detail_detail_information_resource = 0x7f070203;
        public static final int activity_news_detail_summary = 0x7f070204;
        public static final int activity_news_detail_title = 0x7f070205;
        public static final int activity_poi_result_list_btn_map = 0x7f070206;
        public static final int activity_poi_result_list_freenavi = 0x7f070207;
        public static final int activity_poi_result_list_listview = 0x7f070208;
        public static final int activity_poi_result_list_result_belt = 0x7f070209;
        public static final int activity_poi_result_list_search_result = 0x7f07020a;
        public static final int activity_setting_listview = 0x7f07020b;
        public static final int activity_setting_scrollview = 0x7f07020c;
        public static final int activity_setting_scrollview_innner = 0x7f07020d;
        public static final int activity_top_imageview = 0x7f07020e;
        public static final int activity_top_listview = 0x7f07020f;
        public static final int activity_traffic_detail_category = 0x7f070210;
        public static final int activity_traffic_detail_detail = 0x7f070211;
        public static final int activity_traffic_detail_detail_information_resource = 0x7f070212;
        public static final int activity_traffic_detail_traffic = 0x7f070213;
        public static final int activity_weather_detail_date = 0x7f070214;
        public static final int activity_weather_detail_detail_information_resource = 0x7f070215;
        public static final int activity_weather_detail_icon_image = 0x7f070216;
        public static final int activity_weather_detail_location = 0x7f070217;
        public static final int activity_weather_detail_rain_base = 0x7f070218;
        public static final int activity_weather_detail_rain_fall = 0x7f070219;
        public static final int activity_weather_detail_rain_template = 0x7f07021a;
        public static final int activity_weather_detail_rain_term = 0x7f07021b;
        public static final int activity_weather_detail_temp_hi = 0x7f07021c;
        public static final int activity_weather_detail_temp_low = 0x7f07021d;
        public static final int activity_weather_detail_update_date = 0x7f07021e;
        public static final int activity_weather_detail_weather = 0x7f07021f;
        public static final int despaier_filter_menue_button = 0x7f070375;
        public static final int despair_filter = 0x7f070376;
        public static final int footer = 0x7f0703ae;
        public static final int footer_bottom_cancel = 0x7f0703af;
        public static final int footer_bottom_ok = 0x7f0703b0;
        public static final int footer_bottom_window = 0x7f0703b1;
        public static final int footer_btn_home = 0x7f0703b2;
        public static final int footer_btn_menu = 0x7f0703b3;
        public static final int footer_btn_mic = 0x7f0703b4;
        public static final int footer_btn_mic_overlay = 0x7f0703b5;
        public static final int footer_filter = 0x7f0703b6;
        public static final int footer_filter_bottom = 0x7f0703b7;
        public static final int footer_voice_filter = 0x7f0703b8;
        public static final int footer_voice_recording_dialog = 0x7f0703b9;
        public static final int footer_volume_indicator = 0x7f0703ba;
        public static final int header1 = 0x7f0703cf;
        public static final int header1_btn_edit = 0x7f0703d0;
        public static final int header1_btn_navi = 0x7f0703d1;
        public static final int header1_btn_previous = 0x7f0703d2;
        public static final int header1_btn_select_all = 0x7f0703d3;
        public static final int header1_text_title = 0x7f0703d4;
        public static final int header2 = 0x7f0703d5;
        public static final int header2_btn_voiceagent = 0x7f0703d6;
        public static final int header2_text_search_result = 0x7f0703d7;
        public static final int header2_text_search_result_scroll = 0x7f0703d8;
        public static final int header_agent = 0x7f0703d9;
        public static final int header_agent_btn_menu = 0x7f0703da;
        public static final int header_agent_btn_navi = 0x7f0703db;
        public static final int header_agent_btn_previous = 0x7f0703dc;
        public static final int header_agent_title = 0x7f0703dd;
        public static final int historylist_cell_background = 0x7f0703e3;
        public static final int historylist_cell_check = 0x7f0703e4;
        public static final int historylist_cell_datetime = 0x7f0703e5;
        public static final int historylist_cell_name = 0x7f0703e6;
        public static final int imageView1 = 0x7f070406;
        public static final int menulist_cell_image = 0x7f070515;
        public static final int menulist_cell_text = 0x7f070516;
        public static final int menulist_icon_image = 0x7f070517;
        public static final int newslist_cell_text = 0x7f07052a;
        public static final int newslist_cell_time = 0x7f07052b;
        public static final int poi_result_detail_content_detail_btn_destination = 0x7f070541;
        public static final int poi_result_detail_content_detail_btn_gmemroy = 0x7f070542;
        public static final int poi_result_detail_content_detail_btn_tel1 = 0x7f070543;
        public static final int poi_result_detail_content_detail_btn_tel2 = 0x7f070544;
        public static final int poi_result_detail_content_detail_gridview = 0x7f070545;
        public static final int poi_result_detail_content_detail_gridview_empty = 0x7f070546;
        public static final int poi_result_detail_content_detail_holiday = 0x7f070547;
        public static final int poi_result_detail_content_detail_information_resource = 0x7f070548;
        public static final int poi_result_detail_content_detail_information_resource2 = 0x7f070549;
        public static final int poi_result_detail_content_detail_text_add = 0x7f07054a;
        public static final int poi_result_detail_content_detail_text_category = 0x7f07054b;
        public static final int poi_result_detail_content_detail_text_hour = 0x7f07054c;
        public static final int poi_result_detail_content_detail_text_kananame = 0x7f07054d;
        public static final int poi_result_detail_content_detail_text_name = 0x7f07054e;
        public static final int poi_result_detail_content_detail_text_parking = 0x7f07054f;
        public static final int poi_result_detail_content_detail_text_profile = 0x7f070550;
        public static final int poi_result_detail_content_detail_text_tel_ampty = 0x7f070551;
        public static final int poi_result_detail_content_detail_text_url = 0x7f070552;
        public static final int poi_result_detail_content_freenavi = 0x7f070553;
        public static final int poi_result_detail_content_freenavi_full = 0x7f070554;
        public static final int poi_result_detail_content_freenavi_overlay = 0x7f070555;
        public static final int poi_result_detail_content_scrollview = 0x7f070556;
        public static final int poi_result_detail_content_service_list_cell_image = 0x7f070557;
        public static final int poi_result_detail_content_title_btn_destination = 0x7f070558;
        public static final int poi_result_detail_content_title_btn_gmemory = 0x7f070559;
        public static final int poi_result_detail_content_title_btn_navicon = 0x7f07055a;
        public static final int poi_result_detail_content_title_btn_tel = 0x7f07055b;
        public static final int poi_result_detail_content_title_icon_image = 0x7f07055c;
        public static final int poi_result_detail_content_title_icon_parking = 0x7f07055d;
        public static final int poi_result_detail_content_title_photo = 0x7f07055e;
        public static final int poi_result_detail_content_title_text_category_area = 0x7f07055f;
        public static final int poi_result_detail_content_title_text_name = 0x7f070560;
        public static final int poi_result_list_cell_icon = 0x7f070561;
        public static final int poi_result_list_cell_text_distance = 0x7f070562;
        public static final int poi_result_list_cell_text_historydate = 0x7f070563;
        public static final int poi_result_list_cell_text_name = 0x7f070564;
        public static final int setting_cell_text = 0x7f0705c1;
        public static final int setting_num_list_cell_value = 0x7f0705d8;
        public static final int setting_switch_cell_toggleButton = 0x7f0705da;
        public static final int textView1 = 0x7f07061b;
        public static final int top_list_cell_icon = 0x7f070676;
        public static final int top_list_cell_text_name = 0x7f070677;
        public static final int trafficlist_cell_text = 0x7f07067d;
        public static final int va_alert_btn1 = 0x7f0706e1;
        public static final int va_alert_btn2 = 0x7f0706e2;
        public static final int va_alert_progressBar = 0x7f0706e3;
        public static final int va_alert_text = 0x7f0706e4;
        public static final int weatherlist_cell_icon = 0x7f0706ed;
        public static final int weatherlist_cell_text_name = 0x7f0706ee;
        public static final int weatherlist_cell_text_temp_hi = 0x7f0706ef;
        public static final int weatherlist_cell_text_temp_low = 0x7f0706f0;

        private id() {}
    }

    public static final class layout {
        public static final int activity_faq_detail = 0x7f090002;
        public static final int activity_history = 0x7f090003;
        public static final int activity_menulist = 0x7f090004;
        public static final int activity_news_detail = 0x7f090005;
        public static final int activity_poi_result_detail = 0x7f090006;
        public static final int activity_poi_result_detail_history = 0x7f090007;
        public static final int activity_poi_result_list = 0x7f090008;
        public static final int activity_setting = 0x7f090009;
        public static final int activity_top = 0x7f09000a;
        public static final int activity_traffic_detail = 0x7f09000b;
        public static final int activity_weather_detail = 0x7f09000c;
        public static final int footer = 0x7f090040;
        public static final int header1 = 0x7f0900ee;
        public static final int header2 = 0x7f0900ef;
        public static final int header_agent = 0x7f0900f0;
        public static final int historylist_cell = 0x7f0900f4;
        public static final int menulist_cell = 0x7f090139;
        public static final int newslist_cell = 0x7f090142;
        public static final int poi_result_detail_content = 0x7f090152;
        public static final int poi_result_detail_content_service_list_cell = 0x7f090153;
        public static final int poi_result_list_cell = 0x7f090154;
        public static final int setting_lvl_list_cell = 0x7f09016c;
        public static final int setting_num_list_cell = 0x7f09016e;
        public static final int setting_switch_cell = 0x7f09016f;
        public static final int top_list_cell = 0x7f090184;
        public static final int trafficlist_cell = 0x7f09018c;
        public static final int va_alert_layout = 0x7f090190;
        public static final int weatherlist_cell = 0x7f090192;

        private layout() {}
    }

    public static final class string {
        public static final int MSG_997711 = 0x7f0c0000;
        public static final int action_settings = 0x7f0c0001;
        public static final int app_name = 0x7f0c0014;
        public static final int app_type = 0x7f0c0015;
        public static final int blank_text = 0x7f0c0029;
        public static final int btn_bluetooth = 0x7f0c002b;
        public static final int btn_destination = 0x7f0c002d;
        public static final int btn_gmemory = 0x7f0c0032;
        public static final int btn_navicon = 0x7f0c0037;
        public static final int btn_tel = 0x7f0c0040;
        public static final int confirm_view_cancel_operator = 0x7f0c00c7;
        public static final int confirm_view_cancel_websearch = 0x7f0c00c8;
        public static final int confirm_view_ok_operator = 0x7f0c00c9;
        public static final int confirm_view_ok_websearch = 0x7f0c00ca;
        public static final int despaier_message = 0x7f0c00d9;
        /** エージェント画面ヘッダータイトル */
        public static final int header_title_agent = 0x7f0c082d;
        /** 地図画面ヘッダータイトル */
        public static final int header_title_map = 0x7f0c082e;
        public static final int hello_world = 0x7f0c082f;
        public static final int information_resource = 0x7f0c0839;
        public static final int notes_bluetooth = 0x7f0c0ca2;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0001;
        public static final int AppTheme = 0x7f0d0002;
        public static final int CustomButton = 0x7f0d0013;

        /** テーマ設定 */
        public static final int VADialogTheme = 0x7f0d002f;

        private style() {}
    }
}
