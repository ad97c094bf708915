/*
 * App-update response whose payload gives the update description, the download URL and the file
 * size.
 */
package com.solnevio.tv.http.model;

/**
 * 应用更新Response
 */
public class PjUpdataResponse extends PJApiResponse<PjUpdataResponse.UpdataBean> {

    public static class UpdataBean {
        private String updateDesc;
        private String downloadUrl;
        /**
         * Held as a long, so large sizes do not overflow an int.
         */
        private long fileSize;

        public String getUpdateDesc() {
            return updateDesc;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
