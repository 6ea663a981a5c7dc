package com.lorletia.nansha.activity.utils;

/**
 * Every endpoint is URL_IP plus a path, so changing the base moves all requests at once. The base
 * is the system property nansha.server when it is set.
 */
public class ConfHttp {
    //请求路径
    public static  final  String URL_IP = System.getProperty("nansha.server", "http://www.app-backend.example/fm/");
    //扫码请求方法
    public  static  final  String SAOMA = URL_IP+"customerScanCode/queryByI18N";
    //新闻列表
    public static final  String INFORMATION = URL_IP+"InfoManager/getPageDataApp";
    //新闻详情
    public static final  String INFORMATIONCONTENT = URL_IP+"InfoManager/getInfoNewWinById";
    //投诉
    public static final  String FEEDBACK = URL_IP+"jsp/app/complaint.jsp";
    /**
     * Each _EN constant is the English page paired with the constant just above it.
     */
    public static final  String FEEDBACKEN = URL_IP+"jsp/app/complaint_en.jsp";
    //分享路径
    public static final String SHAREPATH = "zzm";
    //检测更新
    public static final String CHECKUPDATE = URL_IP+"appVersionManager/checkUpdate?genre=1&type=1";
    //下载新版本app
    public static final String UPDATE  = URL_IP+"appVersionManager/update?genre=1&type=1";
    //帮助说明
    public static final  String SCANHELP = URL_IP+"jsp/app/scanHelp.jsp";
    public static final  String SCANHELPEN = URL_IP+"jsp/app/scanHelp_en.jsp";
    //关于我们
    public static final String ABOUTES = URL_IP+"jsp/app/aboutEs.jsp";
    public static final String ABOUTESEN = URL_IP+"jsp/app/aboutEs_en.jsp";
}
