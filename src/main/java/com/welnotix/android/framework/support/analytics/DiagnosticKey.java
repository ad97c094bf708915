/*
 * Two diagnostic categories, each holding text read from string resources through
 * BaseApplication.getApplication() when the enum is first used; getLabel returns that stored text.
 */
package com.welnotix.android.framework.support.analytics;

import com.welnotix.android.R;
import com.welnotix.android.framework.base.BaseApplication;

/**
 * 诊断分析Key
 */
public enum DiagnosticKey {
	FEATHER_STATUS(BaseApplication.getApplication().getString(R.string.feather_status)),
	VIDEO_BLACK_SCREEN(BaseApplication.getApplication().getString(R.string.video_black_screen));

	private String label;

	DiagnosticKey(String label) {

		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
}
