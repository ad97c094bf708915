/*
 * Room-detail response whose payload keeps every anchor field of ZhiboBean and adds the viewer
 * count and the stream URL that DetailActivity plays.
 */
package com.solnevio.tv.http.model;

import com.solnevio.tv.entity.ZhiboBean;

/**
 * 房间详情Response: the anchor with its viewers and stream
 */
public class PjDetailResponse extends PJApiResponse<PjDetailResponse.DetailBean> {

    public static class DetailBean extends ZhiboBean {
        private int viewers;
        private String streamUrl;

        public int getViewers() {
            return viewers;
        }

        public String getStreamUrl() {
            return streamUrl;
        }
    }
}
