/*
 * Shows the cached user's avatar in a CircleImageView. With no cached user (null, or isEmpty true)
 * it shows the not-logged-in image. Otherwise, inside a Runnable passed to UIUtils.post, it loads
 * the avatar URL, or picks a gender image when that URL is empty.
 */
package com.solnevio.tv.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solnevio.tv.R;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.widget.CircleImageView;

public class AvatarUtils {


    /**
     * 并且替换头像为网络的头像
     */
    public static void showUseAvatar(Context context, CircleImageView avatar) {
        final PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(context);
        if (userData == null || userData.isEmpty()) {
            avatar.setImageResource(R.mipmap.ic_notlogin);
        } else {
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    String url = userData.getAvatar();
                    if (!TextUtils.isEmpty(url)) {
                        avatar.displayImage(url);
                    } else {
                        // Sex 1 selects the female image. Any other value, including the 0 that
                        // getUserInfo gives when no sex is cached, selects the male image.
                        if (userData.getSex() == 1) {
                            avatar.setImageResource(R.mipmap.ic_female);
                        } else {
                            avatar.setImageResource(R.mipmap.ic_male);
                        }
                    }
                }
            });
        }
    }
}
