/*
 * Builds request URLs for the app's server. Signed forms carry uid, a timestamp t in seconds and
 * s, a SHA-1 hex digest of a fixed prefix, the stored login token and t joined by dots, so the
 * server can recompute it; some also add l, the Base64 location. Other helpers read url, id and
 * uid from a JSON string.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.util.Base64;

import com.garvitec.android.camera45.storage.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlBuilder {
	public static String buildSignedUrl(Context context, String baseUrl,boolean hasId,String id) {
		int uid = AppPreferences.getUserID(context);
		long t = DateUtil.currentTimeSeconds();
		// Because t is sent and also hashed, the signature changes every second.
		String s = Sha1Hasher.sha1Hex("EXAMPLE_SALT." + AppPreferences.getLoginToken(context) + "." + t);
		String l = buildLocationParam(context);
		String url;
		// hasId appends id as the last parameter.
		if(hasId){
			url = String.format("%s?uid=%d&s=%s&l=%s&t=%d&id=%s", baseUrl, uid, s, l, t, id);
		}else{
			url = String.format("%s?uid=%d&s=%s&l=%s&t=%d", baseUrl, uid, s, l, t);
		}
		return url;
	}

	public static String buildTimedUrl(Context context,String baseUrl) {
		int uid = AppPreferences.getUserID(context);
		long t = DateUtil.currentTimeSeconds();
		String s = Sha1Hasher.sha1Hex("EXAMPLE_SALT." + AppPreferences.getLoginToken(context) + "." + t);
		String url = String.format("%s?uid=%d&s=%s&t=%d", baseUrl, uid, s, t);
		return url;
	}
	
	public static String buildLocationUrl(Context context,String baseUrl, String longitude, String latitude) {
		int uid = AppPreferences.getUserID(context);
		// This form carries no signature and lists latitude before longitude.
		String url = String.format("%s?uid=%d&lat=%s&lon=%s", baseUrl, uid, latitude, longitude);
		return url;
	}

	public static String buildLocationParam(Context context){
		String latitude= AppPreferences.getLatitude(context);
		String longitude= AppPreferences.getLongitude(context);
		// NO_WRAP keeps the Base64 text on one line; for example latitude 31.2 and longitude 121.5
		// encode the text 31.2,121.5.
		return Base64.encodeToString((latitude+","+longitude).getBytes(), Base64.NO_WRAP);
	}

	public static String buildUrlWithIds(String json){
		String url = "";
		try {
			JSONObject obj = new JSONObject(json);
			String urlMain = obj.getString("url");
			int id = obj.getInt("id");
			// uid is optional; a missing url or id throws JSONException and an empty string is
			// returned, while url base, id 5 and uid 7 yield base?id=5&uid=7.
			if(obj.has("uid")){
				int uid = obj.getInt("uid");
				url = String.format("%s?id=%d&uid=%d",urlMain,id,uid);
			}else{
				url = String.format("%s?id=%d",urlMain,id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	public static String extractUid(String json){
		String uidString = "";
		try {
			JSONObject obj = new JSONObject(json);
			// A missing uid or malformed JSON gives an empty string.
			if(obj.has("uid")){
				uidString = obj.getString("uid");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uidString;
	}

	public static String extractId(String json){
		String idString = "";
		try {
			JSONObject obj = new JSONObject(json);
			idString = obj.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return idString;
	}

	public static String buildLocationIdUrl(Context context,String baseUrl, int locationId,int uid) {
		long t = DateUtil.currentTimeSeconds();
		String s = Sha1Hasher.sha1Hex("EXAMPLE_SALT." + AppPreferences.getLoginToken(context) + "." + t);
		String l = buildLocationParam(context);
		String url;
		// uid comes from the caller here, not from AppPreferences.
		url = String.format("%s?location_id=%d&s=%s&l=%s&t=%d&uid=%d", baseUrl,locationId, s, l, t,uid);
		return url;
	}
}
