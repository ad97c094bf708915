/*
 * Shows the side menu's account panel and routes its taps. onCreateView inflates the layout and
 * binds the views, then onActivityCreated fills in the avatar, name, pjSilver value and the login
 * or sign-out controls from the stored user info. Taps on the user row or the purchase entry open
 * a login dialog when no user is stored; with a user stored, purchase opens BuyActivity. Sign-out
 * clears the stored user and notifies the host activity. The update entry sends the app's version
 * code to the server and shows an update dialog or a toast depending on the reply, with this
 * fragment acting as the request's HTTP cycle context.
 */
package com.solnevio.tv.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

import com.solnevio.tv.R;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.http.model.PjUpdataResponse;
import com.solnevio.tv.ui.activity.BuyActivity;
import com.solnevio.tv.ui.activity.Main22Activity;
import com.solnevio.tv.ui.activity.MainActivity;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.ui.dialog.UpdataDialog;
import com.solnevio.tv.ui.widget.CircleImageView;
import com.solnevio.tv.utils.APKUtils;
import com.solnevio.tv.utils.AvatarUtils;
import com.solnevio.tv.utils.LoadingDialogUtils;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;

public class MenuFragment extends Fragment implements HttpCycleContext {
    @Bind(R.id.menu_icon)
    CircleImageView icon;
    @Bind(R.id.menu_user)
    RelativeLayout user;
    @Bind(R.id.menu_username)
    TextView userName;
    @Bind(R.id.menu_islogin)
    TextView islogin;
    @Bind(R.id.menu_signout)
    LinearLayout signout;
    @Bind(R.id.tv_pjsilver)
    TextView pjsilver;
    @Bind(R.id.menu_updata)
    View updata;
    /**
     * Layout inflated in onCreateView, kept as the reference returned to the framework.
     */
    View root;

    public MenuFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_menu, container, false);
        // Binding must follow inflation so the fields are set before showUseAvatar reads them in
        // onActivityCreated.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the bound views exist here; filling them
        // any earlier would hit null fields.
        showUseAvatar();
    }

    @OnClick(R.id.menu_user)
    public void showLoginDialog(View v) {
        // A null result and an empty user record both count as logged out; when a user is stored,
        // the tap does nothing.
        PjLoginResponse.UserData userInfo = UserInfoUtils.getUserInfo(getActivity());
        if (userInfo == null || userInfo.isEmpty()) {
            LoginDialog loginDialog = new LoginDialog();
            // Shown on the child fragment manager, so the login dialog belongs to this fragment.
            loginDialog.show(getChildFragmentManager(), "");
        }
    }

    @OnClick(R.id.menu_paojiaobi)
    public void buyPaojiaobi(View v) {
        PjLoginResponse.UserData userInfo = UserInfoUtils.getUserInfo(getActivity());
        if (userInfo == null || userInfo.isEmpty()) {
            LoginDialog loginDialog = new LoginDialog();
            loginDialog.show(getChildFragmentManager(), "");
        } else {
            // Started through the host activity rather than through the fragment's own
            // startActivity.
            Intent intent = new Intent(getActivity(), BuyActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Has two display states. With no stored user it shows "0", the default icon and an anonymous
     * label, makes the login hint visible and sign-out INVISIBLE, which keeps its space. With a
     * user it loads the avatar, the pjSilver value and the nice name, and removes the hint
     * entirely with GONE.
     */
    public void showUseAvatar() {
        PjLoginResponse.UserData userInfo = UserInfoUtils.getUserInfo(getActivity());
        if (userInfo == null || userInfo.isEmpty()) {
            pjsilver.setText("0");
            icon.setImageResource(R.mipmap.ic_notlogin);
            userName.setText("匿名用户");
            islogin.setVisibility(View.VISIBLE);
            signout.setVisibility(View.INVISIBLE);
        } else {
            AvatarUtils.showUseAvatar(getActivity(), icon);
            // Concatenating with "" turns the value into its text form; for example, 120 becomes
            // "120".
            pjsilver.setText(userInfo.getPjSilver() + "");
            userName.setText(userInfo.getNiceName());
            islogin.setVisibility(View.GONE);
            signout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.menu_signout)
    public void signout(View v) {
        // The stored user is cleared before the host is notified, so anything the host reads back
        // already sees no user.
        UserInfoUtils.clearUserInfo(getActivity());
        // The host is tried as MainActivity first; if that cast or call throws, the same
        // notification goes to Main22Activity, so the fragment expects one of these two hosts.
        try {
            ((MainActivity) getActivity()).subscribeChangeUserHeadEvent(null);
        } catch (Exception e) {
            ((Main22Activity) getActivity()).subscribeChangeUserHeadEvent(null);
        }
    }

    @OnClick(R.id.menu_updata)
    public void updata(View v) {
        final ProgressDialog progressDialog = LoadingDialogUtils.buildProgressDialog(getActivity(), false);
        progressDialog.show();
        // Passing this ties the request to the key returned by getHttpTaskKey.
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("versionCode", APKUtils.getVersionCode(getActivity()));
        PJHttpRequest.request("/api/checkUpdate.do", requestParams, new PJBaseHttpRequestCallback<PjUpdataResponse>() {

            @Override
            public void onSuccess(PjUpdataResponse updataResponse) {
                // The progress dialog is closed here and in onFailure, not in the logic callbacks.
                super.onSuccess(updataResponse);
                progressDialog.dismiss();
            }

            @Override
            public void onLogicSuccess(PjUpdataResponse updataResponse) {
                PjUpdataResponse.UpdataBean data = updataResponse.getData();
                UpdataDialog updataDialog = new UpdataDialog(data);
                // Shown on the fragment's own manager, unlike the login dialog, which uses the
                // child manager.
                updataDialog.show(MenuFragment.this.getFragmentManager(), "updata");
            }

            @Override
            public void onLogicFailure(PjUpdataResponse updataResponse) {
                // Any logic failure is reported as already being on the latest version, whatever
                // its cause.
                UIUtils.toast("已经是最新版本！");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                UIUtils.toast("请检查网络！！");
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public String getHttpTaskKey() {
        // Built from the instance hash; for example, a hash of 12345 gives "HttpTaskKey_12345".
        return "HttpTaskKey_" + hashCode();
    }
}
