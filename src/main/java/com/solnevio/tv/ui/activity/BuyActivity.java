/*
 * Recharge screen showing a fixed grid of coin packages plus the current user's avatar, name and
 * balance. Tapping a package opens the login dialog when no user is stored, otherwise it opens
 * PayActivity with that package. The balance is re-fetched through token login on every onStart
 * and is also updated from bus events. The activity is registered on the bus from onCreate until
 * onDestroy. Each exit runs myFinish, which returns result code 200 with the stored balance.
 */
package com.solnevio.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.HttpCycleContext;

import com.solnevio.tv.R;
import com.solnevio.tv.entity.BuyPaojiaobiBean;
import com.solnevio.tv.event.BackLiveEvent;
import com.solnevio.tv.event.InchargeSuccessEvent;
import com.solnevio.tv.event.UserLoginEvent;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.dialog.LoginDialog;
import com.solnevio.tv.ui.widget.CircleImageView;
import com.solnevio.tv.utils.AvatarUtils;
import com.solnevio.tv.utils.BusProvider;
import com.solnevio.tv.utils.TokenLoginUtils;
import com.solnevio.tv.utils.UserInfoUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买虚拟币界面
 */


public class BuyActivity extends AppCompatActivity implements HttpCycleContext {

    @Bind(R.id.pay_gv)
    GridView gv;

    @Bind(R.id.tv_pjsilver)
    TextView pjsilver;

    @Bind(R.id.tv_username)
    TextView userName;

    @Bind(R.id.iv_icon)
    CircleImageView icon;

    /**
     * Read from the "channelId" extra, staying 0 when there are no extras, and passed on to
     * PayActivity unchanged.
     */
    int channelId;

    /**
     * Package list; the adapter and the click listener both index into it by grid position, so the
     * order here is the order on screen.
     */
    List<BuyPaojiaobiBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        ButterKnife.bind(this);
        // Registering here and unregistering in onDestroy lets the @Subscribe methods receive
        // events for the whole life of the screen.
        BusProvider.getInstance().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            channelId = bundle.getInt("channelId");
        }
        // Must run after ButterKnife.bind, because it writes into the bound icon, name and balance
        // views.
        showUseAvatar();

        // Each entry pairs a float amount with an int count, and in every tier the count is ten
        // times the amount.
        data.add(new BuyPaojiaobiBean(0.1F ,1));
        data.add(new BuyPaojiaobiBean(5f ,50));
        data.add(new BuyPaojiaobiBean(10f ,100));
        data.add(new BuyPaojiaobiBean(30f ,300));
        data.add(new BuyPaojiaobiBean(50f ,500));
        data.add(new BuyPaojiaobiBean(100f ,1000));
        data.add(new BuyPaojiaobiBean(300f ,3000));
        data.add(new BuyPaojiaobiBean(500f ,5000));


        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each cell shows the count with a coin suffix and the amount with a yuan suffix;
                // the float 5f prints as "5.0", so that cell reads "5.0元".
                View view = View.inflate(BuyActivity.this.getBaseContext(), R.layout.item_buy ,null);
                BuyPaojiaobiBean bean = data.get(position);
                ((TextView) view.findViewById(R.id.tv_subject)).setText(bean.getSubject()+"星辰币");
                ((TextView) view.findViewById(R.id.tv_price)).setText(bean.getPrice() +"元");

                return view;
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The login state is read at tap time, so a login completed after this page opened
                // is picked up.
                PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(BuyActivity.this);

                if (userData == null || userData.isEmpty()) {
                    LoginDialog dialog = new LoginDialog();
                    dialog.show(getSupportFragmentManager(), "");
                } else {
                    BuyPaojiaobiBean bean = data.get(position);

                    Intent intent = new Intent(BuyActivity.this, PayActivity.class);
                    Bundle bundle = new Bundle();

                    // PayActivity reads these extras under the keys "subject" (int), "price"
                    // (float) and "channelId" (int).
                    bundle.putInt("subject", bean.getSubject());
                    bundle.putFloat("price", bean.getPrice());

                    bundle.putInt("channelId", channelId);
                    intent.putExtras(bundle);
                    BuyActivity.this.startActivity(intent);
                }

            }
        });
    }



    @Override
    protected void onStart() {
        // Runs on every start, including the return from PayActivity, so the balance refreshes
        // after a purchase; this activity is passed for both arguments.
        TokenLoginUtils.tokenlogin(this, this);//进入此界面就去获取财富值

        super.onStart();
    }

    @Override
    public String getHttpTaskKey() {
        // Combines a fixed prefix with this instance's hashCode, for example "HttpTaskKey_12345",
        // so that requests can be tied to this activity.
        return "HttpTaskKey_" + hashCode();
    }

    @OnClick(R.id.pay_back)
    public void back(View view){
        myFinish();
    }

    /**
     * Reads the stored user each time it is called. With no user it shows the placeholder icon, an
     * anonymous name and a balance of 0; otherwise it shows the avatar, nickname and stored
     * balance.
     */
    public void showUseAvatar() {
        PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(BuyActivity.this);
        if (userData == null || userData.isEmpty()) {
            icon.setImageResource(R.mipmap.ic_notlogin);
            userName.setText("匿名用户");
            pjsilver.setText("余额：" + 0);

        } else {
            AvatarUtils.showUseAvatar(BuyActivity.this, icon);
            pjsilver.setText("余额：" + userData.getPjSilver());
            userName.setText(userData.getNiceName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used in onPause, so the analytics agent can pair the start and end
        // of this page.
        MobclickAgent.onPageStart("购买页面");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购买页面");
        MobclickAgent.onPause(this);
    }

    @Subscribe
    public void subscribeInchargeSuccessEvent(InchargeSuccessEvent event) {
        Log.e("星辰", "购买页面收到充值成功");

        // Moves the view update onto the main thread whatever thread posted the event; the balance
        // is shown as the bare number from the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pjsilver.setText(""+event.pjSilver);

            }
        });

    }
    /**
     * Any BackLiveEvent closes this screen through the same myFinish path as the back button.
     */
    @Subscribe
    public void subscribeBackLiveEvent(BackLiveEvent event) {
        //直接关闭当前界面
        myFinish();
    }

    /**
     * Returns result code 200 with "third_entry_gold" as a string built from the stored balance; a
     * balance of 300 becomes "300".
     */
    private void myFinish(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("third_entry_gold", "" + UserInfoUtils.getPJSliver(BuyActivity.this));
        intent.putExtras(bundle);
        setResult(200, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate, so no events
        // reach the destroyed screen.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Login and logout both post this event, so the header is redrawn for the new user state.
     */
    @Subscribe
    public void subscribeChangeUserHeadEvent(UserLoginEvent event) {
        showUseAvatar();
    }

}
