/*
 * Wraps LitePal DataSupport finds, updates and deletes over the camera photo, student, diary,
 * scene and score tables, each binding its arguments as strings to the ? placeholders of a SQL
 * where clause in order. Apart from the diary lookup, finders that take no uid filter by the user
 * id stored in AppPreferences for MainApp, so their results follow the signed-in user. Status,
 * RecycleFlag and voicePageFlag work as soft states: the listing finders require Status or
 * RecycleFlag 0 (and voicePageFlag 1 for voice photos), and the update methods change these flags
 * to move rows in or out of those lists. Most update methods return LitePal's count of changed
 * rows. clearUserCameraPhotos alone hands its work to an RxJava io thread; every other method runs
 * on the caller's thread.
 */
package com.garvitec.android.camera45.db;

import android.content.ContentValues;

import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.DiaryPhotoModel;
import com.garvitec.android.camera45.model.GoWhereAttracDataModel;
import com.garvitec.android.camera45.model.IllustrationIdenDataModel;
import com.garvitec.android.camera45.model.ItemDataModel;
import com.garvitec.android.camera45.model.SceneFlowDataModel;
import com.garvitec.android.camera45.model.ScoreRecondDataModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.model.StuPhotosDataModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import org.litepal.crud.DataSupport;

public class PhotoDao {

    private static PhotoDao instance;

