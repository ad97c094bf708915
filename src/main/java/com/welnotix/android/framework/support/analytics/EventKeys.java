/*
 * Holds the analytics label sets as separate nested enums, each constant carrying text pulled from
 * the app's string resources through BaseApplication.getApplication(). Every enum follows the same
 * pattern: the constructor stores the looked-up text in a private label field, and getLabel
 * returns it. Lookups happen once per enum, when Java initializes that enum class on first use, so
 * the application must already be reachable then, and the labels reflect the resource
 * configuration of that moment. The enums share no state, and each one is initialized on its own.
 */
package com.welnotix.android.framework.support.analytics;

import com.welnotix.android.R;
import com.welnotix.android.framework.base.BaseApplication;

/**
 * 事件Key的定义类
 */
public final class EventKeys {

    /**
     * 支付统计定义
     */
    public enum PayChannel {
        /**
         * The three KEY_ constants sit beside the channel constants in one enum; the type does not
         * separate them, and each simply carries a label. KEY_PAY_MODE_EVENT_NEW reads
         * R.string.recharge, the same resource ClickAction.RECHARGE uses, so their labels are
         * equal strings.
         */
        KEY_PAY_MODE_EVENT_NEW(BaseApplication.getApplication().getString(R.string.recharge)),
        KEY_PAY_TYPE(BaseApplication.getApplication().getString(R.string.rechange_type)),
        KEY_PAY_STATUS(BaseApplication.getApplication().getString(R.string.rechange_status)),
        Alipay(BaseApplication.getApplication().getString(R.string.alipay_payment)),// 支付宝支付
        AlipayWeb(BaseApplication.getApplication().getString(R.string.alipay_web)),// 支付宝网页
        WechatPay(BaseApplication.getApplication().getString(R.string.wechat_pay)),// 微信支付
        Tenpay(BaseApplication.getApplication().getString(R.string.pay_with_tenpay)),// 财付通支付
        BankCard(BaseApplication.getApplication().getString(R.string.bank_card)),// 银行卡
        HandSet(BaseApplication.getApplication().getString(R.string.handset)),// 手机充值
        HandSetCard(BaseApplication.getApplication().getString(R.string.handset_card)),// 手机卡
        GameCard(BaseApplication.getApplication().getString(R.string.game_card)),// 游戏卡
        VtcBankTransfer(BaseApplication.getApplication().getString(R.string.vtc_bank_transfer)),//VTC银行转账
        /**
         * To add a constant after ComputerPay, turn its trailing semicolon into a comma and end
         * the new last constant with the semicolon, because the field and constructor must follow
         * the constant list.
         */
        ComputerPay(BaseApplication.getApplication().getString(R.string.computer_pay));

        /**
         * Set only by the constructor and never changed afterwards in this enum, although it is
         * not declared final; it keeps the resolved resource text for as long as the enum class
         * stays loaded.
         */
        private String label;

        /**
         * Enum constructors are implicitly private and run exactly once per constant, in
         * declaration order, during class initialization; if a resource lookup throws here,
         * initialization fails with ExceptionInInitializerError and later uses of PayChannel fail
         * with NoClassDefFoundError.
         */
        PayChannel(String label) {
            this.label = label;
        }

        /**
         * Returns the cached text without touching resources again, so a locale or configuration
         * change after initialization is not reflected; final stops a constant-specific body from
         * overriding it.
         */
        public final String getLabel() {
            return label;
        }
    }

    /**
     * 登录来源统计定义
     */
    public enum LoginSource {
        /**
         * LoginSource opens with five KEY_ constants, followed by the source constants; values()
         * and ordinal() follow this declaration order, so inserting a constant in the middle
         * shifts the ordinal of every later one.
         */
        KEY_START_UP_EVENT(BaseApplication.getApplication().getString(R.string.key_start_up_event)),
        KEY_USER_LOGIN_REGEDIST_STATUS(BaseApplication.getApplication().getString(R.string.key_user_login_regedist_status)),//登录
        KEY_ORIGIN_LOGIN_STATUS(BaseApplication.getApplication().getString(R.string.key_origin_login_status)),
        KEY_ORIGIN_REGEDIST_STATUS(BaseApplication.getApplication().getString(R.string.key_origin_regedist_status)),
        KEY_USER_FROM_TYPE(BaseApplication.getApplication().getString(R.string.key_user_from_type)),
        SINA(BaseApplication.getApplication().getString(R.string.sina_weibo)),// 新浪微博
        QQ(BaseApplication.getApplication().getString(R.string.qq)),// qq
        WeiXin(BaseApplication.getApplication().getString(R.string.weixin)),// 微信
        XIAOMI(BaseApplication.getApplication().getString(R.string.xiaomi)),//小米登陆
        FACEBOOK(BaseApplication.getApplication().getString(R.string.facebook)),//facebook登陆
        OFFICIAL(BaseApplication.getApplication().getString(R.string.official));

