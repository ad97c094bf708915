/*
 * A paged list reply whose dataList items are Banner posters.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Banner;

public class BannerResult extends DataListResult<Banner> {
}
