/*
 * Declares no members, so the reply carries only BaseResult's content.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class AudienceListResult extends BaseResult {
}
