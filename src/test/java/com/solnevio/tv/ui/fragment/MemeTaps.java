package com.solnevio.tv.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.drawee.view.DraweeView;
import com.solnevio.stub.server.LiveApi;
import com.solnevio.tv.R;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.activity.MainActivity;
import com.solnevio.tv.utils.UserInfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** For the live room's tests: the intents that taps on the home grid's first MEME anchors start, TV user 10001 signed in. */
public final class MemeTaps {
    private static List<Intent> firstThree;

    private MemeTaps() {
    }

    /** Signs TV user 10001 in, with the sign the live platform checks. */
    public static void signIn() {
        PjLoginResponse.UserData user = new PjLoginResponse.UserData();
        user.setUserId("10001");
        user.setToken("tok10001");
        user.setNiceName("星星");
        user.setPjSilver(120);
        user.setSign_2021(LiveApi.solnevioSign("10001"));
        UserInfoUtils.saveInfo(RuntimeEnvironment.getApplication(), user);
    }

    /** The taps on the first three MEME anchors (糖糖, 小鹿, 团子), made once for the tests that share them. */
    public static List<Intent> firstThree() {
        if (firstThree == null) {
            firstThree = tap(3);
        }
        return firstThree;
    }

    private static List<Intent> tap(int count) {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ContentFragment2 home = (ContentFragment2) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
        HomeTestBase.waitFor(() -> home.memedata.size() >= count);
        ListView grid = controller.get().findViewById(R.id.content_gv);
        List<Intent> intents = new ArrayList<>();
        for (int row = 2; intents.size() < count; row++) {
            grid.setSelection(row);
            HomeTestBase.idle(100);
            ViewGroup cells = (ViewGroup) grid.getChildAt(row - grid.getFirstVisiblePosition());
            for (int i = 0; i < cells.getChildCount() && intents.size() < count; i++) {
                cells.getChildAt(i).performClick();
                intents.add(shadowOf(controller.get()).getNextStartedActivity());
            }
        }
        controller.pause().stop().destroy();
        return intents;
    }

    public static Uri uriOf(DraweeView<?> view) throws Exception {
        return HomeTestBase.uriOf(view);
    }
}
