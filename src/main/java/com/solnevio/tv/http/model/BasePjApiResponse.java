package com.solnevio.tv.http.model;

/**
 * API接口Response
 */
public class BasePjApiResponse extends PJApiResponse<String>{
}
