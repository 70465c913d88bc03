/*
 * Contract for phone login, requesting a code for a phone number, and loading personal info. All
 * three reply with a raw JSONObject.
 */
package com.garvitec.android.camera45.mvp.data;

import org.json.JSONObject;

/**
 * UserLoginSource.java
 * 登录接口
 */
public interface UserLoginSource {

    /**
     * The login takes ten String values plus a callback, and implementations read them by
     * position.
     */
    void getUserLoginInfoData(String phone, String pwd, String devId, String _version, String androidVersion,
                              String model, String producer, String deviceType, String appuid, String token,
                              UserLoginInfoCallback userLoginInfoCallback);

    void getRequestCodeData(String phone, RequestCodeCallback requestCodeCallback);

    /**
     * UserLoginPresenter passes its token into this username parameter.
     */
    void getPersonalInfoData(String username, PersonalInfoCallback personalInfoCallback);

    interface UserLoginInfoCallback {
        void getUserLoginInfo(JSONObject info);
    }

    interface RequestCodeCallback {
        void getRequestCode(JSONObject info);
    }

    interface PersonalInfoCallback {
        void getPersonalInfo(JSONObject info);
    }
}
