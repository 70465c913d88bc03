/*
 * Shows one story chosen on the list screen: it parses the JSON passed in, shows the story's name,
 * and loads its large image into a horizontal strip sized from the window width. Because that
 * width is only known after layout, onResume waits for a layout pass, stores the size and then
 * loads the image once, guarded by imageLoaded. The camera button goes through StoryPermissions,
 * which calls back into startCamera when camera and audio access are held. startCamera hands the
 * overlay and small image URLs to StoryCameraActivity.
 */
package com.garvitec.android.camera45.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.ScaledImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事详情页面
 */
public class StoryDetailsActivity extends BaseActivity implements View.OnClickListener {

	private McImageView backImage;
	private McImageView cameraImage;
	private View header;

	/**
	 * Both sizes are set in the layout callback before loadPreview uses them; while imageWidth is
	 * 0, loadPreview does nothing.
	 */
	private int imageWidth = 0;
	private int viewHeight = 0;
	/**
	 * Set after the first load, so later resumes don't register another layout listener.
	 */
	private boolean imageLoaded = false;

	private ScaledImageView previewView;

	private LinearLayout horizontalLayout;

	private HorizontalScrollView scrollView;

	private JSONObject storyConfig;

	private String itemName;

	private String bigImgUrl;
	private String alphaImgUrl;

	private McTextView nameText;

	private String maskImgUrl;

	private String smallImg1Url;

	private String smallImg2Url;

	private String smallImg3Url;

	private String smallImg4Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_story);

		// Keys are read with getString, so a missing key throws and leaves that field and all
		// later ones null. The error is logged and the activity closes.
		try {
			storyConfig = new JSONObject(getIntent().getStringExtra("storyConfig"));
			bigImgUrl = storyConfig.getString("big_img");
			alphaImgUrl = storyConfig.getString("alphaImg");
			maskImgUrl = storyConfig.getString("maskImg");
			smallImg1Url = storyConfig.getString("small_img1");
			smallImg2Url = storyConfig.getString("small_img2");
			smallImg3Url = storyConfig.getString("small_img3");
			smallImg4Url = storyConfig.getString("small_img4");
			itemName = storyConfig.getString("item_name");
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			// finish() does not end onCreate, so returning here keeps initViews and bindListeners
			// from running on an unparsed config.
			return;
		}

		initViews();
		bindListeners();
	}

	private void bindListeners() {
		backImage.setOnClickListener(this);
		cameraImage.setOnClickListener(this);
	}

	private void initViews() {
		horizontalLayout = (LinearLayout) findViewById(R.id.horizontalLin);
		backImage = (McImageView) findViewById(R.id.imgBack);

		header = findViewById(R.id.header);
		findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

		header.setBackgroundResource(R.drawable.camera_title_bg);

		cameraImage = (McImageView) findViewById(R.id.cameraImg);
		nameText = (McTextView) findViewById(R.id.nameText);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

		// itemName came from the config parsed in onCreate, so initViews has to run after parsing.
		nameText.setText(itemName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoaded)
			return;

		// Wait for the first layout pass to know the window width
		horizontalLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The measured width is 0 until the first layout, so the listener stays
						// registered until a pass gives a positive width.
						int windowWidth = getWindow().getDecorView().getMeasuredWidth();
						if (windowWidth > 0) {
							// Removed first so that later layout passes don't rebuild the preview.
							horizontalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							// Example: a 1080 px wide window gives height 720 and width 2880, so
							// the strip is four times wider than tall and scrolls sideways.
							int height = windowWidth * 2 / 3;
							int width = height * 4;
							imageWidth = width;
							viewHeight = height;
							Log.d("onGlobalLayout", String.valueOf(width) + ":" + String.valueOf(height));
							loadPreview();
						}
					}
				});
	}

	private void loadPreview() {
		if (imageWidth <= 0)
			return;
		// Clears any earlier preview so that only one image view sits in the strip.
		horizontalLayout.removeAllViews();
		previewView = new ScaledImageView(this);
		previewView.setAdjustViewBounds(true);
		horizontalLayout.addView(previewView);

		// LinearLayout supplies default layout params inside addView, so the height can only be
		// set after the view is added.
		previewView.getLayoutParams().height = viewHeight;
		// Gives the loader the target size, 2880 × 720 in the example above.
		getImageLoader().loadImage(this.previewView, bigImgUrl, imageWidth,
				viewHeight);

		imageLoaded = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getImageLoader().release();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the outcome to StoryPermissions, which starts the camera only for its own
		// request code and only when every permission was granted.
		StoryPermissions.onPermissionResult(this, requestCode,grantResults);
	}

	/**
	 * Called from StoryPermissions as well as after permission checks. The extras reuse the
	 * config's key names for each URL.
	 */
	public void startCamera() {
		Intent intent = new Intent(StoryDetailsActivity.this, StoryCameraActivity.class);
		intent.putExtra("alphaImg", alphaImgUrl);
		intent.putExtra("maskImg", maskImgUrl);
		intent.putExtra("small_img1", smallImg1Url);
		intent.putExtra("small_img2", smallImg2Url);
		intent.putExtra("small_img3", smallImg3Url);
		intent.putExtra("small_img4", smallImg4Url);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.imgBack) {
			finish();
		} else if (id == R.id.cameraImg) {
			// This either starts the camera at once or shows the system permission dialog, whose
			// answer arrives in onRequestPermissionsResult.
			StoryPermissions.requestCameraPermission(this);
		}
	}
}
