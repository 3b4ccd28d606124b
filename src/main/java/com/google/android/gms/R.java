package com.google.android.gms;

/**
 * Holds only int IDs grouped into nested classes. Every field is a static final compile-time
 * constant, which javac copies into each class that reads it. A changed value therefore takes
 * effect there only after recompiling those classes.
 */
public final class R
{

    /**
     * Fields are listed by name, not by value. The same values reappear as literals in styleable's
     * arrays, so the two must be kept in step by hand.
     */
    public static final class attr
    {

        public static final int buttonSize = 0x7f010102;
        public static final int circleCrop = 0x7f0100db;
        public static final int colorScheme = 0x7f010103;
        public static final int imageAspectRatio = 0x7f0100da;
        public static final int imageAspectRatioAdjust = 0x7f0100d9;
        public static final int scopeUris = 0x7f010104;
    }

    /**
     * In name order the values run from 0x7f080024 to 0x7f080040. The two auth_ entries come first
     * by name but hold 0x7f080092 and 0x7f080093.
     */
    public static final class string
    {

        public static final int auth_google_play_services_client_facebook_display_name = 0x7f080092;
        public static final int auth_google_play_services_client_google_display_name = 0x7f080093;
        public static final int common_google_play_services_api_unavailable_text = 0x7f080024;
        public static final int common_google_play_services_enable_button = 0x7f080025;
        public static final int common_google_play_services_enable_text = 0x7f080026;
        public static final int common_google_play_services_enable_title = 0x7f080027;
        public static final int common_google_play_services_install_button = 0x7f080028;
        public static final int common_google_play_services_install_text_phone = 0x7f080029;
        public static final int common_google_play_services_install_text_tablet = 0x7f08002a;
        public static final int common_google_play_services_install_title = 0x7f08002b;
        public static final int common_google_play_services_invalid_account_text = 0x7f08002c;
        public static final int common_google_play_services_invalid_account_title = 0x7f08002d;
        public static final int common_google_play_services_network_error_text = 0x7f08002e;
        public static final int common_google_play_services_network_error_title = 0x7f08002f;
        public static final int common_google_play_services_notification_ticker = 0x7f080030;
        public static final int common_google_play_services_restricted_profile_text = 0x7f080031;
        public static final int common_google_play_services_restricted_profile_title = 0x7f080032;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f080033;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f080034;
        public static final int common_google_play_services_unknown_issue = 0x7f080035;
        public static final int common_google_play_services_unsupported_text = 0x7f080036;
        public static final int common_google_play_services_unsupported_title = 0x7f080037;
        public static final int common_google_play_services_update_button = 0x7f080038;
        public static final int common_google_play_services_update_text = 0x7f080039;
        public static final int common_google_play_services_update_title = 0x7f08003a;
        public static final int common_google_play_services_updating_text = 0x7f08003b;
        public static final int common_google_play_services_updating_title = 0x7f08003c;
        public static final int common_google_play_services_wear_update_text = 0x7f08003d;
        public static final int common_open_on_phone = 0x7f08003e;
        public static final int common_signin_button_text = 0x7f08003f;
        public static final int common_signin_button_text_long = 0x7f080040;
    }

    public static final class styleable
    {

        /**
         * Each index constant below points into this array.
         * LoadingImageView[LoadingImageView_circleCrop] is LoadingImageView[2] = 0x7f0100db, the
         * same value as attr.circleCrop. The array is in ascending order (d9, da, db), and the
         * indices follow that order, not the alphabetical order of the names.
         */
        public static final int LoadingImageView[] = {
            0x7f0100d9, 0x7f0100da, 0x7f0100db
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * Same pairing as above: SignInButton[SignInButton_scopeUris] is SignInButton[2] =
         * 0x7f010104, equal to attr.scopeUris. Reordering either array without renumbering its
         * indices would make every lookup return the wrong ID.
         */
        public static final int SignInButton[] = {
            0x7f010102, 0x7f010103, 0x7f010104
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

    }

    /**
     * Values rise by one per field, in name order, from 0x7f02006d to 0x7f020096, which is 150 -
     * 109 + 1 = 42 fields.
     */
    public static final class drawable
    {

        public static final int common_full_open_on_phone = 0x7f02006d;
        public static final int common_google_signin_btn_icon_dark = 0x7f02006e;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f02006f;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020070;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020071;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020072;
        public static final int common_google_signin_btn_icon_light = 0x7f020073;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020074;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020075;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020076;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f020077;
        public static final int common_google_signin_btn_text_dark = 0x7f020078;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020079;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02007a;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02007b;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f02007c;
        public static final int common_google_signin_btn_text_light = 0x7f02007d;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f02007e;
        public static final int common_google_signin_btn_text_light_focused = 0x7f02007f;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020080;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020081;
        public static final int common_ic_googleplayservices = 0x7f020082;
        public static final int common_plus_signin_btn_icon_dark = 0x7f020083;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f020084;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f020085;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f020086;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f020087;
        public static final int common_plus_signin_btn_icon_light = 0x7f020088;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020089;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f02008a;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f02008b;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f02008c;
        public static final int common_plus_signin_btn_text_dark = 0x7f02008d;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f02008e;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f02008f;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f020090;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f020091;
        public static final int common_plus_signin_btn_text_light = 0x7f020092;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f020093;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f020094;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f020095;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f020096;

    }

    /**
     * Values are not contiguous. The four names without a state suffix sit at 0x7f0d008d through
     * 0x7f0d0090, apart from the run 0x7f0d002e to 0x7f0d003e. No lookup can assume that
     * neighbouring fields hold neighbouring values.
     */
    public static final class color
    {

        public static final int common_action_bar_splitter = 0x7f0d002e;
        public static final int common_google_signin_btn_text_dark = 0x7f0d008d;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d002f;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d0030;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d0031;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d0032;
        public static final int common_google_signin_btn_text_light = 0x7f0d008e;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d0033;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d0034;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d0035;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d0036;
        public static final int common_plus_signin_btn_text_dark = 0x7f0d008f;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0d0037;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0d0038;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0d0039;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0d003a;
        public static final int common_plus_signin_btn_text_light = 0x7f0d0090;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0d003b;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0d003c;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0d003d;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0d003e;
    }

    /**
     * Declares no fields, like g, h and j.
     */
    public static final class c
    {

    }

    public static final class integer
    {
        public static final int google_play_services_version = 0x7f0f0004;

    }

    public static final class g
    {

    }

    public static final class h
    {

    }

    public static final class j
    {

    }

    public static final class id
    {

        public static final int adjust_height = 0x7f0e0028;
        public static final int adjust_width = 0x7f0e0029;
        public static final int auto = 0x7f0e0038;
        public static final int dark = 0x7f0e0039;
        public static final int icon_only = 0x7f0e0035;
        public static final int light = 0x7f0e003a;
        public static final int none = 0x7f0e0014;
        public static final int normal = 0x7f0e0010;
        public static final int standard = 0x7f0e0036;
        public static final int wide = 0x7f0e0037;
        public static final int wrap_content = 0x7f0e0020;

    }
}
