/*
 * Records microphone audio to an AAC file built from the given directory and base name, and
 * measures how long it ran. The constructor creates the directory, start builds and starts a
 * MediaRecorder, and stop stops and releases it and returns the elapsed milliseconds, so start
 * must come before stop.
 */
package com.garvitec.android.camera45.utils;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
   
	private String saveDir;
	
	private String fileName;
	
	private MediaRecorder recorder;

	private long startTimeMillis;

	private long endTimeMillis;
    public AudioRecorder(String saveDir,String fileName){
		File file = new File(saveDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		this.saveDir = saveDir;
		this.fileName = fileName; 	
	}
    
    public void start(){
		if(null == recorder){
			 recorder = new MediaRecorder();
		}
		try{
			/* 设置麦克风 */
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			String filePath = saveDir+File.separator+fileName+".aac";
			// 600000 ms caps one recording at ten minutes.
			recorder.setMaxDuration(600000);
			recorder.setOutputFile(filePath);
			try {
				recorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed prepare releases the recorder and nulls it, so stop then returns 0 and
				// the next start builds a fresh one.
				recorder.release();
				recorder = null;
				return;
			}
			
			recorder.start();
			startTimeMillis = System.currentTimeMillis();
			Log.i("45camera","audio startTime"+startTimeMillis);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
	}
	
	public long stop() {
		if(recorder!=null) {
			endTimeMillis = System.currentTimeMillis();
			try{
				recorder.setOnErrorListener(null);
				recorder.setOnInfoListener(null);
				recorder.setPreviewDisplay(null);
				recorder.stop();
				Log.i("45camera","audio endTime"+endTimeMillis);
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(RuntimeException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// release runs even when stop throws, so the recorder is freed and a duration is
				// still returned.
				recorder.release();
				recorder = null;
			}
			return endTimeMillis - startTimeMillis;
		}
	    
		return 0;
	}
   
}
