/*
 * Bitmap helpers for the camera: video thumbnails, rounded bordered images, full-frame watermarks,
 * freeing an ImageView's bitmap, and saving a captured photo upright. savePhotoWithRotation
 * decodes camera bytes, turns them to portrait, and applies a rotation chosen from the sensor
 * angle and camera direction. It then writes a full image and a small square copy through
 * BitmapUtils2 into the directory AppConstants gives for the type.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.widget.ImageView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.camera.CameraManager;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
	public static Bitmap extractVideoThumbnail(
        String videoPath, int width, int height,int kind) {
	    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
	    // extractThumbnail scales and crops the frame to exactly width by height, and
	    // OPTIONS_RECYCLE_INPUT frees the intermediate frame.
	    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
	            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	    return bitmap;
	}
	
	public static Bitmap drawRoundedBorder(Bitmap srcBitmap,
			float radius, float borderSize, int borderColor) {
		final Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth(),
				srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF rectF = new RectF(rect);
		// Insetting by half the border keeps the centred stroke inside the bitmap: for 100x100
		// with borderSize 4 the rect spans 2 to 98 and the stroke covers 0 to 100.
		rectF.left += borderSize / 2;
		rectF.right -= borderSize / 2;
		rectF.top += borderSize / 2;
		rectF.bottom -= borderSize / 2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(borderColor);

		canvas.drawRoundRect(rectF, radius, radius, paint);
		// SRC_IN draws the source only where the rounded rectangle was filled, which clips its
		// corners to the radius.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(srcBitmap, rect, rect, paint);
		
		// The outline goes in a separate layer that restoreToCount composites back, so it lies
		// over the clipped image in the border colour.
		final int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), 
				    (Paint)null, Canvas.ALL_SAVE_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// 线条的宽度
		paint.setStrokeWidth(borderSize);
		// 线条的颜色
		paint.setColor(borderColor);
		
		canvas.drawRoundRect(rectF, radius, radius, paint);
		canvas.restoreToCount(sc);
		return result;
	}

	public static void addWatermarkToFile(Context context,String filePath) {
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		Bitmap newBmp = BitmapUtils.addWatermark(context, bmp);
		// The decoded original is recycled once copied; the result overwrites the same path, and a
		// failed write is only logged.
		bmp.recycle();
		try {
			FileUtils.saveBitmap(newBmp, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap addWatermark(Context context,Bitmap originBitmap){
		Bitmap watermarkedBitmap = Bitmap.createBitmap(
				originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		RectF sRectF = new RectF();
		sRectF.left = 0;
		sRectF.top = 0;
		sRectF.right = originBitmap.getWidth();
		sRectF.bottom = originBitmap.getHeight();
		Canvas cv = new Canvas(watermarkedBitmap);
		cv.drawBitmap(originBitmap, 0, 0, null);
		Bitmap left = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_full);
		// The null source rect takes the whole watermark and stretches it over the full bitmap.
		cv.drawBitmap(left, null, sRectF, null);
		left.recycle();
		return watermarkedBitmap;
	}

	public static void recycleImageBitmap(ImageView imageView){
		//释放内存
		if(imageView == null){
			return;
		}
		Drawable d = imageView.getDrawable();
		if(d!=null && d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			if(bitmap!=null && !bitmap.isRecycled()) {
				// The bitmap is recycled while the view still holds it, so the view needs a new
				// image before it draws again.
				bitmap.recycle();
				System.gc();
			}

		}
	}

	public static boolean savePhotoWithRotation(Context context,int sensorOrient, boolean isFrontCam, byte[] data,
												File dirFile, int type,
												String fileName, CameraManager.CameraDirection cameraDirection)
	{
		Bitmap bitmap;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		//decode bitmap
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,opts);
		Log.i("45camera", "========bitmap"+bitmap.getWidth()+"===height"+bitmap.getHeight());
		//横向图片先旋转为竖向
		if(bitmap.getWidth()>=bitmap.getHeight()){
			Matrix matrixw = new Matrix();
			matrixw.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixw, true);
		}

		//save bitmap
		Matrix matrix = new Matrix();
		// sensorOrient falls in one of four buckets: above 325 or up to 45, 46 to 135, 136 to 224,
		// and everything else, including 225 to 325 and negatives; for example 100 gives 90
		// degrees for both cameras, and the front one is then mirrored.
		if(cameraDirection == CameraManager.CameraDirection.CAMERA_FRONT) {
			if (sensorOrient > 325 || sensorOrient <= 45) {
				Log.i("45camera", "Surface.ROTATION_0===" + sensorOrient);
				matrix.setRotate(180);
			} else if (sensorOrient > 45 && sensorOrient <= 135) {
				Log.i("45camera", " Surface.ROTATION_270===" + sensorOrient);
				matrix.setRotate(90);
			} else if (sensorOrient > 135 && sensorOrient < 225) {
				Log.i("45camera", "Surface.ROTATION_180===" + sensorOrient);
				matrix.setRotate(0);
			} else {
				Log.i("45camera", "Surface.ROTATION_90===" + sensorOrient);
				matrix.setRotate(270);
			}
			//前置摄像头水平镜像
			matrix.postScale(-1, 1);
		}else if(cameraDirection == CameraManager.CameraDirection.CAMERA_BACK) {
			if (sensorOrient > 325 || sensorOrient <= 45) {
				Log.i("45camera", "Surface.ROTATION_0===" + sensorOrient);
				matrix.setRotate(0);
			} else if (sensorOrient > 45 && sensorOrient <= 135) {
				Log.i("45camera", " Surface.ROTATION_270===" + sensorOrient);
				matrix.setRotate(90);
			} else if (sensorOrient > 135 && sensorOrient < 225) {
				Log.i("45camera", "Surface.ROTATION_180===" + sensorOrient);
				matrix.setRotate(180);
			} else {
				Log.i("45camera", "Surface.ROTATION_90===" + sensorOrient);
				matrix.setRotate(270);
			}
		}


		// A direction other than front or back leaves the matrix at identity, so the image is
		// saved unrotated.
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The full-size copy is saved at quality 80 under fileName; the small copy below is first
		// cropped square at the rotated width.
		new File(BitmapUtils2.saveBitmapToCacheWithQuality(
				rotatedBitmap, 80, context, AppConstants.getTypedPath(type), fileName));
		if(rotatedBitmap!=null){
			Bitmap squareBitmap = BitmapUtils2.scaleAndCropSquare(rotatedBitmap, rotatedBitmap.getWidth());
			// Type 2 gets a 384 px small copy at quality 100 with prefix small_, other types get
			// 300 px at quality 90 with prefix SMALL_.
			if(type==2){
				new File(BitmapUtils2.saveBitmapToCacheWithQuality(
						BitmapUtils2.scaleToSize(squareBitmap, 384), 100, context, AppConstants.getTypedPath(type), "small_"+fileName));
			}else{
				new File(BitmapUtils2.saveBitmapToCacheWithQuality(
						BitmapUtils2.scaleToSize(squareBitmap, 300), 90, context, AppConstants.getTypedPath(type), "SMALL_"+fileName));
			}
		}
		if(bitmap!=null&&!bitmap.isRecycled()) {

			bitmap.recycle();
			System.gc();
		}
		return true;

	}
}
