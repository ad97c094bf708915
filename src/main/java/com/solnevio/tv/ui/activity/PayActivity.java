package com.solnevio.tv.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Placeholder until its own issue fills it in.
 */
public class PayActivity extends AppCompatActivity {
}
