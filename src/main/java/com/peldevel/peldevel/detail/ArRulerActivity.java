/*
 * Measures distances with ARCore: it draws the camera feed on a GLSurfaceView, turns screen taps
 * into points on detected planes, and reports the straight-line distance from each point to the
 * one before it. Touch and button handlers run on the UI thread and only queue taps or set a flag.
 * The GL thread does all ARCore and OpenGL work in onDrawFrame and posts text and the final result
 * back with runOnUiThread. The session must exist before the surface callbacks run, and it is
 * resumed before the surface and paused after it.
 */
package com.peldevel.peldevel.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.peldevel.peldevel.GlobalData;
import com.peldevel.peldevel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * AR尺子：点击检测到的平面加点，显示与上一点的距离（米），最长的距离为Maxlength。
 * 完成时保存当前画面为JPEG，以结果码9返回Maxlength和arsavefile。
 */
public class ArRulerActivity extends AppCompatActivity implements GLSurfaceView.Renderer {
    /**
     * A full-screen quad in normalized device coordinates, ordered bottom-left, bottom-right,
     * top-left, top-right so that four vertices form a triangle strip.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private Session session;
    private GLSurfaceView surfaceView;
    private TextView lengthText;
    /**
     * Carries tap copies from the UI thread to the GL thread; offer drops taps beyond 16 pending
     * ones instead of blocking the UI thread.
     */
    private final ArrayBlockingQueue<MotionEvent> taps = new ArrayBlockingQueue<>(16);
    /**
     * Texture coordinates for the QUAD corners; they stay all zero until ARCore first reports
     * display geometry and onDrawFrame fills them.
     */
    private final float[] texCoords = new float[8];
    private FloatBuffer quadBuffer, texBuffer;
    private int program, texture, width, height;
    /**
     * The previous tapped point; each new point is measured against it, so taps form a chain of
     * segments rather than all measuring from the first tap.
     */
    private Pose lastPoint;
    private double Maxlength = 0;
    /**
     * Written on the UI thread and read on the GL thread, hence volatile.
     */
    private volatile boolean saveRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arruler);
        try {
            session = new Session(this);
        } catch (Throwable e) {
            // 没有AR设备或ARCore服务
            Toast.makeText(this, "此设备不支持AR测量", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        lengthText = findViewById(R.id.lengthtext);
        surfaceView = findViewById(R.id.surfaceview);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The system reuses the original event after the listener returns, so a copy
                    // is queued. Only ACTION_UP is queued, so a drag counts as one tap where the
                    // finger lifts.
                    taps.offer(MotionEvent.obtain(event));
                }
                return true;
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRequested = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session creation failed in onCreate, which has already called finish.
        if (session == null) {
            return;
        }
        try {
            session.resume();
        } catch (Exception e) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The GL thread restarts only after the session is running, so onDrawFrame does not call
        // update on a paused session.
        surfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (session != null) {
            // The reverse of onResume: the GL thread stops before the session pauses.
            surfaceView.onPause();
            session.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null) {
            session.close();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        // Camera frames arrive as an external OES texture, which needs the samplerExternalOES
        // shader and the extension line below rather than a normal 2D texture.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER,
                "attribute vec4 a_Position; attribute vec2 a_TexCoord; varying vec2 v_TexCoord;"
                        + "void main() { gl_Position = a_Position; v_TexCoord = a_TexCoord; }"));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float; varying vec2 v_TexCoord;"
                        + "uniform samplerExternalOES sTexture; void main() { gl_FragColor = texture2D(sTexture, v_TexCoord); }"));
        GLES20.glLinkProgram(program);
        quadBuffer = floats(QUAD);
        texBuffer = floats(texCoords);
        // Tells ARCore to write each camera frame into this texture, which drawCamera then
        // samples.
        session.setCameraTextureName(texture);
    }

    private static int shader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * OpenGL reads vertex data from native memory, so the array is copied into a direct buffer in
     * native byte order at 4 bytes per float (8 floats take 32 bytes) and rewound to position 0.
     */
    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        // Gives ARCore the display rotation and size so it can fit the camera image to the
        // viewport; the next frame then reports hasDisplayGeometryChanged.
        session.setDisplayGeometry(getWindowManager().getDefaultDisplay().getRotation(), width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        try {
            // update returns the latest camera frame; the drawing and hit tests below all use this
            // same frame.
            Frame frame = session.update();
            if (frame.hasDisplayGeometryChanged()) {
                // Maps the quad corners to texture coordinates so the camera image fills the
                // viewport in the current orientation; the result is copied into texBuffer because
                // drawCamera reads the buffer, not the array.
                frame.transformCoordinates2d(Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, QUAD,
                        Coordinates2d.TEXTURE_NORMALIZED, texCoords);
                texBuffer.put(texCoords).position(0);
            }
            drawCamera();
            MotionEvent tap;
            // Drains every tap queued since the last frame; for each one, the first hit on a
            // detected plane inside its polygon becomes a point, and a tap with no such hit is
            // dropped.
            while ((tap = taps.poll()) != null) {
                for (HitResult hit : frame.hitTest(tap)) {
                    if (hit.getTrackable() instanceof Plane && ((Plane) hit.getTrackable()).isPoseInPolygon(hit.getHitPose())) {
                        addPoint(hit.getHitPose());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // An ARCore error in this frame is only logged, and the next frame tries again.
            e.printStackTrace();
        }
        // The save runs after this frame's camera image is drawn, so glReadPixels captures that
        // image.
        if (saveRequested) {
            saveRequested = false;
            saveAndFinish();
        }
    }

    private void drawCamera() {
        GLES20.glUseProgram(program);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        int position = GLES20.glGetAttribLocation(program, "a_Position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_TexCoord");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quadBuffer);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void addPoint(Pose point) {
        if (lastPoint != null) {
            float dx = point.tx() - lastPoint.tx(), dy = point.ty() - lastPoint.ty(), dz = point.tz() - lastPoint.tz();
            // Pose translations are in metres: from (0, 0, 0) to (0.3, 0, 0.4) gives sqrt(0.09 +
            // 0.16) = 0.5, shown as "0.50米". Maxlength keeps the longest single segment, not the
            // sum.
            final double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            Maxlength = Math.max(Maxlength, length);
            // addPoint runs on the GL thread, so the text view is updated through runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run() {
                    lengthText.setText(String.format("长度：%.2f米  最长：%.2f米", length, Maxlength));
                }
            });
        }
        // The first tap only sets the starting point and shows nothing.
        lastPoint = point;
    }

    //保存当前画面（GL线程）
    private void saveAndFinish() {
        // RGBA at one byte per channel needs width*height*4 bytes; for example, 1080x1920 gives
        // 8,294,400.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        // glReadPixels returns rows from the bottom of the screen upward, so the bitmap is flipped
        // vertically before saving.
        flip.preScale(1, -1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        final File file = new File(GlobalData.getPictureCacheDirectory(), "ar_" + System.currentTimeMillis() + ".jpg");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setResult and finish run on the UI thread; Maxlength goes back as a double extra along
        // with the file path under result code 9.
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("Maxlength", Maxlength);
                intent.putExtra("arsavefile", file.getPath());
                setResult(9, intent);
                finish();
            }
        });
    }
}