        /**
         * Same caching field as in PayChannel: written once by the constructor below.
         */
        private String label;

        LoginSource(String label) {
            this.label = label;
        }

        /**
         * Same behavior as PayChannel.getLabel: returns the string captured when LoginSource was
         * initialized.
         */
        public final String getLabel() {
            return label;
        }
    }

    /**
     * 会员服务统计定义
     */
    public enum VipEvent {
        /**
         * Nine constants: KEY_BUY_VIP_STATUS, then a Success_ and a Fail_ constant for each of
         * buying and renewing, once for Normal and once for Extreme; the names mix underscores and
         * capitals, so name() returns them exactly as written here.
         */
        KEY_BUY_VIP_STATUS(BaseApplication.getApplication().getString(R.string.key_buy_vip_status)),
        Success_Buy_Normal_Vip(BaseApplication.getApplication().getString(R.string.success_buy_normal_vip)),
        Fail_Buy_Normal_Vip(BaseApplication.getApplication().getString(R.string.fail_buy_normal_vip)),
        Success_Renew_Normal_Vip(BaseApplication.getApplication().getString(R.string.success_renew_normal_vip)),
        Fail_Renew_Normal_Vip(BaseApplication.getApplication().getString(R.string.fail_renew_normal_vip)),
        Success_Buy_Extreme_Vip(BaseApplication.getApplication().getString(R.string.success_buy_extreme_vip)),
        Fail_Buy_Extreme_Vip(BaseApplication.getApplication().getString(R.string.fail_buy_extreme_vip)),
        Success_Renew_Extreme_Vip(BaseApplication.getApplication().getString(R.string.success_renew_extreme_vip)),
        Fail_Renew_Extreme_Vip(BaseApplication.getApplication().getString(R.string.fail_renew_extreme_vip));

        private String label;

        VipEvent(String label) {
            this.label = label;
        }

        /**
         * Returns the label resolved when VipEvent was initialized; name() still gives the
         * mixed-case constant name, which differs from this text.
         */
        public final String getLabel() {
            return label;
        }
    }

    /**
     * 页面类型
     */
    public enum PageType {
        /**
         * Five page constants, each reading a resource whose name matches the constant except
         * MICRO_PHONE_ORDER, which reads R.string.microphone_order.
         */
        MULTI_PAGE(BaseApplication.getApplication().getString(R.string.multi_page)),
        PUBLIC_CHAT_PAGE(BaseApplication.getApplication().getString(R.string.public_chat_page)),
        PRIVATE_CHAT_PAGE(BaseApplication.getApplication().getString(R.string.private_chat_page)),
        AUDIENCE_PAGE(BaseApplication.getApplication().getString(R.string.audience_page)),
        MICRO_PHONE_ORDER(BaseApplication.getApplication().getString(R.string.microphone_order));

        private String label;

        PageType(String label) {
            this.label = label;
        }

        /**
         * Like the other getLabel methods, this returns stored text and performs no lookup.
         */
        public final String getLabel() {
            return label;
        }
    }

