/*
 * Shows the camera preview through OpenGL ES 2. When the GL surface is created it makes an
 * external texture, wraps it in a SurfaceTexture, links the shader program and starts the camera
 * preview into that texture. Each new camera frame only requests a render; onDrawFrame, on the GL
 * thread, then latches the frame and draws it on a quad covering the whole view. Texture and
 * program belong to the GL thread, and the camera is released when the surface goes away.
 */
package com.xh.pictureprocess.weiget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.xh.pictureprocess.CameraProxy;
import com.xh.pictureprocess.inter.IPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera preview of {@link com.xh.pictureprocess.ui.impl.GLSurfaceCameraActivity}: the camera of
 * {@link #getCameraProxy()} draws its frames into {@link #getSurfaceTexture()}, and each frame is
 * drawn here turned upright. A tap focuses there; the screen (the context) hears the tap through
 * {@link IPoint#point(int, int)} when it implements {@link IPoint}.
 */
public class CameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    /**
     * The position matrix turns the quad; the SurfaceTexture's matrix maps the texture coordinates
     * onto the frame's area of its buffer.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uPosMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uPosMatrix * aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    /**
     * Camera frames arrive as an external image, so sampling them needs the OES extension and a
     * samplerExternalOES instead of a plain 2D sampler.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";
    /**
     * Corners in clip space ordered for a triangle strip: (-1,-1), (1,-1), (-1,1), (1,1) give two
     * triangles that fill the view.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * One texture corner per vertex, in the same order, from (0,0) to (1,1).
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final CameraProxy mCameraProxy;
    private final IPoint mPoint;
    /**
     * Null until onSurfaceCreated runs, so getSurfaceTexture returns null before then.
     */
    private SurfaceTexture mSurfaceTexture;
    private int mProgram;
    private final float[] mTexMatrix = new float[16];
    private final float[] mPosMatrix = new float[16];
    /**
     * Direct, native-order buffers, because GL reads them outside the Java heap.
     */
    private final FloatBuffer mVertexBuffer = toBuffer(VERTICES);
    private final FloatBuffer mTexCoordBuffer = toBuffer(TEX_COORDS);

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraProxy = new CameraProxy(context);
        // Taps still focus the camera when the context is no IPoint; only the callback is skipped.
        mPoint = context instanceof IPoint ? (IPoint) context : null;
        // GLSurfaceView needs the client version set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Draws only when requestRender is called, which onFrameAvailable does for each camera
        // frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public CameraProxy getCameraProxy() {
        return mCameraProxy;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // External textures allow only clamp-to-edge wrapping; linear filtering smooths the scaled
        // frame.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The listener is set before the preview starts, so the first frame already triggers a
        // draw.
        mSurfaceTexture = new SurfaceTexture(textures[0]);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mProgram = createProgram();
        mCameraProxy.startPreview(mSurfaceTexture);
        // The camera frames lie as the sensor does; the quad turns by the sensor angle so that
        // they stand upright on the screen.
        Matrix.setRotateM(mPosMatrix, 0, -mCameraProxy.getSensorOrientation(), 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad always fills the viewport, so the frame stretches to the surface size.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Clearing happens first, so a draw before the texture exists leaves the view black.
        if (mSurfaceTexture == null) {
            return;
        }
        // Latches the newest camera frame into the texture; this must run on the GL thread, which
        // onDrawFrame does.
        mSurfaceTexture.updateTexImage();
        // The transform can change with each frame, so it is read again after every latch.
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uPosMatrix"), 1, false, mPosMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        // Four vertices as a strip draw the two triangles of the full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only asks for a draw; the frame itself is latched later in onDrawFrame.
        requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Leaving the screen frees the camera; a new surface opens it again.
        mCameraProxy.releaseCamera();
        // The camera is released before the superclass tears the surface down.
        super.surfaceDestroyed(holder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift acts; down and move events are consumed but ignored, so focus lands
        // where the finger leaves.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mPoint != null) {
                mPoint.point((int) event.getX(), (int) event.getY());
            }
            // The view size goes along so the proxy can place the tap relative to the whole
            // preview.
            mCameraProxy.focusOnPoint(event.getX(), event.getY(), getWidth(), getHeight());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound to 0 so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Attaches both compiled shaders and links them; the returned handle is used on every draw.
     */
    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
