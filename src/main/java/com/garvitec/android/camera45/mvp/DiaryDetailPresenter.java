/*
 * Publishes a diary photo and soft-deletes diary entries, reporting each outcome to a
 * DiaryDetailView. publishDiary needs a non-zero user id from AppPreferences. It then uploads the
 * photo with the current location and a time taken from the file name. On a zero error code in the
 * reply, it marks the photo as on the wall in both the model and PhotoDao. deleteDiary sets a
 * recycle flag in PhotoDao and on the model instead of removing the file.
 */
package com.garvitec.android.camera45.mvp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.sensor.LocationHelper;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryDetailPresenter {

    public interface DiaryDetailView{
        void showPublishSuccess();
        void showPublishFail(String msg);
        void showDeleteSuccess(CameraPhotosModel cameraPhotosModel);
        void promptNotLogin();
    }

    private DiaryDetailView mDiaryDetailView;

    private Context mContext;

    public DiaryDetailPresenter(Context mContext, DiaryDetailView mDiaryDetailView) {
        this.mContext = mContext;
        this.mDiaryDetailView = mDiaryDetailView;
    }

    public void publishDiary(final Activity activity , final CameraPhotosModel cb){
        // A user id of 0 is treated as not logged in, and the view is told to prompt for login
        // instead of uploading.
        int id = AppPreferences.getUserID(mContext);
        if (id != 0) {
            String currentLatitude = LocationHelper.getInstance(activity).getLatitudeText();
            String currentLongitude = LocationHelper.getInstance(activity).getLongitudeText();
            final File shareFile = new File(cb.getFilePath());
            // The upload time comes from the photo's file name, parsed with the pattern
            // yyyyMMdd_HHmmss into Unix seconds, not from the clock. The name must therefore
            // follow that pattern.
            String currentTime = DateFormatUtil.dateToUnixSeconds(shareFile.getName(), "yyyyMMdd_HHmmss");
            Log.i("shared_cms","filename"+shareFile.getAbsolutePath()+"showTime"+currentTime);
            // All four form fields are sent as strings: the user id, the latitude and longitude
            // text from LocationHelper, and the parsed time.
            Map<String,String> params = new HashMap<>();
            params.put("uid",String.valueOf(id));
            params.put("lat",currentLatitude);
            params.put("lon",currentLongitude);
            params.put("showTime",currentTime);
            HttpClientProvider.getClient().uploadFile(AppConstants.SHARE_CMS_URL,
                    params, shareFile, new HttpClient.Callback<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject shareJson;
                            try {
                                shareJson = new JSONObject(response);
                                // Only err equal to 0 counts as success. Any other code shows the
                                // server's msg text as the failure reason.
                                if (shareJson.getInt("err") == 0) {
                                    // The in-memory flag is set and the view is told before the
                                    // database update runs. A view that reads the model right away
                                    // already sees flag 1.
                                    cb.setPhotoWallFlag(1);
                                    mDiaryDetailView.showPublishSuccess();
                                    Log.i("sharejson->msg", response.toString());
                                    // Looks up the row by the user id and the file name, not by
                                    // record id. The user id is read again from preferences at
                                    // response time instead of reusing the id read at the start.
                                    PhotoDao.getInstance().updatePhotoWallFlag(AppPreferences.getUserID(activity), shareFile.getName(), 1);
                                } else {
                                    mDiaryDetailView.showPublishFail(shareJson.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or lacks err or msg, lands here.
                                // The exception message is shown as the failure.
                                e.printStackTrace();
                                mDiaryDetailView.showPublishFail(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(HttpErrorModel httpErrorModel) {
                            mDiaryDetailView.showPublishFail(httpErrorModel.getMessage());
                        }
                    });


        } else {
            mDiaryDetailView.promptNotLogin();
        }

    }

    /**
     * Soft delete: only a recycle flag is set to 1, and the photo file on disk is left in place.
     */
    public void deleteDiary(CameraPhotosModel model){
        int result;
        File file = new File(model.getFilePath());
        // If the file exists, the row is found by user id and file name; otherwise it is found by
        // the record's database ID.
        if(file.exists()){
            result = PhotoDao.getInstance()
                    .updateRecycleFlagByFileName(AppPreferences.getUserID(MainApp.getInstance()),
                            file.getName(),1);
            // A non-zero result from PhotoDao is taken as success. Only then are the model flag
            // set and the view told; on zero the view gets no call.
            if(result!=0){
                model.setRecycleFlag(1);
                mDiaryDetailView.showDeleteSuccess(model);
            }
        }else {
            if(model==null){
                return;
            }
            result = PhotoDao.getInstance()
                    .updateRecycleFlagById(AppPreferences.getUserID(MainApp.getInstance()),
                            model.getID(),1);
            if(result!=0){
                model.setRecycleFlag(1);
                mDiaryDetailView.showDeleteSuccess(model);
            }
        }
    }

}