    /**
     * 事件定义
     */
    public enum AppEvent {
        /**
         * AppEvent has the most constants here, and all of their resource lookups run together the
         * first time any one of them, or values(), is touched, so that first access pays for every
         * getString call.
         */
        KEY_ALL_USER_REGIST_AND_LOGIN_STATUS(BaseApplication.getApplication().getString(R.string.key_all_user_regist_and_login_status)),
        KEY_ALL_USER_LOGIN_STATUS(BaseApplication.getApplication().getString(R.string.key_all_user_login_status)),
        KEY_ALL_USER_REGIST_STATUS(BaseApplication.getApplication().getString(R.string.key_all_user_regist_status)),
        // 用户中心
        KEY_EXCHANGE_STAR_COIN_EVENT(BaseApplication.getApplication().getString(R.string.key_exchange_star_coin_event)),
        // 直播列表
        KEY_ENTRY_LIVE_ROOM_EVENT(BaseApplication.getApplication().getString(R.string.key_entry_live_room_event)),
        // 退出登录统计
        KEY_LOGOUT_STATUS_EVENT(BaseApplication.getApplication().getString(R.string.key_logout_status_event)),
        KEY_CONFIRM_LOGOUT(BaseApplication.getApplication().getString(R.string.key_confirm_logout)),
        /**
         * The constant name KEY_CANCLE_LOGOUT and its resource key_cancel_logout are spelled
         * differently, so a text search for one does not find the other.
         */
        KEY_CANCLE_LOGOUT(BaseApplication.getApplication().getString(R.string.key_cancel_logout)),
        // 所有用户直播页访问情况
        KEY_LIVE_ROOM_ALL_PAGE_EVENT(BaseApplication.getApplication().getString(R.string.key_live_room_all_page_event)),
        // 直播列表所有用户切换Tab
        KEY_USER_ROOM_SWITCH_TAB_EVENT(BaseApplication.getApplication().getString(R.string.key_user_room_switch_tab_event)),
        // 访问所有明星数据
        KEY_CHECK_ALL_STAR_DATA_ACTION(BaseApplication.getApplication().getString(R.string.key_check_all_star_data_action)),
        // 明星分类标签访问
        KEY_CLASSIFY_STAR_TYPE_TAG(BaseApplication.getApplication().getString(R.string.key_classify_star_type_tag)),
        // 进入明星房间
        KEY_ENTER_STAR_ROOM_TYPE_ACTION(BaseApplication.getApplication().getString(R.string.key_enter_star_room_type_action)),
        KEY_STAR_ROOM_CLASSIFY_TYPE(BaseApplication.getApplication().getString(R.string.key_star_room_classify_type)),
        // 注册会发的新手发言次数
        KEY_NEW_REGEDIT_SPEAK_COUNT_ACTION(BaseApplication.getApplication().getString(R.string.key_new_regedit_speak_count_action)),
        // 新手注册用户数
        KEY_NEW_REGEDIT_COUNT(BaseApplication.getApplication().getString(R.string.key_new_regedit_count)),
        // 新手发言次数
        KEY_NEW_GUY_SPEAK_COUNT(BaseApplication.getApplication().getString(R.string.key_new_guy_speak_count)),
        // 抢沙发
        KEY_GRAB_SOFA_COUNT_ACTION(BaseApplication.getApplication().getString(R.string.key_grab_sofa_count_action)),
        // 用户抢沙发成功
        KEY_GRAB_SOFA_SUCCESS(BaseApplication.getApplication().getString(R.string.key_grab_sofa_success)),
        // 用户抢沙发失败
        KEY_GRAB_SOFA_FAIL(BaseApplication.getApplication().getString(R.string.key_grab_sofa_fail)),
        // 用户因为没有钱而抢沙发失败
        KEY_GRAB_SOFA_NO_MONEY_FAIL(BaseApplication.getApplication().getString(R.string.key_grab_sofa_no_money_fail)),
        // Socket错误
        KEY_SOCKET_ERROR_ACTION(BaseApplication.getApplication().getString(R.string.key_socket_error_action)),
        // 直播里面的弹幕点击事件
        KEY_DANMU_CLICK_ACTION(BaseApplication.getApplication().getString(R.string.key_danmu_click_action)),
        // 直播里面的弹幕关闭事件
        KEY_DANMU_CLOSE(BaseApplication.getApplication().getString(R.string.key_danmu_close)),
        // 直播里面的弹幕打开事件
        KEY_DANMU_OPEN(BaseApplication.getApplication().getString(R.string.key_danmu_open)),
        // 语音和视频的切换
        KEY_AUDIO_VIDEO_CHANGE_CLICK_ACTION(BaseApplication.getApplication().getString(R.string.key_audio_video_change_click_action)),
        // 语音播放点击事件
        KEY_AUDIO_OPEN(BaseApplication.getApplication().getString(R.string.key_audio_open)),
        // 视频播放点击事件
        KEY_VIDEO_OPEN(BaseApplication.getApplication().getString(R.string.key_video_open)),
        /**
         * These three OPERATION_ constants carry no KEY_ prefix but share the enum with the KEY_
         * ones; OPERATION_DEFAULT reads R.string.operation_defult, spelled differently from the
         * constant.
         */
        OPERATION_SUCCESS(BaseApplication.getApplication().getString(R.string.operation_success)),
        OPERATION_FAIL(BaseApplication.getApplication().getString(R.string.operation_fail)),
        OPERATION_DEFAULT(BaseApplication.getApplication().getString(R.string.operation_defult)),
        KEY_LOAD_TIME(BaseApplication.getApplication().getString(R.string.key_load_time)),
        KEY_LOAD_STATUS(BaseApplication.getApplication().getString(R.string.key_load_status)),
        // 直播广场入口点击
        KEY_LIVE_PLAZA_ACTION(BaseApplication.getApplication().getString(R.string.key_live_plaza_action)),
        KEY_FIRST_QUIT_APP_BACK_AGAIN_ANALYSE(BaseApplication.getApplication().getString(R.string.key_first_quit_app_back_again_analyse)),
        // 群项目 发送消息的统计
        KEY_GROUP_SEND_MESSAGE_STATISTICS(BaseApplication.getApplication().getString(R.string.key_group_send_message_statistics)),
        // 群项目 发送消息点击
        KEY_GROUP_SEND_MESSAGE_CLICK(BaseApplication.getApplication().getString(R.string.key_group_send_message_click)),
        // 群项目 发送消息长按
        KEY_GROUP_SEND_MESSAGE_LONGCLICK(BaseApplication.getApplication().getString(R.string.key_group_send_message_longclick)),
        KEY_ROOM_GOTO_GROUP_STATISTICS(BaseApplication.getApplication().getString(R.string.key_room_goto_group_statistics)),
        KEY_ROOM_GOTO_GROUP_TOPMENU(BaseApplication.getApplication().getString(R.string.key_room_goto_group_topmenu)),
        KEY_ROOM_GOTO_GROUP_CLOSED(BaseApplication.getApplication().getString(R.string.key_room_goto_group_closed)),
        /**
         * Here and in the GROUP_PLAZA and GROUP_CHAT constants below, the resource names use groud
         * where the constant names use GROUP, which matters when searching the resources.
         */
        KEY_ROOM_PLAZA_GOTO_GROUP_STATISTICS(BaseApplication.getApplication().getString(R.string.key_room_plaza_goto_groud_statistics)),
        KEY_ROOM_PLAZA_GOTO_FAMILY_ROOM_STATISTICS(BaseApplication.getApplication().getString(R.string.key_room_plaza_goto_family_room_statistics)),
        KEY_ROOM_PLAZA_GOTO_GROUP_PLAZA(BaseApplication.getApplication().getString(R.string.key_room_plaza_goto_groud_plaza)),
        KEY_ROOM_PLAZA_GOTO_GROUP_CHAT(BaseApplication.getApplication().getString(R.string.key_room_plaza_goto_groud_chat)),
        KEY_GUARD_ACTION(BaseApplication.getApplication().getString(R.string.key_guard_action)),
        KEY_APP_USAGE_TIME(BaseApplication.getApplication().getString(R.string.key_app_usage_time)),
        KEY_APP_WATCH_VIDEO_TIME(BaseApplication.getApplication().getString(R.string.key_app_watch_video_time)),
        KEY_APP_VIDEO_LOAD_TIME(BaseApplication.getApplication().getString(R.string.key_app_video_load_time)),
        KEY_BANNER_CLICK_COUNT(BaseApplication.getApplication().getString(R.string.key_banner_click_count)),
        KEY_MORE_STAR_TAG_CLICK_COUNT(BaseApplication.getApplication().getString(R.string.key_more_star_tag_click_count)),
        KEY_RANK_PAGE_CLICK(BaseApplication.getApplication().getString(R.string.key_rank_page_click)),
        KEY_WELCOME_USER_ACTION_ANALYSE(BaseApplication.getApplication().getString(R.string.key_welcome_user_action_analyse)),
        // 访问消息浮层
        KEY_MESSAGE_FLOAT_ACTION(BaseApplication.getApplication().getString(R.string.key_message_float_action)),
        // 用户点击加好友
        KEY_ADD_FRIEND_ACTION(BaseApplication.getApplication().getString(R.string.key_add_friend_action)),
        // 用户赠送礼品的次数
        KEY_SEND_GIFT_COUNT(BaseApplication.getApplication().getString(R.string.key_send_gift_count)),
        // 用户赠送礼物的名称
        KEY_SEND_GIFT_NAME(BaseApplication.getApplication().getString(R.string.key_send_gift_name)),
        KEY_SEND_GIFT_TYPE_ACTION(BaseApplication.getApplication().getString(R.string.key_send_gift_type_action)),
        KEY_GIFT_PANEL_QUICK_CLICK(BaseApplication.getApplication().getString(R.string.key_gift_panel_quick_click)),
        KEY_GIFT_PANEL_CLICK_COUNT(BaseApplication.getApplication().getString(R.string.key_gift_panel_click_count)),
        KEY_GIFT_BOTTOM_ICON_CLICK(BaseApplication.getApplication().getString(R.string.key_gift_bottom_icon_click));

