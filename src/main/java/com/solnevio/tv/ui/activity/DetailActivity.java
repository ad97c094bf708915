/*
 * Shows one live room. onCreate inflates the layout, sends the channelId and roomId extras to
 * IAPI.DETAIL and, on a logical success, fills in the anchor name, remark and formatted viewer
 * count, then hands the stream URL, with the avatar as cover, to PlayerView. A logical failure
 * toasts the server message; a transport failure runs the base callback's handling and then toasts
 * a network hint.
 */
package com.solnevio.tv.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

import com.solnevio.tv.R;
import com.solnevio.tv.http.IAPI;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjDetailResponse;
import com.solnevio.tv.ui.widget.PlayerView;
import com.solnevio.tv.utils.UIUtils;

/**
 * Room of an anchor outside the 2021 channel: asks IAPI.DETAIL for the room of the channelId and
 * roomId extras, shows its anchor, title and viewers and hands its stream to the player.
 */
public class DetailActivity extends AppCompatActivity implements HttpCycleContext {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        RequestParams params = new RequestParams(this);
        // Missing extras default to 0 for both ids, and the request is still sent with those
        // values.
        params.put("channelId", getIntent().getIntExtra("channelId", 0));
        params.put("roomId", getIntent().getIntExtra("roomId", 0));
        PJHttpRequest.request(IAPI.DETAIL, params, new PJBaseHttpRequestCallback<PjDetailResponse>() {
            @Override
            public void onLogicSuccess(PjDetailResponse response) {
                PjDetailResponse.DetailBean room = response.getData();
                ((TextView) findViewById(R.id.detail_anchor)).setText(room.getNickName());
                ((TextView) findViewById(R.id.detail_title)).setText(room.getRemark());
                ((TextView) findViewById(R.id.detail_viewers)).setText(getString(R.string.detail_viewers, room.getViewers()));
                ((PlayerView) findViewById(R.id.detail_player)).play(room.getStreamUrl(), room.getAvatar());
            }

            @Override
            public void onLogicFailure(PjDetailResponse response) {
                UIUtils.toast(response.getMsg());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                UIUtils.toast("请检查网络！");
            }
        });
    }

    @Override
    public String getHttpTaskKey() {
        // Built from this instance's hashCode, so each activity instance passes its own key, in
        // the form HttpTaskKey_ followed by the hash.
        return "HttpTaskKey_" + hashCode();
    }
}
