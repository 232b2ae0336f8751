package com.jalrator.nac;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class anim {
		public static final int fragment_slide_left_enter=0x7f040000;
		public static final int fragment_slide_left_exit=0x7f040001;
		public static final int fragment_slide_right_enter=0x7f040002;
		public static final int fragment_slide_right_exit=0x7f040003;
	}
	public static final class array {
		public static final int flash_entries=0x7f070001;
		public static final int flash_icons=0x7f070000;
		public static final int flash_values=0x7f070002;
		public static final int focus_mode_entries=0x7f070004;
		public static final int focus_mode_icons=0x7f070003;
		public static final int focus_mode_values=0x7f070005;
		public static final int preference_burst_interval_entries=0x7f07000a;
		public static final int preference_burst_interval_values=0x7f07000b;
		public static final int preference_burst_mode_entries=0x7f070008;
		public static final int preference_burst_mode_values=0x7f070009;
		public static final int preference_timer_entries=0x7f070006;
		public static final int preference_timer_values=0x7f070007;
		public static final int preference_ui_placement_entries=0x7f07000c;
		public static final int preference_ui_placement_values=0x7f07000d;
		public static final int preference_volume_keys_entries=0x7f07000e;
		public static final int preference_volume_keys_values=0x7f07000f;
	}
	public static final class attr {
		public static final int left_drawable=0x7f010001;
		public static final int right_drawable=0x7f010002;
		public static final int tv_title=0x7f010000;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f080000;
		public static final int activity_vertical_margin=0x7f080001;
	}
	public static final class drawable {
		public static final int b_image=0x7f020000;
		public static final int back=0x7f020001;
		public static final int backgrand=0x7f020002;
		public static final int backgrand2=0x7f020003;
		public static final int bar=0x7f020004;
		public static final int battery10=0x7f020005;
		public static final int battery100=0x7f020006;
		public static final int battery30=0x7f020007;
		public static final int battery50=0x7f020008;
		public static final int battery70=0x7f020009;
		public static final int battery90=0x7f02000a;
		public static final int bind_01=0x7f02000b;
		public static final int bind_02=0x7f02000c;
		public static final int bind_03=0x7f02000d;
		public static final int bind_04=0x7f02000e;
		public static final int bind_05=0x7f02000f;
		public static final int bind_06=0x7f020010;
		public static final int bind_07=0x7f020011;
		public static final int bind_08=0x7f020012;
		public static final int bind_09=0x7f020013;
		public static final int bind_10=0x7f020014;
		public static final int bind_animation=0x7f020015;
		public static final int bind_bg=0x7f020016;
		public static final int binding_phone=0x7f020017;
		public static final int bindung_device=0x7f020018;
		public static final int blank=0x7f020019;
		public static final int browser=0x7f02001a;
		public static final int btn_read_disable=0x7f02001b;
		public static final int btn_read_enable=0x7f02001c;
		public static final int btn_shutter_default=0x7f02001d;
		public static final int btn_shutter_pressed=0x7f02001e;
		public static final int btn_shutter_video_default=0x7f02001f;
		public static final int btn_shutter_video_pressed=0x7f020020;
		public static final int btn_shutter_video_recording=0x7f020021;
		public static final int btn_write_disable=0x7f020022;
		public static final int btn_write_enable=0x7f020023;
		public static final int button=0x7f020024;
		public static final int button2=0x7f020025;
		public static final int buttonbg=0x7f020026;
		public static final int card=0x7f020027;
		public static final int card_background=0x7f020028;
		public static final int cardbk=0x7f020029;
		public static final int circle=0x7f02002a;
		public static final int circle_back=0x7f02002b;
		public static final int computer_bottom_shape=0x7f02002c;
		public static final int computer_chain=0x7f02002d;
		public static final int computer_connect=0x7f02002e;
		public static final int computer_laptop=0x7f02002f;
		public static final int computer_light_line=0x7f020030;
		public static final int computer_light_line2=0x7f020031;
		public static final int computer_line=0x7f020032;
		public static final int computer_line2=0x7f020033;
		public static final int computer_unconnect=0x7f020034;
		public static final int device_bk=0x7f020035;
		public static final int device_edit=0x7f020036;
		public static final int device_edit1x=0x7f020037;
		public static final int e_focus_box=0x7f020038;
		public static final int e_focus_success_box=0x7f020039;
		public static final int edit=0x7f02003a;
		public static final int email=0x7f02003b;
		public static final int fangdiu=0x7f02003c;
		public static final int flash_auto=0x7f02003d;
		public static final int flash_off=0x7f02003e;
		public static final int flash_on=0x7f02003f;
		public static final int flash_red_eye=0x7f020040;
		public static final int flash_torch=0x7f020041;
		public static final int focus_mode_auto=0x7f020042;
		public static final int focus_mode_continuous_video=0x7f020043;
		public static final int focus_mode_edof=0x7f020044;
		public static final int focus_mode_fixed=0x7f020045;
		public static final int focus_mode_infinity=0x7f020046;
		public static final int focus_mode_macro=0x7f020047;
		public static final int gallery=0x7f020048;
		public static final int help=0x7f020049;
		public static final int ic_launcher=0x7f02004a;
		public static final int ic_switch_back=0x7f02004b;
		public static final int ic_switch_camera=0x7f02004c;
		public static final int ic_switch_photo_facing_holo_light=0x7f02004d;
		public static final int ic_switch_video=0x7f02004e;
		public static final int key=0x7f02004f;
		public static final int laptop=0x7f020050;
		public static final int launchtext=0x7f020051;
		public static final int location=0x7f020052;
		public static final int login_lock=0x7f020053;
		public static final int login_user=0x7f020054;
		public static final int login_useradd=0x7f020055;
		public static final int login_why=0x7f020056;
		public static final int love=0x7f020057;
		public static final int mingpian=0x7f020058;
		public static final int navigation_bg=0x7f020059;
		public static final int nfc=0x7f02005a;
		public static final int nn=0x7f02005b;
		public static final int paizhao=0x7f02005c;
		public static final int panel_1=0x7f02005d;
		public static final int panel_2=0x7f02005e;
		public static final int panel_3=0x7f02005f;
		public static final int panel_4=0x7f020060;
		public static final int panel_5=0x7f020061;
		public static final int panel_animation=0x7f020062;
		public static final int phone=0x7f020063;
		public static final int phone_2=0x7f020064;
		public static final int pin=0x7f020065;
		public static final int position=0x7f020066;
		public static final int qq=0x7f020067;
		public static final int read_selector=0x7f020068;
		public static final int settings=0x7f020069;
		public static final int share=0x7f02006a;
		public static final int skip=0x7f02006b;
		public static final int spirittext=0x7f02006c;
		public static final int switch_camera=0x7f02006d;
		public static final int switch_left=0x7f02006e;
		public static final int switch_right=0x7f02006f;
		public static final int switch_video=0x7f020070;
		public static final int tab_read=0x7f020071;
		public static final int tab_write=0x7f020072;
		public static final int take_photo=0x7f020073;
		public static final int take_video=0x7f020074;
		public static final int tele=0x7f020075;
		public static final int topbar2=0x7f020076;
		public static final int touming=0x7f020077;
		public static final int trash=0x7f020078;
		public static final int u1=0x7f020079;
		public static final int u11=0x7f02007a;
		public static final int u3=0x7f02007b;
		public static final int user_alt=0x7f02007c;
		public static final int wallet=0x7f02007d;
		public static final int wechat=0x7f02007e;
		public static final int write_selector=0x7f02007f;
		public static final int xiaojingling=0x7f020080;
	}
	public static final class id {
		public static final int action_settings=0x7f090087;
		public static final int backgroup=0x7f09006f;
		public static final int batteryImgView=0x7f090040;
		public static final int batteryTex=0x7f09003f;
		public static final int bindButton=0x7f090051;
		public static final int bindTips1=0x7f090052;
		public static final int bindTips2=0x7f090053;
		public static final int bindTips3=0x7f090054;
		public static final int bind_btn_bg=0x7f090050;
		public static final int binding_skip=0x7f09007b;
		public static final int bmapView=0x7f09005d;
		public static final int btn_left=0x7f09007d;
		public static final int btn_right=0x7f09007f;
		public static final int button_capture=0x7f09001a;
		public static final int cameraItemIcon=0x7f09007c;
		public static final int cameraRecordTime=0x7f090018;
		public static final int camera_preview=0x7f090014;
		public static final int camera_switch=0x7f090016;
		public static final int camerabindButton=0x7f09007a;
		public static final int controlShowMap=0x7f090058;
		public static final int controlShowMap2=0x7f090059;
		public static final int controlSwitchButton=0x7f09004a;
		public static final int controlSwitchDistanceButton=0x7f09004d;
		public static final int deviceAlarm=0x7f090086;
		public static final int deviceClean=0x7f090081;
		public static final int deviceConnectText=0x7f090085;
		public static final int deviceControlAlarm=0x7f09004c;
		public static final int deviceControlNearLine=0x7f090048;
		public static final int deviceEditBtn=0x7f09005b;
		public static final int deviceGoodsName=0x7f090084;
		public static final int deviceIcon=0x7f090083;
		public static final int deviceItemBottom=0x7f090080;
		public static final int deviceItemMain=0x7f090082;
		public static final int deviceList=0x7f09004f;
		public static final int devicecontrolFarLine=0x7f090045;
		public static final int editDeviceName=0x7f090055;
		public static final int editDeviceNameEdit=0x7f090056;
		public static final int edittitle_shutdownitem=0x7f090057;
		public static final int ep_add=0x7f09002f;
		public static final int ep_com=0x7f09002d;
		public static final int ep_email=0x7f090037;
		public static final int ep_name=0x7f09003e;
		public static final int ep_phone=0x7f090033;
		public static final int ep_qq=0x7f09003a;
		public static final int ep_tel=0x7f090035;
		public static final int ep_title=0x7f090031;
		public static final int ep_wechat=0x7f090038;
		public static final int flash=0x7f09000f;
		public static final int flash_switch=0x7f090017;
		public static final int focus_mode=0x7f09000e;
		public static final int forget_tip=0x7f090006;
		public static final int gallery=0x7f09000d;
		public static final int helpwebView=0x7f09005c;
		public static final int imageButton1=0x7f090025;
		public static final int imageChain=0x7f090042;
		public static final int imageView1=0x7f090024;
		public static final int imageViewLaptop=0x7f090043;
		public static final int imageViewLaptopFar=0x7f090044;
		public static final int imageViewLaptopNear=0x7f090046;
		public static final int login_fogot=0x7f090021;
		public static final int login_login=0x7f09001f;
		public static final int login_new=0x7f090020;
		public static final int login_phone=0x7f09001d;
		public static final int login_pwd=0x7f09001e;
		public static final int login_topbar=0x7f090001;
		public static final int loginskip=0x7f09001c;
		public static final int mp_add=0x7f090066;
		public static final int mp_com=0x7f090065;
		public static final int mp_dic=0x7f090067;
		public static final int mp_email=0x7f09006a;
		public static final int mp_name=0x7f090064;
		public static final int mp_phone=0x7f090068;
		public static final int mp_qq=0x7f09006c;
		public static final int mp_save=0x7f09006d;
		public static final int mp_show=0x7f09006e;
		public static final int mp_tel=0x7f090069;
		public static final int mp_wechat=0x7f09006b;
		public static final int mp_wnfc=0x7f090061;
		public static final int mp_write=0x7f09003c;
		public static final int mp_wtext=0x7f090062;
		public static final int n_blue=0x7f090072;
		public static final int n_nfc=0x7f090073;
		public static final int n_photo=0x7f090071;
		public static final int n_rotation=0x7f090070;
		public static final int navigationContent=0x7f090023;
		public static final int nfcCardTips=0x7f090060;
		public static final int nfcWriteFragment=0x7f090063;
		public static final int pagertab=0x7f090078;
		public static final int panelBottom=0x7f090049;
		public static final int panelRange=0x7f090041;
		public static final int picture_browser=0x7f09001b;
		public static final int picture_video_switch=0x7f090019;
		public static final int preview=0x7f09000a;
		public static final int read_switch=0x7f09005e;
		public static final int reg_check=0x7f090026;
		public static final int reg_code=0x7f090004;
		public static final int reg_forgot=0x7f090002;
		public static final int reg_getcode=0x7f090005;
		public static final int reg_phone=0x7f090003;
		public static final int reg_pwd=0x7f090007;
		public static final int reg_reg=0x7f090009;
		public static final int reg_repwd=0x7f090008;
		public static final int settings=0x7f09000c;
		public static final int share=0x7f090013;
		public static final int surfaceView=0x7f090015;
		public static final int switch_camera=0x7f090010;
		public static final int switch_video=0x7f090011;
		public static final int tableRow1=0x7f09005a;
		public static final int tag_bind=0x7f090000;
		public static final int take_photo=0x7f09000b;
		public static final int textView1=0x7f09004b;
		public static final int textView2=0x7f090047;
		public static final int textView3=0x7f09004e;
		public static final int trash=0x7f090012;
		public static final int tv_title=0x7f09007e;
		public static final int uinavigationView=0x7f090022;
		public static final int visitCardSwitchEdit=0x7f090075;
		public static final int visitCardSwitchShow=0x7f090074;
		public static final int visitCardVPager=0x7f090077;
		public static final int visitCardWriteContent=0x7f090076;
		public static final int visitCardWriteEdit=0x7f090079;
		public static final int widget53=0x7f090027;
		public static final int widget54=0x7f09003b;
		public static final int widget71=0x7f090028;
		public static final int widget72=0x7f090029;
		public static final int widget73=0x7f09003d;
		public static final int widget76=0x7f09002a;
		public static final int widget82=0x7f09002b;
		public static final int widget83=0x7f09002c;
		public static final int widget84=0x7f09002e;
		public static final int widget87=0x7f090030;
		public static final int widget88=0x7f090032;
		public static final int widget89=0x7f090034;
		public static final int widget90=0x7f090036;
		public static final int widget91=0x7f090039;
		public static final int write_switch=0x7f09005f;
	}
	public static final class layout {
		public static final int activity_forgot=0x7f030000;
		public static final int activity_main=0x7f030001;
		public static final int activity_nac__camera=0x7f030002;
		public static final int activity_nac__camera_land=0x7f030003;
		public static final int activity_nac__login=0x7f030004;
		public static final int activity_nac__navigation=0x7f030005;
		public static final int activity_nac__splash=0x7f030006;
		public static final int activity_reg=0x7f030007;
		public static final int editorcard0429=0x7f030008;
		public static final int fragment_nac__antilostcontrol=0x7f030009;
		public static final int fragment_nac__antilostlist=0x7f03000a;
		public static final int fragment_nac__bind=0x7f03000b;
		public static final int fragment_nac__deviceedit=0x7f03000c;
		public static final int fragment_nac__help=0x7f03000d;
		public static final int fragment_nac__map=0x7f03000e;
		public static final int fragment_nac__nfc=0x7f03000f;
		public static final int fragment_nac__nfcedit=0x7f030010;
		public static final int fragment_nac__nfcshow=0x7f030011;
		public static final int fragment_nac__panel=0x7f030012;
		public static final int fragment_nac__visitcardswitch=0x7f030013;
		public static final int fragment_nac__visitcardwrite=0x7f030014;
		public static final int fragment_nac_camerabind=0x7f030015;
		public static final int itemcamera_nac__switch=0x7f030016;
		public static final int layout_nac__navigationbar=0x7f030017;
		public static final int listview_nac__device=0x7f030018;
	}
	public static final class menu {
		public static final int nac__login=0x7f0c0000;
	}
	public static final class raw {
		public static final int alarm=0x7f060000;
		public static final int beep=0x7f060001;
		public static final int cam_focus=0x7f060002;
		public static final int camera4=0x7f060003;
		public static final int discon=0x7f060004;
		public static final int find=0x7f060005;
		public static final int switch_mode=0x7f060006;
	}
	public static final class string {
		public static final int action_settings=0x7f0a0001;
		public static final int alarm_distance=0x7f0a000f;
		public static final int alarm_far=0x7f0a0011;
		public static final int alarm_near=0x7f0a0010;
		public static final int app_name=0x7f0a0000;
		public static final int bind_bind=0x7f0a0006;
		public static final int bind_binding=0x7f0a0007;
		public static final int bind_scan=0x7f0a0003;
		public static final int bind_scanretry=0x7f0a0005;
		public static final int bind_skip=0x7f0a0004;
		public static final int bind_tip_1=0x7f0a0009;
		public static final int bind_tip_2=0x7f0a000a;
		public static final int bind_tip_3=0x7f0a000b;
		public static final int bind_unbind=0x7f0a0008;
		public static final int device_connected=0x7f0a000c;
		public static final int device_disconnected=0x7f0a000d;
		public static final int deviceedit_end=0x7f0a0034;
		public static final int deviceedit_nightsleepitem=0x7f0a0031;
		public static final int deviceedit_positionitem=0x7f0a0030;
		public static final int deviceedit_sleepitem=0x7f0a002f;
		public static final int deviceedit_sleeptimeitem=0x7f0a0032;
		public static final int deviceedit_start=0x7f0a0033;
		public static final int flash_mode=0x7f0a006b;
		public static final int focus_mode=0x7f0a006a;
		public static final int foget_bsms=0x7f0a002a;
		public static final int foget_button=0x7f0a0028;
		public static final int foget_phone=0x7f0a0024;
		public static final int foget_pwd=0x7f0a0026;
		public static final int foget_repwd=0x7f0a0027;
		public static final int foget_sms=0x7f0a0025;
		public static final int foget_tips=0x7f0a0029;
		public static final int foget_title=0x7f0a0023;
		public static final int gallery=0x7f0a0069;
		public static final int hello_world=0x7f0a0002;
		public static final int login_addnew=0x7f0a0018;
		public static final int login_forget_pwd=0x7f0a0019;
		public static final int login_login_button=0x7f0a0017;
		public static final int login_pwd_hint=0x7f0a0016;
		public static final int login_title=0x7f0a0014;
		public static final int login_user_hint=0x7f0a0015;
		public static final int lostactivity_connect=0x7f0a002c;
		public static final int lostactivity_disconnect=0x7f0a002d;
		public static final int lostactivity_outofrange=0x7f0a002e;
		public static final int lostactivity_unbound=0x7f0a002b;
		public static final int preference_auto_stabilise=0x7f0a0036;
		public static final int preference_auto_stabilise_summary=0x7f0a0037;
		public static final int preference_burst_interval=0x7f0a0047;
		public static final int preference_burst_interval_summary=0x7f0a0048;
		public static final int preference_burst_mode=0x7f0a0045;
		public static final int preference_burst_mode_summary=0x7f0a0046;
		public static final int preference_category_camera_controls=0x7f0a0040;
		public static final int preference_category_camera_effects=0x7f0a0035;
		public static final int preference_category_camera_quality=0x7f0a005a;
		public static final int preference_category_online=0x7f0a0064;
		public static final int preference_color_effect=0x7f0a0038;
		public static final int preference_color_effect_summary=0x7f0a0039;
		public static final int preference_donate=0x7f0a0066;
		public static final int preference_donate_summary=0x7f0a0067;
		public static final int preference_exposure=0x7f0a003e;
		public static final int preference_exposure_summary=0x7f0a003f;
		public static final int preference_free_memory=0x7f0a0056;
		public static final int preference_free_memory_summary=0x7f0a0057;
		public static final int preference_online_help=0x7f0a0065;
		public static final int preference_pause_preview=0x7f0a004c;
		public static final int preference_pause_preview_summary=0x7f0a004d;
		public static final int preference_quality=0x7f0a005e;
		public static final int preference_quality_summary=0x7f0a005f;
		public static final int preference_record_audio=0x7f0a0062;
		public static final int preference_record_audio_summary=0x7f0a0063;
		public static final int preference_resolution=0x7f0a005c;
		public static final int preference_resolution_summary=0x7f0a005d;
		public static final int preference_save_location=0x7f0a0052;
		public static final int preference_save_location_summary=0x7f0a0053;
		public static final int preference_scene_mode=0x7f0a003a;
		public static final int preference_scene_mode_summary=0x7f0a003b;
		public static final int preference_screen_camera_controls_more=0x7f0a0049;
		public static final int preference_screen_camera_quality=0x7f0a005b;
		public static final int preference_show_angle=0x7f0a0058;
		public static final int preference_show_angle_summary=0x7f0a0059;
		public static final int preference_show_zoom=0x7f0a0054;
		public static final int preference_show_zoom_summary=0x7f0a0055;
		public static final int preference_shutter_sound=0x7f0a004e;
		public static final int preference_shutter_sound_summary=0x7f0a004f;
		public static final int preference_timer=0x7f0a0041;
		public static final int preference_timer_beep=0x7f0a0043;
		public static final int preference_timer_beep_summary=0x7f0a0044;
		public static final int preference_timer_summary=0x7f0a0042;
		public static final int preference_ui_placement=0x7f0a004a;
		public static final int preference_ui_placement_summary=0x7f0a004b;
		public static final int preference_volume_keys=0x7f0a0050;
		public static final int preference_volume_keys_summary=0x7f0a0051;
		public static final int preference_white_balance=0x7f0a003c;
		public static final int preference_white_balance_summary=0x7f0a003d;
		public static final int reg_button=0x7f0a0020;
		public static final int reg_getverifycode=0x7f0a001a;
		public static final int reg_password=0x7f0a001d;
		public static final int reg_phone=0x7f0a001c;
		public static final int reg_repassword=0x7f0a001e;
		public static final int reg_title=0x7f0a001b;
		public static final int reg_useragreement=0x7f0a0021;
		public static final int reg_useragreement2=0x7f0a0022;
		public static final int reg_verifycode=0x7f0a001f;
		public static final int share=0x7f0a006f;
		public static final int switch_camera=0x7f0a006c;
		public static final int switch_nearfar=0x7f0a0013;
		public static final int switch_offon=0x7f0a0012;
		public static final int switch_video=0x7f0a006d;
		public static final int take_photo=0x7f0a0068;
		public static final int title_navigation=0x7f0a000e;
		public static final int trash=0x7f0a006e;
		public static final int video_quality=0x7f0a0060;
		public static final int video_quality_summary=0x7f0a0061;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0b0000;
		public static final int AppTheme=0x7f0b0001;
		public static final int layout_full=0x7f0b0002;
		public static final int layout_horizontal=0x7f0b0004;
		public static final int layout_vertical=0x7f0b0005;
		public static final int layout_wrap=0x7f0b0003;
	}
	public static final class styleable {
		/** Attributes of the navigation styleable.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #navigation_left_drawable com.jalrator.nac:left_drawable}</code></td><td></td></tr>
           <tr><td><code>{@link #navigation_right_drawable com.jalrator.nac:right_drawable}</code></td><td></td></tr>
           <tr><td><code>{@link #navigation_tv_title com.jalrator.nac:tv_title}</code></td><td></td></tr>
           </table>
           @see #navigation_left_drawable
           @see #navigation_right_drawable
           @see #navigation_tv_title
         */
		public static final int[] navigation={
			0x7f010000, 0x7f010001, 0x7f010002
		};
		/**
          <p>This symbol is the offset where the {@link com.jalrator.nac.R.attr#left_drawable}
          attribute's value can be found in the {@link #navigation} array.

          @attr name com.jalrator.nac:left_drawable
        */
		public static final int navigation_left_drawable=1;
		/**
          <p>This symbol is the offset where the {@link com.jalrator.nac.R.attr#right_drawable}
          attribute's value can be found in the {@link #navigation} array.

          @attr name com.jalrator.nac:right_drawable
        */
		public static final int navigation_right_drawable=2;
		/**
          <p>This symbol is the offset where the {@link com.jalrator.nac.R.attr#tv_title}
          attribute's value can be found in the {@link #navigation} array.

          @attr name com.jalrator.nac:tv_title
        */
		public static final int navigation_tv_title=0;
	};
	public static final class xml {
		public static final int filter_nfc=0x7f050000;
		public static final int preferences=0x7f050001;
	}
}