        /**
         * Written once by the constructor below, as in the other enums.
         */
        private String label;

        AppEvent(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }
    }

    /**
     * 点击行为统计
     */
    public enum ClickAction {
        /**
         * The two leading KEY_ constants read key_ resources; several of the rest read resources
         * named after the action rather than the constant, for example FOCUS_STAR reads
         * R.string.follow_star and SONG_ORDER reads R.string.query_song.
         */
        KEY_LIVE_ROOM_BOTTOM_POPMENU_ITEM_CLICK(BaseApplication.getApplication().getString(R.string.key_live_room_bottom_popmenu_item_click)),
        KEY_LIVE_ROOM_TOP_POP_MENU_ITEM_CLICK(BaseApplication.getApplication().getString(R.string.key_live_room_top_pop_menu_item_click)),
        FOCUS_STAR(BaseApplication.getApplication().getString(R.string.follow_star)),// 关注主播
        STAR_ZONE(BaseApplication.getApplication().getString(R.string.star_zone)),// 明星空间
        SHARE_LIVE(BaseApplication.getApplication().getString(R.string.share_live)),// 分享直播
        ADD_SHORTCUT(BaseApplication.getApplication().getString(R.string.add_shortcut)),// 添加快捷方式
        GIFT_PANEL(BaseApplication.getApplication().getString(R.string.gift_panel)),// 礼物面板
        SEND_FEATHER(BaseApplication.getApplication().getString(R.string.send_feather)),// 送羽毛
        /**
         * Reads R.string.recharge, the same resource as PayChannel.KEY_PAY_MODE_EVENT_NEW, so
         * comparing labels with equals cannot tell the two apart; compare the constants themselves
         * instead.
         */
        RECHARGE(BaseApplication.getApplication().getString(R.string.recharge)),// 充值
        STAR_COIN_CENTER(BaseApplication.getApplication().getString(R.string.star_coin_center_title)),// 星票中心
        MODIFY_NICKNAME(BaseApplication.getApplication().getString(R.string.modify_nickname)),// 修改昵称
        BROADCAST(BaseApplication.getApplication().getString(R.string.broadcast)),// 广播
        SONG_ORDER(BaseApplication.getApplication().getString(R.string.query_song)),// 点歌
        WONDER_GIFT(BaseApplication.getApplication().getString(R.string.wonder_gift)),// 惊喜礼物
        SETTINGS(BaseApplication.getApplication().getString(R.string.setting)),// 设置
        SLOT_MACHINE_GAME(BaseApplication.getApplication().getString(R.string.slot_machine_game)),
        /**
         * ADVICE_ME reads R.string.advise and STAR_COIN_CENTER above reads
         * R.string.star_coin_center_title, so the resource name cannot be derived from the
         * constant name.
         */
        ADVICE_ME(BaseApplication.getApplication().getString(R.string.advise)),// 进谏
        ACCUSE_STAR(BaseApplication.getApplication().getString(R.string.accuse_star)),// 举报明星
        SEND_MESSAGE(BaseApplication.getApplication().getString(R.string.send_message)),//发私信
        SHOW_GIFT_MARKET(BaseApplication.getApplication().getString(R.string.show_gift_market));

