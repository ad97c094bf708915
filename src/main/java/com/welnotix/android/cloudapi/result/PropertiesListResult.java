package com.welnotix.android.cloudapi.result;

public class PropertiesListResult extends DataListResult<PropertiesListResult.Data> {

    /** One server setting: its id and its (text or JSON) content. */
    public static class Data {
        private String id;
        private String content;

        public String getId() { return id; }

        public String getContent() { return content; }
    }
}
