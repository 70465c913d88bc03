/*
 * Shows the parent center: the child's name, birthday and avatar from preferences, links to the
 * profile settings, score, recycled photos and feedback pages, a logout button, and a switch for
 * the identity mode. Every onResume re-reads the preferences, so changes saved by the settings
 * screen appear on return. The identity-mode row is shown only when the account's abgroup is above
 * 0. The per-user flag and the derived IdenM value are kept in step by onResume and
 * onCheckedChanged.
 */
package com.garvitec.android.camera45.activity.userv2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.webview.CustomHeaderWebviewActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

public class UserParentCenterActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private McImageView backImg,scoreImg,exitImg,avatarBg;
    private McTextView nameText,dateText,centerTitle;
    private CircleImageView avatarImg;
    private RelativeLayout userInfoLayout,recycleLayout,feedbackLayout,identityModelLayout;
    private SwitchCompat switchButton;
    private File avatarFile;
    private View header;
    /**
     * Read once in onCreate. It keys the identity-mode settings and the cached avatar name. Logout
     * still uses this value after the stored user id is set to 0.
     */
    private int uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        uid=AppPreferences.getUserID(this);
        Log.d("45camera","======uid"+uid);
        initViews();
        bindListeners();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
        centerTitle = (McTextView) findViewById(R.id.centerTitle);
        centerTitle.setVisibility(View.VISIBLE);
        centerTitle.setText("家长中心");
        backImg=(McImageView) findViewById(R.id.imgBack);
        scoreImg=(McImageView) findViewById(R.id.scoreImg);
        exitImg=(McImageView) findViewById(R.id.exitImg);
        avatarImg=(CircleImageView) findViewById(R.id.avatarImg);
        nameText=(McTextView) findViewById(R.id.nameText);
        dateText=(McTextView) findViewById(R.id.dateText);
        recycleLayout=(RelativeLayout) findViewById(R.id.recycleRel);
        feedbackLayout=(RelativeLayout) findViewById(R.id.feedbackRel);
        avatarBg=(McImageView) findViewById(R.id.avatarBg);
        userInfoLayout=(RelativeLayout) findViewById(R.id.userInfoRel);
        switchButton= (SwitchCompat) findViewById(R.id.switchButton);
        identityModelLayout= (RelativeLayout) findViewById(R.id.idenModelRel);
        AppUtils.tintSwitch(switchButton);
    }

    private void bindListeners() {
        backImg.setOnClickListener(this);
        scoreImg.setOnClickListener(this);
        recycleLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        exitImg.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        // Bound in onCreate, before onResume runs, so the setChecked there fires onCheckedChanged
        // whenever the stored flag differs from the switch; that call writes the same values
        // again.
        switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IdenM is recomputed on each resume. With abgroup 0 or below, the row is hidden and IdenM
        // is forced to 0. Otherwise IdenM equals abgroup when the user's flag is on and 0 when it
        // is off; for example, abgroup 2 with the flag on gives IdenM 2.
        if(AppPreferences.getAbgroup(this)>0){
            identityModelLayout.setVisibility(View.VISIBLE);
            switchButton.setChecked(AppPreferences.getUserIdenModel(uid));
            AppPreferences.setIdenM(uid,AppPreferences.getUserIdenModel(uid)?AppPreferences.getAbgroup(this):0);
        }else{
            identityModelLayout.setVisibility(View.GONE);
            AppPreferences.setIdenM(uid,0);
        }
        // Any gender other than "1" shows the girl background, the same rule the settings screen
        // uses.
        if(AppPreferences.getGender(this).equals("1")){
            avatarBg.setImageResource(R.drawable.avatar_boy);
        }else{
            avatarBg.setImageResource(R.drawable.avatar_girl);
        }
        refreshUserInfo();
    }
    /**
     * Uses the same avatar order as the settings screen: the local file under "avatar", then the
     * remote URL, then the bundled image.
     */
    private void refreshUserInfo(){
        dateText.setText(AppPreferences.getBirthday(this));
        nameText.setText(AppPreferences.getName(this));
        String avatar = PrefsUtils.getString("avatar", "");
        avatarFile = new File(avatar);
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            avatarImg.setImageBitmap(BitmapUtils2.toCircle(bitmap));
        }else{
            if(TextUtils.isEmpty(AppPreferences.getAvatar(this))){
                avatarImg.setImageResource(R.drawable.ic_custom_avatar_boy);
            }else{
                loadAvatarImage(AppPreferences.getAvatar(this), avatarImg);
            }
        }
    }
    private void loadAvatarImage(String url,  final ImageView imageView){
        // Circles and shows the bitmap, then caches it as <cache dir>/<uid>.jpg. A write error is
        // only logged.
        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if(imageView != null){
                        imageView.setImageBitmap(BitmapUtils2.toCircle(bitmap));
                    }
                    //save bitmap
                    File file = new File(CacheDirUtils.getCacheDir(UserParentCenterActivity.this)+ "/" + uid + ".jpg");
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
        // Picasso holds a Target only weakly. The tag keeps it alive until a callback arrives.
        imageView.setTag(target);
        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(target);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBack:
                UserParentCenterActivity.this.finish();
                break;
            case R.id.userInfoRel:
                // Profile edits happen on that screen; this one picks them up in onResume.
                startActivity(new Intent(this,UserCenterSettingActivity.class));
                break;
            case R.id.scoreImg:
                startActivity(new Intent(this,UserScoreActivity.class));
                break;
            case R.id.recycleRel:
                startActivity(new Intent(this,UserRecyclePhotoActivity.class));
                break;
            case R.id.feedbackRel:
                Intent intent=new Intent(this, CustomHeaderWebviewActivity.class);
                intent.putExtra("isFeedbackPage", true);
                intent.putExtra("url", AppConstants.PUBLIC_FEEDBACK_URL);
                startActivity(intent);
                break;
            case R.id.exitImg:
                // Logout clears the login token, credentials and profile fields in preferences. It
                // also clears the identity settings of the user captured in onCreate.
                AppPreferences.setAvatar(this,"");
                AppPreferences.setLoginToken(this,"");
                AppPreferences.setUserID(this,0);
                AppPreferences.setName(this,"");
                AppPreferences.setPasswd(this,"");
                AppPreferences.setTel(this,"");
                AppPreferences.setGender(this,"");
                AppPreferences.setAbgroup(this,0);
                AppPreferences.setActype(this,0);
                AppPreferences.setIdenM(uid,0);
                AppPreferences.setUserIdenModel(uid,false);
                Intent addIntent=new Intent(this,HomeActivity.class);
                // CLEAR_TOP closes any activities above an existing HomeActivity, and finish also
                // removes this screen.
                addIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addIntent);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Stores the per-user flag and sets IdenM to abgroup when on and 0 when off, the same rule
        // onResume applies. Calling setChecked with the value the switch already holds does not
        // fire this listener again.
        AppPreferences.setUserIdenModel(uid,isChecked);
        switchButton.setChecked(isChecked);
        if(isChecked){
            AppPreferences.setIdenM(uid,AppPreferences.getAbgroup(this));
        }else{
            AppPreferences.setIdenM(uid,0);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
