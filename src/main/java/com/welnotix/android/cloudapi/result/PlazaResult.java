/*
 * Wraps the plaza page reply; its data is a PlazaData holding all the page's sections.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class PlazaResult extends BaseResult {
    private PlazaData data;

    public PlazaData getData() { return data; }
}
