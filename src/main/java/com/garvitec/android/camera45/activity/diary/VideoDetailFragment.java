/*
 * Plays the video of one kindergarten list item in a VideoView, with a play and pause button and
 * the creation date split into year, month, day and weekday labels; the delete control is hidden.
 * onCreateView restores the item, and bindViews installs the prepared, completion and error
 * listeners before setting the path and asking for playback at once. onActivityCreated then
 * attaches the button. updatePlayState keeps the icon and a 300 ms self-posting tick in step, and
 * onStop and onDestroy reset both.
 */
package com.garvitec.android.camera45.activity.diary;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.KindergertenListModel;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

public class VideoDetailFragment extends Fragment {

    private VideoView videoView;
    private McImageView deleteButton;
    private ImageView playButton;
    Handler handler = new Handler();
    /**
     * Only posts itself again after 300 ms, and keeps going until handler.removeCallbacks clears
     * every pending post of it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 300);
        }
    };
    private KindergertenListModel.MsgBean.KindergertenList item;
    private McTextView yearText;
    private McTextView monthText;
    private McTextView dayText;
    private McTextView weekText;

    public static VideoDetailFragment newInstance(KindergertenListModel.MsgBean.KindergertenList item) {
        return new VideoDetailFragment(item);
    }

    public VideoDetailFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public VideoDetailFragment(KindergertenListModel.MsgBean.KindergertenList item) {
        this.item = item;
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the arguments must hold the item under the key item, as newInstance
        // arranges.
        item = (KindergertenListModel.MsgBean.KindergertenList) getArguments().getSerializable("item");
        View view = inflater.inflate(R.layout.activity_diary_video_detail, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        videoView = (VideoView) view.findViewById(R.id.diary_detail_video);
        playButton = (ImageView) view.findViewById(R.id.diary_detail_play_video_btn_image);
        deleteButton = (McImageView) view.findViewById(R.id.diary_detail_video_delete);
        deleteButton.setVisibility(View.GONE);
        yearText = (McTextView) view.findViewById(R.id.diary_detail_video_date_year);
        monthText = (McTextView) view.findViewById(R.id.diary_detail_video_date_month);
        dayText = (McTextView) view.findViewById(R.id.diary_detail_video_date_day);
        weekText = (McTextView) view.findViewById(R.id.diary_detail_video_date_week);
        // The timestamp is reformatted into the string each DateUtil getter parses. The
        // empty-string append keeps setText from treating a number as a resource id.
        String time = DateFormatUtil.formatUnixSecondsCompact(item.getCreate_time());
        yearText.setText(DateUtil.getYearOfDate(time) + "");
        monthText.setText(DateUtil.getMonthOfDate(time) + "");
        dayText.setText(DateUtil.getDayOfMonth(time) + "");
        weekText.setText(DateUtil.getWeekdayName(time) + "");
        try {
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {
                            // The VideoView keeps its background until the first frame renders.
                            // A transparent background lets the video show through.
                            if (whatInfo == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                // First frame is shown, clear the background
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // Returning true marks every info event as handled.
                            return true;
                        }
                    });
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // resume() makes the VideoView open the path again and the icon returns to
                    // play, so the next tap replays the video.
                    videoView.resume();
                    updatePlayState(false);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own. Playback is stopped and the icon reset.
                    videoView.stopPlayback();
                    updatePlayState(false);
                    return true;
                }
            });
            // The listeners are installed before the path, so they are in place when preparation
            // finishes.
            videoView.setVideoPath(item.getMedia());
            // VideoView.start before preparation only records that playback is wanted; the video
            // plays once it is prepared.
            togglePlay();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
    }

    /**
     * Decided by the VideoView's own state. Before preparation isPlaying is false, so a tap then
     * calls start again.
     */
    private void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayState(false);
        } else {
            videoView.start();
            updatePlayState(true);
        }
    }

    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.diary_stop);
            progressRunnable.run();
        } else {
            playButton.setImageResource(R.drawable.diary_play);
            handler.removeCallbacks(progressRunnable);
        }
    }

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
        // Only the icon and tick are reset here; the video itself is not paused.
        updatePlayState(false);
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
     * Pauses the VideoView when it is bound and clears any pending tick.
     */
    private void releasePlayer() {
        if (videoView != null) {
            videoView.pause();
        }
        handler.removeCallbacks(progressRunnable);
    }
}
