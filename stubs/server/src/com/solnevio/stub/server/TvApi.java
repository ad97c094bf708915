/*
 * Server stand-in for the TV API (IAPI.BASE_URL + /api/*.do, /pay/toPay.do): a small working replacement
 * with its own state, seeded from stubs/server/data/tv.json.
 */
package com.solnevio.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

class TvApi {

    TvApi(StubServer server) {
    }

    /** The reply shape the app's PJApiResponse reads: code ("1" is success), msg, data. */
    static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }
}
