/*
 * Lets the user edit the child's profile (nickname, gender, birthday and avatar) and shows whether
 * a phone number is bound. Fields start from AppPreferences. The save button sends the nickname,
 * sex and date through UserManagePresenter, and its success callback getUserUpdate writes them
 * back to preferences and closes the screen. The avatar moves through a chain of activity results:
 * a gallery pick (request 1) or a camera photo (request 2) is sent to a crop (request 3), and the
 * cropped image is cached under the user id and uploaded. The fields cameraUri, cropUri,
 * avatarFile and sex carry state between these callbacks.
 */
package com.garvitec.android.camera45.activity.userv2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.dialog.AvatarDialog;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.model.ShareCmsModel;
import com.garvitec.android.camera45.mvp.UserManagePresenter;
import com.garvitec.android.camera45.mvp.data.remote.UserManageDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.GsonUtils;
import com.garvitec.android.camera45.utils.IntentHelper;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.LimitNumEditText;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.picker.DatePicker2;
import com.garvitec.android.camera45.webview.CustomHeaderWebviewActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterSettingActivity extends BaseActivity implements View.OnClickListener,UserManagePresenter.UserManageView {
    private McTextView goBindText,centerTitle,telephoneText,boyText,girlText,dateText;
    private McImageView backImg,saveImg;
    private LimitNumEditText nameEdit;
    private CircleImageView avatarImg;
    private ImageView boyImg,girlImg;
    private Dialog datePickerDialog;
    private AvatarDialog avatarDialog;
    /**
     * Local avatar file. loadAvatar points it at the path stored under the "avatar" key. Request 3
     * repoints it at the cached upload file <cache dir>/<uid>.jpg, whose path the upload callback
     * then stores.
     */
    private File avatarFile;
    private UserManagePresenter presenter;
    //头像上传
    private java.io.File photoFile = new java.io.File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");//摄像头拍照保存路径
    private File cropFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");//裁剪头像的绝对路径
    /**
     * Request 2 crops from this Uri. The camera app can run long enough for this activity to be
     * destroyed, so onSaveInstanceState stores the Uri and onCreate restores it.
     */
    private Uri cameraUri;//调用相机返回图片文件
    private Uri cropUri;//裁剪后图片的Uri
    private int currentYear, currentMonth, currentDay;
    private View header;
    /**
     * Gender code sent on save: "1" for boy, "0" for girl. Only setSex writes it, and initViews
     * calls setSex, so it never stays as the empty default.
     */
    private String sexText="",sex="";
    /**
     * Read once in onCreate. It names the cached avatar file and is sent as the upload's uid
     * parameter.
     */
    private int uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_setting);
        uid= AppPreferences.getUserID(this);
        if (savedInstanceState != null) {
            // Restores the camera target before any onActivityResult for request 2 can arrive
            // after a recreation.
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        initViews();
        bindListeners();
        // Created after the views exist, because its callbacks read nameEdit, dateText and sex.
        presenter= new UserManagePresenter(new UserManageDataSource(),this);
    }

    private void initViews() {
        header = findViewById(R.id.header);
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
        centerTitle = (McTextView) findViewById(R.id.centerTitle);
        centerTitle.setVisibility(View.VISIBLE);
        centerTitle.setText("宝宝信息的设置");
        backImg= (McImageView) findViewById(R.id.imgBack);
        saveImg=(McImageView) findViewById(R.id.saveImg);
        boyImg= (ImageView) findViewById(R.id.boyImg);
        girlImg=(ImageView) findViewById(R.id.girlImg);
        goBindText= (McTextView) findViewById(R.id.goBindText);
        avatarImg=(CircleImageView) findViewById(R.id.avatarImg);
        nameEdit=(LimitNumEditText) findViewById(R.id.nameText);
        dateText=(McTextView) findViewById(R.id.dateText);
        boyText= (McTextView) findViewById(R.id.boyText);
        girlText= (McTextView) findViewById(R.id.girlText);
        telephoneText= (McTextView) findViewById(R.id.telphoneText);
        // Today's date serves as the picker's default selection and as its upper bound.
        currentYear = DateFormatUtil.getCurrentYear();
        currentMonth = DateFormatUtil.getCurrentMonth();
        currentDay = DateFormatUtil.getCurrentDay();
        //initial page data
        loadAvatar();
        // Any stored value other than "1", including an empty one, selects girl and sets sex to
        // "0".
        setSex(AppPreferences.getGender(this) );
        nameEdit.setText(AppPreferences.getName(this));
        dateText.setText(AppPreferences.getBirthday(this));
    }

    private void bindListeners() {
        backImg.setOnClickListener(this);
        avatarImg.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        dateText.setOnClickListener(this);
        saveImg.setOnClickListener(this);
        boyImg.setOnClickListener(this);
        girlImg.setOnClickListener(this);
        goBindText.setOnClickListener(this);
        // Gates the save button on the nickname length. Zero characters disables it, greys the
        // icon and shows a toast. More than 10 characters shows a warning toast but leaves the
        // button enabled. Any other length re-enables it.
        nameEdit.setOnTextCountChangeListener(new LimitNumEditText.TextCountChangeListener() {
            @Override
            public void onTextCountChanged(int count, int maxLen) {
                if (count == 0) {
                    saveImg.setClickable(false);
                    saveImg.setImageResource(R.drawable.ic_phone_save_disable);
                    Toast.makeText(UserCenterSettingActivity.this,"昵称不能为空",Toast.LENGTH_SHORT).show();
                } else if (count > 10) {
                    Toast.makeText(UserCenterSettingActivity.this ,"昵称不能超过10个字符",Toast.LENGTH_SHORT).show();
                    saveImg.setImageResource(R.drawable.ic_save_normal);
                    saveImg.setClickable(true);
                }else{
                    saveImg.setImageResource(R.drawable.ic_save_normal);
                    saveImg.setClickable(true);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera Uri across recreation; see the cameraUri field.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, not only once, so returning from the phone-binding page
        // opened by goBindText shows the newly bound number.
        if(TextUtils.isEmpty(AppPreferences.getTel(this))){
            telephoneText.setVisibility(View.GONE);
            goBindText.setVisibility(View.VISIBLE);
        }else{
            goBindText.setVisibility(View.GONE);
            telephoneText.setVisibility(View.VISIBLE);
            telephoneText.setText(AppPreferences.getTel(this));
        }
    }
    /**
     * 加载头像
     */
    private void loadAvatar() {
        // The local file path stored under "avatar" wins and is decoded and clipped to a circle.
        // If that file is absent, the remote URL in AppPreferences is used. If that is also empty,
        // the bundled boy avatar is shown.
        String avatar = PrefsUtils.getString("avatar", "");
        avatarFile = new File(avatar);
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            avatarImg.setImageBitmap(BitmapUtils2.toCircle(bitmap));
        } else {
            if (TextUtils.isEmpty(AppPreferences.getAvatar(this))) {
                avatarImg.setImageResource(R.drawable.ic_custom_avatar_boy);
            } else {
                loadAvatarImage(AppPreferences.getAvatar(this), avatarImg);
            }

        }
    }

    private void loadAvatarImage(String url, final ImageView imageView) {
        // On success it shows the circled bitmap, then writes the original to <cache
        // dir>/<uid>.jpg; for uid 42 that is .../42.jpg. A write error is only logged, and the
        // displayed image stays.
        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (imageView != null) {
                        imageView.setImageBitmap(BitmapUtils2.toCircle(bitmap));
                    }
                    //save bitmap
                    File file = new File(CacheDirUtils.getCacheDir(UserCenterSettingActivity.this) + "/" + uid + ".jpg");
                    FileUtils.saveBitmap(bitmap, file.getAbsolutePath());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        };
        // Picasso holds a Target only weakly. Storing it as the view's tag keeps it from being
        // garbage-collected before a callback arrives.
        imageView.setTag(target);
        Picasso.with(this).load(url).placeholder(R.drawable.ic_custom_avatar_boy).error(R.drawable.ic_custom_avatar_boy)
                .into(target);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                UserCenterSettingActivity.this.finish();
                break;
            case R.id.dateText:
                // The picker's lower bound, parsed into a list of year, month and day.
                List<Integer> list = DateFormatUtil
                        .parseYearMonthDay("2000-01-01");
                DatePicker2.DatePickerBuilder builder = new DatePicker2.DatePickerBuilder(
                        this);
                builder.setOnDateSetListener(new DatePicker2.DatePickerListener() {

                    @Override
                    public void onDateSet(int[] ymd) {
                        // Month and day below 10 get a leading zero. For example, {2015, 3, 7}
                        // becomes "2015-03-07" and {2015, 11, 20} stays "2015-11-20". This is the
                        // text parsed back from the field below and sent on save.
                        dateText.setText(ymd[0] + "-"
                                + (ymd[1] > 9 ? ymd[1] : ("0" + ymd[1])) + "-"
                                + (ymd[2] > 9 ? ymd[2] : ("0" + ymd[2])));
                    }
                    @Override
                    public void onCancel() {
                    }
                }).setSelectedYear(currentYear)
                        .setSelectedMonth(currentMonth + 1)
                        .setSelectedDay(currentDay);
                // If the field's text fails to parse (null result), today stays selected. Today's
                // month is passed as currentMonth + 1, but a parsed month is passed unchanged.
                if (!TextUtils.isEmpty(dateText.getText().toString())) {
                    List<Integer> currentDate = DateFormatUtil
                            .parseYearMonthDay(dateText.getText()
                                    .toString());
                    if (currentDate != null) {
                        // An existing date replaces the default.
                        builder.setSelectedYear(currentDate.get(0));
                        builder.setSelectedMonth(currentDate.get(1));
                        builder.setSelectedDay(currentDate.get(2));
                    }
                }
                // The minimum is 2000-01-01, the maximum today.
                builder.setMinYear(list.get(0));
                builder.setMinMonth(list.get(1));
                builder.setMinDay(list.get(2));
                // The upper month uses the same +1 as today's default selection.
                builder.setMaxYear(currentYear);
                builder.setMaxMonth(currentMonth + 1);
                builder.setMaxDay(currentDay);
                // A new dialog is built on every tap. Cancelling leaves the field unchanged,
                // because onCancel does nothing.
                datePickerDialog = builder.build();
                datePickerDialog.show();
                break;
            case R.id.avatarImg:
                // Starting the avatar flow is handed to AvatarPicker. The permission answer comes
                // back through onRequestPermissionsResult.
                AvatarPicker.requestCameraPermission(this);
                break;
            case R.id.boyImg:
                // Only the on-screen selection changes here; nothing is stored until a save
                // succeeds.
                setSex("1");
                break;
            case R.id.girlImg:
                setSex("0");
                break;
            case R.id.goBindText:
                Intent intent=new Intent(UserCenterSettingActivity.this, CustomHeaderWebviewActivity.class);
                // The bind page gets a signed URL. When the user comes back, onResume refreshes
                // the phone row.
                intent.putExtra("url", UrlBuilder.buildSignedUrl(this, AppConstants.PUBLIC_USER_TEL_BIND_URL, false, ""));
                intent.putExtra("isBindNumberPage", true);
                startActivity(intent);
                break;
            case R.id.saveImg:
               // Sends the trimmed nickname, the current sex code and the date text as shown. The
               // stored profile changes only in getUserUpdate, after the server answers with err
               // 0.
               presenter.getUserUpdate(AppPreferences.getUserID(this),nameEdit.getText().toString().trim(),sex,dateText.getText().toString());
                break;
        }
    }
    /**
     * Maps the gender code to the toggle images and label colours. "1" is boy; every other value
     * falls to girl and sets this.sex to "0".
     */
    private void setSex(String sex) {
        if ("1".equals(sex)) {
            sexText="男";
            this.sex="1";
            boyImg.setImageResource(R.drawable.ic_sex_selected);
            girlImg.setImageResource(R.drawable.ic_sex_unselected);
            boyText.setTextColor(getResources().getColor(R.color.white_text));
            girlText.setTextColor(getResources().getColor(R.color.text_ffa94c));
        } else {
            sexText="女";
            this.sex="0";
            girlImg.setImageResource(R.drawable.ic_sex_right_selected);
            boyImg.setImageResource(R.drawable.ic_sex_left_unselected);
            girlText.setTextColor(getResources().getColor(R.color.white_text));
            boyText.setTextColor(getResources().getColor(R.color.text_ffa94c));
        }
    }
    /**
     * Offers three choices: take a photo (request 2), pick from the gallery (request 1), or
     * cancel. Each choice dismisses the dialog after acting.
     */
    public void showAvatarDialog() {
        avatarDialog = new AvatarDialog(this);
        avatarDialog.show();
        avatarDialog.setFirstClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // photoFile lives on external storage, so without it mounted the user gets a toast
                // and no camera intent is sent.
                if (FileUtils.isExternalStorageMounted()) {// 确保SD卡可用
                    cameraUri = Uri.fromFile(photoFile);
                    // Android 7.0 及以上通过 FileProvider 提供 Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraUri = FileProvider.getUriForFile(UserCenterSettingActivity.this, "com.garvitec.android.camera45.fileProvider", photoFile);
                    }
                    IntentHelper.takePhoto(UserCenterSettingActivity.this, cameraUri, 2) ;
                } else {
                    Toast.makeText(UserCenterSettingActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                }
                avatarDialog.dismiss();
            }
        });
        avatarDialog.setTwoClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntentHelper.pickImage(UserCenterSettingActivity.this, 1);
                avatarDialog.dismiss();
            }
        });
        avatarDialog.setThreeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                avatarDialog.dismiss();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission answers to AvatarPicker, which made the request when the avatar was
        // tapped.
        AvatarPicker.onCameraPermissionResult(this, requestCode, grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed steps are ignored, which ends the avatar chain there.
        if (resultCode == RESULT_OK) {
            Uri sourceUri = null;
            switch (requestCode) {
                // Gallery result: the picked image is cropped into cropFile, and the crop's own
                // result comes back through the request 3 case.
                case 1:
                    if (FileUtils.isExternalStorageMounted()) {// 确保SD卡可用
                        cropUri = Uri.fromFile(cropFile);
                        // The gallery Uri is turned into a file path, then rewrapped for the crop
                        // app.
                        // Android 7.0 及以上通过 FileProvider 提供 Uri
                        sourceUri = IntentHelper.cropSource(this, data.getData());
                        // The trailing 3 matches the case below that handles the cropped file.
                        IntentHelper.cropImage(this, sourceUri, cropUri, 1, 1, 480, 480, 3);
                    } else {
                        Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // Camera result: the photo is read back through cameraUri, not from data, so
                    // the restored field is what makes this work after a recreation.
                    cropUri = Uri.fromFile(cropFile);
                    IntentHelper.cropImage(this, cameraUri, cropUri, 1, 1, 480, 480, 3);
                    break;
                case 3:
                    // Decodes the cropped image from cropUri and writes it to the cache dir under
                    // the user id. The upload then reads <cache dir>/<uid>.jpg, the same name the
                    // Picasso callback writes, so a downloaded avatar and an uploaded one share
                    // one file.
                    CacheDirUtils.saveToCacheDir(this, IntentHelper.decodeUri(cropUri, this), "/" + uid);
                    avatarFile = new File(CacheDirUtils.getCacheDir(this) + "/" + uid + ".jpg");
                    Map<String, String> params = new HashMap<String, String>();
                    // The server receives the user id as a form field along with the file.
                    params.put("uid", String.valueOf(uid));
                    HttpClientProvider.getClient().uploadFile(AppConstants.AVATAR_SAVE_URL, params, avatarFile, new HttpClient.Callback() {
                        @Override
                        public void onResponse(Object response) {
                            // The body is parsed as ShareCmsModel. err 0 means success, and only
                            // then does the stored avatar state change.
                            ShareCmsModel saveAvatarModel = GsonUtils.fromJson(((String) response).toString(), ShareCmsModel.class);
                            Log.i("45camera","saveAvatarModel===="+saveAvatarModel);
                            if (saveAvatarModel.getErr() == 0) {
                                String path = avatarFile.toString();
                                // Two paths are stored: the local file for immediate display, and
                                // the server path as the remote fallback that loadAvatar and the
                                // parent center read.
                                PrefsUtils.putString("avatar", path);
                                AppPreferences.setAvatar(context, saveAvatarModel.msg.path);
                                // loadAvatar now finds the local file first and redraws the avatar
                                // from it.
                                loadAvatar();
                            }
                        }
                        @Override
                        public void onError(HttpErrorModel errorModel) {
                            // On failure the earlier avatar and the stored paths stay as they
                            // were.
                            Toast.makeText(UserCenterSettingActivity.this, R.string.setting_upload_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getUserUpdate(ResponseModel responseModel) {
        // Preferences change only on err 0. The name is written only when non-empty, while
        // birthday and gender are written as they are. The screen then closes, and the parent
        // center re-reads these values on resume.
        if(responseModel.err==0){
            Log.d("45camera","======updateuserinfo"+responseModel);
            if(!TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                AppPreferences.setName(this,nameEdit.getText().toString().trim());
            }
            AppPreferences.setBirthday(this,dateText.getText().toString());
            AppPreferences.setGender(this,sex);
            finish();
        }
    }

    @Override
    public void getUserUpdateError(HttpErrorModel httpErrorModel) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
