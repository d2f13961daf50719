/*
 * Draws up to three stacked image layers as a parallax wallpaper with OpenGL ES 2.0, moving the
 * camera and the layers by a gyro orientation reading. setImagePaths must run before the surface
 * callbacks can finish setup, because initPrograms returns early until paths are set.
 * onSurfaceCreated and onSurfaceChanged both attempt initPrograms, which builds two shader
 * programs and the quad buffer, reads image sizes to fill a ThemeInfo, and uploads textures. Each
 * onDrawFrame then reads the gyro source, rebuilds the view matrix and draws each present layer
 * back to front, with the displacement-map program or the plain one. All draws reuse the shared
 * matrix arrays, and release deletes the GL objects and clears glReady so setup can run again.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.talmeria.magicwallpaper3.wallpaper.board.video.EventLogger;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ParallaxSpManager;
import com.talmeria.magicwallpaper3.wallpaper.board.video.ThemeInfo;
import com.talmeria.magicwallpaper3.wallpaper.board.video.model.Marker;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.GyroReading;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.GyroSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;

/**
 * GLSurfaceView calls the Renderer callbacks on its GL thread. release also issues GLES20 calls,
 * so it only acts on GL objects when it runs on a thread whose context owns them.
 */
class VideoWallpaperRenderer implements GLSurfaceView.Renderer {
    public static final String TAG = VideoWallpaperRenderer.class.getSimpleName();
    public ReadyListener listener;
    private float centerX;
    private float centerY;
    private float centerZ;
    /**
     * Per-layer multiplier for both the gyro shift and the sway offset, indexed by layer. Layer 0
     * moves the most (0.30) and layer 2 the least (0.05).
     */
    private float[] depthFactors = {0.30f, 0.15f, 0.05f};
    /**
     * Color texture names indexed by layer 0..2. The array is null before allocation and after
     * release, and onDrawFrame draws nothing while it is null.
     */
    private int[] primaryTextures;
    private FloatBuffer vertexBuffer;
    private final Context context;
    private float frustumBottom;
    private float frustumLeft;
    private float frustumRight;
    private float frustumTop;
    /**
     * Set only at the end of initPrograms and cleared by release. It gates drawing and stops
     * onSurfaceChanged from rebuilding programs and textures on every resize.
     */
    private boolean glReady = false;
    private int gyroMapUniform;
    private int gyroMvpUniform;
    private int gyroOffsetUniform;
    private int gyroPositionAttr;
    private int gyroProgram;
    private int gyroSamplerUniform;
    private int gyroTexCoordAttr;
    private GyroReading reading;
    /**
     * Displacement-map texture names, one per layer. Only drawGyroLayer samples them.
     */
    private int[] secondaryTextures;
    /**
     * Converts gyro roll and pitch into scene offsets. The constructor default of 0.01 is replaced
     * in onSurfaceChanged by strength / 10000, so a stored strength of 150 gives 0.015.
     */
    private float scale;
    private int simpleMvpUniform;
    private int simplePositionAttr;
    private int simpleProgram;
    private int simpleSamplerUniform;
    private int simpleTexCoordAttr;
    /**
     * Length of the (roll, pitch) vector divided by 200. It is subtracted from the eye z, so
     * stronger tilt moves the camera closer to the layers.
     */
    private float tilt;
    private ThemeInfo theme;
    private float upX;
    private float upY;
    private float upZ;
    private String imagePath, secondImagePath, thirdImagePath;
    private boolean sourcesSet;

    /**
     * An empty or null first path makes loadTextures use the bundled default_wp.jpg asset. The
     * second and third paths are optional, and an empty one hides that layer.
     */
    public void setImagePaths(String first, String second, String third) {
        this.imagePath = first;
        this.secondImagePath = second;
        this.thirdImagePath = third;
        sourcesSet = true;
    }

    private GyroSource gyroSource = null;

    public void setGyroSource(GyroSource source) {
        gyroSource = source;
    }

    public VideoWallpaperRenderer(Context context) {
        this.scale = 0.01f;
        this.upZ = 0.0f;
        this.upY = 1.0f;
        this.upX = 0.0f;
        this.centerZ = -1.0f;
        this.centerY = 0.0f;
        this.centerX = 0.0f;
        this.reading = new GyroReading();
        this.swayOffset = 0.0f;
        this.layoutMode = 2;
        this.context = context;
    }

