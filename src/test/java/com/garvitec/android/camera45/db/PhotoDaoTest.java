/*
 * Exercises PhotoDao against rows written through the model's own save(): lookup by file name,
 * setting the recycle and socialed flags, deletion by id, and moving a guest's photos to a user.
 * All records share one fixed file type and camera date, so the date read back can be compared
 * exactly. The move finishes later, so the test polls for it.
 */
package com.garvitec.android.camera45.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.storage.AppPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoDaoTest {

    /**
     * Asserts that save() succeeded so a failed insert shows up here rather than as a wrong count
     * in a later lookup.
     */
    private static CameraPhotosModel photo(int uid, String fileName) {
        CameraPhotosModel m = new CameraPhotosModel();
        m.setUID(uid);
        m.setFileName(fileName);
        m.setFileType(1);
        m.setCameraDate(1700000000000L);
        assertTrue(m.save());
        return m;
    }

    @Test
    public void savesFindsUpdatesAndDeletesPhotos() throws Exception {
        AppPreferences.setUserID(MainApp.getInstance(), 7);
        PhotoDao dao = PhotoDao.getInstance();
        CameraPhotosModel a = photo(7, "a.jpg");
        photo(7, "b.jpg");
        // Saved under uid 0 as the guest's photo; it counts towards uid 7 only after
        // clearUserCameraPhotos.
        photo(0, "guest.jpg");

        List<CameraPhotosModel> found = dao.findCameraPhotosByFileName(7, "a.jpg");
        assertEquals(1, found.size());
        assertEquals(a.getID(), found.get(0).getID());
        assertEquals(1700000000000L, found.get(0).getCameraDate());

        // Exactly one row changes because only a.jpg under uid 7 has that name; b.jpg and the
        // guest's photo are untouched.
        assertEquals(1, dao.updateRecycleFlagByFileName(7, "a.jpg", 1));
        dao.updateSocialed(7, "a.jpg", true);
        found = dao.findCameraPhotosByRecycleFlag(7, 1);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isSocialed());

        dao.deleteCameraPhotoById(7, a.getID());
        assertEquals(0, dao.findCameraPhotosByFileName(7, "a.jpg").size());

        // The guest's photo moves to the user on a background thread.
        dao.clearUserCameraPhotos(7);
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds. The target is two photos,
        // b.jpg plus guest.jpg, because a.jpg was deleted above.
        for (int i = 0; i < 100 && dao.findCameraPhotosByUid(7).size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, dao.findCameraPhotosByUid(7).size());
        assertEquals(0, dao.findCameraPhotosByUid(0).size());
    }
}
