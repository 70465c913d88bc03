/*
 * Edits the user's nickname, birth date and avatar. Stored values are loaded into the views on
 * create. The back image, the back key and the go-main image all call updateUserInfo, which sends
 * the name and date through UserManagePresenter. The presenter answers through getUserUpdate or
 * getUserUpdateError, and on success the values are saved and nextAction chooses between finishing
 * and opening HomeActivity. The avatar path goes from a permission request through camera (request
 * 2) or gallery (request 1), then a crop (request 3), then a cached file that is uploaded; after a
 * successful upload, loadUserInfo shows the new picture.
 */
package com.garvitec.android.camera45.activity.userv2;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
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
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.LimitNumEditText;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.picker.DatePicker2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户基本信息设置页面
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener, UserManagePresenter.UserManageView {

    private View header;
    private McTextView titleText;
    //返回图片
    private McImageView backImage;
    //头像图片
    private CircleImageView avatarImage;
    //编辑用户昵称
    private LimitNumEditText nameText;
    //设置出生日期
    private McTextView dateText;
    //年
    private int year;
    //月
    private int month;
    //日
    private int day;
    /**
     * Enabled only while the nickname is non-empty, both at load time and on every count change.
     */
    private ImageView goMainImage;
    //日期选择器对话框
    private Dialog datePickerDialog;
    private UserManagePresenter presenter;
    //用户ID
    private int userId;
    //下一步标识 1表示返回，2表示去主页
    private int nextAction;
    private AvatarDialog photoDialog;
    /**
     * Fixed path at the external storage root where the camera app writes the photo; its URI
     * becomes captureUri.
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");

    /**
     * Fixed output file for the crop step; both the gallery and camera results are cropped into
     * it.
     */
    private File cropFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * A file URI before Android N and a FileProvider content URI from N on. It is kept in saved
     * state because case 2 of onActivityResult needs it even if the activity was recreated while
     * the camera app was in front.
     */
    private Uri captureUri;
    //头像截取回来的图片路径
    private Uri cropUri;
    /**
     * Local avatar file: the cached file read in loadUserInfo, or the freshly cropped file that is
     * uploaded.
     */
    private File avatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        userId = AppPreferences.getUserID(this);
        if (savedInstanceState != null) {
            // Restores the camera target URI saved in onSaveInstanceState.
            captureUri = savedInstanceState.getParcelable("captureUri");
        }
        initViews();
        bindListeners();
        // Must exist before any click reaches updateUserInfo; it delivers its results to this
        // activity's getUserUpdate callbacks.
        presenter = new UserManagePresenter(new UserManageDataSource(), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("captureUri", captureUri);
    }

    /**
     * 初始化元素
     */
    private void initViews(){

        header = findViewById(R.id.header);
        header.setPadding(0,getResources().getDimensionPixelSize(R.dimen.height_15),0,0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
        titleText = (McTextView) findViewById(R.id.centerTitle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("宝宝信息的设置");
        backImage = (McImageView) findViewById(R.id.imgBack);
        goMainImage = (ImageView) findViewById(R.id.goMainImg);
        avatarImage = (CircleImageView) findViewById(R.id.avatarImg);
        nameText = (LimitNumEditText) findViewById(R.id.nameText);
        dateText = (McTextView) findViewById(R.id.dateText);

        year = DateFormatUtil.getCurrentYear();
        month = DateFormatUtil.getCurrentMonth();
        day = DateFormatUtil.getCurrentDay();
        // Loading the stored name first lets the check below set the initial state of the go-main
        // button.
        loadUserInfo();
        if (!TextUtils.isEmpty(nameText.getText().toString())){
            goMainImage.setClickable(true);
            goMainImage.setImageResource(R.drawable.ic_enter_normal);
        }else{
            goMainImage.setClickable(false);
            goMainImage.setImageResource(R.drawable.ic_enter_disable);
        }

    }

    /**
     * 监听器
     */
    private void bindListeners(){
        backImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        goMainImage.setOnClickListener(this);

        // An empty count disables the button and warns the user. A count above 10 only shows a
        // toast, and the button stays enabled.
        nameText.setOnTextCountChangeListener(new LimitNumEditText.TextCountChangeListener() {
            @Override
            public void onTextCountChanged(int count, int limit) {
                if (count == 0){
                    goMainImage.setClickable(false);
                    goMainImage.setImageResource(R.drawable.ic_enter_disable);
                    Toast.makeText(UserSettingActivity.this,"昵称不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    if (count > 10){
                        Toast.makeText(UserSettingActivity.this,"昵称不能超过10个字符",Toast.LENGTH_SHORT).show();

                    }
                    goMainImage.setImageResource(R.drawable.ic_enter_normal);
                    goMainImage.setClickable(true);

                }
            }
        });
    }

    /**
     *加载用户信息
     */
    private void loadUserInfo(){
        if (!TextUtils.isEmpty(AppPreferences.getName(this))){
            nameText.setText(AppPreferences.getName(this));
        }
        if (!TextUtils.isEmpty(AppPreferences.getBirthday(this))){
            dateText.setText(AppPreferences.getBirthday(this));
        }
        avatarFile = new File(PrefsUtils.getString("avatar", ""));
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            avatarImage.setImageBitmap(BitmapUtils2.toCircle(bitmap));
        } else {
            if (TextUtils.isEmpty(AppPreferences.getAvatar(this))){
                avatarImage.setImageResource(R.drawable.ic_custom_avatar_boy);
            }else{
                loadAvatar(AppPreferences.getAvatar(this),avatarImage);
            }
        }

    }
    /**
     * Loads the URL through Picasso into a custom Target that rounds the bitmap and also saves it
     * to cacheDir/<userId>.jpg. The Target is stored as the view's tag so it stays strongly
     * reachable, since Picasso keeps only a weak reference to targets.
     */
    private void loadAvatar(String avatarUrl, final ImageView avatarImage) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (avatarImage != null) {
                        avatarImage.setImageBitmap(BitmapUtils2.toCircle(bitmap));
                    }
                    FileUtils.saveBitmap(bitmap, new File(CacheDirUtils.getCacheDir(UserSettingActivity.this) + "/" +
                            userId + ".jpg").getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Shows Picasso's error drawable, which is the default avatar set below.
                avatarImage.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                avatarImage.setImageDrawable(placeHolderDrawable);
            }
        };
        avatarImage.setTag(target);
        Picasso.with(this).load(avatarUrl).placeholder(R.drawable.ic_custom_avatar_boy)
                .error(R.drawable.ic_custom_avatar_boy).into(target);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back and go-main images both save first, and they differ only in the action
            // recorded for after a successful save.
            case R.id.imgBack:
                updateUserInfo(1);
                break;
            case R.id.goMainImg:
                updateUserInfo(2);
                break;
            case R.id.dateText:
                // Lower bound of the picker: 2000-01-01.
                List<Integer> minDate = DateFormatUtil.parseYearMonthDay("2000-01-01");
                DatePicker2.DatePickerBuilder builder = new DatePicker2.DatePickerBuilder(this);
                builder.setOnDateSetListener(new DatePicker2.DatePickerListener() {
                    @Override
                    public void onDateSet(int[] dates) {
                        // Zero-pads month and day, so {2015, 3, 7} becomes "2015-03-07", the same
                        // form that parseYearMonthDay reads back.
                        dateText.setText(dates[0] + "-" + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "-" + (dates[2] > 9 ? dates[2] : "0" + dates[2]));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                builder.setSelectedYear(year);
                builder.setSelectedMonth(month + 1);
                builder.setSelectedDay(day);

                // When the actype is not 0, a parseable date already in the field overrides
                // today's preselection. When it is 0, a fixed date string is preselected instead.
                if (AppPreferences.getActype(this) != 0) {
                    if (!TextUtils.isEmpty(dateText.getText().toString())) {
                        List<Integer> result = DateFormatUtil.parseYearMonthDay(dateText.getText().toString());
                        if (result != null) {
                            builder.setSelectedYear(result.get(0));
                            builder.setSelectedMonth(result.get(1));
                            builder.setSelectedDay(result.get(2));
                        }
                    }
                } else {
                    List<Integer> result = DateFormatUtil.parseYearMonthDay("2008-09-25");
                    builder.setSelectedYear(result.get(0));
                    builder.setSelectedMonth(result.get(1));
                    builder.setSelectedDay(result.get(2));
                }
                Log.d("45camera", "====Actype" + AppPreferences.getActype(this));
                builder.setMinYear(minDate.get(0));
                builder.setMinMonth(minDate.get(1));
                builder.setMinDay(minDate.get(2));
                // The upper bound is today, built from the same month +1 rule as the default
                // selection.
                builder.setMaxYear(year);
                builder.setMaxMonth(month + 1);
                builder.setMaxDay(day);

                datePickerDialog = builder.build();
                datePickerDialog.show();
                break;

            case R.id.avatarImg:
                // Avatar clicks go through the camera permission request first; the result comes
                // back through onRequestPermissionsResult.
                UserAvatarPicker.requestCameraPermission(this);
                break;
        }

    }

    /**
     * 修改用户信息
     */
    private void updateUserInfo(final int action){
        nextAction = action;
        if (TextUtils.isEmpty(nameText.getText().toString().trim())){
            Toast.makeText(this,"昵称不能为空",Toast.LENGTH_SHORT).show();
        }else{
            presenter.getUserUpdate(AppPreferences.getUserID(this), nameText.getText().toString().trim(),
                    "", dateText.getText().toString());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateUserInfo(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Offers three choices: camera, with request code 2 and output to photoFile; gallery, with
     * request code 1; and cancel. The dialog is dismissed after each choice.
     */
    public void showAvatarDialog() {
        photoDialog = new AvatarDialog(this);
        photoDialog.show();
        photoDialog.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs mounted external storage because photoFile lives there.
                if (FileUtils.isExternalStorageMounted()) {

                    captureUri = Uri.fromFile(photoFile);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        captureUri = FileProvider.getUriForFile(UserSettingActivity.this, "com.garvitec.android.camera45" +
                                ".fileProvider", photoFile);

                    }
                    IntentHelper.takePhoto(UserSettingActivity.this, captureUri, 2);

                } else {
                    Toast.makeText(UserSettingActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                }
                photoDialog.dismiss();

            }
        });
        photoDialog.setTwoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.pickImage(UserSettingActivity.this, 1);
                photoDialog.dismiss();
            }
        });
        photoDialog.setThreeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserAvatarPicker.onCameraPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //从相册选择图片
                    if (FileUtils.isExternalStorageMounted()) {

                        cropUri = Uri.fromFile(cropFile);

                        // The gallery URI is first passed through cropSource before it is handed
                        // to the crop request.
                        Uri file = IntentHelper.cropSource(this, data.getData());

                        IntentHelper.cropImage(this, file, cropUri, 1, 1, 480, 480, 3);

                    } else {
                        Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    //拍照获取图片
                    cropUri = Uri.fromFile(cropFile);
                    // Crops the camera output through captureUri, which is why that field survives
                    // recreation.
                    IntentHelper.cropImage(this, captureUri, cropUri, 1, 1, 480, 480, 3);
                    break;

                case 3:
                    //裁剪后的处理
                    CacheDirUtils.saveToCacheDir(this, IntentHelper.decodeUri(cropUri, this), "/" + userId);
                    avatarFile = new File(CacheDirUtils.getCacheDir(this) + "/" + userId + ".jpg");
                    //上传服务器
                    Map<String, String> params = new HashMap<>();
                    // The upload sends the user id as the uid field along with the file.
                    params.put("uid", String.valueOf(userId));
                    HttpClientProvider.getClient().uploadFile(AppConstants.AVATAR_SAVE_URL, params, avatarFile, new HttpClient.Callback() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            ShareCmsModel saveAvatarModel = GsonUtils.fromJson(response.toString(), ShareCmsModel.class);
                            Log.i("45camera", "saveAvatarModel====" + saveAvatarModel);
                            // On err 0, the local file path is saved under "avatar" and the server
                            // path under AppPreferences, and loadUserInfo reloads the view, which
                            // now prefers the local file.
                            if (saveAvatarModel.getErr() == 0) {
                                PrefsUtils.putString("avatar", avatarFile.toString());
                                AppPreferences.setAvatar(UserSettingActivity.this.context, saveAvatarModel.msg.path);
                                loadUserInfo();
                            }
                        }

                        @Override
                        public void onError(HttpErrorModel httpErrorModel) {
                            // Upload failures only show a toast; the stored avatar values stay as
                            // they were.
                            Toast.makeText(UserSettingActivity.this, R.string.setting_upload_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        }


    }

    @Override
    public void getUserUpdate(ResponseModel response) {
        if (response.err == 0){
            if (!TextUtils.isEmpty(nameText.getText().toString().trim())){
                AppPreferences.setName(this,nameText.getText().toString().trim());
            }
            AppPreferences.setBirthday(this,dateText.getText().toString());
            if (nextAction == 2){
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void getUserUpdateError(HttpErrorModel response) {
        // Network or server failures only show a toast, so the user stays on this screen and can
        // retry.
        Toast.makeText(this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the avatar dialog, if one was created, so it does not outlive the activity's
        // window.
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
    }
}
