/*
 * Shows a page that pads its header by the status bar height, speaks a fixed prompt through
 * TtsPlayer and plays a scale animation on the retake button each time it resumes. Both buttons
 * close the page. Pause, destroy and a tap on the retake button each release the speech player, so
 * the prompt does not go on after leaving.
 */
package com.garvitec.android.camera45.activity.stu2;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.McImageView;

/**
 * 物体不识别
 */
public class StuUnrecognizedActivity extends BaseActivity implements View.OnClickListener {
	private McImageView backView;
	private McImageView reCameraView;
	private TtsPlayer reminder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_unrecognized_v2);
		initViews();
		bindListeners();
	}

	private void initViews() {
		backView = findViewById(R.id.imgBack);
		View headerLayout = findViewById(R.id.header);
		int statusBarHeight=AppUtils.getStatusBarHeight(this);
		// Top padding equal to the status bar height keeps the header below the status bar.
		headerLayout.setPadding(0,statusBarHeight,0,0);
		reCameraView = findViewById(R.id.reCamera);
		reminder = TtsPlayer.getInstance();
		reminder.init(this);
		reminder.speak("\u5662\u54e6\uff0c\u8fd9\u4e2a\u7269\u54c1\u6211\u4e5f\u4e0d\u8ba4\u8bc6\u3002\u6362\u4e2a\u7269\u54c1\u8bd5\u8bd5\u770b\u5427\u3002\u52a0\u6cb9\u52a0\u6cb9\uff01");
		// The player is released as soon as the prompt has been spoken.
		reminder.setCallback(new TtsPlayer.SpeechFinishCallback(){
			@Override
			public void onComplete() {
				reminder.release();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The animation is loaded on each resume, so it replays whenever the user comes back.
		Animation imgAnim = AnimationUtils.loadAnimation(this, R.anim.img_scale);
		reCameraView.setAnimation(imgAnim);
		imgAnim.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause stops the prompt when the page goes to the background.
		if (reminder!=null){
			reminder.release();
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		reCameraView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgBack:
				finish();
				break;
			case R.id.reCamera:
				if (reminder!=null){
					reminder.release();
				}
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (reminder!=null){
			reminder.release();
		}
	}
}
