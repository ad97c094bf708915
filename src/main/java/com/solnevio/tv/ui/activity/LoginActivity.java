/*
 * Login screen with no visible content of its own. It shows the login dialog only when no user is
 * stored and finishes once that dialog is dismissed. The finish override always returns result
 * code 201, adding the user's id, nickname, avatar, balance and sign only when someone is logged
 * in.
 */
package com.solnevio.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solnevio.tv.R;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.dialog.BaseDialog;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.utils.UserInfoUtils;

/**
 * 无界面的登录
 */

public class LoginActivity extends AppCompatActivity implements BaseDialog.OnDisisslistener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // finish() does not stop onCreate, so login(null) still runs; it re-reads the stored user
        // and shows no dialog.
        if (isLogin()) {
            finish();
        }
        login(null);
    }

    private boolean isLogin() {
        PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(this);
        if (userData == null || userData.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public void login(View view) {
        PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(LoginActivity.this);

        if (userData == null || userData.isEmpty()) {
            LoginDialog dialog = new LoginDialog();
            dialog.setOnDisisslistener(this);
            dialog.show(LoginActivity.this.getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onDismiss() {
        // Posts finish onto the main thread, whatever thread delivered the dismissal.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginActivity.this.finish();
            }
        });
    }


    @Override
    public void finish() {
        Intent intent = new Intent();
        // When no user is stored, result 201 carries an empty intent; the id and balance are sent
        // as strings, so id 42 becomes "42".
        if (isLogin()) {
            PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(this);
            intent.putExtra("third_entry_user_id", userData.getUserId() + "");
            intent.putExtra("third_entry_nickname", userData.getNiceName());
            intent.putExtra("third_entry_avatar", userData.getAvatar());
            intent.putExtra("third_entry_gold", userData.getPjSilver() + "");
            intent.putExtra("third_entry_sign", userData.getSign_2021());
        }
        setResult(201, intent);
        super.finish();
    }
}
