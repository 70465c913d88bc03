/*
 * Shows the camera preview in a TextureView and fits it with a transform matrix. startPreview
 * starts the preview through CameraController at once if the surface exists; otherwise it
 * registers the view as its own listener so onSurfaceTextureAvailable starts it later. That
 * callback stores the surface and its size, starts the preview, and builds a scale-and-offset
 * matrix from the returned preview size, anchored according to scaleType. onMeasure keeps the view
 * at ratioWidth:ratioHeight, which is 1:1 here.
 */
package com.garvitec.android.camera45.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;

import com.garvitec.android.camera45.utils.CameraController;

public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener{

    SurfaceTexture surfaceTexture;

    /**
     * Aspect ratio used by onMeasure; nothing shown changes it from 1:1.
     */
    private int ratioWidth = 1;

    private int ratioHeight = 1;

    private int surfaceWidth;
    private int surfaceHeight;

    boolean surfaceReady = false;

    /**
     * Chooses where the scaled preview is anchored; stays NONE unless alignTop is called.
     */
    private ScaleType scaleType = ScaleType.NONE;

    Context context;

    public enum ScaleType{
        CENTER_CROP,
        TOP,
        BOTTOM,
        NONE
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
        this.context = context;
    }

    /**
     * The listener is set only here, so surface callbacks arrive only after a call made while the
     * surface was not yet available.
     */
    public void startPreview(SurfaceTexture surfaceTexture,int surfaceWidth,int surfaceHeight){
        if(isAvailable()){
            Log.i("45camera","=======///isAvailabletrue");
            CameraController.getInstance((Activity)context).startPreviewTexture(surfaceTexture,surfaceWidth,surfaceHeight);
        } else {
            Log.i("45camera","=======///isAvailablefalse");
            setSurfaceTextureListener(this);
        }
    }

    public void stopPreview(){
        CameraController.getInstance((Activity) context).releaseCamera();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i("CameraTextureView", "onSurfaceTextureAvailable...");

        this.surfaceTexture = surface;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // Null means no preview size came back, and then no transform is applied.
        Camera.Size picSize = CameraController.getInstance((Activity) context).startPreviewTexture(surface, width, height);

        if(picSize == null){
            return ;
        }

        int picWidth = picSize.width;
        int picHeight = picSize.height;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        float viewWidth = width;
        float viewHeight = height;
        float previewWidth = picWidth;
        float previewHeight = picHeight;
        // The larger ratio makes the preview cover the view; a 1080x1920 view with a 1920x1080
        // preview gives max(1920/1080, 1080/1920) ≈ 1.78.
        float scale = Math.max(viewHeight / previewHeight, viewWidth / previewWidth);

        float transX = 0;
        float transY = 0;
        float offsetY = 0;

        Matrix matrix = new Matrix();
        // the preview buffer is rotated, so its width and height are swapped
        RectF viewRect = new RectF(0,0,width,height);
        RectF preViewRect = new RectF(0,0,picHeight,picWidth);

        // TOP pivots on the top center with no vertical shift; CENTER_CROP pivots on the view
        // center and shifts the rect so both centers line up vertically; BOTTOM pivots on the
        // bottom center and aligns the rect's bottom with the view's.
        if(scaleType == ScaleType.TOP){
            transX = viewRect.centerX();
            transY = 0;

        } else if(scaleType == ScaleType.CENTER_CROP ){
            transX = viewRect.centerX();
            transY = viewRect.centerY();
            offsetY = transY - preViewRect.centerY();
        } else if(scaleType == ScaleType.BOTTOM){
            transX = viewRect.centerX();
            transY = viewRect.height();
            offsetY = transY - preViewRect.height();
        }

        // Centers the preview rect horizontally on transX and applies the vertical shift chosen
        // above.
        preViewRect.offset(transX - preViewRect.centerX(), offsetY);

        //  set Rect
        matrix.setRectToRect(viewRect,preViewRect, Matrix.ScaleToFit.FILL);

        // Scaling around (transX, transY) keeps that anchor point fixed while the preview grows to
        // cover the view.
        matrix.postScale(scale,scale, transX, transY);

        // set transform
        setTransform(matrix);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("CameraTextureView","onSurfaceTextureDestroyed...");
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d("CameraTextureView", "onSurfaceTextureSizeChanged...");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero ratio part would cause a division by zero, so the full spec size is used instead.
        if(0 == ratioWidth || 0 == ratioHeight){
            setMeasuredDimension(width,height);
        } else {
            // Picks the largest box of the ratio that fits; with 1:1 and a 1080x1920 spec, 1080 <
            // 1920, so the view measures 1080x1080. Integer division truncates.
            if(width < height * ratioWidth / ratioHeight){
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }

    public void alignTop(){
        scaleType = ScaleType.TOP;
    }

    /**
     * Null until onSurfaceTextureAvailable has run; surfaceWidth and surfaceHeight stay 0 until
     * then.
     */
    public SurfaceTexture getSurfaceTexture(){
        return this.surfaceTexture;
    }

    public int getSurfaceWidth(){
        return surfaceWidth;
    }

    public int getSurfaceHeight(){
        return surfaceHeight;
    }
}
