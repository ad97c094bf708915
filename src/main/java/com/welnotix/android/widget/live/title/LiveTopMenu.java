/*
 * Popup menu for the live room's top bar. Its titles are chosen by room type (star or family) and
 * by the build channel, with three title arrays per room type, while the icons and item enums
 * depend only on room type. A click dispatches on the LiveMenuItem and takes one of four actions:
 * open the star zone activity with room details, create a desktop shortcut from the cached or
 * loaded room cover, prompt to log in for accusations, or start an APK download. All branches
 * except the download also log a click event.
 */
package com.welnotix.android.widget.live.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.framework.RuntimeSettings;
import com.welnotix.android.framework.utils.DownloadManager;
import com.welnotix.android.framework.utils.ImageCache;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.support.analytics.EventKeys.ClickAction;
import com.welnotix.android.gift.NotificationHelper;
import com.welnotix.android.sdk.lib.util.AppConfig;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.sdk.lib.util.UrlUtil;
import com.welnotix.android.widget.live.menu.LiveMenuItem;
import com.welnotix.android.widget.popup.MenuPopupWindow;
import com.welnotix.android.widget.popup.OnMenuItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public final class LiveTopMenu extends MenuPopupWindow<LiveMenuItem> implements OnMenuItemClickListener
{
    /**
     * Set by the constructor and used for analytics, toasts, shortcut creation and by
     * MenuShortcutCallback. onItemClick separately takes a context from the content view to start
     * activities.
     */
    Context context;

    public LiveTopMenu(Context context)
    {
        super(context);
        this.context = context;
        String[] items = null;
        int[] icons = null;
        LiveMenuItem[] menuItems = null;

        // The channel only decides which title array is used. Star rooms always get the three star
        // icons and items, and family rooms the four family ones.
        if (RoomState.isStarRoom())
        {
            if (AppConfig.channel.equals("juwan_lianyun"))
            {
                items = getContentView().getResources().getStringArray(R.array.live_top_menu_item_titles1);
                icons = starMenuIcons;
                menuItems = starMenuItems;
            }
            else if (AppConfig.channel.equals("pjly")||AppConfig.channel.equals("maomi"))
            {
            	items = getContentView().getResources().getStringArray(R.array.live_top_menu_item_titles2);
                icons = starMenuIcons;
                menuItems = starMenuItems;
            }
            else
            {
                items = getContentView().getResources().getStringArray(R.array.live_top_menu_item_titles);
                icons = starMenuIcons;
                menuItems = starMenuItems;
            }
        }
        else
        {
            if (AppConfig.channel.equals("juwan_lianyun"))
            {
                items = getContentView().getResources().getStringArray(R.array.family_room_top_menu_item_titles1);
                icons = familyMenuIcons;
                menuItems = familyMenuItems;
            }
            else if (AppConfig.channel.equals("pjly")||AppConfig.channel.equals("maomi"))
            {
            	items = getContentView().getResources().getStringArray(R.array.family_room_top_menu_item_titles2);
                icons = familyMenuIcons;
                menuItems = familyMenuItems;
            }
            else
            {
                items = getContentView().getResources().getStringArray(R.array.family_room_top_menu_item_titles);
                icons = familyMenuIcons;
                menuItems = familyMenuItems;
            }
            
        }


        // Icons, titles and items come from separately chosen arrays; the star icon and item
        // arrays hold three entries each, and the family ones four.
        this.getMenuList().setIcons(icons);
        this.getMenuList().setTitles(items);
        this.getMenuList().setItems(menuItems);
        this.getMenuList().setDividerResource(R.drawable.popup_menu_divider_normal);
        this.getMenuList().setDividerHeight(1);
        this.getMenuList().setItemBackground(R.drawable.xml_pressed_bg);
        this.getMenuList().setTextColor(context.getResources().getColor(R.color.popup_menu_list_txt_color));
        this.getMenuList().setOnMenuItemClickListener(this);
    }

    /**
     * Static arrays are initialized when the class loads, so the constructor can use them even
     * though they are declared after it.
     */
    private static final int[] starMenuIcons = { R.drawable.icon_star_zone, R.drawable.img_shorcut_desktop, R.drawable.img_user_advise };

    private static final LiveMenuItem[]   starMenuItems = { LiveMenuItem.STAR_ZONE, LiveMenuItem.SHORTCUT, LiveMenuItem.ADVICE };

    private static final int[] familyMenuIcons = { R.drawable.icon_star_gongxian, R.drawable.icon_star_zone, R.drawable.img_shorcut_desktop, R.drawable.img_user_advise };

    /**
     * Family rooms put the rank entry first. Here the star-zone drawable goes with FAMILY_STARS,
     * not with STAR_ZONE.
     */
    private static final LiveMenuItem[]   familyMenuItems = { LiveMenuItem.FAMILY_STAR_RANK, LiveMenuItem.FAMILY_STARS, LiveMenuItem.SHORTCUT, LiveMenuItem.ADVICE };

    @Override
    public void onItemClick(PopupWindow popupWindow, int position, String itemTitle, Object menuItem)
    {
        // Relies on the menu list handing back LiveMenuItem values as set in the constructor;
        // switching on a null enum throws NullPointerException.
        LiveMenuItem item = (LiveMenuItem) menuItem;
        Context context = getContentView().getContext();

        switch (item)
        {
            case STAR_ZONE:
                // Passes the live flag, room id, star nickname, level and id from RoomState, plus
                // two flags marking this as a star-zone view opened from the live room.
                Intent intent = new Intent(context, StarZoneActivity.class);
                intent.putExtra("is_live", RoomState.isLive());
                intent.putExtra("room_id", RoomState.getRoomId());
                intent.putExtra("star_nick_name", RoomState.getStarNickName());
                intent.putExtra("star_level", RoomState.getStarLevel());
                intent.putExtra("star_id", RoomState.getStarId());
                intent.putExtra("is_view_star_zone", true);
                intent.putExtra("is_from_live_room", true);
                context.startActivity(intent);
                MobclickAgent.onEvent(this.context, ClickAction.KEY_LIVE_ROOM_TOP_POP_MENU_ITEM_CLICK.getLabel(), ClickAction.STAR_ZONE.getLabel());
                break;
            case SHORTCUT:
                // First tries the in-memory cache at the runtime icon size. On a miss, the cover
                // is loaded and MenuShortcutCallback creates the shortcut when it arrives; on a
                // hit, the shortcut is created here and a success or failure toast is shown.
                Bitmap icon = ImageCache.getInstance().getFromMemory(RoomState.getRoomCoverUrl(), null, RuntimeSettings.getIconWidth(), RuntimeSettings.getIconHeight());
                if (icon == null)
                {
                    ImageCache.getInstance().load(RoomState.getRoomCoverUrl(), RuntimeSettings.getIconWidth(), RuntimeSettings.getIconHeight(), new MenuShortcutCallback(this));
                }
                else
                {
                    ToastUtils.showToast(NotificationHelper.createShortcut(this.context, RoomState.getStarNickName(), icon, LiveActivity.class) ? R.string.add_short_success : R.string.add_shortcut_fail);
                }
                MobclickAgent.onEvent(this.context, ClickAction.KEY_LIVE_ROOM_TOP_POP_MENU_ITEM_CLICK.getLabel()
                                                                                    , ClickAction.ADD_SHORTCUT.getLabel());
                break;
            // This item is in neither array used by this constructor. When it is reached, it asks
            // the user to log in if signed out, and logs the click either way.
            case ACCUSE_STAR:
                if (!LoginUtils.isLoggedIn())
                {
                    ToastUtils.showToast(R.string.please_login);
                }
                MobclickAgent.onEvent(this.context, ClickAction.KEY_LIVE_ROOM_TOP_POP_MENU_ITEM_CLICK.getLabel()
                                                                                    , ClickAction.ACCUSE_STAR.getLabel());
                break;
            case ADVICE:
            	// The toast is shown before any checks, so it appears even when no download
            	// starts.
            	Toast.makeText(this.context, "下载中……", Toast.LENGTH_SHORT).show();
    	    	// A download is attempted only for an https URL ending in .apk.
    	    	if("https://download.example/app/client.apk".startsWith("http")&&"https://download.example/app/client.apk".startsWith("https://")&&"https://download.example/app/client.apk".endsWith(".apk"))
    	    	{		
    	    		String filename = UrlUtil.getFileName("https://download.example/app/client.apk");
    	    		// If UrlUtil yields an empty file name, the download is skipped.
    	    		if (!EmptyChecker.isEmpty(filename))
    	    		{
    	    			// Over HTTPS into this app's own folder, which no other app can write.
    	    			filename = this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + filename;
    	    			// The in-progress check uses the target path. A repeated click while that
    	    			// file is downloading only shows a toast.
    	    			if (!DownloadManager.getInstance().isDownloading(filename))
    	    			{
    	    				DownloadManager.getInstance().download("https://download.example/app/client.apk", filename, "apk");
    	    			}else{
    	    				ToastUtils.showToast("正在下载，请稍后。。");
    	    			}
    	    		}
    	    	}
                break;
        }

    }
}
