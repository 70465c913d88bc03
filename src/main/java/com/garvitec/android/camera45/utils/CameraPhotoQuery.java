/*
 * Builds the gallery view of the current user's camera photos grouped by day, plus two plain list
 * queries. All queries go through the PhotoDao singleton, using the user id from AppPreferences.
 * groupPhotosByDate reads the user's photos once and derives a yyyyMMdd date from each visible
 * photo's file name. For each new date it asks getVisiblePhotos for that day's photos and stores
 * them under a Chinese-style year-month-day label. The same visibility rule, dropping recycled
 * photos and file type 3, applies both while scanning and while filling each day.
 */
package com.garvitec.android.camera45.utils;

import android.util.Log;

import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPhotoQuery {
    public Map<String,List<CameraPhotosModel>> groupPhotosByDate() {
        Map<String,List<CameraPhotosModel>> map = new HashMap<>();



        List<CameraPhotosModel> cameraPhotosList = PhotoDao.getInstance().findCameraPhotosByUid(AppPreferences.getUserID(MainApp.getInstance()));

        String filedName;
        String cuDate = "";

        if(null!= cameraPhotosList&&cameraPhotosList.size()>0) {

            for (CameraPhotosModel cameraPhoto : cameraPhotosList) {
                // 跳过已回收及类型为 3 的照片
                if (cameraPhoto.getRecycleFlag() == 1
                        || cameraPhoto.getFileType() == 3) {
                    continue;
                } else {
                    filedName = cameraPhoto.getFileName();

                    // The date is the segment after the first underscore, so a name of the form
                    // prefix_yyyyMMdd_rest gives yyyyMMdd. A name with no underscore throws
                    // ArrayIndexOutOfBoundsException. A segment shorter than eight characters
                    // throws in substring.
                    String date = filedName.toString().split("_")[1];
                    // Only consecutive repeats are skipped. If the list is not ordered by date,
                    // the same day is queried again and put replaces the earlier entry with a
                    // fresh list under the same key.
                    if (!date.equals(cuDate)) {
                        String year = date.substring(0, 4);
                        String month = date.substring(4, 6);
                        String day = date.substring(6, 8);

                        // The result is a HashMap, so day keys come back in no particular order.
                        // Any chronological display needs its own sort.
                        map.put(year + "年" + month + "月" + day + "日", getVisiblePhotos(year + month + day));
                    }
                    cuDate = date;
                }
            }

            Log.i("map","size:"+map.size());
        }

        return map;
    }

    private List<CameraPhotosModel> getVisiblePhotos(String date) {
        // The query here is by date alone; the user id is not passed.
        List<CameraPhotosModel> cameraPhotos = PhotoDao.getInstance().findCameraPhotosByDate(date);
        List<CameraPhotosModel> visiblePhotos = new ArrayList<>();
        for (CameraPhotosModel cameraPhoto : cameraPhotos) {
            if (cameraPhoto.getRecycleFlag() == 1
                    || cameraPhoto.getFileType() == 3) {
                continue;
            } else {
                visiblePhotos.add(cameraPhoto);
            }
        }
        return visiblePhotos;
    }

    public List<CameraPhotosModel> getCameraPhotos() {
        // Passes the current user id and recycle flag value 1 to PhotoDao. The list is returned as
        // the DAO gives it, without the file-type filter applied above.
        return PhotoDao.getInstance().findCameraPhotosByRecycleFlag(AppPreferences.getUserID(MainApp.getInstance()),1);
    }

    public List<StuIdenDataModel> getStuIdenDataModels() {
        return PhotoDao.getInstance().findStuIdensByStatus(AppPreferences.getUserID(MainApp.getInstance()),1);
    }
}
