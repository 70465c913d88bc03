/*
 * Shows the user's settings screen with name, round avatar, app version, an optional school and
 * class label, a watermark switch, a QR code for friends and links to other screens. Avatar
 * changes run through request codes: the popup starts a gallery pick (160) or a camera shot (161),
 * and both results are sent to a square crop (162). The cropped image is saved in the cache
 * directory as the uid's jpg and uploaded. When the server replies with err 0, the local path and
 * the server path are stored, and refreshProfile redraws the avatar. refreshProfile runs on every
 * onResume. photoUri is kept in the saved instance state so a camera result can still be cropped
 * after the activity is recreated.
 */
package com.garvitec.android.camera45.activity.user;

import android.app.AlertDialog;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.ShareCmsModel;
import com.garvitec.android.camera45.utils.IntentHelper;
import com.garvitec.android.camera45.utils.PopupUtils;
import com.garvitec.android.camera45.utils.SharedListUtils;
import com.garvitec.android.camera45.utils.AppInfo;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.GsonUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.ChoosePopup;
import com.garvitec.android.camera45.view.NotificationPopup;
import com.garvitec.android.camera45.webview.NewWebViewActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View header;
    private View qrLayout;
    private McImageView avatarImg;
    private McTextView usernameText;
    private McImageView backImg;
    private McImageView titleLogo;
    private McImageView accountImg;
    private McImageView shareImg;
    private McImageView recycleImg;
    private McImageView friendImg;
    private McImageView suggestImg;
    private McImageView watermarkImg;
    private McImageView scanImg;
    private McImageView qrImg;
    private McTextView versionText;
    private RelativeLayout kindergartenLayout;
    private McTextView kindergartenText;
    private ChoosePopup choosePopup;
    private File avatarFile;
    private Bitmap cachedBitmap;
    /**
     * Read once in onCreate. It is sent with the avatar upload and names the cached avatar file
     * (uid + ".jpg").
     */
    private int uid;
    private Bitmap qrBitmap;
    /**
     * Fixed file at the root of external storage that the camera app writes the full-size photo
     * into.
     */
    private File photoFile = new File(Environment
            .getExternalStorageDirectory().getPath()
            + "/photo.jpg");
    /**
     * Crop output file. Case 162 decodes the cropped avatar from it through cropUri.
     */
    private File cropFile = new File(Environment
            .getExternalStorageDirectory().getPath()
            + "/crop_photo.jpg");
    /**
     * A file: URI below Android N and a FileProvider content URI from N on. Case 161 hands it to
     * the cropper.
     */
    private Uri photoUri;
    private Uri cropUri;
    /**
     * Scratch state for loadKindergarten. After the loop, listTel still holds the last phone
     * number that was compared, and the code after the loop relies on that.
     */
    private String tel = "";
    private String school = "";
    private String className = "";
    private String listTel = "";

    /**
     * Dismisses the popup before branching. firstItem opens the gallery (160) and twoItem opens
     * the camera (161). Any other item, such as cancel, only closes the popup.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            choosePopup.dismiss();
            int id = view.getId();
            if (id == R.id.firstItem) {
                IntentHelper.pickImage(SettingActivity.this, 160);
            } else if (id == R.id.twoItem) {
                if (FileUtils.isExternalStorageMounted()) {
                    photoUri = Uri.fromFile(photoFile);
                    // Android 7.0 及以上需通过 FileProvider 提供拍照输出地址
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority string must match a FileProvider declared with the same
                        // authority, or getUriForFile throws.
                        photoUri = FileProvider.getUriForFile(SettingActivity.this,
                                "com.garvitec.android.camera45.fileProvider",
                                photoFile);
                    }
                    IntentHelper.takePhoto(SettingActivity.this, photoUri, 161);
                } else {
                    Toast.makeText(SettingActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        uid = AppPreferences.getUserID(this);
        // The camera app may run while this activity is destroyed. Without this restore, case 161
        // would pass a null source URI to the cropper.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    private void initViews() {
        header = findViewById(R.id.header);
        header.setBackgroundColor(getResources().getColor(R.color.bg_04ccfd));
        // Pushes the header's content down by the status bar height.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        qrLayout = findViewById(R.id.setting_qr);
        qrImg = (McImageView) findViewById(R.id.qrImg);
        // The QR overlay stays hidden until scanImg is tapped. Tapping the overlay hides it again.
        qrLayout.setVisibility(View.GONE);

        backImg = (McImageView) findViewById(R.id.imgBack);
        titleLogo = (McImageView) findViewById(R.id.center_logo);
        titleLogo.setImageResource(R.drawable.pc_title);
        avatarImg = (McImageView) findViewById(R.id.avatarImg);
        usernameText = (McTextView) findViewById(R.id.usernameText);
        accountImg = (McImageView) findViewById(R.id.settingAccountImg);
        shareImg = (McImageView) findViewById(R.id.settingShareImg);
        recycleImg = (McImageView) findViewById(R.id.settingRecycleImg);
        friendImg = (McImageView) findViewById(R.id.settingFriendImg);
        suggestImg = (McImageView) findViewById(R.id.settingSuggestImg);
        watermarkImg = (McImageView) findViewById(R.id.settingWatermarkImg);
        // A stored watermark value of 0 shows the off drawable and any other value shows the on
        // drawable. setImageAndTag also stores the chosen id in the tag, which onClick reads to
        // decide which way to toggle.
        setToggleImage(watermarkImg, AppPreferences.getWatermark(context), R.drawable.pc_watermark_off,
                R.drawable.pc_watermark_on);
        scanImg = (McImageView) findViewById(R.id.iv_scan_pic);
        versionText = (McTextView) findViewById(R.id.tv_version);
        versionText.setText("V" + AppInfo.getVersionName(this));

        kindergartenLayout = (RelativeLayout) findViewById(R.id.kindergartenFram);
        kindergartenText = (McTextView) findViewById(R.id.kindergartenData);
        loadKindergarten();
    }

    /**
     * btnMode 0 selects normalResId and any other value selects pressedResId. setImageAndTag only
     * acts on Button and McImageView, so a plain ImageView passes the check here but gets no
     * image.
     */
    private void setToggleImage(View view, int btnMode, int normalResId, int pressedResId) {
        if (view instanceof Button) {
            if (btnMode == 0) {
                setImageAndTag(view, normalResId);
            } else {
                setImageAndTag(view, pressedResId);
            }
        }

        if (view instanceof ImageView) {
            if (btnMode == 0) {
                setImageAndTag(view, normalResId);
            } else {
                setImageAndTag(view, pressedResId);
            }
        }
    }

    /**
     * Loads Kindergarten
     */
    private void loadKindergarten() {

        // Finds the stored phone number in three parallel preference lists ("tel", "school",
        // "class_name") that share an index. When there is a match, the label shows school +
        // className. An empty tel or an empty "tel" list leaves the layout's visibility as it is.
        tel = AppPreferences.getTel(this);
        if (0 < SharedListUtils.getStringList(this, "tel").size()) {
            if (!TextUtils.isEmpty(tel)) {
                // Example: tel lists [A, B], schools [S1, S2], classes [C1, C2], stored tel B. At
                // i=0 there is no match. At i=1 it matches, the label becomes "S2C2" and the loop
                // breaks. The school and class lists must be at least as long as the tel list, or
                // get(i) throws.
                for (int i = 0; i < SharedListUtils.getStringList(this, "tel").size(); i++) {
                    listTel = SharedListUtils.getStringList(this, "tel").get(i);
                    school = SharedListUtils.getStringList(this, "school").get(i);
                    className = SharedListUtils.getStringList(this, "class_name").get(i);

                    if (tel.equals(listTel)) {
                        kindergartenLayout.setVisibility(View.VISIBLE);
                        kindergartenText.setVisibility(View.VISIBLE);
                        kindergartenText.setText(school + className);
                        break;
                    }
                }
                // True only when the loop ran to the end without a match, because a break leaves
                // listTel equal to tel.
                if (!tel.equals(listTel)) {
                    kindergartenLayout.setVisibility(View.GONE);
                    kindergartenText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindListeners() {
        backImg.setOnClickListener(this);
        accountImg.setOnClickListener(this);
        friendImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        recycleImg.setOnClickListener(this);
        avatarImg.setOnClickListener(this);
        suggestImg.setOnClickListener(this);
        watermarkImg.setOnClickListener(this);
        scanImg.setOnClickListener(this);
        qrLayout.setOnClickListener(this);

        // In debug builds, a long press on the version text shows screen size, density and OS
        // version. Returning false leaves the event unconsumed.
        if (AppConstants.DEBUG) {
            versionText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    final int w = dm.widthPixels;
                    final int h = dm.heightPixels;
                    final float d = dm.density;
                    final int dd = dm.densityDpi;
                    final String osVer = android.os.Build.VERSION.RELEASE;
                    new AlertDialog.Builder(SettingActivity.this)
                            .setMessage("宽度:" + w + "\n高度:" + h + "\ndensity:" + d + "\ndensityDpi:"
                                    + dd + "\nversion:" + osVer)
                            .setPositiveButton("OK", null).create().show();

                    return false;
                }
            });
        }

    }


    /**
     * 显示上传资源的ChoosePopup
     */
    public void showChoosePopup() {
        // Builds a new popup on each call with the album, camera and cancel labels.
        // popupClickListener tells the items apart by firstItem and twoItem.
        choosePopup = new ChoosePopup(this, popupClickListener, false,
                getResources().getString(
                        R.string.setting_activity_choose_album), getResources()
                .getString(R.string.setting_activity_open_album),
                getResources().getString(R.string.setting_activity_cacel));
        PopupUtils.showPopupCentered(this, choosePopup);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the name and avatar from preferences each time the screen comes to the
        // foreground.
        refreshProfile();
    }

    private void refreshProfile() {
        usernameText.setText(AppPreferences.getName(this));

        // The order of preference is: the local file saved after a successful upload, then the
        // default image when no server avatar URL is stored, otherwise a download of that URL.
        avatarFile = new File(PrefsUtils.getString("avatar", ""));
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            avatarImg.setImageBitmap(BitmapUtils2.toCircle(bitmap));
        } else if (TextUtils.isEmpty(AppPreferences.getAvatar(this))) {
            avatarImg.setImageResource(R.drawable.default_img);
        } else {
            loadAvatar(AppPreferences.getAvatar(this), avatarImg);
        }
    }

    /**
     * 设置资源并记录到对应的tag
     */
    private void setImageAndTag(View view, int resId) {
        // The tag holds the resource id as an Integer. The watermark branch of onClick casts the
        // tag back to Integer, so watermarkImg must pass through here before the first click,
        // which initViews does.
        if (view instanceof Button) {
            view.setBackgroundResource(resId);
            view.setTag(Integer.valueOf(resId));
        }

        if (view instanceof McImageView) {
            ((McImageView) view).setImageResource(resId);
            view.setTag(Integer.valueOf(resId));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the id of the clicked view.
        if (id == R.id.imgBack) {
            finish();

        } else if (id == R.id.settingAccountImg) {
            launchActivityForResult(UserManageActivity.class, 8);

        } else if (id == R.id.settingShareImg) {
            launchActivity(UserDiaryManageActivity.class);

        } else if (id == R.id.settingRecycleImg) {
            launchActivity(RecycleBinActivity.class);

        } else if (id == R.id.settingFriendImg) {
            launchActivity(FriendManageActivity.class);

        } else if (id == R.id.settingSuggestImg) {
            Intent intent = new Intent(this, NewWebViewActivity.class);
            // The feedback page is opened with a URL built by UrlBuilder.buildSignedUrl, and
            // isFeedBack is passed alongside it.
            String url = UrlBuilder.buildSignedUrl(this, AppConstants.FEEDBACK_URL, false, "");
            intent.putExtra("url", url);
            intent.putExtra("isFeedBack", true);
            startActivity(intent);
        } else if (id == R.id.settingWatermarkImg) {
            // The tag holds whichever drawable is currently shown. From on, it switches to off and
            // stores 0. From anything else, it switches to on and stores 1. Either way a
            // notification confirms the change.
            if ((Integer) watermarkImg.getTag() == R.drawable.pc_watermark_on) {
                setImageAndTag(watermarkImg, R.drawable.pc_watermark_off);
                AppPreferences.setWatermark(context, 0);
                NotificationPopup.show(SettingActivity.this, 0, R.string.setting_close, R.drawable.bg_popup_notification);
            } else {
                setImageAndTag(watermarkImg, R.drawable.pc_watermark_on);
                AppPreferences.setWatermark(context, 1);
                NotificationPopup.show(SettingActivity.this, 0, R.string.setting_open, R.drawable.bg_popup_notification);
            }

        } else if (id == R.id.avatarImg) {
            // Avatar editing goes through the camera permission helper. Its results come back
            // through onRequestPermissionsResult below.
            SettingCameraPermission.requestCameraPermission(SettingActivity.this);
        }else if (id == R.id.iv_scan_pic) {
            qrLayout.setVisibility(View.VISIBLE);
            qrBitmap = com.uuzuche.lib_zxing.activity.CodeUtils.createImage("45camera://friend?id=" + AppPreferences.getUserID(this) + "&t=" + AppPreferences.getName(this), 400, 400, null);
            qrImg.setImageBitmap(qrBitmap);
        } else if (id == R.id.setting_qr) {
            qrLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission outcome to the same helper that made the request.
        SettingCameraPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled pick, photo or crop changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // 从相册选取
                case 160:

                    // Converts the picked image into a source the cropper can read. It then asks
                    // for a 1:1 crop scaled to 480×480, written to cropUri, which returns as 162.
                    if (FileUtils.isExternalStorageMounted()) {
                        cropUri = Uri.fromFile(cropFile);
                        Uri sourceUri = IntentHelper.cropSource(this, data.getData());

                        IntentHelper.cropImage(this, sourceUri, cropUri, 1, 1, 480, 480, 162);
                    } else {
                        Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // 拍照
                case 161:

                    // Crops the camera photo at photoUri, which onCreate restores if the activity
                    // was recreated, with the same 1:1, 480×480 settings.
                    cropUri = Uri.fromFile(cropFile);
                    IntentHelper.cropImage(this, photoUri, cropUri, 1, 1, 480, 480, 162);

                    break;
                // 裁剪完成
                case 162:
                    // Decodes the crop and saves it into the cache directory under the uid. The
                    // next line expects the result at <cacheDir>/<uid>.jpg.
                    CacheDirUtils.saveToCacheDir(this, IntentHelper.decodeUri(cropUri, this), "/" + uid);

                    final File newAvatarFile = new File(CacheDirUtils.getCacheDir(this) + "/" + uid + ".jpg");
                    avatarFile = newAvatarFile;

                    //上传
                    Map<String, String> values = new HashMap<String, String>();
                    values.put("uid", String.valueOf(uid));
                    // Uploads the file with the uid. When err is 0, the local path goes to the
                    // "avatar" preference and msg.path becomes the server avatar. refreshProfile
                    // then finds the local file and shows it. On a network error only a failure
                    // popup appears and both preferences stay unchanged.
                    HttpClientProvider.getClient().uploadFile(AppConstants.AVATAR_SAVE_URL, values, avatarFile, new HttpClient.Callback<String>() {
                        @Override
                        public void onResponse(String r) {
                            ShareCmsModel saveAvatarModel = GsonUtils.fromJson(r.toString(), ShareCmsModel.class);
                            Log.i("45camera", "saveAvatarModel====" + saveAvatarModel);

                            if (saveAvatarModel.getErr() == 0) {
                                //本地关联头像文件
                                PrefsUtils.putString("avatar", newAvatarFile.toString());
                                //服务器关联头像地址
                                AppPreferences.setAvatar(context, saveAvatarModel.msg.path);

                                refreshProfile();
                            }
                        }

                        @Override
                        public void onError(HttpErrorModel httpErrorModel) {
                            NotificationPopup.show(SettingActivity.this, 0, R.string.setting_upload_fail, R.drawable.bg_popup_notification);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    //region [ Helper Methods ]

    /**
     * 加载头像.
     */
    private void loadAvatar(String url, final ImageView imageView) {
        // Shows the downloaded avatar as a circle and writes the raw bitmap to the cache as
        // uid.jpg. The "avatar" preference is not set here.
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                try {
                    if (null != imageView) {
                        imageView.setImageBitmap(BitmapUtils2.toCircle(bitmap));
                    }
                    FileUtils.saveBitmap(bitmap,
                            new File(CacheDirUtils.getCacheDir(SettingActivity.this) + "/" + uid + ".jpg").getAbsolutePath());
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
        // Picasso keeps only a weak reference to a Target. Holding it in the view's tag stops it
        // from being collected before the load finishes.
        imageView.setTag(target);
        // default_img is used both while loading and on failure. Picasso passes it to
        // onPrepareLoad and onBitmapFailed.
        Picasso.with(this).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(target);
    }
    //endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees bitmap pixel memory when the screen goes away.
        if (null != cachedBitmap) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        if (null != qrBitmap) {
            qrBitmap.recycle();
            qrBitmap = null;
        }

        System.gc();
    }

}
