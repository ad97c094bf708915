package com.welnotix.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;

/** A star's zone: the star named by the extras star_nick_name and star_level. */
public class StarZoneActivity extends BaseSlideClosableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getString(R.string.star_zone_title, getIntent().getStringExtra("star_nick_name"),
                getIntent().getIntExtra("star_level", 0)));
        setContentView(view);
    }
}
