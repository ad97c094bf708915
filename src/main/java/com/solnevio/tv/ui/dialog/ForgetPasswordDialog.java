/*
 * Runs the two-step forgot-password flow inside one dialog. initView styles the window as a
 * transparent, title-less, width-filling box and inflates the shared dialog_base layout. initData
 * sets the title and shows step 1. changeFragment swaps a new step fragment into dialog_content
 * and records the step, which back uses to close the dialog from step 1 or return from step 2 to
 * step 1.
 */
package com.solnevio.tv.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.solnevio.tv.R;
import com.solnevio.tv.ui.fragment.ForgetPasswordStep1Fragment;
import com.solnevio.tv.ui.fragment.ForgetPasswordStep2Fragment;
import com.solnevio.tv.utils.DipPxUtils;

public class ForgetPasswordDialog extends BaseDialog {

    @Bind(R.id.dialog_back)
    ImageView back;

    @Bind(R.id.dialog_title)
    TextView title;

    // 记录在修改的哪一个步骤,1为验证手机号和验证码,2位输入新的密码
    int switchFragment = 1;

    public String mobile;
    public String vcode;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested here, before the content view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 8 dp in pixels, set as the left and right window padding both before and after the size
        // change.
        int padding = DipPxUtils.dip2px(getActivity(), 8);
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // The dialog spans the width inside the 8dp side padding and its height fits the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);

        View view = View.inflate(getActivity(), R.layout.dialog_base, null);
        return view;
    }

    @Override
    protected void initData() {
        title.setText("忘记密码");
        changeFragment(1);
    }

    @OnClick(R.id.dialog_back)
    public void back(View v) {
        // Any other step value makes back do nothing.
        if (switchFragment == 1) {
            dismiss();
        } else if (switchFragment == 2) {
            changeFragment(1);
        }
    }

    // 第一次验证手机号和验证码，第二次修改密码
    public void changeFragment(int step) {
        if (step == 1) {
            switchFragment = 1;
            // Each call creates a new fragment instance, so returning to step 1 never reuses the
            // earlier one.
            getChildFragmentManager().beginTransaction().replace(R.id.dialog_content, new ForgetPasswordStep1Fragment(this)).commit();
        } else if (step == 2) {
            switchFragment = 2;
            getChildFragmentManager().beginTransaction().replace(R.id.dialog_content, new ForgetPasswordStep2Fragment(this)).commit();
        }
    }


}
