package com.elrotia;

public final class R {
    public static final class anim {
        public static final int anim_boxs=0x7f040000;
        public static final int anim_commpass_dot=0x7f040001;
        public static final int anim_compass_box=0x7f040002;
        public static final int anim_compass_radish=0x7f040003;
        public static final int anim_doctor=0x7f040004;
        public static final int anim_loading=0x7f040005;
        public static final int anim_radish=0x7f040006;
        public static final int anim_read=0x7f040007;
        public static final int anim_refresh_footer=0x7f040008;
        public static final int anim_speak=0x7f040009;
        public static final int anim_success=0x7f04000a;
        public static final int answer_anim=0x7f04000b;
        public static final int back_scale=0x7f04000c;
        public static final int black_anim=0x7f04000d;
        public static final int custom_item_anim=0x7f04000e;
        public static final int cycle=0x7f04000f;
        public static final int dialog_enter=0x7f040010;
        public static final int dialog_exit=0x7f040011;
        public static final int fade=0x7f040012;
        public static final int front_scale=0x7f040013;
        public static final int layout_animation=0x7f040014;
        public static final int push_drown_in=0x7f040015;
        public static final int push_drown_out=0x7f040016;
        public static final int push_left_in=0x7f040017;
        public static final int push_left_out=0x7f040018;
        public static final int push_right_in=0x7f040019;
        public static final int push_right_out=0x7f04001a;
        public static final int push_top_in=0x7f04001b;
        public static final int push_top_out=0x7f04001c;
        public static final int ring_rotate=0x7f04001d;
        public static final int umeng_socialize_fade_in=0x7f04001e;
        public static final int umeng_socialize_fade_out=0x7f04001f;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040020;
        public static final int umeng_socialize_shareboard_animation_out=0x7f040021;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f040022;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040023;
        public static final int white_anim=0x7f040024;
    }
    public static final class array {
        public static final int preference_values_tts_role=0x7f090000;
    }
    public static final class attr {
        public static final int border_color=0x7f010001;
        public static final int border_width=0x7f010000;
        public static final int clip_view_color=0x7f01000e;
        public static final int clip_view_height=0x7f01000d;
        public static final int clip_view_round=0x7f01000f;
        public static final int clip_view_width=0x7f01000c;
        public static final int flingFactor=0x7f010020;
        public static final int max=0x7f01001c;
        public static final int pstsDivideWidth=0x7f01000a;
        public static final int pstsDividerColor=0x7f010003;
        public static final int pstsDividerPadding=0x7f010006;
        public static final int pstsIndicatorColor=0x7f010002;
        public static final int pstsIndicatorHeight=0x7f010004;
        public static final int pstsScrollOffset=0x7f010008;
        public static final int pstsTabBackground=0x7f010009;
        public static final int pstsTabPaddingLeftRight=0x7f010007;
        public static final int pstsUnderlineHeight=0x7f010005;
        public static final int ratio=0x7f01000b;
        public static final int roundColor=0x7f010017;
        public static final int roundProgressColor=0x7f010018;
        public static final int roundWidth=0x7f010019;
        public static final int singlePageFling=0x7f010021;
        public static final int sriv_border_color=0x7f010015;
        public static final int sriv_border_width=0x7f010014;
        public static final int sriv_left_bottom_corner_radius=0x7f010012;
        public static final int sriv_left_top_corner_radius=0x7f010010;
        public static final int sriv_oval=0x7f010016;
        public static final int sriv_right_bottom_corner_radius=0x7f010013;
        public static final int sriv_right_top_corner_radius=0x7f010011;
        public static final int style=0x7f01001e;
        public static final int textColor=0x7f01001a;
        public static final int textIsDisplayable=0x7f01001d;
        public static final int textSize=0x7f01001b;
        public static final int triggerOffset=0x7f01001f;
    }
    public static final class color {
        public static final int ask_title=0x7f060012;
        public static final int bg_page=0x7f060001;
        public static final int bg_tab_pressed=0x7f060002;
        public static final int bg_tab_pressed2=0x7f060003;
        public static final int bg_window=0x7f060000;
        public static final int black=0x7f060013;
        public static final int detail_screen_bg=0x7f060008;
        public static final int gray=0x7f060014;
        public static final int green=0x7f06001b;
        public static final int guide_login_0=0x7f060021;
        public static final int guide_login_1=0x7f060022;
        public static final int guide_login_2=0x7f060023;
        public static final int item_divider=0x7f060007;
        public static final int liner=0x7f06000c;
        public static final int liner_color=0x7f06001a;
        public static final int me_title=0x7f060015;
        public static final int menu_bg_normal=0x7f06000a;
        public static final int menu_bg_press=0x7f06000b;
        public static final int orange=0x7f06001d;
        public static final int pager_bg=0x7f060017;
        public static final int progress=0x7f060009;
        public static final int red=0x7f06001c;
        public static final int red_gray=0x7f060019;
        public static final int shadowColor=0x7f060011;
        public static final int share_bg=0x7f06000f;
        public static final int side_bg=0x7f06000e;
        public static final int tab_color=0x7f060016;
        public static final int tab_text_color=0x7f060033;
        public static final int them_bg=0x7f060018;
        public static final int theme=0x7f06000d;
        public static final int tv_them=0x7f06001f;
        public static final int txt_big=0x7f060006;
        public static final int txt_small=0x7f060005;
        public static final int txt_title=0x7f060004;
        public static final int umeng_socialize_color_group=0x7f060027;
        public static final int umeng_socialize_comments_bg=0x7f060026;
        public static final int umeng_socialize_divider=0x7f06002a;
        public static final int umeng_socialize_edit_bg=0x7f060031;
        public static final int umeng_socialize_grid_divider_line=0x7f060032;
        public static final int umeng_socialize_list_item_bgcolor=0x7f060029;
        public static final int umeng_socialize_list_item_textcolor=0x7f060028;
        public static final int umeng_socialize_text_friends_list=0x7f06002d;
        public static final int umeng_socialize_text_share_content=0x7f06002e;
        public static final int umeng_socialize_text_time=0x7f06002b;
        public static final int umeng_socialize_text_title=0x7f06002c;
        public static final int umeng_socialize_text_ucenter=0x7f060030;
        public static final int umeng_socialize_ucenter_bg=0x7f06002f;
        public static final int white=0x7f060010;
        public static final int yellow=0x7f06001e;
        public static final int trans=0x7f060025;
        public static final int transparent=0x7f060024;
        public static final int transparent_bg=0x7f060020;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int adv_height=0x7f070017;
        public static final int alphabet_size=0x7f0700c5;
        public static final int app_detail_padding=0x7f0700a8;
        public static final int app_detail_rating_height=0x7f0700a5;
        public static final int app_detail_rating_margin=0x7f0700a4;
        public static final int app_detail_screen_height=0x7f0700a6;
        public static final int app_detail_screen_padding=0x7f0700a9;
        public static final int app_detail_screen_width=0x7f0700a7;
        public static final int app_name=0x7f07001c;
        public static final int b_g_susliks_bg=0x7f0700bc;
        public static final int b_pok_desc_title=0x7f0700c4;
        public static final int b_top=0x7f070018;
        public static final int b_top_adv=0x7f070019;
        public static final int b_top_map_padding=0x7f07001a;
        public static final int back=0x7f07002c;
        public static final int bottom_height=0x7f070003;
        public static final int category_item_icon_size=0x7f07009b;
        public static final int category_item_paddingH=0x7f07009f;
        public static final int category_item_paddingV=0x7f07009e;
        public static final int category_item_title_paddingH=0x7f07009c;
        public static final int category_item_title_paddingV=0x7f07009d;
        public static final int code=0x7f07002f;
        public static final int compass_buttom_height=0x7f07004f;
        public static final int compass_height=0x7f070050;
        public static final int compass_iv_distance_top=0x7f070053;
        public static final int compass_pok_border=0x7f070057;
        public static final int compass_pok_height=0x7f070056;
        public static final int compass_pok_little=0x7f070054;
        public static final int compass_pok_width=0x7f070055;
        public static final int compass_tv_distance_left=0x7f070052;
        public static final int compass_tv_left=0x7f070051;
        public static final int et_input_width=0x7f070032;
        public static final int find_button_height=0x7f070047;
        public static final int find_progress_height=0x7f070048;
        public static final int game_pgoto_h=0x7f0700bf;
        public static final int game_pgoto_w=0x7f0700bd;
        public static final int gl_pok_task=0x7f0700ab;
        public static final int image_height=0x7f070033;
        public static final int img=0x7f070026;
        public static final int img_head=0x7f070010;
        public static final int img_head_ask=0x7f070012;
        public static final int img_head_bg=0x7f070015;
        public static final int img_head_bg_top=0x7f070016;
        public static final int img_head_litter=0x7f070013;
        public static final int img_head_title=0x7f070011;
        public static final int img_topic_litter=0x7f070014;
        public static final int inputbox=0x7f07002d;
        public static final int internet_left_r=0x7f070035;
        public static final int internet_top=0x7f070037;
        public static final int internet_top_b=0x7f070036;
        public static final int island_buttom=0x7f070040;
        public static final int island_height=0x7f07003b;
        public static final int iv_button_left=0x7f07006d;
        public static final int iv_in=0x7f07006f;
        public static final int iv_out=0x7f070070;
        public static final int iv_share_buttom=0x7f07006e;
        public static final int iv_side_border=0x7f07000d;
        public static final int iv_side_height=0x7f07000f;
        public static final int iv_side_width=0x7f07000e;
        public static final int iv_start_top=0x7f07006c;
        public static final int iv_them_height=0x7f07001b;
        public static final int lable_height=0x7f070034;
        public static final int list_header_hight=0x7f070084;
        public static final int list_item_action_height=0x7f070087;
        public static final int list_item_action_img_size=0x7f07008a;
        public static final int list_item_action_txt_margin_top=0x7f070089;
        public static final int list_item_action_width=0x7f070088;
        public static final int list_item_bottom_margin=0x7f070096;
        public static final int list_item_divider_height=0x7f070093;
        public static final int list_item_divider_padding=0x7f070094;
        public static final int list_item_height=0x7f070085;
        public static final int list_item_icon_margin_left=0x7f07008c;
        public static final int list_item_icon_margin_right=0x7f07008d;
        public static final int list_item_icon_size=0x7f07008b;
        public static final int list_item_loadmore_height=0x7f070098;
        public static final int list_item_loadmore_padding=0x7f070097;
        public static final int list_item_margin=0x7f070095;
        public static final int list_item_rating_height=0x7f070091;
        public static final int list_item_rating_margin=0x7f070092;
        public static final int list_item_title_size=0x7f07008e;
        public static final int list_item_top_height=0x7f070086;
        public static final int list_item_top_margin=0x7f07009a;
        public static final int list_item_top_width=0x7f070099;
        public static final int list_item_txt_big_size=0x7f07008f;
        public static final int list_item_txt_small_size=0x7f070090;
        public static final int little_map_magin_buttom=0x7f07003c;
        public static final int little_map_magin_right=0x7f07003d;
        public static final int ll_gauge=0x7f070028;
        public static final int loading_page_bt_height=0x7f0700a2;
        public static final int loading_page_bt_padding=0x7f0700a3;
        public static final int loading_page_size=0x7f0700a1;
        public static final int login_margin=0x7f070031;
        public static final int map_bar_buttom=0x7f070041;
        public static final int map_img_height=0x7f070043;
        public static final int map_img_width=0x7f070044;
        public static final int map_magin=0x7f070042;
        public static final int me_bg=0x7f07002e;
        public static final int mouth_item=0x7f07003a;
        public static final int mouth_item_hight=0x7f070039;
        public static final int mouth_item_width=0x7f070038;
        public static final int p_circle=0x7f0700be;
        public static final int pading_eight=0x7f0700ac;
        public static final int pading_eighty=0x7f0700b4;
        public static final int pading_fifty=0x7f0700b1;
        public static final int pading_fifty_five=0x7f0700bb;
        public static final int pading_forty=0x7f0700b0;
        public static final int pading_ninety=0x7f0700b5;
        public static final int pading_one_hundredth=0x7f0700b7;
        public static final int pading_one_hundredth_fifty=0x7f0700b9;
        public static final int pading_one_hundredth_two=0x7f0700b8;
        public static final int pading_seven=0x7f0700b3;
        public static final int pading_sixty=0x7f0700b2;
        public static final int pading_stupid=0x7f0700b6;
        public static final int pading_ten=0x7f0700ad;
        public static final int pading_thirty=0x7f0700af;
        public static final int pading_twenty=0x7f0700ae;
        public static final int pading_two_hundredth=0x7f0700ba;
        public static final int phone=0x7f070030;
        public static final int pok_buttom_height=0x7f07005c;
        public static final int pok_distance=0x7f07002b;
        public static final int pok_height=0x7f07005a;
        public static final int pok_height_bg=0x7f070058;
        public static final int pok_pass_buttom=0x7f07005d;
        public static final int pok_pass_height=0x7f070063;
        public static final int pok_pass_icon_left=0x7f07005f;
        public static final int pok_pass_left=0x7f07005e;
        public static final int pok_pass_width=0x7f070064;
        public static final int pok_rabbit_buttom=0x7f07005b;
        public static final int pok_text_buttom=0x7f070065;
        public static final int pok_text_left=0x7f070060;
        public static final int pok_voice=0x7f0700aa;
        public static final int pok_width=0x7f070059;
        public static final int pok_wlsd_hight=0x7f070062;
        public static final int pok_wlsd_width=0x7f070061;
        public static final int prep=0x7f07002a;
        public static final int rl_gauge=0x7f070029;
        public static final int seacher_item_top=0x7f07000a;
        public static final int seacher_top=0x7f070009;
        public static final int share_button_height=0x7f070008;
        public static final int share_photo=0x7f070005;
        public static final int share_photo_border_h=0x7f070006;
        public static final int share_photo_border_w=0x7f070007;
        public static final int side_title_height=0x7f070004;
        public static final int subject_item_padding=0x7f0700a0;
        public static final int t_h_border_bg=0x7f070068;
        public static final int t_h_botton_height=0x7f070069;
        public static final int t_h_centent_bottom=0x7f07006a;
        public static final int t_h_zoom_bottom=0x7f07006b;
        public static final int t_lable_all_top=0x7f0700c2;
        public static final int t_lable_item_buttom=0x7f0700c1;
        public static final int t_r_bottom=0x7f070075;
        public static final int t_r_box_bottom=0x7f07007a;
        public static final int t_r_box_left=0x7f070078;
        public static final int t_r_box_right=0x7f070079;
        public static final int t_r_box_top=0x7f070077;
        public static final int t_r_left=0x7f070073;
        public static final int t_r_progress=0x7f070071;
        public static final int t_r_progress_item=0x7f070076;
        public static final int t_r_right=0x7f070074;
        public static final int t_r_succe_box_botton=0x7f070080;
        public static final int t_r_succe_box_buttom=0x7f07007b;
        public static final int t_r_succe_box_left=0x7f07007c;
        public static final int t_r_succe_box_magin=0x7f07007f;
        public static final int t_r_succe_box_right=0x7f07007d;
        public static final int t_r_succe_box_top=0x7f07007e;
        public static final int t_r_succe_rabbit_top=0x7f070083;
        public static final int t_r_succe_radish_right=0x7f070081;
        public static final int t_r_succe_radish_top=0x7f070082;
        public static final int t_r_top=0x7f070072;
        public static final int t_sign_wood_bar=0x7f0700c0;
        public static final int t_w_border_bg=0x7f070067;
        public static final int t_w_img_width=0x7f070066;
        public static final int tab_buttom_height=0x7f07000b;
        public static final int tab_padding_buttom=0x7f07000c;
        public static final int tach_hight=0x7f0700c3;
        public static final int title_gauge=0x7f070027;
        public static final int title_height=0x7f070002;
        public static final int tv_big_size=0x7f070022;
        public static final int tv_big_title=0x7f070020;
        public static final int tv_day=0x7f07001f;
        public static final int tv_game_big=0x7f07001d;
        public static final int tv_game_litter=0x7f07001e;
        public static final int tv_litter_size=0x7f070025;
        public static final int tv_size=0x7f070023;
        public static final int tv_size_five=0x7f070024;
        public static final int tv_title=0x7f070021;
        public static final int umeng_socialize_pad_window_height=0x7f0700c6;
        public static final int umeng_socialize_pad_window_width=0x7f0700c7;
        public static final int w_border=0x7f070049;
        public static final int w_box=0x7f07004c;
        public static final int w_box_border=0x7f07004b;
        public static final int w_content=0x7f07004a;
        public static final int w_level_height=0x7f07004e;
        public static final int w_level_width=0x7f07004d;
        public static final int w_way_left=0x7f070045;
        public static final int w_way_right=0x7f070046;
        public static final int wlsd_magin_rabbit_buttom=0x7f07003f;
        public static final int wlsd_magin_rabbit_l_r=0x7f07003e;
    }
    public static final class drawable {
        public static final int about_bg=0x7f020000;
        public static final int add_question=0x7f020001;
        public static final int again_button=0x7f020002;
        public static final int all_bg=0x7f020003;
        public static final int ask_normal=0x7f020004;
        public static final int ask_pressed=0x7f020005;
        public static final int b_c=0x7f020006;
        public static final int back_button=0x7f020007;
        public static final int back_pok=0x7f020008;
        public static final int beside_normal=0x7f020009;
        public static final int beside_pressed=0x7f02000a;
        public static final int bg_photo=0x7f02000b;
        public static final int bg_tab_text=0x7f02000c;
        public static final int big_backpok=0x7f02000d;
        public static final int bigl_circle=0x7f02000e;
        public static final int booty_box=0x7f02000f;
        public static final int booty_map=0x7f020010;
        public static final int bottom=0x7f020011;
        public static final int bottom_tab_bg=0x7f020012;
        public static final int box_light=0x7f020013;
        public static final int brand_cloud=0x7f020014;
        public static final int btn_bg=0x7f020015;
        public static final int btn_normal=0x7f020016;
        public static final int btn_pressed=0x7f020017;
        public static final int c_r_1=0x7f020018;
        public static final int c_r_2=0x7f020019;
        public static final int c_r_3=0x7f02001a;
        public static final int c_r_4=0x7f02001b;
        public static final int c_r_5=0x7f02001c;
        public static final int c_r_6=0x7f02001d;
        public static final int c_r_7=0x7f02001e;
        public static final int c_r_9=0x7f02001f;
        public static final int c_x_0=0x7f020020;
        public static final int c_x_1=0x7f020021;
        public static final int c_x_2=0x7f020022;
        public static final int c_x_21=0x7f020023;
        public static final int c_x_3=0x7f020024;
        public static final int c_x_31=0x7f020025;
        public static final int c_x_4=0x7f020026;
        public static final int c_x_41=0x7f020027;
        public static final int camera_button=0x7f020028;
        public static final int can_share=0x7f020029;
        public static final int cancel_button=0x7f02002a;
        public static final int carrot_face=0x7f02002b;
        public static final int carrot_last=0x7f02002c;
        public static final int carrot_map=0x7f02002d;
        public static final int carrot_number=0x7f02002e;
        public static final int carrot_result=0x7f02002f;
        public static final int carrot_under=0x7f020030;
        public static final int cf_cloud=0x7f020031;
        public static final int cha=0x7f020032;
        public static final int chat_bar=0x7f020033;
        public static final int choose_bar=0x7f020034;
        public static final int choose_line=0x7f020035;
        public static final int choose_place=0x7f020036;
        public static final int choosed=0x7f020037;
        public static final int chosse_bar=0x7f020038;
        public static final int chosse_list=0x7f020039;
        public static final int circle_login=0x7f02003a;
        public static final int circle_register=0x7f02003b;
        public static final int circle_user=0x7f02003c;
        public static final int click_change=0x7f02003d;
        public static final int click_left=0x7f02003e;
        public static final int click_little=0x7f02003f;
        public static final int click_r_1=0x7f020040;
        public static final int click_r_2=0x7f020041;
        public static final int click_r_3=0x7f020042;
        public static final int click_r_4=0x7f020043;
        public static final int click_r_5=0x7f020044;
        public static final int click_r_6=0x7f020045;
        public static final int click_read_bar=0x7f020046;
        public static final int close_key=0x7f020047;
        public static final int cloud_bar=0x7f020048;
        public static final int cloud_left=0x7f020049;
        public static final int cloud_right=0x7f02004a;
        public static final int code_bg=0x7f02004b;
        public static final int code_bg_normal=0x7f02004c;
        public static final int code_bg_on=0x7f02004d;
        public static final int compass=0x7f02004e;
        public static final int compass_little=0x7f02004f;
        public static final int could=0x7f020050;
        public static final int cover=0x7f020051;
        public static final int cr_bg=0x7f020052;
        public static final int cr_glass=0x7f020053;
        public static final int custom_progressbar=0x7f020054;
        public static final int d1=0x7f020055;
        public static final int d2=0x7f020056;
        public static final int d3=0x7f020057;
        public static final int default_share=0x7f020058;
        public static final int defaults=0x7f020059;
        public static final int delete_button=0x7f02005a;
        public static final int develop=0x7f02005b;
        public static final int distance=0x7f02005c;
        public static final int doctor_rabbit_icon_0=0x7f02005d;
        public static final int doctor_rabbit_icon_1=0x7f02005e;
        public static final int dot_focus=0x7f02005f;
        public static final int dot_normal=0x7f020060;
        public static final int downland_icon=0x7f020061;
        public static final int download_cloud=0x7f020062;
        public static final int dr_tu_bar=0x7f020063;
        public static final int elit_guard=0x7f020064;
        public static final int end_frame=0x7f020065;
        public static final int ending=0x7f020066;
        public static final int et_bg=0x7f020067;
        public static final int find=0x7f020068;
        public static final int find_button=0x7f020069;
        public static final int find_pwd=0x7f02006a;
        public static final int find_x=0x7f02006b;
        public static final int findpwd=0x7f02006c;
        public static final int finish=0x7f02006d;
        public static final int foot_gray=0x7f02006e;
        public static final int foot_white=0x7f02006f;
        public static final int friend_moment=0x7f020070;
        public static final int g_carrot_number=0x7f020071;
        public static final int g_hat=0x7f020072;
        public static final int g_private=0x7f020073;
        public static final int game_back=0x7f020074;
        public static final int game_carrot=0x7f020075;
        public static final int give_up=0x7f020076;
        public static final int glod=0x7f020077;
        public static final int go_back=0x7f020078;
        public static final int go_bg=0x7f020079;
        public static final int go_button=0x7f02007a;
        public static final int going_button=0x7f02007b;
        public static final int gray_frame=0x7f02007c;
        public static final int gray_list=0x7f02007d;
        public static final int gray_place=0x7f02007e;
        public static final int great=0x7f02007f;
        public static final int great_bg=0x7f020080;
        public static final int guide_bg=0x7f020081;
        public static final int guide_login_icon=0x7f020082;
        public static final int guide_rabbit=0x7f020083;
        public static final int guide_regist_icon=0x7f020084;
        public static final int guide_wxb=0x7f020085;
        public static final int half_orange_left=0x7f020086;
        public static final int half_orange_right=0x7f020087;
        public static final int halft=0x7f020088;
        public static final int have_shared_bg=0x7f020089;
        public static final int helf_bg=0x7f02008a;
        public static final int here=0x7f02008b;
        public static final int ic_launcher=0x7f02008c;
        public static final int img_circle=0x7f02008d;
        public static final int in_carrot=0x7f02008e;
        public static final int indoor_back=0x7f02008f;
        public static final int indoor_re=0x7f020090;
        public static final int indoor_top=0x7f020091;
        public static final int information_bar=0x7f020092;
        public static final int interest_item=0x7f020093;
        public static final int intersting_chioced=0x7f020094;
        public static final int intresting_no_choice=0x7f020095;
        public static final int keep_going=0x7f020096;
        public static final int key_search=0x7f020097;
        public static final int left_choose=0x7f020098;
        public static final int level_bar=0x7f020099;
        public static final int level_pass=0x7f02009a;
        public static final int line_shape=0x7f02009b;
        public static final int list=0x7f02009c;
        public static final int list_bar=0x7f02009d;
        public static final int little_camera=0x7f02009e;
        public static final int little_elite_icon=0x7f02009f;
        public static final int little_gold_icon=0x7f0200a0;
        public static final int little_hat_icon=0x7f0200a1;
        public static final int little_private_icon=0x7f0200a2;
        public static final int little_telescope_icon=0x7f0200a3;
        public static final int little_wood_icon=0x7f0200a4;
        public static final int ll_bg_0=0x7f0200a5;
        public static final int ll_bg_1=0x7f0200a6;
        public static final int ll_bg_2=0x7f0200a7;
        public static final int loading_1=0x7f0200a8;
        public static final int loading_2=0x7f0200a9;
        public static final int loading_3=0x7f0200aa;
        public static final int loading_4=0x7f0200ab;
        public static final int loading_5=0x7f0200ac;
        public static final int login=0x7f0200ad;
        public static final int login_button=0x7f0200ae;
        public static final int logining=0x7f0200af;
        public static final int mainland=0x7f0200b0;
        public static final int make_sure=0x7f0200b1;
        public static final int many_user=0x7f0200b2;
        public static final int me_about=0x7f0200b3;
        public static final int me_bg=0x7f0200b4;
        public static final int me_dynamic=0x7f0200b5;
        public static final int me_find=0x7f0200b6;
        public static final int me_hlep=0x7f0200b7;
        public static final int me_img=0x7f0200b8;
        public static final int me_msg=0x7f0200b9;
        public static final int me_next=0x7f0200ba;
        public static final int me_normal=0x7f0200bb;
        public static final int me_pressed=0x7f0200bc;
        public static final int me_setting=0x7f0200bd;
        public static final int menu_icon_bg=0x7f0200be;
        public static final int military_carrot=0x7f0200bf;
        public static final int militray_telescope=0x7f0200c0;
        public static final int msg_tab_textcolor=0x7f0200c1;
        public static final int name_b=0x7f0200c2;
        public static final int name_bar=0x7f0200c3;
        public static final int next=0x7f0200c4;
        public static final int next_step=0x7f0200c5;
        public static final int no_choose=0x7f0200c6;
        public static final int not_share=0x7f0200c7;
        public static final int now_here=0x7f0200c8;
        public static final int number_0=0x7f0200c9;
        public static final int number_1=0x7f0200ca;
        public static final int number_2=0x7f0200cb;
        public static final int number_3=0x7f0200cc;
        public static final int number_4=0x7f0200cd;
        public static final int number_5=0x7f0200ce;
        public static final int number_6=0x7f0200cf;
        public static final int number_7=0x7f0200d0;
        public static final int number_8=0x7f0200d1;
        public static final int number_9=0x7f0200d2;
        public static final int number_bar=0x7f0200d3;
        public static final int ok_button=0x7f0200d4;
        public static final int ok_littler_button=0x7f0200d5;
        public static final int one_progress=0x7f0200d6;
        public static final int one_step=0x7f0200d7;
        public static final int open_key=0x7f0200d8;
        public static final int others_login_bar=0x7f0200d9;
        public static final int out_bar_booty=0x7f0200da;
        public static final int out_login_k=0x7f0200db;
        public static final int p_circle=0x7f0200dc;
        public static final int pass=0x7f0200dd;
        public static final int phone=0x7f0200de;
        public static final int photo_bg=0x7f0200df;
        public static final int picture_0=0x7f0200e0;
        public static final int picture_1=0x7f0200e1;
        public static final int picture_2=0x7f0200e2;
        public static final int place_bar=0x7f0200e3;
        public static final int plus_icon=0x7f0200e4;
        public static final int point_normal=0x7f0200e5;
        public static final int pointer=0x7f0200e6;
        public static final int pok_bg=0x7f0200e7;
        public static final int pok_pass=0x7f0200e8;
        public static final int preview=0x7f0200e9;
        public static final int progress_big=0x7f0200ea;
        public static final int progressbar=0x7f0200eb;
        public static final int progressbar_big=0x7f0200ec;
        public static final int pwd=0x7f0200ed;
        public static final int qq=0x7f0200ee;
        public static final int question=0x7f0200ef;
        public static final int rabbit_baby=0x7f0200f0;
        public static final int rabbit_map=0x7f0200f1;
        public static final int read_window=0x7f0200f2;
        public static final int reading=0x7f0200f3;
        public static final int record_button=0x7f0200f4;
        public static final int refresh_cloud=0x7f0200f5;
        public static final int refresh_yellow=0x7f0200f6;
        public static final int register_button=0x7f0200f7;
        public static final int reset=0x7f0200f8;
        public static final int right_button=0x7f0200f9;
        public static final int right_choose=0x7f0200fa;
        public static final int right_haflt=0x7f0200fb;
        public static final int s_again_icon=0x7f0200fc;
        public static final int s_compass=0x7f0200fd;
        public static final int s_white_cricle=0x7f0200fe;
        public static final int screen=0x7f0200ff;
        public static final int search_bar=0x7f020100;
        public static final int search_icon=0x7f020101;
        public static final int search_icon_g=0x7f020102;
        public static final int see_pwd=0x7f020103;
        public static final int see_pwd_on=0x7f020104;
        public static final int selectionbar=0x7f020105;
        public static final int selectionbar_bg=0x7f020106;
        public static final int share_1=0x7f020107;
        public static final int share_2=0x7f020108;
        public static final int share_3=0x7f020109;
        public static final int share_bar=0x7f02010a;
        public static final int share_button=0x7f02010b;
        public static final int share_card_list=0x7f02010c;
        public static final int share_card_list_bg=0x7f02010d;
        public static final int sifting=0x7f02010e;
        public static final int sleep=0x7f02010f;
        public static final int small_circle=0x7f020110;
        public static final int smile_gray=0x7f020111;
        public static final int smile_white=0x7f020112;
        public static final int soldiers=0x7f020113;
        public static final int sounds_button1=0x7f020114;
        public static final int sounds_button2=0x7f020115;
        public static final int sounds_button3=0x7f020116;
        public static final int sreach=0x7f020117;
        public static final int stars_1=0x7f020118;
        public static final int stars_2=0x7f020119;
        public static final int stars_3=0x7f02011a;
        public static final int stars_4=0x7f02011b;
        public static final int start_button=0x7f02011c;
        public static final int start_flag=0x7f02011d;
        public static final int step=0x7f02011e;
        public static final int stop_button=0x7f02011f;
        public static final int stop_cloud=0x7f020120;
        public static final int store_name=0x7f020121;
        public static final int success=0x7f020122;
        public static final int success_bg=0x7f020123;
        public static final int sure_button=0x7f020124;
        public static final int t_click=0x7f020125;
        public static final int tab_ask=0x7f020126;
        public static final int tab_beside=0x7f020127;
        public static final int tab_buttom_bg=0x7f020128;
        public static final int tab_me=0x7f020129;
        public static final int tab_textcolor=0x7f02012a;
        public static final int tab_topic_bg=0x7f02012b;
        public static final int tencent=0x7f02012c;
        public static final int through=0x7f02012d;
        public static final int to=0x7f02012e;
        public static final int to_see=0x7f02012f;
        public static final int top_adv_point_bg=0x7f020130;
        public static final int top_list_carrot=0x7f020131;
        public static final int treasure_map=0x7f020132;
        public static final int umeng_socialize_action_back=0x7f020133;
        public static final int umeng_socialize_action_back_normal=0x7f020134;
        public static final int umeng_socialize_action_back_selected=0x7f020135;
        public static final int umeng_socialize_at_button=0x7f020136;
        public static final int umeng_socialize_at_normal=0x7f020137;
        public static final int umeng_socialize_at_selected=0x7f020138;
        public static final int umeng_socialize_bind_bg=0x7f020139;
        public static final int umeng_socialize_button_blue=0x7f02013a;
        public static final int umeng_socialize_button_grey=0x7f02013b;
        public static final int umeng_socialize_button_grey_blue=0x7f02013c;
        public static final int umeng_socialize_button_login=0x7f02013d;
        public static final int umeng_socialize_button_login_normal=0x7f02013e;
        public static final int umeng_socialize_button_login_pressed=0x7f02013f;
        public static final int umeng_socialize_button_red=0x7f020140;
        public static final int umeng_socialize_button_red_blue=0x7f020141;
        public static final int umeng_socialize_button_white=0x7f020142;
        public static final int umeng_socialize_button_white_blue=0x7f020143;
        public static final int umeng_socialize_default_avatar=0x7f020144;
        public static final int umeng_socialize_facebook_close=0x7f020145;
        public static final int umeng_socialize_fetch_image=0x7f020146;
        public static final int umeng_socialize_follow_check=0x7f020147;
        public static final int umeng_socialize_follow_off=0x7f020148;
        public static final int umeng_socialize_follow_on=0x7f020149;
        public static final int umeng_socialize_light_bar_bg=0x7f02014a;
        public static final int umeng_socialize_location_ic=0x7f02014b;
        public static final int umeng_socialize_location_off=0x7f02014c;
        public static final int umeng_socialize_location_on=0x7f02014d;
        public static final int umeng_socialize_nav_bar_bg=0x7f02014e;
        public static final int umeng_socialize_nav_bar_bg_pad=0x7f02014f;
        public static final int umeng_socialize_oauth_check=0x7f020150;
        public static final int umeng_socialize_oauth_check_off=0x7f020151;
        public static final int umeng_socialize_oauth_check_on=0x7f020152;
        public static final int umeng_socialize_search_icon=0x7f020153;
        public static final int umeng_socialize_shape_solid_black=0x7f020154;
        public static final int umeng_socialize_shape_solid_grey=0x7f020155;
        public static final int umeng_socialize_share_to_button=0x7f020156;
        public static final int umeng_socialize_share_transparent_corner=0x7f020157;
        public static final int umeng_socialize_shareboard_item_background=0x7f020158;
        public static final int umeng_socialize_sidebar_normal=0x7f020159;
        public static final int umeng_socialize_sidebar_selected=0x7f02015a;
        public static final int umeng_socialize_sidebar_selector=0x7f02015b;
        public static final int umeng_socialize_title_back_bt=0x7f02015c;
        public static final int umeng_socialize_title_back_bt_normal=0x7f02015d;
        public static final int umeng_socialize_title_back_bt_selected=0x7f02015e;
        public static final int umeng_socialize_title_right_bt=0x7f02015f;
        public static final int umeng_socialize_title_right_bt_normal=0x7f020160;
        public static final int umeng_socialize_title_right_bt_selected=0x7f020161;
        public static final int umeng_socialize_title_tab_button_left=0x7f020162;
        public static final int umeng_socialize_title_tab_button_right=0x7f020163;
        public static final int umeng_socialize_title_tab_left_normal=0x7f020164;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f020165;
        public static final int umeng_socialize_title_tab_right_normal=0x7f020166;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f020167;
        public static final int umeng_socialize_window_shadow_pad=0x7f020168;
        public static final int umeng_socialize_x_button=0x7f020169;
        public static final int w_carrot_map=0x7f02016a;
        public static final int way=0x7f02016b;
        public static final int wechat=0x7f02016c;
        public static final int weibo=0x7f02016d;
        public static final int white_back=0x7f02016e;
        public static final int white_left=0x7f02016f;
        public static final int white_list=0x7f020170;
        public static final int white_place=0x7f020171;
        public static final int white_right=0x7f020172;
        public static final int wlsd_1=0x7f020173;
        public static final int wlsd_10=0x7f020174;
        public static final int wlsd_2=0x7f020175;
        public static final int wlsd_3=0x7f020176;
        public static final int wlsd_4=0x7f020177;
        public static final int wlsd_5=0x7f020178;
        public static final int wlsd_6=0x7f020179;
        public static final int wlsd_7=0x7f02017a;
        public static final int wlsd_8=0x7f02017b;
        public static final int wlsd_9=0x7f02017c;
        public static final int wood_guard=0x7f02017d;
        public static final int word_0=0x7f02017e;
        public static final int word_1=0x7f02017f;
        public static final int word_2=0x7f020180;
        public static final int write=0x7f020181;
        public static final int yellow_left=0x7f020182;
        public static final int yellow_right=0x7f020183;
    }
    public static final class id {
        public static final int FILL=0x7f050001;
        public static final int STROKE=0x7f050000;
        public static final int action_settings=0x7f05016a;
        public static final int auto_edit=0x7f050072;
        public static final int btn_cancel=0x7f050106;
        public static final int btn_cancle=0x7f0500e1;
        public static final int btn_login=0x7f050091;
        public static final int btn_off=0x7f0500ac;
        public static final int btn_ok=0x7f0500e2;
        public static final int btn_register=0x7f0500a4;
        public static final int camera_surface=0x7f0500bd;
        public static final int carrot_face=0x7f0500b5;
        public static final int carrot_number_0=0x7f0500c3;
        public static final int carrot_number_1=0x7f0500c4;
        public static final int ck=0x7f05009d;
        public static final int content_frame=0x7f050094;
        public static final int delete_all=0x7f050073;
        public static final int detail_progress=0x7f050002;
        public static final int dialog_title=0x7f050101;
        public static final int drawlin=0x7f0500c7;
        public static final int et_code=0x7f05008b;
        public static final int et_content=0x7f050108;
        public static final int et_password=0x7f05008e;
        public static final int et_phone=0x7f050089;
        public static final int et_suggest=0x7f0500dd;
        public static final int find_password=0x7f050093;
        public static final int fram=0x7f050129;
        public static final int gv_img=0x7f05009a;
        public static final int ic_content=0x7f050014;
        public static final int img=0x7f05009c;
        public static final int img_circle=0x7f050085;
        public static final int img_grade=0x7f05011c;
        public static final int img_head=0x7f05011a;
        public static final int img_pok_little=0x7f050030;
        public static final int img_see_pwd=0x7f050090;
        public static final int iv3=0x7f0500df;
        public static final int iv_0=0x7f050051;
        public static final int iv_1=0x7f050055;
        public static final int iv_2=0x7f050059;
        public static final int iv_3=0x7f05005e;
        public static final int iv_Pok=0x7f050037;
        public static final int iv_ad_icon=0x7f050125;
        public static final int iv_again=0x7f050029;
        public static final int iv_again_button=0x7f0500c9;
        public static final int iv_age_next=0x7f0500f9;
        public static final int iv_anim=0x7f050061;
        public static final int iv_anim_loading=0x7f050135;
        public static final int iv_back=0x7f050004;
        public static final int iv_back_pok=0x7f0500b6;
        public static final int iv_buttom=0x7f050015;
        public static final int iv_camera_button=0x7f0500c1;
        public static final int iv_can=0x7f050119;
        public static final int iv_cancel=0x7f050110;
        public static final int iv_cancle=0x7f050100;
        public static final int iv_circle=0x7f0500b4;
        public static final int iv_click_left=0x7f05012a;
        public static final int iv_compass=0x7f050032;
        public static final int iv_develop_0=0x7f050053;
        public static final int iv_develop_1=0x7f050057;
        public static final int iv_develop_2=0x7f05005c;
        public static final int iv_doctor=0x7f050041;
        public static final int iv_dot_0=0x7f050067;
        public static final int iv_dot_1=0x7f050068;
        public static final int iv_dot_2=0x7f050069;
        public static final int iv_downland=0x7f0500da;
        public static final int iv_finally=0x7f050046;
        public static final int iv_finish=0x7f0500b7;
        public static final int iv_footer=0x7f050138;
        public static final int iv_friend_moment=0x7f05010d;
        public static final int iv_going=0x7f05002a;
        public static final int iv_hand=0x7f0500c6;
        public static final int iv_id_next=0x7f0500ff;
        public static final int iv_img=0x7f05010b;
        public static final int iv_in=0x7f05002e;
        public static final int iv_in_0=0x7f050018;
        public static final int iv_in_1=0x7f05001b;
        public static final int iv_in_2=0x7f05001e;
        public static final int iv_in_3=0x7f050021;
        public static final int iv_in_4=0x7f050024;
        public static final int iv_interest_next=0x7f0500fc;
        public static final int iv_liner=0x7f0500c5;
        public static final int iv_list=0x7f0500a9;
        public static final int iv_little_compass=0x7f05003a;
        public static final int iv_little_pointer=0x7f05003b;
        public static final int iv_mouth=0x7f0500b8;
        public static final int iv_nick_next=0x7f0500f3;
        public static final int iv_now=0x7f05012f;
        public static final int iv_now_0=0x7f050052;
        public static final int iv_now_1=0x7f050056;
        public static final int iv_now_2=0x7f05005a;
        public static final int iv_now_3=0x7f05005f;
        public static final int iv_ok=0x7f0500c0;
        public static final int iv_ok_button=0x7f0500ca;
        public static final int iv_one=0x7f05004c;
        public static final int iv_out=0x7f05002f;
        public static final int iv_out_0=0x7f050019;
        public static final int iv_out_1=0x7f05001c;
        public static final int iv_out_2=0x7f05001f;
        public static final int iv_out_3=0x7f050022;
        public static final int iv_out_4=0x7f050025;
        public static final int iv_pass=0x7f050142;
        public static final int iv_pass_finally=0x7f050045;
        public static final int iv_pass_one=0x7f05004b;
        public static final int iv_pass_start=0x7f05004e;
        public static final int iv_pass_two=0x7f050048;
        public static final int iv_picture=0x7f05006d;
        public static final int iv_place=0x7f050123;
        public static final int iv_pointer=0x7f050033;
        public static final int iv_pok=0x7f050117;
        public static final int iv_qq=0x7f05010e;
        public static final int iv_question=0x7f050040;
        public static final int iv_rabbit=0x7f050063;
        public static final int iv_record_anim=0x7f0500cc;
        public static final int iv_record_button=0x7f0500cd;
        public static final int iv_refresh_header_view_pull_down_arrow=0x7f05013c;
        public static final int iv_search=0x7f050124;
        public static final int iv_sex_next=0x7f0500f6;
        public static final int iv_shade_2=0x7f05005b;
        public static final int iv_shade_3=0x7f050060;
        public static final int iv_share=0x7f0500d9;
        public static final int iv_share_button=0x7f0500bc;
        public static final int iv_start=0x7f050028;
        public static final int iv_start_button=0x7f0500bb;
        public static final int iv_stop_them=0x7f0500b0;
        public static final int iv_success=0x7f050027;
        public static final int iv_t_click=0x7f05012b;
        public static final int iv_under_two=0x7f050049;
        public static final int iv_venue=0x7f0500a7;
        public static final int iv_way=0x7f050043;
        public static final int iv_wechat=0x7f05010c;
        public static final int iv_weibo=0x7f05010f;
        public static final int iv_wlsd=0x7f050112;
        public static final int iv_word=0x7f05006c;
        public static final int iv_wxb=0x7f050062;
        public static final int linear_msg=0x7f050102;
        public static final int list=0x7f050140;
        public static final int listview=0x7f050075;
        public static final int ll_0=0x7f050050;
        public static final int ll_1=0x7f050054;
        public static final int ll_2=0x7f050058;
        public static final int ll_3=0x7f05005d;
        public static final int ll_about=0x7f050121;
        public static final int ll_age=0x7f0500f8;
        public static final int ll_all=0x7f050064;
        public static final int ll_back=0x7f05000f;
        public static final int ll_bg=0x7f050003;
        public static final int ll_border_bg=0x7f050013;
        public static final int ll_bottom_back=0x7f050134;
        public static final int ll_can_bg=0x7f050118;
        public static final int ll_code=0x7f05008a;
        public static final int ll_doctor=0x7f05003f;
        public static final int ll_find=0x7f050038;
        public static final int ll_find_password=0x7f050092;
        public static final int ll_finish=0x7f0500c8;
        public static final int ll_grade=0x7f05011b;
        public static final int ll_head=0x7f0500a5;
        public static final int ll_help=0x7f05011e;
        public static final int ll_id=0x7f0500fe;
        public static final int ll_inster=0x7f05007b;
        public static final int ll_interest=0x7f0500fb;
        public static final int ll_list=0x7f0500a8;
        public static final int ll_login=0x7f050079;
        public static final int ll_mouth=0x7f0500b9;
        public static final int ll_msg=0x7f05011f;
        public static final int ll_next=0x7f050131;
        public static final int ll_nick=0x7f0500f2;
        public static final int ll_number=0x7f050010;
        public static final int ll_number_bg=0x7f0500c2;
        public static final int ll_overall=0x7f050078;
        public static final int ll_phone=0x7f050088;
        public static final int ll_place=0x7f050122;
        public static final int ll_point=0x7f050066;
        public static final int ll_pok=0x7f0500d3;
        public static final int ll_progress=0x7f050016;
        public static final int ll_read_bg=0x7f050109;
        public static final int ll_refresh=0x7f05003c;
        public static final int ll_refresh_header_view_pull_down=0x7f05013b;
        public static final int ll_refresh_header_view_root=0x7f05013a;
        public static final int ll_registering=0x7f050086;
        public static final int ll_report=0x7f050144;
        public static final int ll_screen=0x7f0500cf;
        public static final int ll_search=0x7f050071;
        public static final int ll_setting=0x7f050120;
        public static final int ll_sex=0x7f0500f5;
        public static final int ll_share=0x7f0500d7;
        public static final int ll_share_bg=0x7f0500d8;
        public static final int ll_top=0x7f050065;
        public static final int ll_top_back=0x7f05012c;
        public static final int ll_venue=0x7f0500a6;
        public static final int ll_wlsd=0x7f050111;
        public static final int loading=0x7f05009f;
        public static final int ly_title=0x7f0500ce;
        public static final int no_wifi=0x7f0500ae;
        public static final int pager=0x7f050095;
        public static final int pb=0x7f0500d0;
        public static final int pb_refresh_header_view_pull_down=0x7f05013d;
        public static final int progress=0x7f050139;
        public static final int progress_bar_parent=0x7f050154;
        public static final int rb_content_me=0x7f050099;
        public static final int rb_content_nearby=0x7f050097;
        public static final int rb_content_state=0x7f050098;
        public static final int rg_content=0x7f050096;
        public static final int rl=0x7f0500de;
        public static final int rl_0=0x7f050017;
        public static final int rl_1=0x7f05001a;
        public static final int rl_2=0x7f05001d;
        public static final int rl_3=0x7f050020;
        public static final int rl_4=0x7f050023;
        public static final int rl_all=0x7f05000d;
        public static final int rl_bg=0x7f05002b;
        public static final int rl_button=0x7f0500bf;
        public static final int rl_clean=0x7f0500b1;
        public static final int rl_click=0x7f0500d4;
        public static final int rl_code=0x7f05008c;
        public static final int rl_compass=0x7f050031;
        public static final int rl_content=0x7f05002c;
        public static final int rl_content_all=0x7f05004f;
        public static final int rl_deal=0x7f050007;
        public static final int rl_dot=0x7f0500aa;
        public static final int rl_evaluate=0x7f05000b;
        public static final int rl_finally=0x7f050044;
        public static final int rl_head=0x7f0500f1;
        public static final int rl_help=0x7f05006e;
        public static final int rl_issue=0x7f05006f;
        public static final int rl_little_compass=0x7f050039;
        public static final int rl_little_pok=0x7f05002d;
        public static final int rl_loding=0x7f050070;
        public static final int rl_no_data=0x7f050076;
        public static final int rl_no_wifi=0x7f0500ad;
        public static final int rl_one=0x7f05004a;
        public static final int rl_open=0x7f0500f0;
        public static final int rl_pok=0x7f050035;
        public static final int rl_public_code=0x7f050009;
        public static final int rl_push=0x7f0500ab;
        public static final int rl_read=0x7f05010a;
        public static final int rl_record=0x7f0500cb;
        public static final int rl_start=0x7f05004d;
        public static final int rl_stop_them=0x7f0500af;
        public static final int rl_story=0x7f050008;
        public static final int rl_success=0x7f050026;
        public static final int rl_title=0x7f05000e;
        public static final int rl_two=0x7f050047;
        public static final int rl_veiw=0x7f0500a0;
        public static final int rl_vertical=0x7f050005;
        public static final int rl_way=0x7f050042;
        public static final int see_pwd=0x7f05008f;
        public static final int store_name=0x7f050143;
        public static final int tag_layout=0x7f050128;
        public static final int tv_addr=0x7f050126;
        public static final int tv_again=0x7f0500d1;
        public static final int tv_age=0x7f0500fa;
        public static final int tv_animal=0x7f050082;
        public static final int tv_art=0x7f05007d;
        public static final int tv_cache=0x7f0500b2;
        public static final int tv_cancel=0x7f050149;
        public static final int tv_cate=0x7f050083;
        public static final int tv_cf_cloud=0x7f0500be;
        public static final int tv_cheak=0x7f050136;
        public static final int tv_code=0x7f05008d;
        public static final int tv_compass=0x7f0500d5;
        public static final int tv_day=0x7f050115;
        public static final int tv_delete=0x7f05009e;
        public static final int tv_desc=0x7f0500ba;
        public static final int tv_distance=0x7f050034;
        public static final int tv_downland=0x7f0500db;
        public static final int tv_exit=0x7f0500b3;
        public static final int tv_finish=0x7f05009b;
        public static final int tv_go=0x7f05007a;
        public static final int tv_grade=0x7f05011d;
        public static final int tv_health=0x7f05007e;
        public static final int tv_id=0x7f0500a1;
        public static final int tv_interest=0x7f0500fd;
        public static final int tv_live=0x7f050080;
        public static final int tv_login=0x7f05006a;
        public static final int tv_look_ranking=0x7f05012e;
        public static final int tv_military=0x7f0500a2;
        public static final int tv_month=0x7f050116;
        public static final int tv_more=0x7f050137;
        public static final int tv_msg=0x7f050103;
        public static final int tv_myradishes=0x7f05012d;
        public static final int tv_name=0x7f050036;
        public static final int tv_next=0x7f050133;
        public static final int tv_next_number=0x7f050132;
        public static final int tv_nick=0x7f0500f4;
        public static final int tv_no=0x7f050113;
        public static final int tv_no_button=0x7f050114;
        public static final int tv_no_data=0x7f050141;
        public static final int tv_no_find=0x7f050105;
        public static final int tv_no_found=0x7f050077;
        public static final int tv_now=0x7f050130;
        public static final int tv_num=0x7f0500a3;
        public static final int tv_number=0x7f050011;
        public static final int tv_ok=0x7f050084;
        public static final int tv_one=0x7f050145;
        public static final int tv_photo=0x7f050147;
        public static final int tv_picture=0x7f050148;
        public static final int tv_plant=0x7f050081;
        public static final int tv_preview=0x7f050012;
        public static final int tv_public_code=0x7f05000a;
        public static final int tv_reading=0x7f0500d6;
        public static final int tv_refresh=0x7f05003d;
        public static final int tv_refresh_btn=0x7f05003e;
        public static final int tv_refresh_header_view_pull_down_last_update_time=0x7f05013f;
        public static final int tv_refresh_header_view_pull_down_state=0x7f05013e;
        public static final int tv_register=0x7f05006b;
        public static final int tv_rightering=0x7f050087;
        public static final int tv_safety=0x7f05007f;
        public static final int tv_scene=0x7f0500eb;
        public static final int tv_science=0x7f05007c;
        public static final int tv_search=0x7f050074;
        public static final int tv_send=0x7f0500dc;
        public static final int tv_sex=0x7f0500f7;
        public static final int tv_sort_distance=0x7f0500ec;
        public static final int tv_sort_moods=0x7f0500ee;
        public static final int tv_sort_study=0x7f0500ed;
        public static final int tv_sort_updata=0x7f0500ef;
        public static final int tv_sub_name=0x7f0500d2;
        public static final int tv_them0=0x7f0500e3;
        public static final int tv_them1=0x7f0500e4;
        public static final int tv_them2=0x7f0500e5;
        public static final int tv_them3=0x7f0500e6;
        public static final int tv_them4=0x7f0500e7;
        public static final int tv_them5=0x7f0500e8;
        public static final int tv_them6=0x7f0500e9;
        public static final int tv_them7=0x7f0500ea;
        public static final int tv_title=0x7f050107;
        public static final int tv_to_see=0x7f050104;
        public static final int tv_totalpok=0x7f050127;
        public static final int tv_two=0x7f050146;
        public static final int tv_version=0x7f050006;
        public static final int umeng_socialize_first_area=0x7f05014d;
        public static final int umeng_socialize_first_area_title=0x7f05014c;
        public static final int umeng_socialize_follow=0x7f050151;
        public static final int umeng_socialize_follow_check=0x7f050152;
        public static final int umeng_socialize_follow_layout=0x7f050158;
        public static final int umeng_socialize_location_ic=0x7f05015a;
        public static final int umeng_socialize_location_progressbar=0x7f05015b;
        public static final int umeng_socialize_second_area=0x7f05014f;
        public static final int umeng_socialize_second_area_title=0x7f05014e;
        public static final int umeng_socialize_share_at=0x7f05015c;
        public static final int umeng_socialize_share_bottom_area=0x7f050157;
        public static final int umeng_socialize_share_edittext=0x7f050161;
        public static final int umeng_socialize_share_image=0x7f05015d;
        public static final int umeng_socialize_share_location=0x7f050159;
        public static final int umeng_socialize_share_previewImg=0x7f05015e;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f050160;
        public static final int umeng_socialize_share_previewImg_remove=0x7f05015f;
        public static final int umeng_socialize_share_root=0x7f050155;
        public static final int umeng_socialize_share_titlebar=0x7f050156;
        public static final int umeng_socialize_share_word_num=0x7f050162;
        public static final int umeng_socialize_title=0x7f05014a;
        public static final int umeng_socialize_title_bar_leftBt=0x7f050163;
        public static final int umeng_socialize_title_bar_middleTv=0x7f050164;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f050165;
        public static final int umeng_socialize_title_bar_rightBt=0x7f050168;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f050169;
        public static final int umeng_socialize_title_middle_left=0x7f050166;
        public static final int umeng_socialize_title_middle_right=0x7f050167;
        public static final int umeng_socialize_titlebar=0x7f050150;
        public static final int umeng_xp_ScrollView=0x7f05014b;
        public static final int view=0x7f0500e0;
        public static final int web=0x7f05000c;
        public static final int webView=0x7f050153;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_agreement=0x7f030001;
        public static final int activity_game_check_read=0x7f030002;
        public static final int activity_game_compass=0x7f030003;
        public static final int activity_game_wlsd=0x7f030004;
        public static final int activity_game_wlsds=0x7f030005;
        public static final int activity_guide=0x7f030006;
        public static final int activity_guide_login=0x7f030007;
        public static final int activity_guide_login_item=0x7f030008;
        public static final int activity_help=0x7f030009;
        public static final int activity_html=0x7f03000a;
        public static final int activity_indoor_search=0x7f03000b;
        public static final int activity_internet=0x7f03000c;
        public static final int activity_login=0x7f03000d;
        public static final int activity_main=0x7f03000e;
        public static final int activity_picture=0x7f03000f;
        public static final int activity_picture_item=0x7f030010;
        public static final int activity_preview=0x7f030011;
        public static final int activity_preview_item=0x7f030012;
        public static final int activity_ranking=0x7f030013;
        public static final int activity_ranking_item=0x7f030014;
        public static final int activity_register=0x7f030015;
        public static final int activity_search=0x7f030016;
        public static final int activity_setting=0x7f030017;
        public static final int activity_share=0x7f030018;
        public static final int activity_share_finish=0x7f030019;
        public static final int activity_share_photo=0x7f03001a;
        public static final int activity_share_record=0x7f03001b;
        public static final int activity_side_indoorthem=0x7f03001c;
        public static final int activity_subject=0x7f03001d;
        public static final int activity_suggest=0x7f03001e;
        public static final int activity_tailor=0x7f03001f;
        public static final int activity_them_screen=0x7f030020;
        public static final int activity_user_info=0x7f030021;
        public static final int dialog_adv=0x7f030022;
        public static final int dialog_alert=0x7f030023;
        public static final int dialog_doctor=0x7f030024;
        public static final int dialog_doctor_indoor=0x7f030025;
        public static final int dialog_hint=0x7f030026;
        public static final int dialog_input=0x7f030027;
        public static final int dialog_read=0x7f030028;
        public static final int dialog_share=0x7f030029;
        public static final int fragment_ask_mouth=0x7f03002a;
        public static final int fragment_ask_new=0x7f03002b;
        public static final int fragment_ask_wlsd=0x7f03002c;
        public static final int fragment_ask_wlsd_item=0x7f03002d;
        public static final int fragment_me=0x7f03002e;
        public static final int fragment_side=0x7f03002f;
        public static final int fragment_side_intdoor_item=0x7f030030;
        public static final int label_item=0x7f030031;
        public static final int popup_grade=0x7f030032;
        public static final int popup_out_login=0x7f030033;
        public static final int progress_dialog_view=0x7f030034;
        public static final int refresh_footer_side=0x7f030035;
        public static final int refresh_footer_view=0x7f030036;
        public static final int refresh_header=0x7f030037;
        public static final int refresh_header_view=0x7f030038;
        public static final int search_list=0x7f030039;
        public static final int search_venue=0x7f03003a;
        public static final int size_item=0x7f03003b;
        public static final int tran_head=0x7f03003c;
        public static final int umeng_socialize_full_alert_dialog=0x7f03003d;
        public static final int umeng_socialize_oauth_dialog=0x7f03003e;
        public static final int umeng_socialize_post_share=0x7f03003f;
        public static final int umeng_socialize_titile_bar=0x7f030040;
    }
    public static final class menu {
        public static final int my_state_details=0x7f0b0000;
    }
    public static final class string {
        public static final int about=0x7f08002e;
        public static final int action_settings=0x7f080084;
        public static final int add=0x7f08001e;
        public static final int age=0x7f08000f;
        public static final int alter=0x7f08005d;
        public static final int alter_age=0x7f08001a;
        public static final int alter_data=0x7f080016;
        public static final int alter_head=0x7f080017;
        public static final int alter_id=0x7f08001c;
        public static final int alter_interest=0x7f08001b;
        public static final int alter_nick=0x7f080018;
        public static final int alter_sex=0x7f080019;
        public static final int animal=0x7f08008d;
        public static final int answer_or_comment=0x7f080032;
        public static final int app_describe=0x7f080007;
        public static final int app_id=0x7f0800ad;
        public static final int app_name=0x7f080000;
        public static final int art=0x7f08008a;
        public static final int ask_hot=0x7f08004b;
        public static final int ask_present=0x7f08004e;
        public static final int ask_question=0x7f08004d;
        public static final int ask_select_topic=0x7f08004f;
        public static final int ask_state=0x7f08004a;
        public static final int ask_topic=0x7f08004c;
        public static final int ask_write_title=0x7f080050;
        public static final int b_find=0x7f080064;
        public static final int btn_again=0x7f080025;
        public static final int btn_cancel=0x7f080024;
        public static final int btn_login=0x7f080008;
        public static final int btn_ok=0x7f080027;
        public static final int btn_stop=0x7f080026;
        public static final int cate=0x7f08008e;
        public static final int challenge_round=0x7f08006b;
        public static final int clean=0x7f08002d;
        public static final int close=0x7f080092;
        public static final int collect_updata=0x7f080031;
        public static final int comment=0x7f080057;
        public static final int compass=0x7f080060;
        public static final int content=0x7f080088;
        public static final int deal=0x7f080037;
        public static final int delete=0x7f080049;
        public static final int distance=0x7f080063;
        public static final int evaluate=0x7f080043;
        public static final int exit=0x7f08002f;
        public static final int find_password=0x7f080009;
        public static final int finish=0x7f080052;
        public static final int give_up=0x7f08006d;
        public static final int go=0x7f08000c;
        public static final int going_treasure=0x7f080099;
        public static final int have_find=0x7f080097;
        public static final int head_pho=0x7f080028;
        public static final int head_photo=0x7f080029;
        public static final int health=0x7f08008f;
        public static final int hello_world=0x7f08007d;
        public static final int hero=0x7f080048;
        public static final int indoor_no_find=0x7f08006f;
        public static final int interest=0x7f08003a;
        public static final int issue=0x7f080036;
        public static final int letter=0x7f080030;
        public static final int live=0x7f08008b;
        public static final int load_error=0x7f080005;
        public static final int load_more=0x7f08003b;
        public static final int locationing=0x7f08006a;
        public static final int look_ranking=0x7f080074;
        public static final int looking_game=0x7f08006c;
        public static final int main_tab_me=0x7f080004;
        public static final int main_tab_nearby=0x7f080002;
        public static final int main_tab_state=0x7f080003;
        public static final int me_agreement=0x7f08002b;
        public static final int me_find=0x7f080011;
        public static final int me_help=0x7f080013;
        public static final int me_msg=0x7f080012;
        public static final int me_setting=0x7f080014;
        public static final int me_state=0x7f080010;
        public static final int meter_five=0x7f080086;
        public static final int meter_one=0x7f080085;
        public static final int meter_thousand=0x7f080087;
        public static final int msg_answer=0x7f080021;
        public static final int msg_applaud=0x7f080022;
        public static final int msg_collect=0x7f080023;
        public static final int msg_interact=0x7f08001f;
        public static final int msg_letter=0x7f080020;
        public static final int my_answer=0x7f08003f;
        public static final int my_applaud=0x7f08003c;
        public static final int my_collect=0x7f08003d;
        public static final int my_issue=0x7f08003e;
        public static final int next=0x7f080091;
        public static final int nick=0x7f08000e;
        public static final int no_find=0x7f080098;
        public static final int no_more=0x7f080071;
        public static final int no_search=0x7f080070;
        public static final int no_wifi=0x7f080054;
        public static final int nologin=0x7f080072;
        public static final int number=0x7f080046;
        public static final int offline=0x7f080061;
        public static final int otherlogin=0x7f080044;
        public static final int plant=0x7f08008c;
        public static final int pok_preview=0x7f080075;
        public static final int preference_default_tts_pitch=0x7f0800ac;
        public static final int preference_default_tts_role=0x7f0800a0;
        public static final int preference_default_tts_speed=0x7f0800a4;
        public static final int preference_default_tts_volume=0x7f0800a8;
        public static final int preference_dialog_title_tts_speed=0x7f0800a5;
        public static final int preference_dialog_title_tts_volume=0x7f0800a9;
        public static final int preference_key_tts_pitch=0x7f0800aa;
        public static final int preference_key_tts_speed=0x7f0800a2;
        public static final int preference_key_tts_volume=0x7f0800a6;
        public static final int preference_navigation_tts_role=0x7f0800a1;
        public static final int preference_title_tts_pitch=0x7f0800ab;
        public static final int preference_title_tts_speed=0x7f0800a3;
        public static final int preference_title_tts_volume=0x7f0800a7;
        public static final int preview=0x7f080053;
        public static final int public_code=0x7f080042;
        public static final int pull_to_refresh_pull_label=0x7f0800ae;
        public static final int pull_to_refresh_refreshing_label=0x7f0800b0;
        public static final int pull_to_refresh_release_label=0x7f0800af;
        public static final int pull_to_refresh_tap_label=0x7f0800b1;
        public static final int push=0x7f08002c;
        public static final int question=0x7f080055;
        public static final int ranking=0x7f080073;
        public static final int reading=0x7f08009b;
        public static final int red_applaud=0x7f080034;
        public static final int red_collect=0x7f080033;
        public static final int red_dot=0x7f08002a;
        public static final int refresh=0x7f08005e;
        public static final int register=0x7f080006;
        public static final int register_code=0x7f08000a;
        public static final int registering=0x7f08000b;
        public static final int report=0x7f08005b;
        public static final int reset=0x7f08005f;
        public static final int return_answer=0x7f08005c;
        public static final int role=0x7f08000d;
        public static final int safety=0x7f080090;
        public static final int science=0x7f080089;
        public static final int scope=0x7f08007a;
        public static final int select_picture=0x7f080051;
        public static final int send=0x7f080038;
        public static final int send_number=0x7f080039;
        public static final int setting=0x7f080015;
        public static final int share=0x7f080062;
        public static final int share_friends=0x7f080058;
        public static final int share_qq=0x7f08005a;
        public static final int share_weixin=0x7f080059;
        public static final int sharecar=0x7f08009c;
        public static final int soldier=0x7f080047;
        public static final int sort=0x7f080095;
        public static final int sort_default=0x7f080065;
        public static final int sort_distance=0x7f080066;
        public static final int sort_moods=0x7f080068;
        public static final int sort_study=0x7f080067;
        public static final int sort_updata=0x7f080069;
        public static final int starttime=0x7f080056;
        public static final int stop_them=0x7f080096;
        public static final int story=0x7f080041;
        public static final int suggest=0x7f080035;
        public static final int them=0x7f080094;
        public static final int them_detail=0x7f080093;
        public static final int title_activity_help=0x7f080081;
        public static final int title_activity_message=0x7f08007e;
        public static final int title_activity_my_state_details=0x7f080083;
        public static final int title_activity_red_dot=0x7f080080;
        public static final int title_activity_setting=0x7f08007f;
        public static final int title_activity_suggest=0x7f080082;
        public static final int title_activity_user_info=0x7f08007c;
        public static final int to_see=0x7f08006e;
        public static final int topic=0x7f08007b;
        public static final int topic_animal=0x7f080077;
        public static final int topic_education=0x7f080079;
        public static final int topic_idea=0x7f080078;
        public static final int topic_plant=0x7f080076;
        public static final int tts_toast_format=0x7f080001;
        public static final int tv_search=0x7f08009a;
        public static final int umeng_example_home_btn_plus=0x7f0800e2;
        public static final int umeng_socialize_back=0x7f0800b5;
        public static final int umeng_socialize_cancel_btn_str=0x7f0800e5;
        public static final int umeng_socialize_comment=0x7f0800b3;
        public static final int umeng_socialize_comment_detail=0x7f0800b4;
        public static final int umeng_socialize_content_hint=0x7f0800e4;
        public static final int umeng_socialize_friends=0x7f0800b7;
        public static final int umeng_socialize_img_des=0x7f0800e7;
        public static final int umeng_socialize_login=0x7f0800c2;
        public static final int umeng_socialize_login_qq=0x7f0800c1;
        public static final int umeng_socialize_mail=0x7f0800e9;
        public static final int umeng_socialize_msg_hor=0x7f0800bd;
        public static final int umeng_socialize_msg_min=0x7f0800bc;
        public static final int umeng_socialize_msg_sec=0x7f0800bb;
        public static final int umeng_socialize_near_At=0x7f0800b6;
        public static final int umeng_socialize_network_break_alert=0x7f0800b2;
        public static final int umeng_socialize_send=0x7f0800b8;
        public static final int umeng_socialize_send_btn_str=0x7f0800e6;
        public static final int umeng_socialize_share=0x7f0800e8;
        public static final int umeng_socialize_share_content=0x7f0800c0;
        public static final int umeng_socialize_sina=0x7f0800eb;
        public static final int umeng_socialize_sms=0x7f0800ea;
        public static final int umeng_socialize_text_add_custom_platform=0x7f0800e1;
        public static final int umeng_socialize_text_alipay_key=0x7f0800fc;
        public static final int umeng_socialize_text_authorize=0x7f0800c4;
        public static final int umeng_socialize_text_choose_account=0x7f0800c3;
        public static final int umeng_socialize_text_comment_hint=0x7f0800c8;
        public static final int umeng_socialize_text_douban_key=0x7f0800de;
        public static final int umeng_socialize_text_evernote_key=0x7f0800ef;
        public static final int umeng_socialize_text_facebook_key=0x7f0800f1;
        public static final int umeng_socialize_text_flickr_key=0x7f0800fa;
        public static final int umeng_socialize_text_foursquare_key=0x7f0800f7;
        public static final int umeng_socialize_text_friend_list=0x7f0800c9;
        public static final int umeng_socialize_text_googleplus_key=0x7f0800fe;
        public static final int umeng_socialize_text_instagram_key=0x7f0800f3;
        public static final int umeng_socialize_text_kakao_key=0x7f0800fd;
        public static final int umeng_socialize_text_laiwangdynamic_key=0x7f0800ee;
        public static final int umeng_socialize_text_line_key=0x7f0800f9;
        public static final int umeng_socialize_text_linkedin_key=0x7f0800f6;
        public static final int umeng_socialize_text_loading_message=0x7f0800d8;
        public static final int umeng_socialize_text_login_fail=0x7f0800c7;
        public static final int umeng_socialize_text_pinterest_key=0x7f0800f4;
        public static final int umeng_socialize_text_pocket_key=0x7f0800f5;
        public static final int umeng_socialize_text_qq_key=0x7f0800db;
        public static final int umeng_socialize_text_qq_zone_key=0x7f0800dc;
        public static final int umeng_socialize_text_renren_key=0x7f0800dd;
        public static final int umeng_socialize_text_sina_key=0x7f0800da;
        public static final int umeng_socialize_text_tencent_key=0x7f0800d9;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0800cb;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0800ce;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0800cc;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0800cd;
        public static final int umeng_socialize_text_tumblr_key=0x7f0800fb;
        public static final int umeng_socialize_text_twitter_key=0x7f0800f2;
        public static final int umeng_socialize_text_ucenter=0x7f0800c6;
        public static final int umeng_socialize_text_unauthorize=0x7f0800c5;
        public static final int umeng_socialize_text_visitor=0x7f0800ca;
        public static final int umeng_socialize_text_waitting=0x7f0800cf;
        public static final int umeng_socialize_text_waitting_message=0x7f0800d7;
        public static final int umeng_socialize_text_waitting_qq=0x7f0800d4;
        public static final int umeng_socialize_text_waitting_qzone=0x7f0800d5;
        public static final int umeng_socialize_text_waitting_redirect=0x7f0800d6;
        public static final int umeng_socialize_text_waitting_share=0x7f0800e3;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0800d0;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0800d1;
        public static final int umeng_socialize_text_waitting_yixin=0x7f0800d2;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0800d3;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f0800e0;
        public static final int umeng_socialize_text_weixin_key=0x7f0800df;
        public static final int umeng_socialize_text_whatsapp_key=0x7f0800f8;
        public static final int umeng_socialize_text_ydnote_key=0x7f0800f0;
        public static final int umeng_socialize_text_yixin_key=0x7f0800ec;
        public static final int umeng_socialize_text_yixincircle_key=0x7f0800ed;
        public static final int umeng_socialize_tip_blacklist=0x7f0800b9;
        public static final int umeng_socialize_tip_loginfailed=0x7f0800ba;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0800be;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0800bf;
        public static final int user_title=0x7f08009e;
        public static final int venue=0x7f08009f;
        public static final int version=0x7f080040;
        public static final int warning=0x7f080045;
        public static final int wlsd=0x7f08009d;
        public static final int write=0x7f08001d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int Theme_UMDefault=0x7f0a0002;
        public static final int Theme_UMDialog=0x7f0a0003;
        public static final int main_tab_style=0x7f0a0004;
        public static final int no_title=0x7f0a0005;
        public static final int transparent=0x7f0a0006;
        public static final int ProgressBar_big=0x7f0a0007;
        public static final int ProgressBar_bg=0x7f0a0008;
        public static final int line=0x7f0a0009;
        public static final int linemap=0x7f0a000a;
        public static final int me_linear=0x7f0a000b;
        public static final int me_img=0x7f0a000c;
        public static final int me_text=0x7f0a000d;
        public static final int me_desc=0x7f0a000e;
        public static final int me_relative=0x7f0a000f;
        public static final int me_next=0x7f0a0010;
        public static final int TitleStyle=0x7f0a0011;
        public static final int TxtBigStyle=0x7f0a0012;
        public static final int TxtSmallStyle=0x7f0a0013;
        public static final int ProgressBarBig=0x7f0a0014;
        public static final int dialogStyle=0x7f0a0015;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0a0016;
        public static final int umeng_socialize_action_bar_item_im=0x7f0a0017;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0a0018;
        public static final int umeng_socialize_popup_dialog_anim=0x7f0a0019;
        public static final int umeng_socialize_popup_dialog=0x7f0a001a;
        public static final int umeng_socialize_dialog_animations=0x7f0a001b;
        public static final int umeng_socialize_dialog_anim_fade=0x7f0a001c;
        public static final int umeng_socialize_shareboard_animation=0x7f0a001d;
        public static final int umeng_socialize_divider=0x7f0a001e;
        public static final int umeng_socialize_list_item=0x7f0a001f;
        public static final int umeng_socialize_edit_padding=0x7f0a0020;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.elrotia:border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.elrotia:border_width}</code></td><td></td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView={
                0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.


          @attr name com.elrotia:border_color
        */
        public static final int CircleImageView_border_color=1;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.


          @attr name com.elrotia:border_width
        */
        public static final int CircleImageView_border_width=0;
        /** Attributes that can be used with a ClipView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ClipView_clip_view_color com.elrotia:clip_view_color}</code></td><td></td></tr>
           <tr><td><code>{@link #ClipView_clip_view_height com.elrotia:clip_view_height}</code></td><td></td></tr>
           <tr><td><code>{@link #ClipView_clip_view_round com.elrotia:clip_view_round}</code></td><td></td></tr>
           <tr><td><code>{@link #ClipView_clip_view_width com.elrotia:clip_view_width}</code></td><td></td></tr>
           </table>
           @see #ClipView_clip_view_color
           @see #ClipView_clip_view_height
           @see #ClipView_clip_view_round
           @see #ClipView_clip_view_width
         */
        public static final int[] ClipView={
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#clip_view_color}
          attribute's value can be found in the {@link #ClipView} array.


          @attr name com.elrotia:clip_view_color
        */
        public static final int ClipView_clip_view_color=2;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#clip_view_height}
          attribute's value can be found in the {@link #ClipView} array.


          @attr name com.elrotia:clip_view_height
        */
        public static final int ClipView_clip_view_height=1;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#clip_view_round}
          attribute's value can be found in the {@link #ClipView} array.


          @attr name com.elrotia:clip_view_round
        */
        public static final int ClipView_clip_view_round=3;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#clip_view_width}
          attribute's value can be found in the {@link #ClipView} array.


          @attr name com.elrotia:clip_view_width
        */
        public static final int ClipView_clip_view_width=0;
        /** Attributes that can be used with a PagerTab.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PagerTab_pstsDivideWidth com.elrotia:pstsDivideWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerTab_pstsDividerColor com.elrotia:pstsDividerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerTab_pstsDividerPadding com.elrotia:pstsDividerPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerTab_pstsIndicatorColor com.elrotia:pstsIndicatorColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerTab_pstsIndicatorHeight com.elrotia:pstsIndicatorHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerTab_pstsScrollOffset com.elrotia:pstsScrollOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerTab_pstsTabBackground com.elrotia:pstsTabBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerTab_pstsTabPaddingLeftRight com.elrotia:pstsTabPaddingLeftRight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerTab_pstsUnderlineHeight com.elrotia:pstsUnderlineHeight}</code></td><td></td></tr>
           </table>
           @see #PagerTab_pstsDivideWidth
           @see #PagerTab_pstsDividerColor
           @see #PagerTab_pstsDividerPadding
           @see #PagerTab_pstsIndicatorColor
           @see #PagerTab_pstsIndicatorHeight
           @see #PagerTab_pstsScrollOffset
           @see #PagerTab_pstsTabBackground
           @see #PagerTab_pstsTabPaddingLeftRight
           @see #PagerTab_pstsUnderlineHeight
         */
        public static final int[] PagerTab={
                0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
                0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
                0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsDivideWidth}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsDivideWidth
        */
        public static final int PagerTab_pstsDivideWidth=8;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsDividerColor}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsDividerColor
        */
        public static final int PagerTab_pstsDividerColor=1;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsDividerPadding}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsDividerPadding
        */
        public static final int PagerTab_pstsDividerPadding=4;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsIndicatorColor}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsIndicatorColor
        */
        public static final int PagerTab_pstsIndicatorColor=0;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsIndicatorHeight}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsIndicatorHeight
        */
        public static final int PagerTab_pstsIndicatorHeight=2;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsScrollOffset}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsScrollOffset
        */
        public static final int PagerTab_pstsScrollOffset=6;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsTabBackground}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsTabBackground
        */
        public static final int PagerTab_pstsTabBackground=7;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsTabPaddingLeftRight}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsTabPaddingLeftRight
        */
        public static final int PagerTab_pstsTabPaddingLeftRight=5;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#pstsUnderlineHeight}
          attribute's value can be found in the {@link #PagerTab} array.


          @attr name com.elrotia:pstsUnderlineHeight
        */
        public static final int PagerTab_pstsUnderlineHeight=3;
        /** Attributes that can be used with a RatioLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RatioLayout_ratio com.elrotia:ratio}</code></td><td></td></tr>
           </table>
           @see #RatioLayout_ratio
         */
        public static final int[] RatioLayout={
                0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#ratio}
          attribute's value can be found in the {@link #RatioLayout} array.


          @attr name com.elrotia:ratio
        */
        public static final int RatioLayout_ratio=0;
        /** Attributes that can be used with a RecyclerViewPager.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RecyclerViewPager_flingFactor com.elrotia:flingFactor}</code></td><td></td></tr>
           <tr><td><code>{@link #RecyclerViewPager_singlePageFling com.elrotia:singlePageFling}</code></td><td></td></tr>
           <tr><td><code>{@link #RecyclerViewPager_triggerOffset com.elrotia:triggerOffset}</code></td><td></td></tr>
           </table>
           @see #RecyclerViewPager_flingFactor
           @see #RecyclerViewPager_singlePageFling
           @see #RecyclerViewPager_triggerOffset
         */
        public static final int[] RecyclerViewPager={
                0x7f01001f, 0x7f010020, 0x7f010021
        };
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#flingFactor}
          attribute's value can be found in the {@link #RecyclerViewPager} array.


          @attr name com.elrotia:flingFactor
        */
        public static final int RecyclerViewPager_flingFactor=1;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#singlePageFling}
          attribute's value can be found in the {@link #RecyclerViewPager} array.


          @attr name com.elrotia:singlePageFling
        */
        public static final int RecyclerViewPager_singlePageFling=2;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#triggerOffset}
          attribute's value can be found in the {@link #RecyclerViewPager} array.


          @attr name com.elrotia:triggerOffset
        */
        public static final int RecyclerViewPager_triggerOffset=0;
        /** Attributes that can be used with a RoundProgressBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RoundProgressBar_max com.elrotia:max}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundColor com.elrotia:roundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundProgressColor com.elrotia:roundProgressColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundWidth com.elrotia:roundWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_style com.elrotia:style}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textColor com.elrotia:textColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textIsDisplayable com.elrotia:textIsDisplayable}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textSize com.elrotia:textSize}</code></td><td></td></tr>
           </table>
           @see #RoundProgressBar_max
           @see #RoundProgressBar_roundColor
           @see #RoundProgressBar_roundProgressColor
           @see #RoundProgressBar_roundWidth
           @see #RoundProgressBar_style
           @see #RoundProgressBar_textColor
           @see #RoundProgressBar_textIsDisplayable
           @see #RoundProgressBar_textSize
         */
        public static final int[] RoundProgressBar={
                0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
                0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e
        };
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#max}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.elrotia:max
        */
        public static final int RoundProgressBar_max=5;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#roundColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.elrotia:roundColor
        */
        public static final int RoundProgressBar_roundColor=0;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#roundProgressColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.elrotia:roundProgressColor
        */
        public static final int RoundProgressBar_roundProgressColor=1;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#roundWidth}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.elrotia:roundWidth
        */
        public static final int RoundProgressBar_roundWidth=2;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#style}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.elrotia:style
        */
        public static final int RoundProgressBar_style=7;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#textColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.elrotia:textColor
        */
        public static final int RoundProgressBar_textColor=3;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#textIsDisplayable}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.elrotia:textIsDisplayable
        */
        public static final int RoundProgressBar_textIsDisplayable=6;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#textSize}
          attribute's value can be found in the {@link #RoundProgressBar} array.


          @attr name com.elrotia:textSize
        */
        public static final int RoundProgressBar_textSize=4;
        /** Attributes that can be used with a SelectableRoundedImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SelectableRoundedImageView_android_scaleType android:scaleType}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectableRoundedImageView_sriv_border_color com.elrotia:sriv_border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectableRoundedImageView_sriv_border_width com.elrotia:sriv_border_width}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectableRoundedImageView_sriv_left_bottom_corner_radius com.elrotia:sriv_left_bottom_corner_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectableRoundedImageView_sriv_left_top_corner_radius com.elrotia:sriv_left_top_corner_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectableRoundedImageView_sriv_oval com.elrotia:sriv_oval}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectableRoundedImageView_sriv_right_bottom_corner_radius com.elrotia:sriv_right_bottom_corner_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectableRoundedImageView_sriv_right_top_corner_radius com.elrotia:sriv_right_top_corner_radius}</code></td><td></td></tr>
           </table>
           @see #SelectableRoundedImageView_android_scaleType
           @see #SelectableRoundedImageView_sriv_border_color
           @see #SelectableRoundedImageView_sriv_border_width
           @see #SelectableRoundedImageView_sriv_left_bottom_corner_radius
           @see #SelectableRoundedImageView_sriv_left_top_corner_radius
           @see #SelectableRoundedImageView_sriv_oval
           @see #SelectableRoundedImageView_sriv_right_bottom_corner_radius
           @see #SelectableRoundedImageView_sriv_right_top_corner_radius
         */
        public static final int[] SelectableRoundedImageView={
                0x0101011d, 0x7f010010, 0x7f010011, 0x7f010012,
                0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#scaleType}
          attribute's value can be found in the {@link #SelectableRoundedImageView} array.


          @attr name android:scaleType
        */
        public static final int SelectableRoundedImageView_android_scaleType=0;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#sriv_border_color}
          attribute's value can be found in the {@link #SelectableRoundedImageView} array.


          @attr name com.elrotia:sriv_border_color
        */
        public static final int SelectableRoundedImageView_sriv_border_color=6;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#sriv_border_width}
          attribute's value can be found in the {@link #SelectableRoundedImageView} array.


          @attr name com.elrotia:sriv_border_width
        */
        public static final int SelectableRoundedImageView_sriv_border_width=5;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#sriv_left_bottom_corner_radius}
          attribute's value can be found in the {@link #SelectableRoundedImageView} array.


          @attr name com.elrotia:sriv_left_bottom_corner_radius
        */
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius=3;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#sriv_left_top_corner_radius}
          attribute's value can be found in the {@link #SelectableRoundedImageView} array.


          @attr name com.elrotia:sriv_left_top_corner_radius
        */
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius=1;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#sriv_oval}
          attribute's value can be found in the {@link #SelectableRoundedImageView} array.


          @attr name com.elrotia:sriv_oval
        */
        public static final int SelectableRoundedImageView_sriv_oval=7;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#sriv_right_bottom_corner_radius}
          attribute's value can be found in the {@link #SelectableRoundedImageView} array.


          @attr name com.elrotia:sriv_right_bottom_corner_radius
        */
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius=4;
        /**
          <p>This symbol is the offset where the {@link com.elrotia.R.attr#sriv_right_top_corner_radius}
          attribute's value can be found in the {@link #SelectableRoundedImageView} array.


          @attr name com.elrotia:sriv_right_top_corner_radius
        */
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius=2;
    }
}
