/*
 * Keeps one IWXAPI in a static field, created from the first context and registered with a fixed
 * app id when the singleton is first built; isWeChatInstalled and getWxApi read that field.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatManager {
	
	private Context appContext;
	
	private static WeChatManager instance;
	
    private static IWXAPI wxApi;
	
	private WeChatManager(Context context){
		this.appContext = context.getApplicationContext();
		registerWithWeChat(context);
		
	}
	public static WeChatManager getInstance(Context context){
		if(instance == null){
			instance = new WeChatManager(context);
		}
		return instance;
	}

	
	public static boolean isWeChatInstalled(){
		Log.v("45camera", "========mWXApi=="+wxApi);
		try{
			// Returns false before any instance has registered the API, or when the check throws
			// IllegalStateException.
			if(wxApi!=null&&wxApi.isWXAppInstalled()){
				return true;
			}
		}catch(IllegalStateException e){}
		return false;
	}
	
	/**
	 * @return the wxApi
	 */
	public static IWXAPI getWxApi() {
		return wxApi;
	}
	/**
	 * @param wXApi the wxApi to set
	 */
	public static void setWxApi(IWXAPI wXApi) {
		wxApi = wXApi;
	}
	private void registerWithWeChat(Context context) {
		if (wxApi==null) {
			// The API is created only if none was set, but registerApp runs on each construction.
			wxApi=WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		}
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		setWxApi(wxApi);
	}


}
