/*
 * Scans a QR code and returns its text to the calling activity. Creating the activity sets up the
 * header and asks ScanAddFriendCameraPermission for camera access, and permission results are
 * passed back to that helper. startScanner places a CaptureFragment in fl_my_container with
 * scanCallback attached. A decode sets result_type 1 and the text, a failure sets result_type 2
 * and an empty string, and both then finish with RESULT_OK. The back button finishes without
 * setting a result.
 */
package com.garvitec.android.camera45.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫码添加好友
 */

public class ScanAddFriendActivity extends BaseActivity implements View.OnClickListener {
    private View header;
    /**
     * This guard makes initViews run its body only once. The flag is set before the permission
     * request starts.
     */
    private boolean initialized = false;
    private McImageView backImg;
    private McImageView centerLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_friend);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        if (initialized) {
            return;
        }
        header = findViewById(R.id.header);
        findViewById(R.id.header).
                setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_04ccfd));
        backImg = findViewById(R.id.imgBack);
        backImg.setImageResource(R.drawable.page_close);
        centerLogo = findViewById(R.id.center_logo);
        centerLogo.setImageResource(R.drawable.pc_title_scan);
        initialized = true;
        // The permission request comes last, after every view in the header has been set up.
        ScanAddFriendCameraPermission.requestCameraPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded to the helper together with this activity.
        ScanAddFriendCameraPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 启动二维码扫描器
     */
    public void startScanner() {
        CaptureFragment captureFragment = new CaptureFragment();
        // Passes the scanner's own layout to the fragment through its arguments.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.activity_scan_add_friend_scanner);
// 设置解析后的数据监听器
        captureFragment.setAnalyzeCallback(scanCallback);
        // replace puts the new fragment in place of any fragment already in the container, so
        // calling this again does not stack scanners.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // Success and failure both return RESULT_OK, so callers must read result_type to tell
            // them apart: 1 means decoded, 2 means failed.
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            ScanAddFriendActivity.this.setResult(RESULT_OK, resultIntent);
            ScanAddFriendActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            ScanAddFriendActivity.this.setResult(RESULT_OK, resultIntent);
            ScanAddFriendActivity.this.finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

}
