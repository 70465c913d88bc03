/*
 * Previews an image file whose path arrives in the "bitmapFile" extra and offers three share
 * buttons. Each button checks whether its target app is installed and then shares the file by
 * path; otherwise it falls back to a plain text share built from string resources. The back image
 * and back key both return to StoryActivity with FLAG_ACTIVITY_CLEAR_TOP. The decoded bitmap is
 * used only for the preview and is recycled in onDestroy.
 */
package com.garvitec.android.camera45.activity.story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.view.McImageView;

/**
 * 图片分享框页面
 */
public class StoryImgShareActivity extends BaseActivity implements View.OnClickListener {

	private McImageView backImage;

	private McImageView weixinButton;

	private McImageView wechatButton;

	private McImageView sinaButton;

	private McImageView previewImage;

	private RelativeLayout container;

	private View header;
	
	/**
	 * Sharing uses this file path rather than the decoded bitmap.
	 */
	private String bitmapPath;
	
	/**
	 * Decoded once in onCreate. When decoding yields null, the preview is left empty and onDestroy
	 * skips recycling.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_share_story);
		bitmapPath = getIntent().getStringExtra("bitmapFile");
		bitmap = BitmapUtils2.loadBitmapFile(this, bitmapPath);
		initViews();
		bindListeners();

	}

	private void bindListeners() {
		backImage.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);

	}

	private void initViews() {
		backImage = (McImageView) findViewById(R.id.imgBack);
		header = findViewById(R.id.header);
		header.setBackgroundResource(R.drawable.camera_title_bg);
		findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

		previewImage = (McImageView) findViewById(R.id.img);
		weixinButton = (McImageView) findViewById(R.id.weixin);
		wechatButton = (McImageView) findViewById(R.id.wechat);
		sinaButton = (McImageView) findViewById(R.id.sina);

		container = (RelativeLayout) findViewById(R.id.rel);
		// Square preview as wide as the screen
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(this), AppUtils.getScreenWidth(this));
		// Example: on a screen 1080 px wide, the container becomes a 1080 × 1080 box.
		container.setLayoutParams(layoutParams);

		if (bitmap != null) {
			previewImage.setAdjustViewBounds(true);
			previewImage.setImageBitmap(bitmap);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imgBack) {
			// FLAG_ACTIVITY_CLEAR_TOP finishes whatever sits above an existing StoryActivity in
			// the task and brings it forward, and this screen then finishes.
			Intent intent = new Intent(StoryImgShareActivity.this, StoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (id == R.id.weixin) {
			if (ShareUtils.isWechatInstalled(this)) {
				ShareUtils.shareToMoments(this, bitmapPath);
			} else {
				// When the app is not installed, a text share is used, with the content string and
				// a second string resource passed to ShareUtils.shareText.
				ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
			}

		} else if (id == R.id.wechat) {
			if (ShareUtils.isWechatInstalled(this)) {
				ShareUtils.shareToWechat(this, bitmapPath);
			} else {
				ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
			}

		} else if (id == R.id.sina) {
			// Uses its own install check, but otherwise follows the same fallback as the other two
			// buttons.
			if (ShareUtils.isWeiboInstalled(this)) {
				ShareUtils.shareToWeibo(this, bitmapPath);
			} else {
				ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same navigation as the back image, and the key event still reaches the superclass.
			Intent intent = new Intent(StoryImgShareActivity.this, StoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// Frees the bitmap's pixel memory as the screen is destroyed.
			bitmap.recycle();
			System.gc();
		}
	}

}
