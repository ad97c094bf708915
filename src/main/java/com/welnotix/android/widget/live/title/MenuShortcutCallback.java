/*
 * Receives the room cover loaded for the top menu's shortcut item. It then creates a desktop
 * shortcut to the live activity, named after the star, and shows a toast with the outcome.
 */
package com.welnotix.android.widget.live.title;

import android.graphics.Bitmap;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.gift.NotificationHelper;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.sdk.core.image.ImageLoader;

final class MenuShortcutCallback
        implements ImageLoader.Callback
{
    	/**
    	 * Only this menu's context is read, to create the shortcut.
    	 */
    	final LiveTopMenu topMenu;

        MenuShortcutCallback(LiveTopMenu topMenu)
        {
        	this.topMenu = topMenu;
        }

        @Override
        public final void onLoaded(String requestUrl, Bitmap icon)
        {
            ToastUtils.showToast(NotificationHelper.createShortcut(this.topMenu.context, RoomState.getStarNickName(), icon, LiveActivity.class) ? R.string.add_short_success : R.string.add_shortcut_fail);
        }
    }
