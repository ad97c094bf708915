package com.solnevio.tv.http;

/**
 * API接口
 */
public interface IAPI {

    /*********** Api base url *************/
         String BASE_URL = System.getProperty("tv.api.base", "https://api.live.example");

    /*********** Api method *************/
    //获取直播列表
    String GET_LIST = "/api/anchorList.do";

    //获取详情数据
    String DETAIL = "/api/enterRoom.do";

    //登录
    String LOGIN = "/api/login.do";

    //注册
    String REG = "/api/reg.do";

    //验证码
    String SEND_SMS = "/api/sendSms.do";

    //检查验证码
    String CHECK_SMS = "/api/checkSms.do";

    //修改密码
    String FIXPASSWORD = "/api/updatePassword.do";

    //快速登录
    String TOKENLOGIN = "/api/querySilver.do";

    //充值
    String PAY = "/pay/toPay.do";
    //应用更新
    String UPDATA = "/api/checkUpdate.do";

    /************* 第三方登录接口 **************/

    //检查用户
    String CHECKTHIRDLOGIN ="/api/checkThirdLogin.do";
    //拉取信息
    String  FINISHTHIRDLOGIN="/api/finishThirdLogin.do";


}