    private float vectorLength(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns 0 when the shader cannot be created or fails to compile. A failed shader is deleted
     * here, so callers only need to check for zero.
     */
    private int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shader);
                return 0;
            }
        }
        return shader;
    }

    /**
     * Returns 0 if either shader fails or linking fails. A successful vertex shader is deleted
     * when the fragment shader fails, so no shader object leaks on the early return.
     */
    private int linkProgram(String vertex, String fragment) {
        int program = 0;
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertex);
        if (vertexShader == 0) {
            return program;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return program;
        }
        program = GLES20.glCreateProgram();
        if (program != 0) {
            int[] status = new int[1];
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            // Attached shaders are freed with their program.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);

            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == GLES20.GL_TRUE) {
                return program;
            }
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Deletes the previous texture names before generating new ones, so reloading textures does
     * not leak GL textures.
     */
    private void allocPrimaryTextures(int count) {
        if (primaryTextures != null) {
            GLES20.glDeleteTextures(this.primaryTextures.length, this.primaryTextures, 0);
        }
        this.primaryTextures = new int[count];
        GLES20.glGenTextures(count, this.primaryTextures, 0);
    }

    /**
     * Throws instead of returning -1. An input the program lacks, or one removed by the GLSL
     * compiler, stops initPrograms before glReady is set.
     */
    private int attribLocation(int program, String name) {
        int location = GLES20.glGetAttribLocation(program, name);
        if (location == -1) {
            throw new RuntimeException("Could not get attrib location for " + name);
        }
        return location;
    }

    /**
     * Same replace-then-generate pattern as allocPrimaryTextures, applied to the displacement-map
     * names.
     */
    private void allocSecondaryTextures(int count) {
        if (secondaryTextures != null) {
            GLES20.glDeleteTextures(this.secondaryTextures.length, this.secondaryTextures, 0);
        }
        this.secondaryTextures = new int[count];
        GLES20.glGenTextures(count, this.secondaryTextures, 0);
    }

    private int uniformLocation(int program, String name) {
        int location = GLES20.glGetUniformLocation(program, name);
        if (location == -1) {
            throw new RuntimeException("Could not get attrib location for " + name);
        }
        return location;
    }

    /**
     * Per-layer x/y scale of the quad. The farthest layer (z -2) is scaled 2.28 and the nearest (z
     * -0.5) is scaled 1.42.
     */
    private final float[] layerScales = {2.28f, 1.85f, 1.42f};
    private final float[] layerZ = {-2.0f, -1.0f, -0.5f};
    /**
     * Scratch matrices shared by both draw methods. Each draw rebuilds model from identity, so no
     * layer inherits another layer's transform.
     */
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] mvp = new float[16];
    private final float[] model = new float[16];
    /**
     * Stays 0 until onSurfaceChanged sets it to 3.25. onDrawFrame subtracts tilt from it to get
     * the eye z.
     */
    private float cameraZ;

    /**
     * The gyro shift happens in the fragment shader, not by moving the quad. Texture lookups are
     * offset by the mGyro uniform times the map's green channel, so pixels with more green in the
     * map move further. Example: roll 10, pitch 5, layer 0 (0.30) and scale 0.01 give mGyro (0.02,
     * -0.01), so a texel with green 0.5 is sampled at a UV shifted by (0.01, -0.005).
     */
    private void drawGyroLayer(int layer, float offset, int mode) {
        if (primaryTextures != null && secondaryTextures != null) {
            GLES20.glUseProgram(gyroProgram);
            // Unit 0 holds the color tile and unit 1 holds the map. Both are rebound on every
            // draw, so the unit used during upload does not matter here.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.primaryTextures[layer]);
            GLES20.glUniform1i(gyroSamplerUniform, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondaryTextures[layer]);
            GLES20.glUniform1i(gyroMapUniform, 1);
            // Stride 20 is five floats of four bytes each: x, y, z followed by u, v. Positions
            // start at float 0 and texture coordinates at float 3.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(gyroPositionAttr, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
            GLES20.glEnableVertexAttribArray(gyroPositionAttr);
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(gyroTexCoordAttr, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
            GLES20.glEnableVertexAttribArray(gyroTexCoordAttr);
            Matrix.setIdentityM(model, 0);
            Matrix.scaleM(model, 0, layerScales[layer], layerScales[layer], 1.0f);
            // Mode 0 pushes the layer along z by the offset, mode 1 slides it along x by
            // depthFactor × offset, and mode 2 keeps it at its base z. translateM follows scaleM,
            // so x and y shifts are multiplied by layerScales while z, scaled by 1, is not. Any
            // other mode leaves the layer at z 0.
            switch (mode) {
                case 0:
                    Matrix.translateM(model, 0, 0.0f, 0.0f, offset + layerZ[layer]);
                    break;
                case 1:
                    Matrix.translateM(model, 0, depthFactors[layer] * offset, 0.0f, layerZ[layer]);
                    break;
                case 2:
                    Matrix.translateM(model, 0, 0.0f, 0.0f, layerZ[layer]);
                    break;
            }
            Matrix.multiplyMM(mvp, 0, view, 0, model, 0);
            Matrix.multiplyMM(mvp, 0, projection, 0, mvp, 0);
            GLES20.glUniformMatrix4fv(gyroMvpUniform, 1, false, mvp, 0);
            float[] offsets = {reading.getRoll() * depthFactors[layer] * scale / 1.5f,
                    -(reading.getPitch() * depthFactors[layer] * scale) / 1.5f};
            GLES20.glUniform2fv(gyroOffsetUniform, 1, offsets, 0);
            // Six vertices form the two triangles of the full quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
    }

    /**
     * Used when a layer has no displacement map. Here the gyro shift moves the quad itself by roll
     * and pitch × depthFactor × scale, with no 1.5 divisor and no y sign flip. Example: roll 10,
     * pitch 5, layer 0 and scale 0.01 give a translate of (0.03, 0.015), which becomes (0.0684,
     * 0.0342) after the 2.28 layer scale.
     */
    private void drawSimpleLayer(int layer, float offset, int mode) {
        if (primaryTextures != null) {
            GLES20.glUseProgram(simpleProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.primaryTextures[layer]);
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(simplePositionAttr, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
            GLES20.glEnableVertexAttribArray(simplePositionAttr);
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(simpleTexCoordAttr, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
            GLES20.glEnableVertexAttribArray(simpleTexCoordAttr);
            Matrix.setIdentityM(model, 0);
            Matrix.scaleM(model, 0, layerScales[layer], layerScales[layer], 1.0f);
            switch (mode) {
                case 0:
                    Matrix.translateM(model, 0, reading.getRoll() * depthFactors[layer] * scale, reading.getPitch() * depthFactors[layer] * scale, offset + layerZ[layer]);
                    break;
                case 1:
                    Matrix.translateM(model, 0, reading.getRoll() * depthFactors[layer] * scale + depthFactors[layer] * offset, reading.getPitch() * depthFactors[layer] * scale, layerZ[layer]);
                    break;
                case 2:
                    Matrix.translateM(model, 0, 0.0f, 0.0f, layerZ[layer]);
                    break;
            }
            Matrix.multiplyMM(mvp, 0, view, 0, model, 0);
            Matrix.multiplyMM(mvp, 0, projection, 0, mvp, 0);
            GLES20.glUniformMatrix4fv(simpleMvpUniform, 1, false, mvp, 0);
            GLES20.glUniform1i(simpleSamplerUniform, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
    }

    /**
     * Works in two passes. inJustDecodeBounds decodes only the sizes, to decide which layers exist
     * and which carry a map, then full decodes upload the pixels. The same opts object is reused,
     * and each decodeFile overwrites outWidth before it is checked.
     */
    private void loadTextures() {
        allocPrimaryTextures(3);
        allocSecondaryTextures(3);
        this.theme = new ThemeInfo();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A 4096-wide image holds the color tile and its displacement map side by side.
        if (TextUtils.isEmpty(imagePath)) {
            theme.useDefaultWallpaper = true;
            theme.layer1HasDepthMap = true;
        } else {
            BitmapFactory.decodeFile(imagePath, opts);
            if (opts.outWidth == 4096) {
                theme.layer1HasDepthMap = true;
            }
            if (!TextUtils.isEmpty(secondImagePath)) {
                theme.hasLayer2 = true;
                BitmapFactory.decodeFile(secondImagePath, opts);
                if (opts.outWidth == 4096) {
                    theme.layer2HasDepthMap = true;
                }
            }
            if (!TextUtils.isEmpty(thirdImagePath)) {
                theme.hasLayer3 = true;
                BitmapFactory.decodeFile(thirdImagePath, opts);
                if (opts.outWidth == 4096) {
                    theme.layer3HasDepthMap = true;
                }
            }
        }

        // The default asset is always treated as a color tile plus map: column 1 is uploaded as
        // the map for layer 0, and layers 1 and 2 stay hidden.
        if (theme.useDefaultWallpaper) {
            Bitmap bitmap = null;
            Log.e(TAG, "default theme");
            InputStream stream = null;
            try {
                stream = context.getAssets().open("default_wp.jpg");
                bitmap = BitmapFactory.decodeStream(stream);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            uploadTexture(GLES20.GL_TEXTURE0, this.primaryTextures[0], 0, bitmap);
            if (theme.layer1HasDepthMap)
                uploadTexture(GLES20.GL_TEXTURE0, this.secondaryTextures[0], 1, bitmap);
            bitmap.recycle();
        } else {
            Bitmap bmp;
            bmp = BitmapFactory.decodeFile(imagePath);
            // A file that decodes to null skips the upload, leaving that layer's textures without
            // image data while its ThemeInfo flags still say to draw it.
            if (bmp != null) {
                uploadTexture(GLES20.GL_TEXTURE0, this.primaryTextures[0], 0, bmp);
                if (theme.layer1HasDepthMap)
                    uploadTexture(GLES20.GL_TEXTURE1, this.secondaryTextures[0], 1, bmp);
                bmp.recycle();
            }

            if (theme.hasLayer2) {
                bmp = BitmapFactory.decodeFile(secondImagePath);
                if (bmp != null) {
                    uploadTexture(GLES20.GL_TEXTURE0, this.primaryTextures[1], 0, bmp);
                    if (theme.layer2HasDepthMap)
                        uploadTexture(GLES20.GL_TEXTURE1, this.secondaryTextures[1], 1, bmp);
                    bmp.recycle();
                }
            }

            if (theme.hasLayer3) {
                bmp = BitmapFactory.decodeFile(thirdImagePath);
                if (bmp != null) {
                    uploadTexture(GLES20.GL_TEXTURE0, this.primaryTextures[2], 0, bmp);
                    if (theme.layer3HasDepthMap)
                        uploadTexture(GLES20.GL_TEXTURE1, this.secondaryTextures[2], 1, bmp);
                    bmp.recycle();
                }
            }
        }
        // Reached only if no exception escaped the uploads above.
        EventBus.getDefault().post(new Marker());
    }

    /**
     * Chooses the sway style (0, 1 or 2) in both draw methods. Nothing in this class changes it
     * from 2, the mode that keeps every layer at its base z.
     */
    private int layoutMode = 2;

    /**
     * Stays 0 within this class, so the sway terms of modes 0 and 1 add no shift here.
     */
    private float swayOffset = 0.0f;

    /**
     * Returns without setting glReady when no paths have been given, so setup waits for a surface
     * callback that comes after setImagePaths. A texture loading failure is reported but still
     * lets glReady become true, so drawing goes ahead with whatever was uploaded.
     */
    private void initPrograms() {
        if (!sourcesSet) return;
        // The plain fragment shader discards texels with alpha 0.0 exactly, so transparent areas
        // of upper layers show the layers beneath.
        simpleProgram = linkProgram("uniform mat4 uMVPMatrix; attribute vec4 aPosition; attribute vec2 aTextureCoord; varying vec2 vTextureCoord; void main() {  gl_Position = uMVPMatrix * aPosition;   vTextureCoord = aTextureCoord; } ", "precision mediump float; varying vec2 vTextureCoord; uniform sampler2D sTexture; void main() {   gl_FragColor = texture2D(sTexture, vTextureCoord); if(gl_FragColor.a == 0.0){discard;} } ");
        simplePositionAttr = attribLocation(simpleProgram, "aPosition");
        simpleTexCoordAttr = attribLocation(simpleProgram, "aTextureCoord");
        simpleMvpUniform = uniformLocation(simpleProgram, "uMVPMatrix");
        simpleSamplerUniform = uniformLocation(simpleProgram, "sTexture");
        // The gyro fragment shader reads the map's green channel at the same UV, scales the mGyro
        // uniform by it, and samples the color texture at the shifted coordinate.
        gyroProgram = linkProgram("uniform mat4 uMVPMatrix; attribute vec4 aPosition; attribute vec2 aTextureCoord; varying vec2 vTextureCoord; varying vec2 mGyro; void main() {   gl_Position = uMVPMatrix * aPosition;   vTextureCoord = aTextureCoord; } ", "precision mediump float; varying vec2 vTextureCoord; uniform sampler2D sTexture; uniform sampler2D fTexture; uniform vec2 mGyro; void main() {   vec4 mapColor = texture2D(fTexture, vTextureCoord);   vec2 displacement = vec2(mGyro * mapColor.g) ;   gl_FragColor = texture2D(sTexture, vTextureCoord+displacement); if(gl_FragColor.a == 0.0){discard;} } ");
        gyroPositionAttr = attribLocation(gyroProgram, "aPosition");
        gyroTexCoordAttr = attribLocation(gyroProgram, "aTextureCoord");
        gyroMvpUniform = uniformLocation(gyroProgram, "uMVPMatrix");
        gyroSamplerUniform = uniformLocation(gyroProgram, "sTexture");
        gyroMapUniform = uniformLocation(gyroProgram, "fTexture");
        gyroOffsetUniform = uniformLocation(gyroProgram, "mGyro");
        // A direct buffer in native byte order at four bytes per float is what
        // glVertexAttribPointer needs for a Java-side buffer.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
        try {
            loadTextures();
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.reportBug("initResErr");
        }
        glReady = true;
    }

    // 四个顶点坐标的描述，两个三角形的顶点
    private final float[] vertices = {
            -1.0f, 1.0f, 0.0f,
            0.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f, 0.0f,
            1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 1.0f, 0.0f,
            1.0f, 0.0f};

    // Uploads the 2048x2048 tile at the given column of the bitmap.
    private void uploadTexture(int textureUnit, int textureId, int column, Bitmap bitmap) {
        // Column 0 crops x 0..2047 and column 1 crops x 2048..4095, so a 4096×2048 image splits
        // into color and map. A bitmap too small for the crop makes createBitmap throw, which is
        // caught here, and that texture then gets no image data.
        try {
            Bitmap tile = Bitmap.createBitmap(bitmap, 2048 * column, 0, 2048, 2048);
            GLES20.glActiveTexture(textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // REPEAT wrapping applies to UVs pushed outside 0..1 by displacement. ES 2.0 allows it
            // here because 2048 is a power of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tile, 0);
            // texImage2D copies the pixels into GL, so the cropped tile can be recycled right
            // away.
            tile.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing glReady first makes onDrawFrame skip drawing, and the arrays are nulled so later
     * allocation does not delete these names a second time. The next onSurfaceChanged sees glReady
     * false and rebuilds everything through initPrograms.
     */
    public void release() {
        this.glReady = false;
        try {
            GLES20.glDeleteProgram(simpleProgram);
            GLES20.glDeleteProgram(gyroProgram);
            if (primaryTextures != null) {
                GLES20.glDeleteTextures(this.primaryTextures.length, this.primaryTextures, 0);
                this.primaryTextures = null;
            }
            if (secondaryTextures != null) {
                GLES20.glDeleteTextures(this.secondaryTextures.length, this.secondaryTextures, 0);
                this.secondaryTextures = null;
            }
            this.vertexBuffer.clear();
            this.vertexBuffer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!this.glReady || this.primaryTextures == null) {
            return;
        }
        // A fresh reading is taken every frame. With no source, or on an exception, a new default
        // GyroReading is used instead.
        if (this.gyroSource != null) {
            try {
                this.reading = this.gyroSource.getOrientation(false);
            } catch (Exception e) {
                this.reading = new GyroReading();
            }
        } else {
            this.reading = new GyroReading();
        }

        // Example: roll 30, pitch 40 and scale 0.01 give tilt 50/200 = 0.25, so the eye sits at
        // (0.45, 0.6, 3.0) while still looking toward (0, 0, -1).
        this.tilt = (vectorLength(this.reading.getRoll(), this.reading.getPitch()) / 200.0f);
        Matrix.setLookAtM(this.view, 0, this.reading.getRoll() * this.scale * 1.5F,
                this.reading.getPitch() * this.scale * 1.5F, this.cameraZ - this.tilt, this.centerX,
                this.centerY, this.centerZ, this.upX, this.upY, this.upZ);
        try {
            // Layers are drawn back to front, layer 0 first. With the depth test off, later layers
            // blend over earlier ones.
            if (this.theme.layer1HasDepthMap) {
                // In mode 0, layer 0 gets the negated sway, layer 1 gets none and layer 2 gets it
                // positive. drawSimpleLayer for layer 0 always receives the negated value.
                drawGyroLayer(0, this.layoutMode == 0 ? -this.swayOffset : this.swayOffset, this.layoutMode);
            } else {
                drawSimpleLayer(0, -this.swayOffset, this.layoutMode);
            }

            if (this.theme.hasLayer2) {
                if (this.theme.layer2HasDepthMap) {
                    drawGyroLayer(1, this.layoutMode == 0 ? 0.0f : this.swayOffset, this.layoutMode);
                } else {
                    drawSimpleLayer(1, 0.0f, this.layoutMode);
                }
            }

            if (this.theme.hasLayer3) {
                if (this.theme.layer3HasDepthMap) {
                    drawGyroLayer(2, this.swayOffset, this.layoutMode);
                } else {
                    drawSimpleLayer(2, this.swayOffset, this.layoutMode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.reportBug("drawErr");
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The strength is re-read on every surface change, so a new setting takes effect on the
        // next resize or recreate.
        this.scale = ((float) ParallaxSpManager.getInstance().getEfStrength() / 10000.0f);

        GLES20.glViewport(0, 0, width, height);
        float aspect = (float) width / (float) height;
        this.cameraZ = 3.25f;

        // For portrait, the vertical half-extent is fixed and the width shrinks with aspect. For
        // landscape, top is divided by aspect, so right = aspect × top keeps the same width as in
        // the square case. Example: aspect 0.5 gives left and right = ∓0.5 × top.
        if (aspect < 1.0f) {
            this.frustumTop = ((float) (1.036831949E9D * Math.tan(9.676708558846053E6D)));
            this.frustumBottom = (-this.frustumTop);
            this.frustumLeft = (aspect * this.frustumBottom);
            this.frustumRight = (aspect * this.frustumTop);
        }

        if (aspect >= 1.0f) {
            this.frustumTop = ((float) (1.036831949E9D * Math.tan(9.676708558846053E6D)) / aspect);
            this.frustumBottom = (-this.frustumTop);
            this.frustumLeft = (aspect * this.frustumBottom);
            this.frustumRight = (aspect * this.frustumTop);
        }

        // Near 0.9 and far 50 enclose the layers, which sit 3.75 to 5.25 units from the camera at
        // z 3.25.
        Matrix.frustumM(this.projection, 0, this.frustumLeft, this.frustumRight, this.frustumBottom,
                this.frustumTop, 0.9F, 50.0F);

        this.upX = 0.0f;
        this.upY = 1.0f;
        this.upZ = 0.0f;

        this.centerX = 0.0f;
        this.centerY = 0.0f;
        this.centerZ = -1.0f;

        Matrix.setLookAtM(this.view, 0, 0.0f, 0.0f, this.cameraZ, this.centerX, this.centerY,
                this.centerZ, this.upX, this.upY, this.upZ);
        try {
            // Any exception here, including one from an unset source, falls back to a default
            // reading instead of aborting the surface change.
            this.gyroSource.refreshAxisMapping();
            this.reading = this.gyroSource.getOrientation(true);
        } catch (Exception e) {
            this.reading = new GyroReading();
            e.printStackTrace();
        }

        // Setup runs only when not already done, so a rotation keeps the loaded textures. The
        // listener is notified on every surface change, whether or not setup succeeded.
        if (!this.glReady) initPrograms();
        if (this.listener != null) this.listener.onReady();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Blend ONE / ONE_MINUS_SRC_ALPHA composites premultiplied colors, which is the form in
        // which GLUtils uploads Android bitmaps.
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Both quad triangles wind counter-clockwise seen from +z: for (-1,1), (-1,-1), (1,1) the
        // cross product is +4. So back-face culling keeps them facing the camera.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glFrontFace(GLES20.GL_CCW);
        // This call returns early if paths are not set yet, and onSurfaceChanged then makes
        // another attempt.
        initPrograms();
    }

    public interface ReadyListener {
        void onReady();
    }
}
