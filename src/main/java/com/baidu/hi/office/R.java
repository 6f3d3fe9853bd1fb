package com.baidu.hi.office;

public final class R {

    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int common_navibar_right_text=0x7f090001;
        public static final int common_navibar_title_text=0x7f090002;
        public static final int divider_s4_l2=0x7f090003;
        public static final int f_2_c_2=0x7f090004;
        public static final int f_3_c_7=0x7f090005;
        public static final int global_navibar_forward_menu_anim=0x7f090006;
        public static final int loadingListProgressStyle=0x7f090007;
        public static final int oval_btn10=0x7f090008;
    }

    public static final class string {
        public static final int choose_other_app_open=0x7f080000;
        public static final int file_preview_failed=0x7f080001;
        public static final int init_failed=0x7f080002;
        public static final int other_app_open=0x7f080003;
        public static final int please_wait=0x7f080004;
        public static final int share_to_ecloud=0x7f080005;
        public static final int share_to_friends=0x7f080006;
        public static final int share_to_note=0x7f080007;
    }

    public static final class mipmap {
        public static final int back_normal_2=0x7f070000;
        public static final int friend_data_title_right_normal=0x7f070001;
        public static final int loading_fail=0x7f070002;
        public static final int loading_progress_bar_icon_new=0x7f070003;
        public static final int other_app=0x7f070004;
        public static final int scrollbar_pressed=0x7f070005;
        public static final int scrollbar_unpressed=0x7f070006;
        public static final int send_to_eapp=0x7f070007;
        public static final int share_menu=0x7f070008;
        public static final int share_to_ecloud_menu=0x7f070009;
        public static final int share_to_note_menu=0x7f07000a;
    }

    public static final class layout {
        public static final int activity_main=0x7f060000;
        public static final int general_navibar_forward_menu=0x7f060001;
        public static final int general_navibar_forward_menu_item=0x7f060002;
        public static final int plugin_office_web_view=0x7f060003;
        public static final int progress_loading_layout=0x7f060004;
        public static final int tab=0x7f060005;
        public static final int title=0x7f060006;
    }

    public static final class id {
        public static final int analysis_fail=0x7f050000;
        public static final int back_btn=0x7f050001;
        public static final int content=0x7f050002;
        public static final int contentContainer=0x7f050003;
        public static final int documentContent=0x7f050004;
        public static final int global_navibar_forward_listview=0x7f050005;
        public static final int img=0x7f050006;
        public static final int line=0x7f050007;
        public static final int loading=0x7f050008;
        public static final int menu_item_image=0x7f050009;
        public static final int menu_item_text=0x7f05000a;
        public static final int other_app_open=0x7f05000b;
        public static final int pages=0x7f05000c;
        public static final int parent=0x7f05000d;
        public static final int plugin_statusbarutil_fake_status_bar_view=0x7f05000e;
        public static final int plugin_statusbarutil_translucent_view=0x7f05000f;
        public static final int right_btn=0x7f050010;
        public static final int tabScroll=0x7f050011;
        public static final int text=0x7f050012;
        public static final int title_text=0x7f050013;
        public static final int webview=0x7f050014;
    }

    public static final class drawable {
        public static final int back_btn_2_selector=0x7f040000;
        public static final int divider_l_2=0x7f040001;
        public static final int friend_data_title_right_btn_selector=0x7f040002;
        public static final int general_border_selector=0x7f040003;
        public static final int general_btn10_tx_selector=0x7f040004;
        public static final int general_round_cornor_list_item_selector=0x7f040005;
        public static final int hi_list_divider=0x7f040006;
        public static final int hi_loading_bg=0x7f040007;
        public static final int loading_progress_large_white2=0x7f040008;
        public static final int oval_btn10_bg_selector=0x7f040009;
        public static final int scrollbar_selector=0x7f04000a;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f030000;
        public static final int divider_height=0x7f030001;
        public static final int f_1=0x7f030002;
        public static final int f_2=0x7f030003;
        public static final int h_6=0x7f030004;
        public static final int navibar_forward_menu_location_offset=0x7f030005;
        public static final int navibar_height=0x7f030006;
        public static final int roundCornerRadius=0x7f030007;
        public static final int tab_height=0x7f030008;
        public static final int tab_margin_top=0x7f030009;
        public static final int tab_textsize=0x7f03000a;
        public static final int tabbutton_padding_horizental=0x7f03000b;
        public static final int tabbutton_width=0x7f03000c;
    }

    public static final class color {
        public static final int c_1=0x7f020000;
        public static final int c_2=0x7f020001;
        public static final int c_6=0x7f020002;
        public static final int c_7=0x7f020003;
        public static final int l_2=0x7f020004;
        public static final int l_3=0x7f020005;
        public static final int plugin_status_color=0x7f020006;
        public static final int s_11=0x7f020007;
        public static final int s_16=0x7f020008;
        public static final int s_22=0x7f020009;
        public static final int s_3=0x7f02000a;
        public static final int s_34=0x7f02000b;
        public static final int s_4=0x7f02000c;
    }

    public static final class anim {
        public static final int global_navibar_forward_menu_in=0x7f010000;
        public static final int global_navibar_forward_menu_out=0x7f010001;
    }
}
