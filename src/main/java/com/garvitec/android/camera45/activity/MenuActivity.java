/*
 * Full-screen menu leading to the voice camera, go-where, see-world and diary screens. Boolean
 * extras name the screen the menu was opened from: that entry gets no click listener, and the menu
 * takes that screen's background, with a gray icon for three of the four. Voice, go-where and
 * see-world taps first request permissions through MenuPermissions, whose results return through
 * onRequestPermissionsResult, while the diary opens directly.
 */
package com.garvitec.android.camera45.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.DiaryActivityNew;
import com.garvitec.android.camera45.activity.gowhere.GoWhereARActivity;
import com.garvitec.android.camera45.activity.gowhere.PoiListActivity;
import com.garvitec.android.camera45.activity.stu.IdentificationFlowerActivity;
import com.garvitec.android.camera45.activity.voice.VoiceCameraActivity;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;

/**
 * 菜单
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener {

    private View menuLayout;
    private McImageView arrowDownImage;
    private McImageView voiceImage;
    private McImageView goWhereImage;
    private McImageView seeWorldImage;
    private McImageView diaryImage;
    private boolean seeWorldPage = false;
    private boolean goWherePage = false;
    private boolean diaryPage = false;
    private boolean voicePage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        seeWorldPage = getIntent().getBooleanExtra("isSeeWorldPage", seeWorldPage);
        goWherePage = getIntent().getBooleanExtra("isGoWherePage", goWherePage);
        diaryPage = getIntent().getBooleanExtra("isDiaryPage", diaryPage);
        voicePage = getIntent().getBooleanExtra("isVoicePage", voicePage);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        arrowDownImage.setOnClickListener(this);
        // The entry for the current screen gets no listener, so tapping it does nothing.
        if (!voicePage) {
            voiceImage.setOnClickListener(this);
        }
        if (!goWherePage) {
            goWhereImage.setOnClickListener(this);
        }
        if (!seeWorldPage) {
            seeWorldImage.setOnClickListener(this);
        }
        if (!diaryPage) {
            diaryImage.setOnClickListener(this);
        }
    }

    private void initViews() {
        menuLayout = findViewById(R.id.menuRel);
        voiceImage = (McImageView) findViewById(R.id.menuVoiceImg);
        arrowDownImage = (McImageView) findViewById(R.id.coverArrowDownImg);
        goWhereImage = (McImageView) findViewById(R.id.menuGoWhereImg);
        seeWorldImage = (McImageView) findViewById(R.id.menuSeeWorldImg);
        diaryImage = (McImageView) findViewById(R.id.menuDiaryImg);
        updateBackgrounds();
    }

    /**
     * When several flags are true, later checks overwrite the background, so voice wins over
     * diary, diary over go-where and go-where over see-world; when none is true, the layout's own
     * background stays.
     */
    private void updateBackgrounds() {
        if (seeWorldPage) {
            menuLayout.setBackgroundResource(R.drawable.cover_see_world_bg);
            seeWorldImage.setImageResource(R.drawable.menu_see_world_gray_img);
        } else {
            seeWorldImage.setImageResource(R.drawable.menu_see_world_img);
        }
        if (goWherePage) {
            menuLayout.setBackgroundResource(R.drawable.cover_go_where_bg);
            goWhereImage.setImageResource(R.drawable.menu_go_where_gray_img);
        } else {
            goWhereImage.setImageResource(R.drawable.menu_go_where_img);
        }
        if (diaryPage) {
            menuLayout.setBackgroundResource(R.drawable.cover_story_bg);
            diaryImage.setImageResource(R.drawable.menu_diary_img);
        } else {
            diaryImage.setImageResource(R.drawable.menu_diary_img);
        }
        if (voicePage) {
            menuLayout.setBackgroundResource(R.drawable.cover_voice_bg);
            voiceImage.setImageResource(R.drawable.menu_voice_gray_img);
        } else {
            voiceImage.setImageResource(R.drawable.menu_voice_img);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Closes with no enter animation and R.anim.animation_start as the exit animation.
        if (i == R.id.coverArrowDownImg) { // 返回
            finish();
            overridePendingTransition(0, R.anim.animation_start);

        } else if (i == R.id.menuVoiceImg) {
            // 有声相机
            MenuPermissions.requestCameraAudioStorage(this);

        } else if (i == R.id.menuGoWhereImg) {
            // Sony G1109 devices take a separate location permission path.
            if (AppUtils.isSonyG1109()) {
                // 带我去 for g1109
                MenuPermissions.requestCameraLocationBackup(this);
            } else {
                // 带我去
                MenuPermissions.requestCameraLocation(this);
            }


        } else if (i == R.id.menuSeeWorldImg) {
            // 看世界
            MenuPermissions.requestCameraStorage(this);

        } else if (i == R.id.menuDiaryImg) { // 日记
            // The diary opens without any permission request and carries the isMenuPage extra.
            Intent intent = new Intent(this, DiaryActivityNew.class);
            intent.putExtra("isMenuPage", true);
            startActivity(intent);
        }
    }

    // 有声相机
    public void startVoiceCamera() {
        // Each start method opens one screen with a boolean extra: the voice camera gets
        // isMainPage, and the others get isMenuPage.
        Intent intent = new Intent(MenuActivity.this, VoiceCameraActivity.class);
        intent.putExtra("isMainPage", true);
        startActivity(intent);
    }

    public void startFlowerIdentification() {
        Intent intent = new Intent(MenuActivity.this, IdentificationFlowerActivity.class);
        intent.putExtra("isMenuPage", true);
        startActivity(intent);
    }

    public void startGoWhereAr() {
        Intent intent = new Intent(MenuActivity.this, GoWhereARActivity.class);
        intent.putExtra("isMenuPage", true);
        startActivity(intent);
    }

    public void startPoiList() {
        Intent intent = new Intent(MenuActivity.this, PoiListActivity.class);
        intent.putExtra("isMenuPage", true);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is handed to MenuPermissions together with this activity, the
        // request code and the grant results.
        MenuPermissions.handlePermissionResult(this, requestCode, grantResults);
    }
}
