/*
 * Plays one diary video from the model's file path in a VideoView and shows the capture date split
 * into year, month, day and weekday. The model comes from the arguments in onCreateView. initViews
 * registers the player callbacks and starts playback at once. togglePlayback flips between start
 * and pause, and setPlaying keeps the button icon and the 300 ms progressTicker in step with that
 * state. onStop and onDestroy cancel the ticker. Delete taps go to the hosting activity, which
 * onAttach casts to OnVideoDeleteListener.
 */
package com.garvitec.android.camera45.activity.diary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

public class DiaryVideoFragment extends Fragment {

	/**
	 * The hosting activity, captured in onAttach.
	 */
	private OnVideoDeleteListener listener;

	public interface OnVideoDeleteListener {
		void onVideoDelete();
	}

	private McImageView deleteButton;
	private VideoView videoView;
	private ImageView playButton;
	/**
	 * Created with the fragment on the main thread, so progressTicker posts run there.
	 */
	Handler handler = new Handler();
	private CameraPhotosModel model;

	private McTextView yearText, monthText, dayText, weekText;

	public static DiaryVideoFragment newInstance(CameraPhotosModel model) {
		return new DiaryVideoFragment(model);
	}

	public DiaryVideoFragment() {
	}

	/**
	 * The model also goes into the arguments, so a fragment the system re-creates with the empty
	 * constructor reads it back in onCreateView.
	 */
	@SuppressLint({ "NewApi", "ValidFragment" })
	public DiaryVideoFragment(CameraPhotosModel model) {
		this.model = model;
		Bundle args = new Bundle();
		args.putSerializable("model", model);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding a "model" entry, as set by the model constructor.
		model = (CameraPhotosModel) getArguments().getSerializable("model");
		View view = inflater.inflate(R.layout.activity_diary_video_detail,
				null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		videoView = (VideoView) view.findViewById(R.id.diary_detail_video);
		playButton = (ImageView) view
				.findViewById(R.id.diary_detail_play_video_btn_image);
		deleteButton = (McImageView) view
				.findViewById(R.id.diary_detail_video_delete);
		yearText = (McTextView) view
				.findViewById(R.id.diary_detail_video_date_year);
		monthText = (McTextView) view
				.findViewById(R.id.diary_detail_video_date_month);
		dayText = (McTextView) view
				.findViewById(R.id.diary_detail_video_date_day);
		weekText = (McTextView) view
				.findViewById(R.id.diary_detail_video_date_week);
		// Appending "" turns each numeric date part into text; setText with a bare int would
		// instead be read as a string resource ID.
		yearText.setText(DateUtil.getYearOfDate(model.getCameraDate_yyyyMMdd())
				+ "");
		monthText.setText(DateUtil.getMonthOfDate(model
				.getCameraDate_yyyyMMdd()) + "");
		dayText.setText(DateUtil.getDayOfMonth(model.getCameraDate_yyyyMMdd())
				+ "");
		weekText.setText(DateUtil.getWeekdayName(model
				.getCameraDate_yyyyMMdd()) + "");
		try {
			videoView.requestFocus();
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Once the first frame renders, the background is cleared to transparent (0)
					// so the video shows through it.
					mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

						@Override
						public boolean onInfo(MediaPlayer player, int what,
								int extra) {
							if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
								videoView.setBackgroundColor(0);
							}
							return true;
						}
					});
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// resume() reopens the video so a later tap on play starts it again, and the
					// icon returns to play.
					videoView.resume();
					setPlaying(false);
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so the completion listener is not
					// called as well.
					videoView.stopPlayback();
					setPlaying(false);
					return true;
				}
			});
			Log.d("45camera", "===getFilePath==="+model.getFilePath());
			videoView.setVideoPath(model.getFilePath());
			// The video is not playing yet, so this call always takes the start branch: playback
			// begins once the file is prepared, and the icon shows stop.
			togglePlayback();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	private void bindListeners() {
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onVideoDelete();
				}
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayback();
			}
		});
	}

	/**
	 * Decides by the player's own isPlaying state rather than a stored flag, so the icon is
	 * corrected on each tap.
	 */
	private void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			setPlaying(false);
		} else {
			videoView.start();
			setPlaying(true);
		}
	}

	
	/**
	 * true draws the stop icon and runs progressTicker once, which keeps reposting itself; false
	 * draws the play icon and removes every queued post of the ticker.
	 */
	private void setPlaying(boolean playing) {
		if (playing) {
			playButton.setImageResource(R.drawable.diary_stop);
			progressTicker.run();
		} else {
			playButton.setImageResource(R.drawable.diary_play);
			handler.removeCallbacks(progressTicker);
		}
	}


	/**
	 * Its only work is to reschedule itself 300 ms later, so it runs until removeCallbacks is
	 * called.
	 */
	Runnable progressTicker = new Runnable() {
		public void run() {
			handler.postDelayed(this, 300);

		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();	
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the ticker and resets the icon; the video itself is paused only later, in
		// releasePlayer.
		setPlaying(false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	/**
	 * videoView is null when no view was ever created, so the null check keeps onDestroy from
	 * failing in that case.
	 */
	private void releasePlayer() {
		if (videoView != null) {
			videoView.pause();
		}
		handler.removeCallbacks(progressTicker);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The hosting activity must implement OnVideoDeleteListener, otherwise this cast throws
		// ClassCastException when the fragment attaches.
		listener = (OnVideoDeleteListener) getActivity();
	}
}
