/*
 * Gives a count and positional lookup of CameraPhotosModel entries.
 */
package com.garvitec.android.camera45.activity.diary;

import com.garvitec.android.camera45.model.CameraPhotosModel;

public interface PhotoDataSource {
    int getPhotoCount();

    CameraPhotosModel getPhoto(int position);
}
