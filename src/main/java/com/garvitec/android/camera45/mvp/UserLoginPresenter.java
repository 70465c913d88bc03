/*
 * Relays three requests to a UserLoginSource: the login itself, a code request for a phone number,
 * and a personal-info lookup. Each raw JSONObject reply goes to the matching UserLoginView method.
 * Nothing is parsed here, so the view reads the fields itself.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.mvp.data.UserLoginSource;

import org.json.JSONObject;

/**
 * UserLoginPresenter
 * 用户手机登录presenter
 */
public class UserLoginPresenter {

    private UserLoginView mUserLoginView;

    private UserLoginSource mUserLoginSource;

    public UserLoginPresenter(UserLoginSource userLoginSource, UserLoginView userLoginView) {
        mUserLoginSource = userLoginSource;
        mUserLoginView = userLoginView;
    }

    /**
     * The ten strings are forwarded in the same positions the source declares. Because all of them
     * are Strings, swapping two in either signature would still compile while sending the wrong
     * values.
     */
    public void getUserLoginInfo(String phone, String pwd, String devId, String _version, String androidVersion,
                                 String model, String producer, String deviceType, String appuid, String token) {
        mUserLoginSource.getUserLoginInfoData(phone, pwd, devId, _version, androidVersion, model, producer, deviceType, appuid,
                token, new UserLoginSource.UserLoginInfoCallback() {
                    @Override
                    public void getUserLoginInfo(JSONObject json) {
                        mUserLoginView.getUserLoginInfo(json);
                    }
                });
    }

    /**
     * This call is independent of getUserLoginInfo; nothing here requires a code to be requested
     * before logging in.
     */
    public void getRequestCode(String phone) {
        mUserLoginSource.getRequestCodeData(phone, new UserLoginSource.RequestCodeCallback() {
            @Override
            public void getRequestCode(JSONObject json) {
                mUserLoginView.getRequestCode(json);
            }
        });
    }

    /**
     * token is passed into the source's username parameter.
     */
    public void getPersonalInfo(String token) {
        mUserLoginSource.getPersonalInfoData(token, new UserLoginSource.PersonalInfoCallback() {
            @Override
            public void getPersonalInfo(JSONObject json) {
                mUserLoginView.getPersonalInfo(json);
            }
        });
    }

    public interface UserLoginView {
        void getUserLoginInfo(JSONObject userModel);

        void getRequestCode(JSONObject requestCodeModel);

        void getPersonalInfo(JSONObject userModel);
    }
}
