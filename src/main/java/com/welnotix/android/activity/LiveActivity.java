package com.welnotix.android.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Placeholder for the live room until the live-room issue replaces it.
 */
public class LiveActivity extends AppCompatActivity {
}
