/*
 * Test screen with button handlers. meme opens LiveActivity for a fixed room id, login shows
 * LoginDialog only when no user is stored, and logout clears the stored user info.
 */
package com.solnevio.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.welnotix.android.activity.LiveActivity;
import com.solnevio.tv.R;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.utils.UserInfoUtils;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }


    public void meme(View v) {
        Toast.makeText(this,"进入摸摸",Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // The room id goes in as a long extra named "room_id".
        intent.putExtra("room_id", Long.parseLong("18312778"));
        if (!this.isLogin()) {
        } else {
        }
        intent.setClass(this, LiveActivity.class);
        startActivity(intent);
    }

    /**
     * A stored user that is null or empty counts as logged out. This matches the check in login().
     */
    private boolean isLogin() {
        PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(this);
        if (userData == null || userData.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public void login(View v) {
        PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(this);
        // While a user is stored, pressing login does nothing.
        if (userData == null || userData.isEmpty()) {
            LoginDialog loginDialog = new LoginDialog();
            loginDialog.show(getSupportFragmentManager(), "");
        }
    }

    public void logout(View v){
        UserInfoUtils.clearUserInfo(this);
    }
}
