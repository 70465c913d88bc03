/*
 * Shows one locally stored camera photo with its capture date, plays the voice recording attached
 * to it, and lets the user record a replacement. onAttach takes the host activity as the delete
 * listener. onCreateView restores the photo and binds the views, which prepares the single
 * MediaPlayer and starts playback when an audio file exists; onActivityCreated then attaches the
 * click handlers. onStop and onStart pause and resume playback through playingWhenStopped, and
 * onDestroy releases the player. updatePlayState keeps the play icon and a 300 ms self-posting
 * tick in step with playback.
 */
package com.garvitec.android.camera45.activity.diary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.SingleImageBrowseActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.AudioRecordView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.io.IOException;

public class PhotoDetailFragment extends Fragment {

    private McImageView deleteButton;
    private RoundCornerImageView photoImage;
    private ImageView playButton;
    private AudioRecordView audioRecordView;
    private CameraPhotosModel photo;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onStop when audio was playing and cleared in onStart as playback restarts, so each
     * stop resumes at most once.
     */
    private boolean playingWhenStopped;
    private McTextView yearText;
    private McTextView monthText;
    private McTextView dayText;
    private McTextView weekText;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * Its only action is to post itself again after 300 ms. Once started it keeps ticking until
     * handler.removeCallbacks drops it, and that one call clears every pending post, even if the
     * loop was started more than once.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 300);
        }
    };
    /**
     * Assigned in onAttach; the delete click checks it for null.
     */
    private OnDeleteListener listener;

    public static PhotoDetailFragment newInstance(CameraPhotosModel photo) {
        return new PhotoDetailFragment(photo);
    }

    public PhotoDetailFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public PhotoDetailFragment(CameraPhotosModel photo) {
        this.photo = photo;
        Bundle args = new Bundle();
        args.putSerializable("photo", photo);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the arguments must hold the photo under the key photo, as newInstance
        // arranges.
        photo = (CameraPhotosModel) getArguments().getSerializable("photo");
        View view = inflater.inflate(R.layout.activity_diary_image_detail, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // A new player is created on every view bind. The previous one is released first, and the
        // last one is released in onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        photoImage = (RoundCornerImageView) view.findViewById(R.id.diary_detail_img);
        playButton = (ImageView) view.findViewById(R.id.diary_detail_play_btn_image);
        deleteButton = (McImageView) view.findViewById(R.id.diary_detail_delete);
        audioRecordView = (AudioRecordView) view.findViewById(R.id.diary_detail_record);
        yearText = (McTextView) view.findViewById(R.id.diary_detail_date_year);
        monthText = (McTextView) view.findViewById(R.id.diary_detail_date_month);
        dayText = (McTextView) view.findViewById(R.id.diary_detail_date_day);
        weekText = (McTextView) view.findViewById(R.id.diary_detail_date_week);
        // The photo's date string goes to DateUtil unchanged. The empty-string append keeps
        // setText from reading a number as a resource id.
        yearText.setText(DateUtil.getYearOfDate(photo.getCameraDate_yyyyMMdd()) + "");
        monthText.setText(DateUtil.getMonthOfDate(photo.getCameraDate_yyyyMMdd()) + "");
        dayText.setText(DateUtil.getDayOfMonth(photo.getCameraDate_yyyyMMdd()) + "");
        weekText.setText(DateUtil.getWeekdayName(photo.getCameraDate_yyyyMMdd()) + "");
        // The image comes from a local file path, wrapped as a file Uri for Picasso.
        Picasso.with(getContext()).load(Uri.fromFile(new File(photo.getFilePath()))).placeholder(R.drawable.bg_explorer_normal).into(photoImage);
        // Playback is set up only when the path is non-empty and the file exists; otherwise the
        // play button keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(photo.getAudioFilePath()) && new File(photo.getAudioFilePath()).exists()) {
            playButton.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        updatePlayState(false);
                    }
                });
                // reset returns the player to idle, the only state in which setDataSource is
                // allowed. prepare loads the file synchronously, so togglePlay finds it ready and,
                // with nothing playing yet, starts it.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(photo.getAudioFilePath());
                mediaPlayer.prepare();
                togglePlay();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        audioRecordView.setOnAudioReplaceClickListener(new AudioRecordView.ReplaceListener() {
            @Override
            public void onReplace(String audioFilePath) {
                // A replacement is taken only if the new file exists. The path is stored for the
                // current user and photo id, then copied into photo so later play-button checks
                // see it.
                if (!TextUtils.isEmpty(audioFilePath) && new File(audioFilePath).exists()) {
                    PhotoDao.getInstance().updateAudioFilePath(AppPreferences.getUserID(MainApp.getInstance()), photo.getID(), audioFilePath);
                    photo.setAudioFilePath(audioFilePath);
                    playButton.setVisibility(View.VISIBLE);
                    try {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                updatePlayState(false);
                            }
                        });
                        // reset is needed here because the player may already hold, or be playing,
                        // the old recording.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(audioFilePath);
                        mediaPlayer.prepare();
                        togglePlay();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        audioRecordView.setOnAudioLongClickListener(new AudioRecordView.RecordStartListener() {
            @Override
            public void onRecordStart() {
                // Starting a recording pauses playback and resets the icon; nothing here resumes
                // it afterwards.
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    updatePlayState(false);
                }
            }
        });
    }

    private void setListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteRequested();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is checked again at tap time, since it can vanish after bind; a missing
                // file shows a short toast instead.
                if (!TextUtils.isEmpty(photo.getAudioFilePath()) && new File(photo.getAudioFilePath()).exists()) {
                    togglePlay();
                } else {
                    Toast.makeText(getContext(), "录音文件找不到", Toast.LENGTH_SHORT).show();
                }
            }
        });
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SingleImageBrowseActivity.class);
                // Passes the local file path under the same img key that ImageDetailFragment fills
                // with a cover URL.
                intent.putExtra("img",photo.getFilePath());
                startActivity(intent);
            }
        });
    }

    /**
     * The next state follows the player itself: it pauses when playing and starts otherwise. In
     * the start branch the icon and tick change before start is called.
     */
    private void togglePlay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayState(false);
        } else {
            updatePlayState(true);
            mediaPlayer.start();
        }
    }

    private void updatePlayState(boolean isPlaying) {
        // Photos whose voice page flag is 2 keep their icon in both directions, so for them the
        // tick is neither started nor removed here.
        if (photo.getVoicePageFlag() == 2) return;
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
        // This pauses the audio and resets the icon and the tick. onStart plays on what was
        // playing.
        playingWhenStopped = mediaPlayer.isPlaying();
        if (playingWhenStopped) {
            mediaPlayer.pause();
        }
        updatePlayState(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // togglePlay then starts the player, since onStop left it paused.
        if (playingWhenStopped) {
            playingWhenStopped = false;
            togglePlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Called only from onDestroy. The player reference is not cleared, so nothing may use it
     * afterwards.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnDeleteListener, or this cast throws
        // ClassCastException.
        listener = (OnDeleteListener) getActivity();
    }

    /**
     * The fragment only signals the request; the implementing activity does any deleting.
     */
    public interface OnDeleteListener {
        void onDeleteRequested();
    }
}
