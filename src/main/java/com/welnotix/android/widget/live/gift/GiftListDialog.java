/*
 * Bottom dialog that shows the room's gift catalogue in a paged view and sends the chosen gift, in
 * the chosen count, to the chosen recipient. The constructor wires the views and reads cached
 * banner, gift and coin data. It starts a user-info request and registers on two event buses. The
 * pager and the type tab bar report switches through GiftSwitchListener, and the dialog then keeps
 * the tabs, the page dots and the gift detail card in step. The send button validates its input by
 * gift kind before handing off to GiftRequests or GiftSender. dismiss undoes the static instance
 * and the bus registrations that the constructor made.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.AccountApi;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.data.Banner;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.FinanceUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.KeyboardUtils;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.gift.GiftRequests;
import com.welnotix.android.gift.GiftSender;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.widget.live.game.redpacket.RedPacketView;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 礼物列表对话框
 */
public final class GiftListDialog extends BaseDialog implements View.OnClickListener,
        DataListener, GiftSwitchListener {

    /**
     * Set at the end of the constructor and cleared in dismiss, so isExist tells whether a dialog
     * is currently open.
     */
    private static GiftListDialog instance;
    /**
     * Kept for opening the login screen from the send path.
     */
    private Context context;
    private GiftTypeIndicatorBar typeIndicatorBar;
    private GiftViewPager giftViewPager;
    /**
     * Holds one dot ImageView per page of the current gift type; updatePageIndicator rebuilds it
     * and selectPageDot highlights one dot.
     */
    private LinearLayout pageIndicatorView;
    private SendGiftBar sendGiftBar;
    private TextView campaignTitle;
    /**
     * Card showing the selected gift's picture, name and description; updateGiftDetail hides it
     * when there is no description.
     */
    private View giftDetailView;

    public GiftListDialog(final Context context) {
        super(context, R.layout.layout_giftlist_dialog, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);

        this.context = context;

        // Makes the recharge bar consume its own taps.
        findViewById(R.id.recharge_bar).setClickable(true);

        TextView rechargeTextView = (TextView) findViewById(R.id.id_recharge_bar_text);
        rechargeTextView.setTextColor(context.getResources().getColor(R.color.gift_box_orange_normal));
        // The size is a pixel value from resources, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        rechargeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.normal_text_size));
        rechargeTextView.setOnClickListener(this);
        findViewById(R.id.send_button).setOnClickListener(this);

        this.typeIndicatorBar = (GiftTypeIndicatorBar) this.findViewById(R.id.gift_type_indicator_bar);
        this.typeIndicatorBar.setSwitchListener(this);

        giftViewPager = (GiftViewPager) this.findViewById(R.id.id_gift_content_pager);
        giftViewPager.setSwitchListener(this);
        this.pageIndicatorView = (LinearLayout) this.findViewById(R.id.gift_page_indicator_view);

        this.sendGiftBar = (SendGiftBar) this.findViewById(R.id.send_gift_layout);
        this.sendGiftBar.setClickable(true);
        this.giftDetailView = this.findViewById(R.id.gift_detail_view);
        // Any touch that reaches the dialog's root view closes the dialog. Returning false lets
        // the touch carry on to other handlers.
        findViewById(R.id.id_gift_list_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GiftListDialog.this.dismiss();
                return false;
            }
        });

        campaignTitle = (TextView) this.findViewById(R.id.id_campaign_title);
        campaignTitle.setOnClickListener(this);
        campaignTitle.setVisibility(View.GONE);

        // The campaign banner is looked up only when the properties list is cached; otherwise a
        // properties request is posted at the end of the constructor.
        if (!CacheStore.isCacheMissing(CacheKey.PROPERTIES_LIST)) {
            String adIdText = CacheStore.getProperties().get("room_ad_id");
            // A missing or non-numeric "room_ad_id" makes the parse throw; the exception is
            // swallowed and adId stays 0. For example, "12" gives adId 12.
            long adId = 0;
            try {
                adId = Long.parseLong(adIdText);
            } catch (Exception ignore) {
            }
            // The first banner whose id equals adId is stored as the title's tag, and its title
            // gets ">>" appended; for example "Spring Gala" becomes "Spring Gala>>".
            BannerResult bannerResult = CacheStore.getBannerResult();
            if (bannerResult != null) {
                for (Banner banner : bannerResult.getDataList()) {
                    if (banner.getId() == adId) {
                        campaignTitle.setTag(banner);
                        campaignTitle.setText(banner.getTitle() + ">>");
                        campaignTitle.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }

        // target_text's position on screen is only known after layout, so it is read in the first
        // global layout pass and passed to sendGiftBar as its target top.
        final View targetText = findViewById(R.id.target_text);
        targetText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                targetText.getLocationOnScreen(location);
                sendGiftBar.setTargetTop(location[1]);
                // Removing the listener makes the measurement happen once rather than on every
                // layout pass.
                targetText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // refreshGiftList runs before updatePageIndicator, so the pager already reflects the
        // cached list when the dots are built.
        this.refreshGiftList();
        this.updatePageIndicator();
        requestUserInfo();

        setCanceledOnTouchOutside(true);

        // Registered until dismiss; onDataChanged receives both event types.
        DataEventBus.getInstance().register(DataEventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY, this);//礼物数据更新
        DataEventBus.getInstance().register(DataEventType.ISSUE_GIFT_SELECT, this);//选中礼物
        // The dialog is marked as existing only after its views and listeners are set up.
        instance = this;

        // Binds REQUEST_USER_INFO_SUCCESS to a method looked up by its name, so the string must
        // match onRequestUserInfoSuccess exactly. A mismatch throws NoSuchMethodException, which
        // is rethrown here and fails the constructor.
        try {
        CommandMapper.create(this, new HashMap<RequestType, Method>())
                .bind(RequestType.REQUEST_USER_INFO_SUCCESS, "onRequestUserInfoSuccess")
                .register();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }

        if (CacheStore.isCacheMissing(CacheKey.PROPERTIES_LIST)) {
            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_PROPERTIES));
        }
    }

    /**
     * 刷新礼物列表
     */
    private void refreshGiftList(){
        // A cached list shows the pager; a missing one shows the loading tip and triggers loads.
        // The loads end in an ISSUE_GIFT_LIST_DIALOG_NOTIFY event, which calls this method again.
        if (CacheStore.getGiftList() != null) {
            findViewById(R.id.gift_list_loading_tip).setVisibility(View.GONE);
            giftViewPager.setVisibility(View.VISIBLE);

            updateGiftDetail();

            ((TextView) findViewById(R.id.count_edit)).setText("1");

            // After about 100 ms, the gift that is selected at that moment (not when posted) goes
            // out as ISSUE_GIFT_REQUEST_FOCUS.
            giftViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataEventBus.getInstance().post(
                            DataEventType.ISSUE_GIFT_REQUEST_FOCUS,
                            giftViewPager.getSelectedGift());
                }
            }, 100);

            // The cached list is still shown while it reloads. For example, a cache age of
            // 7,200,001 ms triggers loadGiftList, and 7,200,000 ms does not.
            long giftListCacheTimestamp = CacheStore.getCacheTime(CacheKey.GIFT_LIST);
            if (System.currentTimeMillis() - giftListCacheTimestamp > 7200000L) {
                // 2小时之后，重新刷新礼物列表
                GiftRequests.loadGiftList();
            }
        } else {
            findViewById(R.id.gift_list_loading_tip).setVisibility(View.VISIBLE);
            giftViewPager.setVisibility(View.GONE);

            // 礼物列表为空了，重新加载下礼物列表
            GiftRequests.loadGiftList();
            // The red-packet and bell lists are fetched only when their caches are empty, so lists
            // that are already cached aren't reloaded.
            if (CacheStore.getRedPacketList() == null) {
                GiftRequests.loadRedPacketList();
            }
            if (CacheStore.getBellGiftList() == null) {
                GiftRequests.loadBellGiftList();
            }
        }
    }

    /**
     * 显示选中的是第几个点点
     */
    private static void selectPageDot(LinearLayout gpi, int index) {
        // Every dot is reset, so exactly one dot is highlighted when index is in 0..count-1 and
        // none when it is not.
        int count = gpi.getChildCount();

        for (int i = 0; i < count; i++) {
            gpi.getChildAt(i).setBackgroundResource(index == i ? R.drawable.img_expression_point_selected
                            : R.drawable.img_expression_point_normal);
        }
    }

    /**
     * 更新礼物详情
     */
    private void updateGiftDetail() {
        // The visibility is captured before the update, so the slide-in animation below runs only
        // on a change to VISIBLE and not on each refresh.
        int visibility = this.giftDetailView.getVisibility();

        GiftListResult.Gift gift = giftViewPager.getSelectedGift();
        String description;

        // No selected gift, or an empty description, hides the card with INVISIBLE. That keeps it
        // laid out, so getHeight() below still returns its measured height.
        if (gift == null || TextUtils.isEmpty(description = gift.getDescription())) {
            this.giftDetailView.setVisibility(View.INVISIBLE);
        } else {
            this.giftDetailView.setVisibility(View.VISIBLE);
            ImageView giftImage = (ImageView) giftDetailView.findViewById(R.id.gift_image);
            TextView nameText = (TextView) giftDetailView.findViewById(R.id.gift_name);
            TextView descriptionText = (TextView) giftDetailView.findViewById(R.id.gift_description);
            nameText.setText(gift.getName());
            descriptionText.setText(description);
            ImageUtils.loadImage(giftImage,
                    gift.getPicUrl(), 0, 0,
                    R.drawable.img_default_gift_bg);
        }

        // The card slides up from one card-height below its place to its final spot over 100 ms,
        // decelerating with factor 2.
        if (visibility != this.giftDetailView.getVisibility()
                && this.giftDetailView.getVisibility() == View.VISIBLE) {
            int translationY = this.giftDetailView.getHeight();
            TranslateAnimation ta = new TranslateAnimation(0, 0, translationY, 0);
            ta.setDuration(100);
            ta.setInterpolator(new DecelerateInterpolator(2));
            this.giftDetailView.startAnimation(ta);
        }
    }

    /**
     * 更新页面指示器
     */
    private void updatePageIndicator() {
        // Returns early when the pager has no page at its current position, leaving the dots as
        // they were.
        int currentItem = giftViewPager.getCurrentItem();
        NestedGiftPage nestedPage = giftViewPager.getPage(currentItem);
        if (nestedPage == null) {
            return;
        }

        long typeId = nestedPage.getTypeId();
        long shownTypeId = 0;
        // The tag is read as the type id the dots were built for. Anything other than a Long
        // counts as 0.
        Object data = pageIndicatorView.getTag();
        if (data != null && data instanceof Long) {
            shownTypeId = (Long) data;
        }

        // The dots are rebuilt when the page's type id differs from shownTypeId. A type with zero
        // pages still gets one dot; for example, 3 pages give 3 dots with 4 dp on each side.
        int giftPageCount = this.giftViewPager.getPageCount(typeId);
        if (typeId != shownTypeId) {

            pageIndicatorView.removeAllViews();
            if (giftPageCount <= 0) {
                giftPageCount = 1;
            }
            for (int i = 0; i < giftPageCount; i++) {

                ImageView view = new ImageView(this.getContext());
                view.setBackgroundResource(R.drawable.img_expression_point_normal);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DisplayUtils.dpToPx(4);
                lp.rightMargin = DisplayUtils.dpToPx(4);
                pageIndicatorView.addView(view, lp);
            }
        }

        // The nested page's own selected index chooses the highlighted dot, not the outer pager
        // position.
        int selectedIndex = nestedPage.getSelectedIndex();
        selectPageDot(pageIndicatorView, selectedIndex);
    }

    /**
     * Lets other code ask whether a gift dialog is currently open, without holding a reference to
     * it.
     */
    public static boolean isExist() {
        return instance != null;
    }

    @Override
    public void dismiss() {
        // After the window closes, the static marker, the send bar state and both bus
        // registrations are cleared. No bus callbacks reach this dialog once it is dismissed.
        super.dismiss();

        instance = null;
        sendGiftBar.reset();

        // Removes this dialog from the EventBus that the constructor's CommandMapper registration
        // used.
        EventBus.getInstance().unregister(this);
        DataEventBus.getInstance().unregister(this);
    }

    /**
     * 赠送礼物
     */
    @Override
    public void onClick(View view) {
        // A send closes the panel only once it is started, or to open the login; a send that only
        // shows a warning leaves it open, so the input can be corrected. Other clicks close it.
        if (view.getId() == R.id.id_recharge_bar_text) {
            // Logged-in users go to recharge and others go to login. The dialog is closed by the
            // check at the end of this method.
            if (LoginUtils.isLoggedIn()) {
                ResultCache.openRecharge(getContext());
            } else {
                ResultCache.openLogin(getContext());
            }
        } else if (view.getId() == R.id.send_button) {
            // The selected gift is read once and reused for every branch below.
            final GiftListResult.Gift gift;
            if ((gift = giftViewPager.getSelectedGift()) != null) {
                try {
                    if (LoginUtils.isLoggedIn()) {
                        To toitem;
                        View selectedView;
                        long categoryId;
                        // The recipient is the To object stored as target_text's tag. With no tag,
                        // the user is asked to choose a target.
                        if ((toitem = (To) this.findViewById(R.id.target_text).getTag()) == null) {
                            ToastUtils.showToast(R.string.select_send_gift_target);
                        } else if ((selectedView = giftViewPager.getSelectedView()) == null) {
                            ToastUtils.showToast(R.string.pls_choose_gift);
                        } else {
                            long to = toitem.getId();
                            // An empty or non-numeric count throws NumberFormatException. The
                            // catch below turns it into a toast, and the dialog stays open.
                            int count = Integer.valueOf(((TextView) findViewById(R.id.count_edit)).getText().toString());
                            ImageView iv = (ImageView) selectedView.findViewById(R.id.gift_image);

                            // The preference stores the inverse of the checkbox's selected state.
                            boolean isSelected = this.findViewById(R.id.send_gift_marquee_checkbox).isSelected();
                            PreferenceUtils.getEditor().putBoolean("send_gift_marquee", !isSelected).apply();

                            // The category saved with the last gift is -2 for gifts sent from
                            // pager page 0, and -1 for bag gifts on any other page. Any other gift
                            // saves its own category id.
                            if (giftViewPager.getCurrentItem() == 0) {
                                categoryId = -2;
                            } else if (gift instanceof BagGift) {
                                categoryId = -1;
                            } else {
                                categoryId = gift.getCategoryId();
                            }

                            // SELECT_GIFT is posted with [gift, count, target id] before any kind of
                            // gift is sent, so the room's marquee names the gift of this send.
                            Object[] data = new Object[]{gift, count, to};
                            DataEventBus.getInstance().post(DataEventType.SELECT_GIFT, data);

                            // 红包礼物
                            if (gift instanceof RedPacketListResult.Gift) {
                                // Red-packet gifts need at least 50 and can't be sent while red
                                // packets are being grabbed. For example, 49 only shows a toast,
                                // while 50 sends to the current room without the recipient id.
                                if (count < 50) {
                                    // 50个起送
                                    ToastUtils.showToast("红包礼物50个起送");
                                } else if (RedPacketView.isGrabbing()) {
                                    // 红包雨进行时，不能赠送
                                    ToastUtils.showToast("正在抢红包，请等待当前红包抢完后赠送！");
                                } else if (gift == null || iv == null) {
                                    ToastUtils.showToast(R.string.please_select_gift);
                                } else if (count <= 0) {
                                    ToastUtils.showToast(R.string.please_give_gift_number);
                                } else {
                                    GiftRequests.sendRedPacket(RoomState.getRoomId(), gift.getId(),
                                            count, getContext(), iv);
                                    KeyboardUtils.hideSoftInput(getCurrentFocus());
                                    dismiss();
                                }
                            } else if (gift instanceof BellGiftListResult.Gift) {
                                // 铃铛礼物
                                if (count > 10) {
                                    // A bell gift is limited to 10 per send; for example, 11 only
                                    // shows a toast, and 10 is sent to the recipient with the
                                    // gift's name.
                                    ToastUtils.showToast("铃铛单次最多只能送10个");
                                } else if (gift == null || iv == null) {
                                    ToastUtils.showToast(R.string.please_select_gift);
                                } else if (count <= 0) {
                                    ToastUtils.showToast(R.string.please_give_gift_number);
                                } else {
                                    GiftRequests.sendBellGift(RoomState.getRoomId(), gift.getId(),
                                            gift.getName(), to, count, getContext(), iv);
                                    KeyboardUtils.hideSoftInput(getCurrentFocus());
                                    dismiss();
                                }
                            } else if (gift == null || iv == null) {
                                // 普通礼物
                                ToastUtils.showToast(R.string.please_select_gift);
                            } else if (count <= 0) {
                                ToastUtils.showToast(R.string.please_give_gift_number);
                            } else {
                                GiftSender.sendGift(getContext(), to, gift, count, iv);
                                KeyboardUtils.hideSoftInput(getCurrentFocus());
                                dismiss();
                            }

                            // These saves run after whichever branch above was taken, including
                            // those that only showed a toast.
                            PreferenceUtils.getEditor().putLong("send_gift_id", gift.getId()).apply();
                            PreferenceUtils.getEditor().putLong("send_category_id", categoryId).apply();
                            CacheStore.saveLastSentGift(gift);
                        }
                    } else {
                        // A logged-out user is sent to login, and the panel closes.
                        ResultCache.openLogin(context);
                        dismiss();
                    }
                } catch (NumberFormatException e) {
                    // Reached only from parsing the count, since the catch is scoped to the send
                    // path.
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.pls_input_valid_num);
                }
            } else {
                ToastUtils.showToast(R.string.pls_choose_gift);
            }
        }else if (view.getId() == R.id.id_campaign_title){
            view.getTag();
        }
        if (view.getId() != R.id.send_button) {
            dismiss();
        }
    }

    @Override
    public void onDataChanged(DataEventType eventType, Object data) {
        // The order matters: the list state, then the type tabs, then the pager, and last the
        // dots, which read the pager's refreshed pages.
        if (eventType == DataEventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY) {
            refreshGiftList();
            this.typeIndicatorBar.refresh();
            this.giftViewPager.refresh();
            updatePageIndicator();
        } else if (eventType == DataEventType.ISSUE_GIFT_SELECT) {
            // data must be the selected gift's id as a Long; sending is disabled when the pager
            // does not hold that gift.
            if (!giftViewPager.hasGift((Long) data)) {
                this.sendGiftBar.setSendEnabled(false);
            } else {
                this.sendGiftBar.setSendEnabled(true);
            }
            // The detail card follows every selection event, whether or not sending is enabled.
            updateGiftDetail();
        }
    }

    @Override
    public void onGiftPageSwitched(int pageIndex) {
        // The pager is moved only when the switch came from elsewhere. That avoids a redundant
        // animated move when the pager itself reported it.
        int currentItem = this.giftViewPager.getCurrentItem();
        if (currentItem != pageIndex) {
            this.giftViewPager.setCurrentItem(pageIndex, true);
        }

        // The type tab index is found by counting runs of equal type ids before the first page of
        // this type. For example, page types [3,3,7,7,9] with type 7 give tab index 1.
        NestedGiftPage page = giftViewPager.getPage(pageIndex);
        page.getTypeId();
        long typeId = page.getTypeId();

        long preTypeId = 0;
        int typeIndex = 0;
        for (int i = 0, count = giftViewPager.getCount(); i < count; ++i) {
            long nextTypeId = giftViewPager.getPage(i).getTypeId();
            if (nextTypeId != preTypeId) {
                if (nextTypeId == typeId) {
                    break;
                }
                ++typeIndex;
            }
            preTypeId = nextTypeId;
        }

        // The tab bar, detail card, dots and focus event all follow the page that is now shown.
        this.typeIndicatorBar.setSelectedIndex(typeIndex);

        this.updateGiftDetail();
        this.updatePageIndicator();
        DataEventBus.getInstance().post(
                DataEventType.ISSUE_GIFT_REQUEST_FOCUS,
                giftViewPager.getSelectedGift());
    }

    @Override
    public void onGiftTypeSwitched(long id) {
        // The pager jumps to the first page of the chosen type, or to page 0 when no page has that
        // type id.
        int pageIndex = 0;
        for (int i = 0, count = this.giftViewPager.getCount(); i < count; ++i) {
            NestedGiftPage page = this.giftViewPager.getPage(i);
            if (page.getTypeId() == id) {
                pageIndex = i;
                break;
            }
        }

        if (this.giftViewPager.getCurrentItem() != pageIndex) {
            this.giftViewPager.setCurrentItem(pageIndex, true);
        }
    }

    public void onRequestUserInfoSuccess() {
        // Invoked through the REQUEST_USER_INFO_SUCCESS binding made in the constructor, after
        // requestUserInfo caches the new user info.
        if (LoginUtils.isLoggedIn()) {
            UserInfoResult userInfo = CacheStore.getUserInfo();
            if (userInfo != null) {
                long coins = 0;
                Finance finance = userInfo.getData()
                        .getFinance();
                if (finance != null) {
                    coins = finance.getCoinCount();
                }
                StringBuilder countText = new StringBuilder();
                // Balances above 9,999,999 are capped in the label. For example, 12,345,678 coins
                // shows as "9999999+", and 500 shows as "500". A missing finance record shows 0.
                if (coins > 9999999L) {
                    countText.append(9999999L);
                    countText.append("+");
                } else {
                    countText.append(coins);
                }
                findViewById(R.id.my_coins_title).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.my_coins)).setText(getContext().getString(R.string.pay_coin_remaining_sum, countText.toString()));
            }
        } else {
            // Logged-out users see a login prompt in place of a balance.
            findViewById(R.id.my_coins_title).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.my_coins)).setText(getContext().getString(R.string.login_to_get_more_coin));
        }
    }

    public void requestUserInfo() {
        // With an empty access token, no request is made and the coin label keeps its current
        // text.
        final String accessToken = CacheStore.getAccessToken();
        if (!EmptyChecker.isEmpty(accessToken)) {
            AccountApi.getUserInfo(accessToken).enqueue(new RequestCallback() {
                @Override
                public void onFailure(BaseResult baseResult) {
                    // The result's code is passed to ResultCache.checkResultCode, and then a
                    // failure event goes to the user-system module.
                    ResultCache.checkResultCode(((UserInfoResult) baseResult).getCode());
                    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO_FAIL), ModuleType.USER_SYSTEM);
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    // The token used for the request is copied onto the new result before it is
                    // cached.
                    UserInfoResult newInfo = (UserInfoResult) baseResult;
                    // The previous info is read before the save, so FinanceUtils.updateBalance
                    // gets both the old balance and the new one.
                    UserInfoResult oldInfo = CacheStore.getUserInfo();
                    newInfo.setAccessToken(accessToken);
                    CacheStore.saveUserInfo(newInfo);
                    FinanceUtils.updateBalance(oldInfo, newInfo);
                    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO_SUCCESS), ModuleType.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * Forwards the recipient to sendGiftBar.setTarget.
     */
    public void setSelectedMessageFrom(To sender) {
        sendGiftBar.setTarget(sender);
    }

}
