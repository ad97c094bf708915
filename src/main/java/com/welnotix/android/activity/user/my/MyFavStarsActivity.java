/*
 * Shows the favourite-stars list screen. onCreate puts the layout in place, swaps a new
 * MyFavStarsFragment into its frame container, and then hands the launching intent to
 * ThirdEntryHandler. The refresh callback is implemented but does nothing.
 */
package com.welnotix.android.activity.user.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.fragment.myinfo.MyFavStarsFragment;
import com.welnotix.android.third_entry.ThirdEntryHandler;
import com.welnotix.android.widget.common.refresh.ZrcListView;

public class MyFavStarsActivity extends BaseSlideClosableActivity implements ZrcListView.OnRefreshListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_memesdk);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.m_frame_layout,
				MyFavStarsFragment.newInstance());
		// commitAllowingStateLoss does not throw if the activity's state is already saved, but the
		// swap may then be lost if the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
		ThirdEntryHandler.handleIntent(this, getIntent());
	}

	/**
	 * Refresh start is a no-op here; any reloading is left to the fragment.
	 */
	@Override
	public void onRefreshStart() {
		
	}

}
