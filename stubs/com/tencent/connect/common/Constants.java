// Stand-in for the Tencent QQ SDK's Constants: the keys and request codes the app uses.
package com.tencent.connect.common;

public class Constants {

    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10102;
}
