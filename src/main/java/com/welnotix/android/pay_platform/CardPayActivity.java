package com.welnotix.android.pay_platform;

import android.os.Bundle;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;

/** Other ways to pay (cards): this build offers none and says so. */
public class CardPayActivity extends BaseSlideClosableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.card_pay_unavailable);
        setContentView(view);
    }
}
