/*
 * Records microphone audio to AAC in a named file, reports the start to a listener, turns the
 * current amplitude into a level, and can stop, or cancel and delete the file. start stops any
 * running recording first, and getFilePath returns the last output path.
 */
package com.garvitec.android.camera45.utils;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
	private MediaRecorder recorder;
	private String filePath;
	private boolean recording;
	public RecordListener listener;
	private static VoiceRecorder instance ;
	
	public interface RecordListener {
		public void onRecordStarted();
	}
	
	private VoiceRecorder() {
	}
	
	// 每次调用都创建新的实例
	public static VoiceRecorder getInstance() {
		instance = new VoiceRecorder();
		return instance;
	}
	
	public void setListener(RecordListener listener) {
		this.listener = listener;
	}
	
	public void start(String saveDir,String fileName) {
		try {
			stop();
			// recording stays false until start succeeds, so getSoundLevel returns 1 during setup
			// or after a failed start.
			recording = false;
			File dir = new File(saveDir);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			File outputFile = new File(dir,fileName);
			filePath = outputFile.getAbsolutePath();
			recorder = new MediaRecorder();
			recorder.setOutputFile(outputFile.getAbsolutePath());
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.prepare();
			recorder.start();
			recording = true;
			if(listener!=null) {
				listener.onRecordStarted();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// On failure stop releases the half-built recorder.
			stop();
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		}
	}
	
	public int getSoundLevel(int level) {
		int volume = 0;
		if(recording) {
			try {
				// getMaxAmplitude runs from 0 to 32767, so the result lands in 1 to level: with
				// level 7 and amplitude 16384, 7*16384/32768 + 1 = 4.
				volume = (level * recorder.getMaxAmplitude()) / 32768 + 1;
			} catch (Exception e) {
				return 1;
			}
			return volume;
		}
		return 1;
	}
	
	public void stop() {
		if(recorder == null) {
			return;
		}
		try{
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			recorder.setPreviewDisplay(null);
			recorder.stop();
		}catch(IllegalStateException e){
			Log.i("Exception", Log.getStackTraceString(e)+"123");
		}catch(RuntimeException e){
			Log.i("Exception", Log.getStackTraceString(e)+"123");
		}catch(Exception e){
			Log.i("Exception", Log.getStackTraceString(e)+"123");
		}
		// release runs even when stop throws, and nulling the field makes later stop calls return
		// early.
		recorder.release();
		recorder = null;
	}
	
	public void cancel() {
		stop();
		if(filePath!=null) {
			File f = new File(filePath);
			f.delete();
			filePath = null;
		}
	}
	
	public String getFilePath() {
		return filePath;
	}
}
