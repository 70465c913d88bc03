/*
 * Hosts one web page in a WebView and gives it a JavaScript bridge through which the page drives
 * native behaviour: text-to-speech, share dialogs, navigation, photo download, and sending a local
 * photo back as Base64. onCreate reads flags and strings from the launching Intent. These decide
 * the header, the title and where the back action leads. Speech state is shared by bridge calls,
 * the share dialog and lifecycle callbacks through isSpeechPending (playing, or meant to resume)
 * and isSpeechResumable (finished, so the next play restarts from speechContent). Bridge methods
 * run on a WebView background thread, so view work is posted to the WebView or to runOnUiThread.
 */
package com.garvitec.android.camera45.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.CartoonsActivity;
import com.garvitec.android.camera45.activity.illustrated.IllustrationListActivity;
import com.garvitec.android.camera45.activity.stu2.StuIdenActivity;
import com.garvitec.android.camera45.dialog.ReminderDialog;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.ImageDownloader;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

import org.json.JSONObject;

public class CustomWebviewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private McTextView titleView;
	private View header;
	private String url;
	/**
	 * Last string passed to gobackAction. When collectSuccess is set, an empty value means finish
	 * and a non-empty value means go to the illustration list.
	 */
	private String backResult;
	private boolean isHelpPage = false;
	private boolean isFeedbackPage = false;
	private boolean isBindNumberPage = false;
	private boolean isFromDiaryPage = false;
	private boolean isNotNeedHeader = false;
	private boolean isVideoPage = false;
	private boolean collectSuccess = false;
	private boolean matchSuccess = false;
	private String speechContent = "";
	/**
	 * True from the start of speech until it completes or is paused through speechAction. It is
	 * also cleared while a share dialog is open and set again when the dialog closes.
	 */
	private boolean isSpeechPending = false;
	/**
	 * Mirrors the lifecycle. speechPlayAction stops speech it has just started if the activity is
	 * already paused.
	 */
	private boolean isPaused = false;
	ViewTreeObserver layoutObserver;
	private TtsPlayer speechPlayer;
	/**
	 * Set once playback completes, so the next play calls speak(speechContent) from the start
	 * instead of resume().
	 */
	private boolean isSpeechResumable = false;
	/**
	 * Snapshot of the share view, captured after layout. It is recycled in onDestroy.
	 */
	private Bitmap shareBitmap;
	/**
	 * Path of the cached snapshot that the share targets send. It stays null until the share
	 * view's first layout pass has run.
	 */
	private String sharePath;
	private ShareDialog shareDialog;
	private McImageView backButton;
	private McImageView refreshImage;
	private McImageView errorImage;
	private McTextView errorText;
	private String filePath;
	private String plantPhotoBase64 = null;
	private String itemName;
	private int userId;
	private ReminderDialog loginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_webview);
		// Each flag keeps its false default when the extra is absent.
		isHelpPage = getIntent().getBooleanExtra("isHelpPage", isHelpPage);
		isFeedbackPage = getIntent().getBooleanExtra("isFeedbackPage",isFeedbackPage);
		isBindNumberPage = getIntent().getBooleanExtra("isBindNumberPage",isBindNumberPage);
		isFromDiaryPage = getIntent().getBooleanExtra("isFromDiaryPage",isFromDiaryPage);
		isNotNeedHeader = getIntent().getBooleanExtra("isNotNeedHeader",isNotNeedHeader);
		collectSuccess = getIntent().getBooleanExtra("collectSuccess",collectSuccess);
		matchSuccess = getIntent().getBooleanExtra("matchSuccess",matchSuccess);
		isVideoPage = getIntent().getBooleanExtra("isVideoPage",isVideoPage);
		filePath = getIntent().getStringExtra("filePath");
		url = getIntent().getStringExtra("url");
		itemName = getIntent().getStringExtra("itemName");
		userId = AppPreferences.getUserID(this);
		// initViews must run before bindClickListeners, which attaches listeners to the views it
		// looks up.
		initViews();
		bindClickListeners();
	}

	private void initViews() {
		header = findViewById(R.id.header);
		header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15),
				0, 0);
		backButton = (McImageView) findViewById(R.id.imgBack);
		header.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
		titleView = (McTextView) findViewById(R.id.centerTitle);
		titleView.setVisibility(View.VISIBLE);
		errorImage = (McImageView) findViewById(R.id.errorImg);
		refreshImage = (McImageView) findViewById(R.id.refreshImg);
		errorText = (McTextView) findViewById(R.id.errorText);
		if (isNotNeedHeader) {
			header.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);
		}
		// The first matching flag sets the title, checked in this order: feedback, help, bind
		// number, video. With none of them set, the layout's own text stays.
		if (isFeedbackPage) {
			titleView.setText("意见反馈");
		} else if (isHelpPage) {
			titleView.setText("帮助中心");
		} else if (isBindNumberPage) {
			titleView.setText("绑定手机号");
		} else if (isVideoPage) {
			titleView = (McTextView) findViewById(R.id.centerTitle);
			titleView.setVisibility(View.VISIBLE);
			titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			titleView.setText("网络异常");
		}
		webView = (WebView) findViewById(R.id.mWebview);// 加载webview布局
		// Offline, the WebView is hidden and the error image, text, refresh button and header are
		// shown. Tapping refresh repeats this check in onClick.
		if (AppUtils.isNetworkConnected(this)) {
			webView.setVisibility(View.VISIBLE);
			loadWebPage();
		} else {
			webView.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			refreshImage.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);
		}

	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		refreshImage.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		webView.onResume();
	}

	/**
	 * Every navigation is handed to loadOnPageHost together with the server URL of the starting
	 * page. Returning true tells the WebView not to load the link itself.
	 */
	private WebViewClient webViewClient = new WebViewUtils.TrustingWebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			loadOnPageHost(webview, HttpClient.serverUrl(CustomWebviewActivity.this.url), url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// Brings back the error views and the header that loadPage hid, so the user can reach
			// refresh and back.
			errorImage.setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);
			refreshImage.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // 证书无效时取消加载
		}
	};

	private void loadWebPage() {
		loadPage(webView, url);
	}

	/**
	 * The header is hidden on every load, so it shows only after an error or in the offline state.
	 * The WebView is reconfigured with a new bridge each time, before the URL is resolved through
	 * HttpClient.serverUrl and loaded.
	 */
	private void loadPage(WebView pageView, String pageUrl) {
		errorImage.setVisibility(View.GONE);
		refreshImage.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		header.setVisibility(View.GONE);
		WebViewUtils.configureWebView(this, webView, new WebViewUtils.AlertChromeClient(this),
				webViewClient, new CustomWebviewActivity.JsBridge(), AppUtils.isCameraWifi(this));
		pageView.loadUrl(HttpClient.serverUrl(pageUrl));
	}

	public void startStuIdenActivity() {
		Intent intent = new Intent(this, StuIdenActivity.class);
		startActivity(intent);
	}

    @Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions requested from goStuAction come back here and are handled by
        // CameraStoragePermissions.
        CameraStoragePermissions.handlePermissionResult(this, requestCode, grantResults);
	}

	/**
	 * Shows a login reminder and speaks its text at the same time. All three ways out (login,
	 * close, dismiss) release the speech player. The login button opens LoginWebviewActivity on a
	 * fixed login page URL.
	 */
	private void showLoginReminder() {
		loginDialog = new ReminderDialog(this);
		loginDialog.show();
		loginDialog.getTitleView().setText("登录提醒");
		loginDialog.getDecView().setText(getResources().getString(R.string.login_reminder_str));
		speechPlayer = TtsPlayer.getInstance();
		speechPlayer.init(this);
		speechPlayer.speak(getResources().getString(R.string.login_reminder_str));
		speechPlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
			
			@Override
			public void onComplete() {
				speechPlayer.release();
			}
		});
		loginDialog.setLoginListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speechPlayer.release();
				Intent intent = new Intent(CustomWebviewActivity.this, LoginWebviewActivity.class);
				intent.putExtra("url", "https://api.photoapp.example/rest_v16/public/login.php");
				startActivity(intent);
				overridePendingTransition(R.anim.animation_start, 0);
				loginDialog.dismiss();
			}
		});
		loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				speechPlayer.release();
				loginDialog.dismiss();
			}
		});
		loginDialog.setCloseListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				speechPlayer.release();
				loginDialog.dismiss();
			}
		});
	}

	private void showShareDialog(final int type, String imgUrl) {
		// Records whether speech was running when the dialog opened. The dismiss listener uses
		// this final copy to decide whether to restart or resume speech.
		final boolean resumeSpeech = isSpeechPending;
		if (isSpeechPending) { // 暂停播放，对话框关闭时继续
			if (speechPlayer != null) {
				speechPlayer.pause();
			}
			isSpeechPending = false;
		}
		shareDialog = new ShareDialog(this, type);
		shareDialog.show();

		// Type 5 is the local photo share: it uses filePath and adds the item name. Type 1 is the
		// page-supplied image URL. shareAction picks between them.
		if (type == 5) {
			// The view has no size before layout, so the snapshot waits for the first global
			// layout. The listener removes itself so the capture runs once. Every share overwrites
			// the same share.jpg in the cache's share folder.
			layoutObserver = shareDialog.getShareView().getViewTreeObserver();
			layoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					shareDialog.getShareView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					shareBitmap = BitmapUtils2.captureView(shareDialog.getShareView());
					new File(BitmapUtils2.saveBitmapToCache(shareBitmap, CustomWebviewActivity.this, "/share", "share.jpg"));
					sharePath = BitmapUtils2.getStorageDir(CustomWebviewActivity.this, "/share") + "/share.jpg";
				}
			});
			shareDialog.setUserName(AppPreferences.getName(this));
			shareDialog.setSeeWorldItemName(itemName);
			BitmapUtils2.loadAvatar(this, shareDialog.getAvatar(), userId);
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				if (file.exists()) {
					// Loads the local photo with rounded corners, resized to a width_100 square
					// and rotated 6 degrees. The URL branch uses width_80 and -2 degrees.
					Picasso.with(this)
							.load(Uri.fromFile(file))
							.transform(
									new RoundCornerTransformation(getResources().getDimensionPixelSize(R.dimen.width_10)))
							.placeholder(R.drawable.bg_explorer_normal)
							.resize(getResources().getDimensionPixelSize(R.dimen.width_100),
									getResources().getDimensionPixelSize(R.dimen.width_100))
							.rotate(6f).into(shareDialog.getShareImage());
				}
			}
		} else if (type == 1) {
			layoutObserver = shareDialog.getShareView().getViewTreeObserver();
			layoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					shareDialog.getShareView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					shareBitmap = BitmapUtils2.captureView(shareDialog.getShareView());
					new File(BitmapUtils2.saveBitmapToCache(shareBitmap, CustomWebviewActivity.this, "/share", "share.jpg"));
					sharePath = BitmapUtils2.getStorageDir(CustomWebviewActivity.this, "/share") + "/share.jpg";
				}
			});
			shareDialog.setUserName(AppPreferences.getName(this));
			BitmapUtils2.loadAvatar(this, shareDialog.getAvatar(), userId);

			if (!TextUtils.isEmpty(imgUrl)) {
				Picasso.with(this)
						.load(HttpClient.serverUrl(imgUrl))
						.transform(
								new RoundCornerTransformation(getResources().getDimensionPixelSize(R.dimen.width_10)))
						.placeholder(R.drawable.bg_explorer_normal)
						.resize(getResources().getDimensionPixelSize(R.dimen.width_80),
								getResources().getDimensionPixelSize(R.dimen.width_80))
						.rotate(-2f).into(shareDialog.getShareImage());
			}
		}
		// The friend, chat and weibo buttons share one pattern. If the isWechatInstalled or
		// isWeiboInstalled check passes, the dialog is dismissed, a score record is saved and the
		// snapshot is shared. Otherwise a plain text share is offered instead.
		shareDialog.setFriendClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShareUtils.isWechatInstalled(CustomWebviewActivity.this)) {
					shareDialog.dismiss();
					AppUtils.saveScoreRecord(CustomWebviewActivity.this, userId,
							DateUtil.currentDateCompact(), 6, 10, 0, 2);
					ShareUtils.shareToMoments(CustomWebviewActivity.this, sharePath);
				} else {
					ShareUtils.shareText(CustomWebviewActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
				}
			}
		});
		shareDialog.setWechatClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShareUtils.isWechatInstalled(CustomWebviewActivity.this)) {
					shareDialog.dismiss();
					AppUtils.saveScoreRecord(CustomWebviewActivity.this, userId,
							DateUtil.currentDateCompact(), 6, 10, 0, 2);
					ShareUtils.shareToWechat(CustomWebviewActivity.this, sharePath);
				} else {
					ShareUtils.shareText(CustomWebviewActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
				}
			}
		});

		shareDialog.setWeiboClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ShareUtils.isWeiboInstalled(CustomWebviewActivity.this)) {
					shareDialog.dismiss();
					AppUtils.saveScoreRecord(CustomWebviewActivity.this, userId,
							DateUtil.currentDateCompact(), 6, 10, 0, 2);
					ShareUtils.shareToWeibo(context, sharePath);
				} else {
					ShareUtils.shareText(CustomWebviewActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
				}
			}
		});
		// Unlike the other buttons, this one has no install check and always records the score
		// before sharing.
		shareDialog.setMoreClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				AppUtils.saveScoreRecord(CustomWebviewActivity.this, userId,
						DateUtil.currentDateCompact(), 6, 10, 0, 2);
				ShareUtils.shareToMore(CustomWebviewActivity.this, sharePath);
			}
		});
		// Acts only if speech was pending when the dialog opened. If playback had finished
		// meanwhile (isSpeechResumable), it restarts from speechContent; otherwise the paused
		// speech resumes.
		shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!resumeSpeech) {
					return;
				}
				if (speechPlayer != null) {
					if (isSpeechResumable) {
						speechPlayer.speak(speechContent);
					} else {
						speechPlayer.resume();
					}
				}
				isSpeechPending = true;
				isSpeechResumable = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		// Retries the same connectivity check as initViews, loading the page only when a network
		// is available.
		case R.id.refreshImg:
			if (AppUtils.isNetworkConnected(this)) {
				webView.setVisibility(View.VISIBLE);
				loadWebPage();
			} else {
				webView.setVisibility(View.GONE);
				errorImage.setVisibility(View.VISIBLE);
				refreshImage.setVisibility(View.VISIBLE);
				errorText.setVisibility(View.VISIBLE);
				header.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	final class JsBridge {

		@JavascriptInterface
		public void shareAction(final String result) {
			Log.d("45camera", "=====result" + result);
			// An empty result gives type 5, the local photo share. Any other value gives type 1
			// and is used as the image URL. The dialog is built on the UI thread through
			// webView.post.
			final int type = TextUtils.isEmpty(result) ? 5 : 1;
			webView.post(new Runnable() {

				@Override
				public void run() {
					showShareDialog(type, result);
				}
			});
		}

		@JavascriptInterface
		public void closeViewAction(String result) {
			// A non-empty result is stored with AppPreferences.setTel before the activity closes.
			if (!TextUtils.isEmpty(result)) {
				AppPreferences.setTel(CustomWebviewActivity.this, result);
			}
			finish();
		}

		@JavascriptInterface
		public void sceneChangeAction(String result) {

		}

		@JavascriptInterface
		public void speechPlayAction(final String result) {
			AppUtils.saveScoreRecord(CustomWebviewActivity.this, userId,
					DateUtil.currentDateCompact(), 5, 20, 0, 2);
			Log.i("45camera", "==============speechPlayAction" + result);
			if (speechPlayer != null) {
				speechPlayer.release();
			}
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					if (result.contains("orientation")) {
						int orientation = json.getInt("orientation");
						if (orientation == 0) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
					isSpeechPending = true;
					speechContent = json.getString("content");
					speechPlayer = TtsPlayer.getInstance();
					speechPlayer.init(CustomWebviewActivity.this);
					speechPlayer.speak(speechContent);
					// If the activity is already paused, the reading is stopped at once.
					// isSpeechPending still stays true.
					if (isPaused) {
						speechPlayer.stop();
					}
					isSpeechResumable = false;
					// On completion, speech is marked restartable and not pending, and the player
					// is released. The page's setCanPlay is called on the UI thread so it can
					// re-enable its play control.
					speechPlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {

						@Override
						public void onComplete() {
							isSpeechResumable = true;
							isSpeechPending = false;
							speechPlayer.release();
							webView.post(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:setCanPlay();");
								}
							});
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		@JavascriptInterface
		public void speechAction(String data) {
			if (null == speechPlayer) {
				return;
			}
			if (isSpeechPending) {
				isSpeechPending = false;
				speechPlayer.pause();
			} else {
				if (isSpeechResumable) {
					speechPlayer = TtsPlayer.getInstance();
					speechPlayer.init(CustomWebviewActivity.this);
					speechPlayer.speak(speechContent);
				} else {
					speechPlayer.resume();
				}
				isSpeechPending = true;
				isSpeechResumable = false;
				speechPlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {

					@Override
					public void onComplete() {
						isSpeechResumable = true;
						isSpeechPending = false;
						speechPlayer.release();
						webView.post(new Runnable() {
							
							@Override
							public void run() {
								webView.loadUrl("javascript:setCanPlay();");
							}
						});
					}
				});
			}

		}

		@JavascriptInterface
		public void gobackAction(String result) {
			backResult = result;
			Log.d("45camera", "====backResultStr" + backResult);
			if (collectSuccess) {
				if (TextUtils.isEmpty(backResult)) {
					finish();
				} else {
					openIllustrationList();
				}
			} else if (matchSuccess) {
				openIllustrationList();
			} else {
				finish();
			}
		}

        @JavascriptInterface
        public void goStuAction(String result) {
            if (speechPlayer != null) {
                speechPlayer.release();
            }
            String token = AppPreferences.getLoginToken(CustomWebviewActivity.this);
            if (token.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoginReminder();
                    }
                });
            } else {
                CameraStoragePermissions.requestPermissions(CustomWebviewActivity.this);
            }
        }

		@JavascriptInterface
		public void downloadPhotoAction(final String result) {
			Log.d("45camera", "result===" + result);
			if (!TextUtils.isEmpty(result)) {
				// The result string is passed to ImageDownloader.download unchanged; an empty
				// result is ignored.
				ImageDownloader.download(CustomWebviewActivity.this, result);
			}
		}

		@JavascriptInterface
		public void playStoryMediaAction(String result) {
			Log.d("45camera", "result===" + result);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					String src = json.getString("src");
					int landscape = json.getInt("landscape");
					Intent intent = new Intent(CustomWebviewActivity.this, CartoonsActivity.class);
					intent.putExtra("url", src);
					intent.putExtra("landscape", landscape);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@JavascriptInterface
		public void getPlantPhotoAction(String result) {
			Log.d("45camera","====plantPhotoAction"+result);
			try {
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						plantPhotoBase64 = FileUtils.fileToBase64(file);
						webView.post(new Runnable() {
							
							@Override
							public void run() {
								webView.loadUrl("javascript:setPlantPhoto('"+ plantPhotoBase64 +"');");
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks the activity paused so a speech request arriving now is stopped right after it
		// starts.
		isPaused = true;
		if (speechPlayer != null) {
			speechPlayer.pause();
		}
		webView.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 triggers the toast; other results are ignored.
		if (requestCode == 100) {
			AppUtils.showToast(this, "分享成功", Toast.LENGTH_LONG);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the illustration list after a match, or after a collect where the page sent
		// a non-empty back result; otherwise it finishes. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (collectSuccess) {
				if (TextUtils.isEmpty(backResult)) {
					finish();
				} else {
					openIllustrationList();
				}

			} else if (matchSuccess) {
				openIllustrationList();
			} else {
				finish();
			}
		}
		return false;
	}
	
	private void openIllustrationList() {
		if (speechPlayer != null) {
			speechPlayer.release();
		}
		Intent intent = new Intent(this, IllustrationListActivity.class);
		// CLEAR_TOP brings an existing IllustrationListActivity forward and removes the activities
		// above it. Speech is released first so it does not outlive this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is torn down before the speech player is released and the share snapshot
		// recycled.
		releaseWebView();
		if (speechPlayer != null) {
			speechPlayer.release();
		}
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			System.gc();
		}
	}

	public void releaseWebView() {
		if (webView != null) {
			// Stops loading and pauses, then clears history and cache (disk included, through the
			// true flag). Child views are removed before destroy.
			webView.stopLoading();
			webView.onPause();
			webView.clearHistory();
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * Picasso transformation that clips a bitmap to rounded corners of the given pixel radius.
	 */
	public class RoundCornerTransformation implements Transformation {
		private int radius;

		public RoundCornerTransformation(int radius) {
			this.radius = radius;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			int width = source.getWidth();
			int height = source.getHeight();

			Bitmap squaredBitmap = Bitmap.createBitmap(width, height, source.getConfig());
			Paint paint = new Paint();
			Canvas canvas = new Canvas(squaredBitmap);
			paint.setAntiAlias(true);

			// The source is first drawn through a clamped shader into a full-size rounded
			// rectangle. It is then drawn again with SRC_IN, which keeps only the pixels inside
			// that rounded shape.
			BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			RectF rect = new RectF(new Rect(0, 0, width, height));
			canvas.drawRoundRect(rect, radius, radius, paint);
			paint.setFilterBitmap(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, 0, 0, paint);
			// Picasso expects a transformation that returns a new bitmap to recycle its input.
			source.recycle();
			return squaredBitmap;
		}

		@Override
		public String key() {
			// The radius is part of the key, so Picasso caches each radius separately.
			return "round : radius = " + radius;
		}
	};

}
