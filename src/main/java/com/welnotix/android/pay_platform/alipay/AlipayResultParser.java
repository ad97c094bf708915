/*
 * Extracts the status code from an Alipay SDK answer once, at construction, for callers to read.
 */
package com.welnotix.android.pay_platform.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the Alipay SDK's answer, "resultStatus={9000};memo={...};result={...}". */
public final class AlipayResultParser {
    private final String resultStatus;

    public AlipayResultParser(String rawResult) {
        // A null answer is matched as empty text; "resultStatus={9000};memo={}" yields "9000", and
        // no match leaves the status null.
        Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(rawResult == null ? "" : rawResult);
        resultStatus = m.find() ? m.group(1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