        private String label;

        ClickAction(String label) {
            this.label = label;
        }

        /**
         * Returns the text captured at ClickAction initialization.
         */
        public final String getLabel() {
            return label;
        }
    }

    /**
     * RoomTab has seven constants: a base and a _MORE constant for each of three tabs, plus
     * RECENT_ROOM with no _MORE partner; each _MORE resource is named after its base resource with
     * a _more suffix.
     */
    public enum RoomTab {
        ALL_ROOM(BaseApplication.getApplication().getString(R.string.all_room)),
        ALL_ROOM_MORE(BaseApplication.getApplication().getString(R.string.all_room_more)),
        /**
         * HOT_ROOM reads R.string.hot and LBS_ROOM below reads R.string.local_city, not resources
         * named after the constants.
         */
        HOT_ROOM(BaseApplication.getApplication().getString(R.string.hot)),
        HOT_ROOM_MORE(BaseApplication.getApplication().getString(R.string.hot_more)),
        LBS_ROOM(BaseApplication.getApplication().getString(R.string.local_city)),
        LBS_ROOM_MORE(BaseApplication.getApplication().getString(R.string.local_city_more)),
        RECENT_ROOM(BaseApplication.getApplication().getString(R.string.recent_room));

        /**
         * Holds the text resolved when RoomTab is initialized; no code here changes it afterwards.
         */
        private String label;

        RoomTab(String label) {
            this.label = label;
        }

        /**
         * Same contract as the other getLabel methods: stored text, no lookup.
         */
        public final String getLabel() {
            return label;
        }
    }
}
