/*
 * Draws a tilt-driven parallax wallpaper from up to three stacked image layers with OpenGL ES 2.0.
 * loadWallpaperBitmaps reads the wallpaper paths from ParallaxSpManager and uploads each layer's
 * picture into a texture slot, plus a second texture when the image also carries a depth map.
 * onDrawFrame then takes a GyroReading, moves the camera by roll and pitch, and draws layers 0, 1
 * and 2 back to front, picking the plain program or the depth-displacement program for each layer.
 * GLSurfaceView must call onSurfaceCreated before any drawing, because it builds the programs,
 * vertex buffer and texture names every draw uses. requestReload lets other threads ask for fresh
 * bitmaps, which the next frame loads on the GL thread.
 */
package com.talmeria.magicwallpaper3.wallpaper.board.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.GyroSource;
import com.talmeria.magicwallpaper3.wallpaper.board.video.orientation.GyroReading;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ParallaxRenderer implements GLSurfaceView.Renderer {
    /**
     * The GL handles and texture name arrays are static, so every instance of this renderer shares
     * one set; whichever instance last ran onSurfaceCreated replaced the programs and deleted the
     * previous texture names.
     */
    private static int programA;
    private static int mvpLocA;
    private static int posLocA;
    private static int textureLocA;
    private static int textureIdsA[];
    private static int program2;
    private static int mvpLoc2;
    private static int posLoc2;
    private static int texCoordLoc2;
    private static int texCoordLocA;
    private static int gyroLoc;
    private static int mapTextureLoc2;
    private static int textureLoc2;
    private static int textureIdsB[];
    /**
     * Static multiplier on every tilt-driven offset; it starts at 0.01, and updateGyroScale
     * replaces it with the stored strength over 10000, e.g. the default strength 85 gives 0.0085.
     */
    private static float parallaxScale = 0.01f;
    /**
     * How far the camera is pulled toward the scene this frame: the length of (roll, pitch)
     * divided by 200.
     */
    private float tiltLength;
    private float cameraZ;
    public WallpaperReadyListener readyListener;
    private ThemeInfo layerSettings;
    /**
     * Per-layer tilt weights 0.3, 0.15 and 0.05, set by loadWallpaperBitmaps; they scale the
     * depth-map displacement and, in drawLayerA offset types 0 and 1, the layer's sideways shift.
     */
    private float layerScales[];
    private float lookCenterX;
    private float lookCenterY;
    private float lookCenterZ;
    private float frustumRight;
    private float upX;
    private float upY;
    private float upZ;
    private int vertexShader;
    private int fragmentShader;
    private boolean reloadPending;
    private FloatBuffer vertexBuffer;
    private float frustumBottom;
    private float frustumTop;
    private float frustumLeft;
    private int textureHeightsA[];
    private final float[] projectionMatrix;
    private final float[] viewMatrix;
    private final float[] mvpMatrix;
    private final float[] modelMatrix;
    private final Context context;
    private final float quadVertices[];
    /**
     * Indexed by layer 0 to 2: layerScaleFactors enlarges the unit quad in x and y, and
     * layerOffsetZ places it along z, so layer 0 is the largest and farthest and layer 2 the
     * smallest and nearest.
     */
    private final float layerScaleFactors[];
    private final float layerOffsetZ[];
    private GyroSource orientationSource;
    private GyroReading tiltReading;
    private int textureHeightsB[];
    private float parallaxOffset;

    private float hypotenuse(float x, float y) {
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Returns the shader handle, or 0 when GL cannot create the shader or compilation fails; a
     * failed shader is deleted so no handle leaks.
     */
    private int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == GLES20.GL_FALSE) {
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Links one vertex and one fragment shader into a program and returns 0 on any failure,
     * deleting whatever shaders or program it made; a 0 program makes the location lookups in
     * initPrograms throw, because GL reports -1 for lookups on it.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        this.vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (this.vertexShader == 0) {
            return 0;
        }
        this.fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (this.fragmentShader == 0) {
            GLES20.glDeleteShader(this.vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, this.vertexShader);
            GLES20.glAttachShader(program, this.fragmentShader);
            GLES20.glLinkProgram(program);
            // Attached shaders are freed with their program.
            GLES20.glDeleteShader(this.vertexShader);
            GLES20.glDeleteShader(this.fragmentShader);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Deletes any texture names from an earlier call before generating count fresh ones, so
     * calling it again on a new surface does not leak names; the array length then bounds the
     * layer index that drawLayerA and uploadTextureA accept.
     */
    private void allocTexturesA(int count) {
        if (textureIdsA != null) {
            GLES20.glDeleteTextures(textureIdsA.length, textureIdsA, 0);
        }
        textureIdsA = new int[count];
        GLES20.glGenTextures(textureIdsA.length, textureIdsA, 0);
    }

    /**
     * Turns GL's -1 into a RuntimeException naming the attribute, so a shader whose input is
     * missing or optimized out fails at setup instead of drawing wrongly.
     */
    private int getAttribLocation(int prog, String name) {
        int location = GLES20.glGetAttribLocation(prog, name);
        if (location != -1) {
            return location;
        }
        throw new RuntimeException("Could not get attrib location for " + name);
    }

    /**
     * Must run on the GL thread with a current context; it fills the static handles every draw
     * method reads, and any missing attribute or uniform aborts it with a RuntimeException.
     */
    private void initPrograms() {
        // Program A samples the layer texture unchanged and discards fully transparent fragments,
        // so cut-out areas of a front layer leave the layers behind it visible.
        programA = createProgram("uniform mat4 uMVPMatrix; attribute vec4 aPosition; attribute vec2 aTextureCoord; varying vec2 vTextureCoord; void main() {  gl_Position = uMVPMatrix * aPosition;   vTextureCoord = aTextureCoord; } ", "precision mediump float; varying vec2 vTextureCoord; uniform sampler2D sTexture; void main() {   gl_FragColor = texture2D(sTexture, vTextureCoord); if(gl_FragColor.a == 0.0){discard;} } ");
        posLocA = getAttribLocation(programA, "aPosition");
        texCoordLocA = getAttribLocation(programA, "aTextureCoord");
        mvpLocA = getUniformLocation(programA, "uMVPMatrix");
        textureLocA = getUniformLocation(programA, "sTexture");
        // Program 2 reads the depth map's green channel at the same coordinate and offsets the
        // picture lookup by mGyro times that value, so brighter map areas shift further with tilt;
        // e.g. green 1.0 with mGyro (0.017, 0) samples 0.017 of the texture width to the side,
        // while green 0 stays put.
        program2 = createProgram("uniform mat4 uMVPMatrix; attribute vec4 aPosition; attribute vec2 aTextureCoord; varying vec2 vTextureCoord; varying vec2 mGyro; void main() {   gl_Position = uMVPMatrix * aPosition;   vTextureCoord = aTextureCoord; } ", "precision mediump float; varying vec2 vTextureCoord; uniform sampler2D sTexture; uniform sampler2D fTexture; uniform vec2 mGyro; void main() {   vec4 mapColor = texture2D(fTexture, vTextureCoord);   vec2 displacement = vec2(mGyro * mapColor.g) ;   gl_FragColor = texture2D(sTexture, vTextureCoord+displacement); if(gl_FragColor.a == 0.0){discard;} } ");
        posLoc2 = getAttribLocation(program2, "aPosition");
        texCoordLoc2 = getAttribLocation(program2, "aTextureCoord");
        mvpLoc2 = getUniformLocation(program2, "uMVPMatrix");
        textureLoc2 = getUniformLocation(program2, "sTexture");
        mapTextureLoc2 = getUniformLocation(program2, "fTexture");
        gyroLoc = getUniformLocation(program2, "mGyro");
    }

    private void allocTexturesB(int count) {
        if (textureIdsB != null) {
            GLES20.glDeleteTextures(textureIdsB.length, textureIdsB, 0);
        }
        textureIdsB = new int[count];
        GLES20.glGenTextures(textureIdsB.length, textureIdsB, 0);
    }

    private int getUniformLocation(int prog, String name) {
        int location = GLES20.glGetUniformLocation(prog, name);
        if (location != -1) {
            return location;
        }
        throw new RuntimeException("Could not get attrib location for " + name);
    }

    /**
     * Builds the buffer only once; glVertexAttribPointer needs a direct buffer in native order, 30
     * floats take 120 bytes, and the read position is reset to 0 after the put.
     */
    private void initVertexBuffer() {
        if (this.vertexBuffer == null) {
            this.vertexBuffer = ByteBuffer.allocateDirect(this.quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBuffer.put(this.quadVertices).position(0);
        }
    }

    /**
     * Draws layer index with program 2, binding the picture to unit 0 and the depth map to unit 1
     * under the same index, so both texture arrays must hold that slot; nothing is drawn until
     * both arrays are allocated.
     */
    private void drawLayerB(int index, float offset, int offsetType) {
        if (textureIdsA != null && textureIdsB != null) {
            GLES20.glUseProgram(program2);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdsA[index]);
            GLES20.glUniform1i(textureLoc2, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdsB[index]);
            GLES20.glUniform1i(mapTextureLoc2, 1);
            // Each vertex is 5 floats (x, y, z, then u, v), so the stride is 20 bytes; position 0
            // feeds the 3-float position attribute and position 3 feeds the 2-float texture
            // coordinate.
            this.vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(posLoc2, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(posLoc2);
            this.vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(texCoordLoc2, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLoc2);
            // The model is scaled first and then translated in the scaled frame, so x and y
            // translations are multiplied by the layer's scale factor; z is unaffected because its
            // factor is 1.
            Matrix.setIdentityM(this.modelMatrix, 0);
            Matrix.scaleM(this.modelMatrix, 0, this.layerScaleFactors[index], this.layerScaleFactors[index], 1.0f);
            // onDrawFrame always passes offsetType 2, which keeps the layer at its fixed depth and
            // ignores offset; type 0 adds offset to the depth, and type 1 adds it to x, scaled by
            // the layer weight.
            switch (offsetType) {
                case 0:
                    Matrix.translateM(this.modelMatrix, 0, 0.0f, 0.0f, this.layerOffsetZ[index] + offset);
                    break;
                case 1:
                    Matrix.translateM(this.modelMatrix, 0, this.layerScales[index] * offset, 0.0f, this.layerOffsetZ[index]);
                    break;
                case 2:
                    Matrix.translateM(this.modelMatrix, 0, 0.0f, 0.0f, this.layerOffsetZ[index]);
                    break;
            }
            // The model is applied first, then the view, then the projection.
            Matrix.multiplyMM(this.mvpMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
            Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpLoc2, 1, false, this.mvpMatrix, 0);
            // The displacement is roll and pitch times the layer weight times parallaxScale,
            // divided by 1.5, with pitch negated; texture v grows downward on this quad. E.g. roll
            // 10 on layer 0 with scale 0.0085 gives 10 × 0.3 × 0.0085 / 1.5 = 0.017.
            GLES20.glUniform2fv(gyroLoc, 1, new float[]{((this.tiltReading.getRoll() * this.layerScales[index]) * parallaxScale) / 1.5f, -(((this.tiltReading.getPitch() * this.layerScales[index]) * parallaxScale) / 1.5f)}, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
    }

    /**
     * Draws layer index with program A and no depth map; in offset types 0 and 1 the layer itself
     * also slides by roll and pitch times its weight and parallaxScale, while type 2 leaves the
     * tilt effect to the camera.
     */
    private void drawLayerA(int index, float offset, int offsetType) {
        if (textureIdsA != null) {
            GLES20.glUseProgram(programA);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdsA[index]);
            this.vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(posLocA, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(posLocA);
            this.vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(texCoordLocA, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLocA);
            Matrix.setIdentityM(this.modelMatrix, 0);
            Matrix.scaleM(this.modelMatrix, 0, this.layerScaleFactors[index], this.layerScaleFactors[index], 1.0f);
            switch (offsetType) {
                case 0:
                    Matrix.translateM(this.modelMatrix, 0, (this.tiltReading.getRoll() * this.layerScales[index]) * parallaxScale, (this.tiltReading.getPitch() * this.layerScales[index]) * parallaxScale, this.layerOffsetZ[index] + offset);
                    break;
                case 1:
                    float offsetX = (this.tiltReading.getRoll() * this.layerScales[index]) * parallaxScale;
                    Matrix.translateM(this.modelMatrix, 0, offsetX + (this.layerScales[index] * offset), (this.tiltReading.getPitch() * this.layerScales[index]) * parallaxScale, this.layerOffsetZ[index]);
                    break;
                case 2:
                    Matrix.translateM(this.modelMatrix, 0, 0.0f, 0.0f, this.layerOffsetZ[index]);
                    break;
            }
            Matrix.multiplyMM(this.mvpMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
            Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpLocA, 1, false, this.mvpMatrix, 0);
            GLES20.glUniform1i(textureLocA, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
    }

    /**
     * Runs on the GL thread because it uploads textures; it rebuilds layerSettings from scratch,
     * so a reload that drops layer 2 or 3 simply stops drawing that slot while its old texture
     * stays allocated.
     */
    private void loadWallpaperBitmaps() {
        this.layerSettings = new ThemeInfo();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass decodes only the image header to learn its width; the same options
        // object is reused, so each width check sees the latest file.
        opts.inJustDecodeBounds = true;
        int width;
        // A 4096-wide image carries the picture in its left half and the depth map in its right half.
        if (TextUtils.isEmpty(ParallaxSpManager.getInstance().getWallPath1())) {
            // With no first path, the bundled asset is drawn and treated as carrying a depth map;
            // layers 2 and 3 are only considered when a first path exists.
            ThemeInfo themeInfo = this.layerSettings;
            themeInfo.useDefaultWallpaper = true;
            themeInfo.layer1HasDepthMap = true;
        } else {
            BitmapFactory.decodeFile(ParallaxSpManager.getInstance().getWallPath1(), opts);
            width = opts.outWidth;
            if (width == 4096) {
                this.layerSettings.layer1HasDepthMap = true;
            }
            if (!TextUtils.isEmpty(ParallaxSpManager.getInstance().getWallPath2())) {
                this.layerSettings.hasLayer2 = true;
                BitmapFactory.decodeFile(ParallaxSpManager.getInstance().getWallPath2(), opts);
                width = opts.outWidth;
                if (width == 4096) {
                    this.layerSettings.layer2HasDepthMap = true;
                }
            }
            if (!TextUtils.isEmpty(ParallaxSpManager.getInstance().getWallPath3())) {
                this.layerSettings.hasLayer3 = true;
                BitmapFactory.decodeFile(ParallaxSpManager.getInstance().getWallPath3(), opts);
                width = opts.outWidth;
                if (width == 4096) {
                    this.layerSettings.layer3HasDepthMap = true;
                }
            }
        }
        this.layerScales = new float[]{0.3f, 0.15f, 0.05f};
        if (this.layerSettings.useDefaultWallpaper) {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                inputStream = this.context.getAssets().open("default_wp.jpg");
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            uploadTextureA(0, 0, bitmap);
            if (this.layerSettings.layer1HasDepthMap) {
                uploadTextureB(0, 1, bitmap);
            }
            bitmap.recycle();
        } else {
            // A file that fails to decode yields null, and that layer's upload is skipped, leaving
            // whatever the slot held before.
            Bitmap bitmap = BitmapFactory.decodeFile(ParallaxSpManager.getInstance().getWallPath1());
            if (bitmap != null) {
                uploadTextureA(0, 0, bitmap);
                if (this.layerSettings.layer1HasDepthMap) {
                    uploadTextureB(0, 1, bitmap);
                }
                bitmap.recycle();
            }
            if (this.layerSettings.hasLayer2) {
                bitmap = BitmapFactory.decodeFile(ParallaxSpManager.getInstance().getWallPath2());
                if (bitmap != null) {
                    uploadTextureA(1, 0, bitmap);
                    if (this.layerSettings.layer2HasDepthMap) {
                        uploadTextureB(1, 1, bitmap);
                    }
                    bitmap.recycle();
                }
            }
            if (this.layerSettings.hasLayer3) {
                bitmap = BitmapFactory.decodeFile(ParallaxSpManager.getInstance().getWallPath3());
                if (bitmap != null) {
                    uploadTextureA(2, 0, bitmap);
                    if (this.layerSettings.layer3HasDepthMap) {
                        uploadTextureB(2, 1, bitmap);
                    }
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Uploads the 2048 × 2048 square that starts portraitPart × 2048 pixels from the left into
     * depth-map slot texId, so part 1 takes x 2048 to 4095; the source must be at least that wide
     * and 2048 tall, or Bitmap.createBitmap throws.
     */
    private void uploadTextureB(int texId, int portraitPart, Bitmap fullBitmap) {
        Bitmap cropped = Bitmap.createBitmap(fullBitmap, portraitPart * 2048, 0, 2048, 2048);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdsB[texId]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Repeat wrapping is allowed in ES 2.0 because 2048 is a power of two; a displaced lookup
        // past one edge wraps around to the opposite edge.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        // Heights start at 0, so the first upload into a slot allocates storage with texImage2D;
        // later uploads of the same height overwrite it in place with texSubImage2D.
        if (cropped.getHeight() == this.textureHeightsB[texId]) {
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, cropped);
        } else {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, cropped, 0);
        }
        this.textureHeightsB[texId] = cropped.getHeight();
        cropped.recycle();
    }

    /**
     * Works like uploadTextureB but fills the picture slot; callers pass part 0, the left 2048 ×
     * 2048 square.
     */
    private void uploadTextureA(int texId, int portraitPart, Bitmap fullBitmap) {
        Bitmap cropped = Bitmap.createBitmap(fullBitmap, portraitPart * 2048, 0, 2048, 2048);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdsA[texId]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        if (cropped.getHeight() == this.textureHeightsA[texId]) {
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, cropped);
        } else {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, cropped, 0);
        }
        this.textureHeightsA[texId] = cropped.getHeight();
        cropped.recycle();
    }

    /**
     * Only sets fields and touches no GL state, so it may run off the GL thread; the camera looks
     * toward (0, 0, -1) with +y up.
     */
    public ParallaxRenderer(Context context) {
        this.textureHeightsA = new int[]{0, 0, 0};
        this.textureHeightsB = new int[]{0, 0, 0};
        this.upX = 0.0f;
        this.upY = 1.0f;
        this.upZ = 0.0f;
        this.lookCenterX = 0.0f;
        this.lookCenterY = 0.0f;
        this.lookCenterZ = -1.0f;
        this.projectionMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.modelMatrix = new float[16];
        // Six vertices form two counter-clockwise triangles covering x and y from -1 to 1 at z 0;
        // v is 0 at the top edge and 1 at the bottom, so bitmap row 0 lands at the top.
        this.quadVertices = new float[]{-1.0f, 1.0f, 0.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f};
        this.layerScaleFactors = new float[]{2.28f, 1.85f, 1.42f};
        this.layerOffsetZ = new float[]{-2.0f, -1.0f, -0.5f};
        this.orientationSource = null;
        this.tiltReading = new GyroReading();
        this.parallaxOffset = 0.0f;
        this.reloadPending = false;
        this.context = context;
    }

    public void setOrientationSource(GyroSource source) {
        this.orientationSource = source;
    }

    /**
     * Reads the strength from ParallaxSpManager, which throws if it was never initialized; because
     * the field is static, the new scale applies from the next frame to every instance.
     */
    public void updateGyroScale() {
        parallaxScale = ParallaxSpManager.getInstance().getEfStrength() / 10000.0f;
    }

    /**
     * Only raises a flag, so it can be called from any thread; onDrawFrame performs the reload
     * where the GL context is current.
     */
    public void requestReload() {
        this.reloadPending = true;
    }

    /**
     * Each call either reloads or draws, never both, so a reload frame draws no layers; drawing is
     * also skipped until layerSettings exists.
     */
    public void onDrawFrame(GL10 gl) {
        if (this.reloadPending) {
            // A reload reuses the existing texture names and only decodes and uploads bitmaps
            // again, then notifies readyListener.
            initVertexBuffer();
            loadWallpaperBitmaps();
            this.reloadPending = false;
            WallpaperReadyListener callback = this.readyListener;
            if (callback != null) {
                callback.onWallpaperReady();
            }
        } else if (this.layerSettings != null) {
            // A missing source, or one that throws, yields a fresh GyroReading, so a sensor
            // failure does not stop the draw.
            GyroSource gyroSource = this.orientationSource;
            if (gyroSource != null) {
                try {
                    this.tiltReading = gyroSource.getOrientation(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.tiltReading = new GyroReading();
                }
            } else {
                this.tiltReading = new GyroReading();
            }
            // E.g. roll 30 and pitch 40 give length 50, tiltLength 0.25 and an eye z of 3.25 −
            // 0.25 = 3.0; with scale 0.0085 the eye moves to x 0.3825, y 0.51.
            this.tiltLength = hypotenuse(this.tiltReading.getRoll(), this.tiltReading.getPitch()) / 200.0f;
            // The eye shifts with tilt but keeps looking at (0, 0, -1), so layer 1 at that depth
            // stays centered, while layer 0 behind it and layer 2 in front of it slide in opposite
            // directions.
            Matrix.setLookAtM(this.viewMatrix, 0, (this.tiltReading.getRoll() * parallaxScale) * 1.5f, (this.tiltReading.getPitch() * parallaxScale) * 1.5f, this.cameraZ - this.tiltLength, this.lookCenterX, this.lookCenterY, this.lookCenterZ, this.upX, this.upY, this.upZ);
            // Depth testing is off, so draw order alone decides what covers what: slot 0 first,
            // then 1, then 2 on top.
            if (this.layerSettings.layer1HasDepthMap) {
                drawLayerB(0, -this.parallaxOffset, 2);
            } else {
                drawLayerA(0, -this.parallaxOffset, 2);
            }
            ThemeInfo settings = this.layerSettings;
            if (settings.hasLayer2) {
                if (settings.layer2HasDepthMap) {
                    drawLayerB(1, 0.0f, 2);
                } else {
                    drawLayerA(1, 0.0f, 2);
                }
            }
            settings = this.layerSettings;
            if (settings.hasLayer3) {
                if (settings.layer3HasDepthMap) {
                    drawLayerB(2, this.parallaxOffset, 2);
                } else {
                    drawLayerA(2, this.parallaxOffset, 2);
                }
            }
        }
    }

    /**
     * Runs after surface creation and on every size change; it sets the projection, resets the
     * camera to the untilted position, re-reads the orientation and notifies readyListener.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float ratio = ((float) width) / ((float) height);
        this.cameraZ = 3.25f;
        // In portrait the frustum's half-height is the base extent and the width follows the
        // ratio; in landscape the top is divided by the ratio so the half-width equals that base
        // extent, meaning the longer screen axis always spans the same extent at the near plane.
        if (ratio < 1.0f) {
            this.frustumTop = (float) (Math.tan(9.676708558846053E06d) * 1.036831949E9d);
            this.frustumBottom = -this.frustumTop;
            this.frustumLeft = this.frustumBottom * ratio;
            this.frustumRight = this.frustumTop * ratio;
        }
        if (ratio >= 1.0f) {
            this.frustumTop = ((float) (Math.tan(9.676708558846053E06d) * 1.036831949E9d)) / ratio;
            this.frustumBottom = -this.frustumTop;
            this.frustumLeft = this.frustumBottom * ratio;
            this.frustumRight = this.frustumTop * ratio;
        }
        // The near plane 0.9 and far plane 50 enclose every layer, which sit 3.75 to 5.25 units in
        // front of the untilted eye.
        Matrix.frustumM(this.projectionMatrix, 0, this.frustumLeft, this.frustumRight, this.frustumBottom, this.frustumTop, 0.9f, 50.0f);
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, this.cameraZ, this.lookCenterX, this.lookCenterY, this.lookCenterZ, this.upX, this.upY, this.upZ);
        // A null source also lands in the catch through the resulting NullPointerException, which
        // leaves a fresh GyroReading.
        try {
            this.orientationSource.refreshAxisMapping();
            this.tiltReading = this.orientationSource.getOrientation(true);
        } catch (Exception e) {
            this.tiltReading = new GyroReading();
            e.printStackTrace();
        }
        updateGyroScale();
        WallpaperReadyListener callback = this.readyListener;
        if (callback != null) {
            callback.onWallpaperReady();
        }
        // Clears to opaque black once here; onDrawFrame does not clear again.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * Sets GL state for the whole context, then builds the programs, the buffer, three picture and
     * three depth-map texture slots, and loads the bitmaps, so any pending reload request is
     * already satisfied.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blending with source factor ONE and ONE_MINUS_SRC_ALPHA treats texture colors as already
        // multiplied by alpha; together with the discard in both shaders, a front layer's
        // transparent areas show the layers behind.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Back faces are culled with counter-clockwise as the front, which matches the quad's
        // winding; reversing the vertex order would cull every layer.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glFrontFace(GLES20.GL_CCW);
        initPrograms();
        initVertexBuffer();
        allocTexturesA(3);
        allocTexturesB(3);
        loadWallpaperBitmaps();
        this.reloadPending = false;
    }

    /**
     * Called on the GL thread after each reload in onDrawFrame and after each onSurfaceChanged.
     */
    public interface WallpaperReadyListener {
        void onWallpaperReady();
    }
}
