package com.solnevio.tv.http.model;

import com.solnevio.tv.entity.ZhiboBean;

import java.util.List;

/**
 * API接口Response
 */
public class TvResponse extends PJApiResponse<List<ZhiboBean>> {
}
