/*
 * Shows the camera preview through OpenGL ES 2.0, with the view acting as its own renderer and
 * drawing only when asked. When the GL surface is created it makes an external OES texture and
 * wraps it in a SurfaceTexture whose frame callback requests a render. It then opens the camera
 * through CameraController, and once the view is sized it starts the preview into that
 * SurfaceTexture. Each draw latches the newest camera frame into the texture and passes its
 * transform matrix to TextureRenderer.
 */
package com.garvitec.android.camera45.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.garvitec.android.camera45.utils.CameraController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener,
        GLSurfaceView.Renderer{
    /**
     * GL name of the external texture; stays -1 until onSurfaceCreated runs on the GL thread.
     */
    int textureId = -1;
    SurfaceTexture surfaceTexture;

    TextureRenderer textureRenderer;

    /**
     * Cast to Activity for CameraController, so the view must be inflated with an Activity context
     * or the cast throws.
     */
    Context context;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setEGLContextClientVersion(2);

        setRenderer(this);
        // With WHEN_DIRTY, a frame is drawn only after requestRender, which onFrameAvailable calls
        // once for each camera frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i("45camera","onSurfaceCreated...");

        textureId = createTexture();
        // onSurfaceCreated runs again whenever the EGL context is recreated, so the previous
        // SurfaceTexture is released before a new one is built on the new texture.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);

        textureRenderer = new TextureRenderer(textureId);

        CameraController.getInstance((Activity) context).openCamera(-1);
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.i("45camera", "onSurfaceChanged...");
        GLES20.glViewport(0,0,width,height);

        CameraController.getInstance((Activity) context).startPreviewTexture(surfaceTexture, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Log.i("45camera", "onDrawFrame...");
        GLES20.glClearColor(1.0f,1.0f,1.0f,1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Must run on the GL thread with the context current; it replaces the texture content with
        // the latest queued camera frame.
        surfaceTexture.updateTexImage();

        float[] mtx = new float[16];
        // The 4x4 matrix maps texture coordinates for the current frame's orientation and crop, so
        // it is read again for every frame.
        surfaceTexture.getTransformMatrix(mtx);

        textureRenderer.draw(mtx);
    }

    public void onPause(){
        super.onPause();
    }

    public void onResume(){
        super.onResume();
    }

    private int createTexture(){
        int[] texture = new int[1];

        GLES20.glGenTextures(1,texture,0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,texture[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);

        return texture[0];
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May be called from any thread; requestRender only marks the view dirty so the GL thread
        // draws once.
        requestRender();

    }
}