    private PhotoDao() {
        //prevent instantiation
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static PhotoDao getInstance() {
        if (instance == null) {
            instance = new PhotoDao();
        }
        return instance;
    }

    /**
     * Returns every camera photo of the given user, with no date or flag filter and no ordering.
     */
    public List<CameraPhotosModel> findCameraPhotosByUid(int uid) {
        List<CameraPhotosModel> dataList = DataSupport.where("UID = ?", String.valueOf(uid))
                .find(CameraPhotosModel.class);
        return dataList;
    }

    /**
     * Matches the Date column against the given string as it is, for the stored user.
     */
    public List<CameraPhotosModel> findCameraPhotosByDate(String date) {
        List<CameraPhotosModel> dataList = DataSupport.where("Date = ? and UID= ?", date + "",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance()))).find(CameraPhotosModel.class);
        return dataList;
    }

    public List<CameraPhotosModel> findVoicePhotos() {
        // Keeps FileType 1 or 2 rows of the stored user with RecycleFlag 0 and voicePageFlag 1,
        // newest CameraDate first.
        List<CameraPhotosModel> dataList = DataSupport.where("UID=? and (FileType=1 or FileType=2) and RecycleFlag = ? and voicePageFlag = ?",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), String.valueOf(0), "1")
                .order("CameraDate desc")
                .find(CameraPhotosModel.class);
        return dataList;
    }

    public List<CameraPhotosModel> findVoiceUnrecycledPhotos() {
        // The same filter as findVoicePhotos, with the placeholders bound in clause order: the two
        // file types, the user, RecycleFlag 0 and voicePageFlag 1.
        List<CameraPhotosModel> dataList = DataSupport.where("(FileType = ? or FileType = ?)and UID=? and RecycleFlag = ? and voicePageFlag = ?",
                "1", "2", String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), "0", "1")
                .order("CameraDate desc")
                .find(CameraPhotosModel.class);
        return dataList;
    }

    /**
     * Stamps DeleteCameraDate on every row of that user with that file name and returns how many
     * rows changed.
     */
    public long updateDeleteCameraDate (int uid, String fileName, long deleteDate) {
        ContentValues values = new ContentValues();
        values.put("DeleteCameraDate", deleteDate);
        return DataSupport.updateAll(CameraPhotosModel.class, values, "UID = ? and FileName = ?", String.valueOf(uid), fileName);
    }

    /**
     * The same stamp on the student identification table, whose columns use lower-case names.
     */
    public long updateStuIdenDeleteDate (int uid, String fileName, long deleteDate) {
        ContentValues values = new ContentValues();
        values.put("deleteCameraDate", deleteDate);
        return DataSupport.updateAll(StuIdenDataModel.class, values, "uid = ? and fileName = ?", String.valueOf(uid), fileName);
    }

    /**
     * Lists camera photos whose RecycleFlag equals recycleFlag; 0 is the value findVoicePhotos
     * requires.
     */
    public List<CameraPhotosModel> findCameraPhotosByRecycleFlag(int uid, int recycleFlag) {
        List<CameraPhotosModel> dataList = DataSupport.where("RecycleFlag = ? and UID= ?",
                String.valueOf(recycleFlag), String.valueOf(AppPreferences.getUserID(MainApp.getInstance()))).find(CameraPhotosModel.class);
        return dataList;
    }

    /**
     * Lists student identifications with the given status; 0 is the state findStuIdens lists.
     */
    public List<StuIdenDataModel> findStuIdensByStatus(int uid, int status) {
        List<StuIdenDataModel> dataList = DataSupport.where("status = ? and uid= ?",
                String.valueOf(status), String.valueOf(AppPreferences.getUserID(MainApp.getInstance()))).find(StuIdenDataModel.class);
        return dataList;
    }

    public int updatePhotoWallFlag(int uid, String fileName, int photoWallFlag) {
        ContentValues values = new ContentValues();
        values.put("PhotoWallFlag", photoWallFlag);
        return DataSupport.updateAll(CameraPhotosModel.class, values, "UID = ? and FileName = ?", String.valueOf(uid), fileName);
    }

    public List<CameraPhotosModel> findCameraPhotosByFileName(int uid, String fileName) {
        List<CameraPhotosModel> dataList = DataSupport.where("UID = ? and FileName=?", String.valueOf(uid), fileName)
                .find(CameraPhotosModel.class);
        return dataList;
    }

    /**
     * Moving RecycleFlag away from 0 drops the photo from findVoicePhotos and
     * findVoiceUnrecycledPhotos; setting 0 brings it back.
     */
    public int updateRecycleFlagByFileName(int uid, String fileName, int recycleFlag) {
        ContentValues values = new ContentValues();
        values.put("RecycleFlag", recycleFlag);
        return DataSupport.updateAll(CameraPhotosModel.class, values, "UID = ? and FileName = ?", String.valueOf(uid), fileName);
    }

    /**
     * The same change, matched by row ID and user instead of file name.
     */
    public int updateRecycleFlagById(int uid, int id, int recycleFlag) {
        ContentValues values = new ContentValues();
        values.put("RecycleFlag", recycleFlag);
        return DataSupport.updateAll(CameraPhotosModel.class, values, "UID = ? and ID = ?", String.valueOf(uid), String.valueOf(id));
    }

    /**
     * Any status other than 0 removes the rows from findStuIdens and findStuIdensByCid.
     */
    public int updateStuIdenStatusByFileName(int uid, String fileName, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return DataSupport.updateAll(StuIdenDataModel.class, values, "uid = ? and fileName = ?", String.valueOf(uid), fileName);
    }

    public int updateStuIdenStatusById(int uid, int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return DataSupport.updateAll(StuIdenDataModel.class, values, "uid = ? and ID = ?", String.valueOf(uid), String.valueOf(id));
    }

    /**
     * Stores the socialed boolean on every row matching user and file name.
     */
    public int updateSocialed(int uid, String fileName, boolean socialed) {
        ContentValues values = new ContentValues();
        values.put("socialed", socialed);
        return DataSupport.updateAll(CameraPhotosModel.class, values, "UID = ? and FileName = ?", String.valueOf(uid), fileName);
    }

    /**
     * Unlike the other updates, the count of changed rows is discarded.
     */
    public void updateAudioFilePath(int uid, int id, String path) {
        ContentValues values = new ContentValues();
        values.put("AudioFilePath", path);
        DataSupport.updateAll(CameraPhotosModel.class, values, "UID = ? and ID = ?",
                String.valueOf(uid), String.valueOf(id));
    }

    public void deleteCameraPhotoByFileName(int uid, String fileName) {
        // Removes every row of that user with that file name; nothing is returned.
        DataSupport.deleteAll(CameraPhotosModel.class, "UID = ?  AND FileName= ?", String.valueOf(uid), fileName);
    }

    public void deleteStuIdenByFileName(int uid, String fileName) {
        DataSupport.deleteAll(StuIdenDataModel.class, "uid = ?  AND fileName= ?", String.valueOf(uid), fileName);
    }

    public void deleteCameraPhotoById(int uid, int id) {
        DataSupport.deleteAll(CameraPhotosModel.class, "UID = ? AND ID= ?",
                String.valueOf(uid), String.valueOf(id));
    }

    public void clearUserCameraPhotos(final int uid) {
        // reassigns photos stored with uid 0 to the given user, off the main thread
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                CameraPhotosModel model = new CameraPhotosModel();
                model.setUID(uid);
                // LitePal writes the field set on this model to every row matching uid = 0 and
                // returns how many rows changed.
                return model.updateAll("uid=?", "0");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {
                        // The count arrives on the main thread, where handleResult ignores it; the
                        // method itself returns before the update has run.
                        handleResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed update is only printed to the log.
                        e.printStackTrace();
                    }

                    public void handleResult(Integer result) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public List<StuPhotosDataModel> findStuPhotos() {
        // Student photos of the stored user still at Status 0, highest ID first.
        List<StuPhotosDataModel> dataList = DataSupport.where(" UID=? and Status = ?",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), "0")
                .order("ID desc")
                .find(StuPhotosDataModel.class);
        return dataList;
    }

    public List<StuIdenDataModel> findStuIdens() {
        List<StuIdenDataModel> dataList = DataSupport.where(" uid=? and status = ?",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), "0")
                .order("ID desc")
                .find(StuIdenDataModel.class);
        return dataList;
    }

    public List<StuIdenDataModel> findStuIdensByCid(int Cid) {
        // Status 0 identifications of the stored user for one class id, highest ID first.
        List<StuIdenDataModel> dataList = DataSupport.where("cid=? and uid=? and status = ?",
                Cid + "", String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), "0")
                .order("ID desc")
                .find(StuIdenDataModel.class);
        return dataList;
    }

    public List<StuPhotosDataModel> findStuPhotosByCid(int cid) {
        // Status 0 student photos of the stored user for one class id, highest ID first.
        List<StuPhotosDataModel> dataList = DataSupport.where("Cid=? and UID=? and Status = ?",
                cid + "", String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), "0")
                .order("ID desc")
                .find(StuPhotosDataModel.class);
        return dataList;
    }

    public List<StuPhotosDataModel> findStuPhotosByItemId(int itemId) {
        // Unlike the other student photo finders, rows of every Status are returned.
        List<StuPhotosDataModel> dataList = DataSupport.where("ItemID=? and UID=?",
                itemId + "", String.valueOf(AppPreferences.getUserID(MainApp.getInstance())))
                .find(StuPhotosDataModel.class);
        return dataList;
    }

    /**
     * True when at least one student photo of the stored user has this item ID, whatever its
     * Status.
     */
    public boolean hasStuPhotosForItem(int itemId) {
        List<StuPhotosDataModel> records = findStuPhotosByItemId(itemId);
        return records.size() > 0;
    }

    public List<GoWhereAttracDataModel> findGoWhereAttracs(String sendDate, int attracId) {
        // Status 0 rows of the stored user on sendDate for one attraction id.
        List<GoWhereAttracDataModel> dataList = DataSupport.where("Date=? and UID=? and Status = ?" +
                                                                  "and AttracID = ?",
                sendDate, String.valueOf(AppPreferences.getUserID(MainApp.getInstance())),"0",
                attracId+"")
                .find(GoWhereAttracDataModel.class);
        return dataList;
    }

    public List<SceneFlowDataModel> findSceneFlows(String sendDate, int cid) {
        // Status 0 rows of the stored user on sendDate for one scene id.
        List<SceneFlowDataModel> dataList = DataSupport.where("Date=? and UID=? and Status = ?"+
                                                              "and SceneID = ?",
                sendDate, String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), "0",
                cid+"")
                .find(SceneFlowDataModel.class);
        return dataList;
    }

    /**
     * Sets Status 1 on all of the stored user's photos for the item, which removes them from
     * findStuPhotos and findStuPhotosByCid; returns the changed count.
     */
    public int markStuPhotosDone(int itemId) {
        ContentValues values = new ContentValues();
        values.put("Status", 1);
        return DataSupport.updateAll(StuPhotosDataModel.class, values,
                "UID = ? and ItemID = ?", String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), ""+itemId);
    }

    public List<ItemDataModel> findItemsByCid(int cid) {
        // All items of the stored user for one class id, highest ID first, with no status filter.
        List<ItemDataModel> dataList = DataSupport.where("Cid=? and Uid=?", cid + "",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance()))).order("ID desc")
                .find(ItemDataModel.class);
        return dataList;
    }

    public List<ScoreRecondDataModel> findScoreRecordsByDate(String date, int activity_id) {
        // Score records of the stored user for one date and record id, highest ID first.
        List<ScoreRecondDataModel> dataList = DataSupport.where("date=? and uid=? and recordId = ?",
                date, String.valueOf(AppPreferences.getUserID(MainApp.getInstance())),activity_id+"").order("ID desc")
                .find(ScoreRecondDataModel.class);
        return dataList;
    }

    public List<ScoreRecondDataModel> findScoreRecordsByRecordId(int activity_id) {
        List<ScoreRecondDataModel> dataList = DataSupport.where("uid=? and recordId = ?",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance())),activity_id+"")
                .find(ScoreRecondDataModel.class);
        return dataList;
    }

    public List<ScoreRecondDataModel> findScoreRecordsByRecordIdAndType(int activity_id, int type) {
        // Narrows findScoreRecordsByRecordId to a single type.
        List<ScoreRecondDataModel> dataList = DataSupport.where("uid=? and recordId = ?and type = ?",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance())),activity_id+"",type+"")
                .find(ScoreRecondDataModel.class);
        return dataList;
    }

    public List<DiaryPhotoModel> findDiaryPhotosByIden(String uniqueIden) {
        // Looks up by UniqueIden alone with no user filter, so matches from any user are returned.
        final List<DiaryPhotoModel> list = DataSupport.where("UniqueIden = ?", "" + uniqueIden).find(DiaryPhotoModel.class);
        return list;
    }

    /**
     * Sets Uuid on all rows sharing the identifier and returns how many changed.
     */
    public int updateDiaryPhotoUuid(String uniqueIden, int uuid) {
        ContentValues cv = new ContentValues();
        cv.put("Uuid", uuid);
        return DataSupport.updateAll(DiaryPhotoModel.class, cv, "UniqueIden = ?",
                uniqueIden);
    }

    public List<IllustrationIdenDataModel> findIllustrationIdens() {
        // Illustration identifications of the stored user still at status 0, highest ID first.
        List<IllustrationIdenDataModel> dataList = DataSupport.where(" uid=? and status = ?",
                String.valueOf(AppPreferences.getUserID(MainApp.getInstance())), "0")
                .order("ID desc")
                .find(IllustrationIdenDataModel.class);
        return dataList;
    }
}
