/*
 * Holds a GLSL program that samples an external OES texture through a per-frame texture matrix and
 * paints it across the whole viewport as a four-vertex triangle strip. The constructor compiles
 * and links the program and looks up its attribute and uniform locations, so it needs a current GL
 * context. draw() then binds the texture, uploads the matrix and issues the strip. Every call must
 * happen on the thread that owns that context.
 */
package com.garvitec.android.camera45.view;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an external (camera) texture on a full-screen quad. Must be built and used on the GL
 * thread.
 */
class TextureRenderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";

    /**
     * The extension directive comes first because samplerExternalOES is declared only when the
     * extension is enabled.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    // x, y, s, t for each corner of a triangle strip
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f
    };

    private final int textureId;
    private final int program;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int texMatrixLocation;
    private final FloatBuffer quad;

    TextureRenderer(int textureId) {
        this.textureId = textureId;
        // GLES20's pointer calls read from a direct buffer in native byte order, at 4 bytes per
        // float. After put(), the position sits at the end of the buffer, which is why draw()
        // repositions it.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    /**
     * mtx is the SurfaceTexture's transform matrix for the latched frame.
     */
    void draw(float[] mtx) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // No uniform is set for uTexture, so it keeps the default 0 and samples texture unit 0,
        // the unit activated above.
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mtx, 0);
        quad.position(0);
        // The 16-byte stride is one row of QUAD (4 floats). The position attribute reads x and y
        // at float 0, and the shader fills z and w with 0 and 1.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Moving the position to float 2 makes the second pointer start at s and t of the same
        // rows.
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays again keeps them from being left enabled for other drawing in the
        // same context.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
