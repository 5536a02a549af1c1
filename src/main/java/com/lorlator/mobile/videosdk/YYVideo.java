/*
 * Captures camera preview frames, reorders and rotates them into planar 4:2:0 layout, passes them
 * to a native encoder through JniProxyHolder, and draws both the local preview and incoming remote
 * frames on two GLSurfaceViews. CameraController opens the camera and chooses size, format and
 * orientation; PreviewCallback processes each frame; MessageHandler, on the HandlerThread created
 * by bindService, copies remote frames from BufferPool and handles control messages. Local and
 * remote frames live in two-slot buffers shared with YuvRenderer (shader path) or
 * FixedFunctionRenderer (RGB path), guarded by localBufferLock, remoteBufferLock and renderLock,
 * while cameraLock guards the camera field. setGlViews has to run before any camera is opened,
 * since opening uses the local view holder and the renderers, and bindService supplies the handler
 * that throttled buffer posting and periodic autofocus post to.
 */
package com.lorlator.mobile.videosdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.LibraryLoader;
import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.video.codec.FrameBufferQueue;
import com.lorlator.mobile.video.core.JniProxyHolder;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class YYVideo extends BaseVideo
{
    /**
     * Codes passed to ErrorListener.onEvent or matched in MessageHandler.handleMessage: 6001,
     * 12000, 9000, 9001, 11000, 11001 and 5012 select branches there, and any other message code
     * is forwarded to the listener unchanged.
     */
    public static final int EVENT_PARAMS_SET           = 5006;
    public static final int EVENT_CAMERA_ERROR         = 5007;
    public static final int CODE_5008                  = 5008;
    public static final int CODE_5009                  = 5009;
    public static final int CODE_5010                  = 5010;
    public static final int CODE_5011                  = 5011;
    public static final int MSG_UPDATE_ENCODE_SIZES    = 5012;
    public static final int MSG_NEW_IMAGE              = 6001;
    public static final int CODE_6002                  = 6002;
    public static final int MSG_SERVICE_STARTED        = 9000;
    public static final int MSG_SERVICE_STOPPED        = 9001;
    public static final int CODE_10000                 = 10000;
    public static final int CODE_10001                 = 10001;
    public static final int MSG_MAIN_BEAUTY_LEVEL      = 11000;
    public static final int MSG_SUB_BEAUTY_LEVEL       = 11001;
    public static final int MSG_RESTART_PREVIEW        = 12000;
    public static final int DEFAULT_TIMEOUT_MS         = 1000;

    /**
     * BUFFER_COUNT matches the two slots every frame array and the FrameBufferHolder are created
     * with, though the code writes the literal 2 in those places.
     */
    static final int SAMPLE_SIZE_DEFAULT               = 2;
    static final int BUFFER_COUNT                      = 2;
    /**
     * Serves both as the number of Y/U/V textures and the size of YuvRenderer's program and
     * location arrays; the three shader programs line up with the three texture units only because
     * both counts are three.
     */
    static final int TEXTURE_COUNT                     = 3;

    /**
     * Set by the constructor to the parent of the app's files directory.
     */
    public static String dataDirPath;

    /**
     * Values accepted by setPreviewFormat; they also index previewFormats.
     */
    public static final int FORMAT_NV21                = 0;
    public static final int FORMAT_YV12                = 1;

    public static final int ASPECT_MODE_1              = 1;
    public static final int ASPECT_MODE_2              = 2;

    /**
     * The renderers map a level of 10 to the strong shader and 5 to the light one; every other
     * level, including 0, draws the plain conversion.
     */
    public static final int BEAUTY_LEVEL_MAX           = 10;
    public static final int BEAUTY_LEVEL_MIN           = 5;
    public static final int BEAUTY_LEVEL_OFF           = 0;

    public static final int OPTION_1                   = 1;
    public static final int OPTION_2                   = 2;

    public static final int CODE_1100                  = 1100;

    /**
     * The preview callback uses the literal 10 for the same frame count.
     */
    private static final int BLACK_FRAME_CHECK_COUNT   = 10;

    /**
     * Shared by all three programs: transforms the quad by uMVPMatrix and passes texture
     * coordinates and the two border widths through unchanged as varyings.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;attribute vec4 position;attribute mediump vec4 textureCoordinate;attribute mediump float xBorderInput;attribute mediump float yBorderInput;varying mediump vec2 coordinate;varying mediump float xBorder;varying mediump float yBorder;void main(){    gl_Position = uMVPMatrix * position;    coordinate = textureCoordinate.xy;    xBorder = xBorderInput;    yBorder = yBorderInput;}";
    /**
     * Samples Y, U and V from three single-channel textures, removes the offsets (-0.0625, -0.5,
     * -0.5) and multiplies by a fixed matrix to get RGB; any fragment within xBorder or yBorder of
     * an edge is painted white, so with xBorder 0.005 a fragment at x 0.003 is white.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;varying  mediump float xBorder;varying  mediump float yBorder;uniform sampler2D SamplerY;uniform sampler2D SamplerU;uniform sampler2D SamplerV;varying mediump vec2 coordinate;void main(){    mediump vec3 yuv;    mediump vec3 rgb;    if(coordinate.x < xBorder || coordinate.x > (1.0-xBorder) || coordinate.y < yBorder || coordinate.y > (1.0-yBorder)) {        gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);    } else {        yuv.x = texture2D(SamplerY, coordinate).r;        yuv.y = texture2D(SamplerU, coordinate).r;        yuv.z = texture2D(SamplerV, coordinate).r;        yuv.xyz = yuv.xyz + vec3(-0.0625, -0.5, -0.5);        rgb = mat3(  1.164,   1.164,   1.164,                         0,   -.391,   2.018,                     1.596,   -.813,       0) * yuv;        gl_FragColor = vec4(rgb, 1);    }}";
    /**
     * Adds a chroma adjustment: it maps chroma to dist_hue = V + 2U and dist_sat = 2V - U,
     * computes a gain from how close those are to (0, 0.1035), scales it by 5, clamps to 0..1,
     * shrinks the hue term and raises the saturation term by that gain, then inverts the mapping.
     * With gain 0 the inverse returns exactly the input chroma, since 0.2*(V+2U) + 0.4*(2V-U) = V.
     */
    private static final String FRAGMENT_SHADER_BEAUTY_STRONG = "precision mediump float;varying  mediump float xBorder;varying  mediump float yBorder;uniform sampler2D SamplerY;uniform sampler2D SamplerU;uniform sampler2D SamplerV;varying mediump vec2 coordinate;void main(){    mediump vec3 yuv;    mediump vec3 rgb;\t  mediump float dist_hue;    mediump float dist_sat;    mediump float abs_dist_hue;    mediump float abs_dist_sat;    mediump float gain;    if(coordinate.x < xBorder || coordinate.x > (1.0-xBorder) || coordinate.y < yBorder || coordinate.y > (1.0-yBorder)) {        gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);    } else {        yuv.x = texture2D(SamplerY, coordinate).r;        yuv.y = texture2D(SamplerU, coordinate).r;        yuv.z = texture2D(SamplerV, coordinate).r;        yuv.xyz = yuv.xyz + vec3(-0.0625, -0.5, -0.5);\t\t dist_hue = yuv.z + 2.0*yuv.y;\t\t abs_dist_hue = abs(dist_hue);\t\t dist_sat = 2.0*yuv.z - yuv.y;\t\t abs_dist_sat = abs(dist_sat - 0.1035);\t\t gain = 0.2 - max(abs_dist_hue,abs_dist_sat)  - ((abs_dist_hue + abs_dist_sat)*0.5);\t\t gain = gain * 5.0;\t\t gain = clamp(gain, 0.0, 1.0);\t\t dist_hue = (1.0 - gain)*dist_hue;\t\t gain = gain * 0.125 * dist_sat;\t\t gain = max(0.0, gain);\t\t dist_sat = dist_sat + gain;\t\t yuv.z = 0.2*dist_hue + 0.4*dist_sat;\t\t yuv.y = 0.4*dist_hue - 0.2*dist_sat;        rgb = mat3(  1.164,   1.164,   1.164,                         0,   -.391,   2.018,                     1.596,   -.813,       0) * yuv;        gl_FragColor = vec4(rgb, 1);    }}";
    /**
     * Identical to the strong shader except the gain is scaled by 2.5 instead of 5, so fewer
     * pixels reach full gain and the adjustment is weaker.
     */
    private static final String FRAGMENT_SHADER_BEAUTY_LIGHT = "precision mediump float;varying  mediump float xBorder;varying  mediump float yBorder;uniform sampler2D SamplerY;uniform sampler2D SamplerU;uniform sampler2D SamplerV;varying mediump vec2 coordinate;void main(){    mediump vec3 yuv;    mediump vec3 rgb;\t  mediump float dist_hue;    mediump float dist_sat;    mediump float abs_dist_hue;    mediump float abs_dist_sat;    mediump float gain;    if(coordinate.x < xBorder || coordinate.x > (1.0-xBorder) || coordinate.y < yBorder || coordinate.y > (1.0-yBorder)) {        gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);    } else {        yuv.x = texture2D(SamplerY, coordinate).r;        yuv.y = texture2D(SamplerU, coordinate).r;        yuv.z = texture2D(SamplerV, coordinate).r;        yuv.xyz = yuv.xyz + vec3(-0.0625, -0.5, -0.5);\t\t dist_hue = yuv.z + 2.0*yuv.y;\t\t abs_dist_hue = abs(dist_hue);\t\t dist_sat = 2.0*yuv.z - yuv.y;\t\t abs_dist_sat = abs(dist_sat - 0.1035);\t\t gain = 0.2 - max(abs_dist_hue,abs_dist_sat)  - ((abs_dist_hue + abs_dist_sat)*0.5);\t\t gain = gain * 2.5;\t\t gain = clamp(gain, 0.0, 1.0);\t\t dist_hue = (1.0 - gain)*dist_hue;\t\t gain = gain * 0.125 * dist_sat;\t\t gain = max(0.0, gain);\t\t dist_sat = dist_sat + gain;\t\t yuv.z = 0.2*dist_hue + 0.4*dist_sat;\t\t yuv.y = 0.4*dist_hue - 0.2*dist_sat;        rgb = mat3(  1.164,   1.164,   1.164,                         0,   -.391,   2.018,                     1.596,   -.813,       0) * yuv;        gl_FragColor = vec4(rgb, 1);    }}";

    public static final int CODE_1101                  = 1101;
    public static final int CODE_1200                  = 1200;
    public static final int CODE_1201                  = 1201;
    public static final int CODE_1202                  = 1202;
    public static final int CODE_1203                  = 1203;
    public static final int CODE_1300                  = 1300;
    public static final int CODE_1301                  = 1301;
    public static final int CODE_1302                  = 1302;
    public static final int CODE_1500                  = 1500;
    public static final int CODE_1600                  = 1600;
    public static final int CODE_1601                  = 1601;
    public static final int CODE_1602                  = 1602;
    public static final int CODE_1603                  = 1603;
    public static final int CODE_1604                  = 1604;
    public static final int CODE_1605                  = 1605;
    public static final int CODE_1606                  = 1606;
    public static final int CODE_1607                  = 1607;
    public static final int CODE_1608                  = 1608;
    public static final int CODE_1609                  = 1609;
    public static final int CODE_1800                  = 1800;
    /**
     * Fired by MessageHandler when the first remote frame since startService or resetFirstFrame
     * has been copied.
     */
    public static final int EVENT_FIRST_FRAME          = 5002;
    public static final int CODE_5003                  = 5003;
    public static final int CODE_5004                  = 5004;
    public static final int CODE_5005                  = 5005;

    // Models on which the YV12 preview format is not used
    public static final List<String> modelsWithBadPreviewFormat = new ArrayList<>();
    // Models whose planar chroma order has to be swapped
    public static final List<String> modelsWithUnsafeFlip = new ArrayList<>();
    /**
     * Indexed by previewFormat (0 or 1); filled in the static block with the camera format
     * constants.
     */
    private static final int[] previewFormats = new int[2];

    /**
     * Scratch holding one quarter-size chroma plane; used to deinterleave, swap or exchange chroma
     * planes in onPreviewFrame, so it must hold cameraWidth*cameraHeight/4 bytes whenever any of
     * those steps run.
     */
    byte[] uvSwapBuffer;
    /**
     * Remote frames in two slots: MessageHandler fills slot remoteWriteIndex, then under
     * remoteBufferLock makes it the read slot and flips the write index, while renderers draw slot
     * remoteReadIndex. The Y/U/V arrays serve the shader path and remoteRgb the fixed-function
     * path; only one set is allocated.
     */
    byte[][] remoteY;
    byte[][] remoteU;
    byte[][] remoteV;
    byte[][] remoteRgb;
    volatile int remoteReadIndex;
    volatile int remoteWriteIndex;
    /**
     * Local camera frames in the same two-slot scheme, written by PreviewCallback under
     * localBufferLock and read by whichever renderer currently shows the local view.
     */
    byte[][] localY;
    byte[][] localU;
    byte[][] localV;
    byte[][] localRgb;
    volatile int localReadIndex;
    volatile int localWriteIndex;
    /**
     * Bytes in one full 4:2:0 camera frame, width*height*3/2; 640x480 gives 460800. Set in
     * CameraController.open and used as the encode length when not downscaling.
     */
    int frameSize;
    /**
     * Destination for rotate and flip transforms, copied back into the frame afterwards;
     * reallocated in open only when its length differs from frameSize.
     */
    byte[] rotateBuffer;
    /**
     * True when the camera delivers into buffers supplied through addCallbackBuffer;
     * callbackBuffer is the fallback buffer used when FrameBufferHolder has no free slot or
     * downscaling is on.
     */
    boolean useCallbackBuffer;
    byte[] callbackBuffer;
    /**
     * Quarter-area output of PreviewCallback.downscale, allocated only while downscaleEnabled is
     * true.
     */
    byte[] downscaleBuffer;
    /**
     * Black-frame detection state reset by each camera open; after ten frames with no nonzero byte
     * the listener receives 5007.
     */
    private int frameCheckCount;
    private boolean nonBlackFrameSeen;
    /**
     * Guards the one-time 5002 event for the first remote frame.
     */
    private boolean firstFrameReceived;
    private boolean captureStarted;
    private ServiceListener serviceListener;
    /**
     * Set true by message 9000 and false by message 9001 or startService.
     */
    private boolean beautyEnabled;
    YYVideoService videoService;
    /**
     * Tracks the local SurfaceView's lifetime; resumeCapture opens the camera directly only while
     * this is true.
     */
    private boolean surfaceReady;
    /**
     * Chosen camera preview size in the camera's own orientation; getPreviewWidth and related
     * methods swap the pair when previewRotated is set.
     */
    int cameraWidth = 320;
    int cameraHeight = 240;
    /**
     * Requested preview size, used by CameraController.open() and as the aspect reference in
     * choosePreviewSize's mode 2.
     */
    int preferWidth = 320;
    int preferHeight = 240;
    /**
     * Encoder frame size set by choosePreviewSize or message 5012; the encodePict pair can differ
     * when the native side reports a separate picture size, and renderers size the local viewport
     * from it.
     */
    int encodeWidth = 320;
    int encodeHeight = 240;
    int encodePictWidth = encodeWidth;
    int encodePictHeight = encodeHeight;
    /**
     * Size of the latest remote frame; MessageHandler reallocates the remote buffers when an
     * incoming frame differs.
     */
    int displayWidth = 320;
    int displayHeight = 240;
    /**
     * Upper bound used when picking a preview size in mode 2 and when deciding whether to
     * downscale before encoding.
     */
    int maxPreviewWidth = 640;
    int maxPreviewHeight = 480;
    /**
     * Derived in CameraController.open from camera and display orientation; rotated means frames
     * are turned a quarter turn so width and height swap, flipped selects the other quarter turn
     * or an upside-down flip.
     */
    private boolean previewRotated = false;
    private boolean previewFlipped = false;
    private boolean isFrontCamera = false;
    /**
     * When true, frames are halved in both directions before encoding, and the callback-buffer
     * path always uses callbackBuffer.
     */
    boolean downscaleEnabled = false;
    private Context context = null;
    Messenger messenger = null;
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    boolean serviceBound = false;
    private String sdkDataDir = "";
    /**
     * Volatile because it is read by render, handler and camera threads; writes happen under
     * cameraLock, which is reentrant so methods already holding it can call CameraController.open
     * and close.
     */
    volatile Camera camera = null;
    ReentrantLock cameraLock = new ReentrantLock();
    private ErrorListener eventListener = null;
    /**
     * Updated only after a camera opens successfully; switchCamera and open() fall back to index 0
     * when opening fails.
     */
    private int currentCameraIndex = 0;
    /**
     * Camera.open(int) and Camera.getCameraInfo are used only when this is true, which requires an
     * SDK level above 8.
     */
    private boolean multiCameraSupported = false;
    private CameraController cameraController = new CameraController();
    private SurfaceCallback surfaceCallback = new SurfaceCallback();
    private SurfaceView localSurfaceView = null;
    private GLSurfaceView mainSurfaceView = null;
    private GLSurfaceView subSurfaceView = null;
    private FixedFunctionRenderer subFixedRenderer = null;
    private YuvRenderer subYuvRenderer = null;
    private FixedFunctionRenderer mainFixedRenderer = null;
    private YuvRenderer mainYuvRenderer = null;
    private boolean glEs2 = false;
    boolean started = false;
    private AutoFocusTask autoFocusTask = new AutoFocusTask();
    /**
     * True when the local camera is shown on mainSurfaceView and remote frames on subSurfaceView;
     * toggleCameraView inverts it.
     */
    volatile boolean localOnMainView = true;
    /**
     * Cleared by stopService and pauseCapture so the next open calls initSize instead of
     * updateSize.
     */
    private boolean sizeInitialized = false;
    /**
     * Starts at 1 (YV12 requested); CameraController.open resets it to 0 whenever it falls back to
     * NV21, so later opens stay on NV21 until setPreviewFormat(1) is called again.
     */
    int previewFormat = 1;
    private volatile boolean videoMuted = false;
    /**
     * Read by the renderers on every draw to choose a shader program, which is why the fields are
     * volatile.
     */
    volatile int localBeautyLevel = 0;
    volatile int remoteBeautyLevel = 0;
    /**
     * Selects the branch in choosePreviewSize: 1 derives the encode size from the requested
     * aspect, 2 fits the largest size under the maximum.
     */
    int encodeSizeMode = 2;
    /**
     * yv12Format records which camera format open configured; swapUvPlanes is only set on the NV21
     * path, for models listed in modelsWithUnsafeFlip.
     */
    boolean yv12Format = false;
    boolean swapUvPlanes = false;
    String focusMode = "auto";
    /**
     * When true, the two chroma planes are exchanged before encoding, and remote frames map their
     * planes in the opposite order.
     */
    boolean swapChroma = true;
    private boolean hdEnabled = true;
    private ServiceConnection serviceConnection = new VideoServiceConnection(this);
    /**
     * Capture time accounting: the first encoded frame sets captureStartTime, and stopping or
     * pausing adds the elapsed span to captureTotalTime.
     */
    private AtomicBoolean capturing = new AtomicBoolean(false);
    private long captureStartTime = 0L;
    private long captureTotalTime = 0L;
    ReentrantLock remoteBufferLock = new ReentrantLock();
    ReentrantLock localBufferLock = new ReentrantLock();
    /**
     * Frame pacing state: nextFrameTime is the earliest time a new frame is accepted,
     * lastBufferTime when the last buffer was handed to the camera, and bufferDelay how long the
     * camera then took to deliver.
     */
    private long nextFrameTime = 0L;
    long lastBufferTime = 0L;
    private long bufferDelay = 0L;
    /**
     * Posted with a delay by postNextFrame when it is too early to hand over a buffer, and removed
     * by CameraController.close.
     */
    Runnable nextFrameRunnable = new CameraBufferFeeder(this);
    /**
     * Starts true so the first resumeCapture after bindService takes the opening path.
     */
    private boolean capturePaused = true;
    /**
     * A full-screen quad in triangle-strip order; the texture coordinates put t = 0 at the top
     * vertices, so the first uploaded row appears at the top of the quad.
     */
    private float[] vertices = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };
    private float[] texCoords = { 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F };
    FloatBuffer vertexBuffer = createFloatBuffer(vertices);
    FloatBuffer texCoordBuffer = createFloatBuffer(texCoords);
    /**
     * Held by each onDrawFrame and by code that changes renderer state, so a draw never sees
     * frontFacing change between picking and releasing its buffer lock.
     */
    ReentrantLock renderLock = new ReentrantLock();
    /**
     * Recreated with two slots on every camera open; onPreviewFrame returns each delivered array
     * to it.
     */
    FrameBufferHolder frameBuffers = null;

    static
    {
        // Entries are compared with Build.MODEL by exact string match in CameraController.open.
        modelsWithBadPreviewFormat.add("Nexus S");
        modelsWithBadPreviewFormat.add("SGH-T959");
        modelsWithBadPreviewFormat.add("HUAWEI C8812E");
        modelsWithBadPreviewFormat.add("HUAWEI U8825D");
        modelsWithBadPreviewFormat.add("HUAWEI C8825D");
        modelsWithBadPreviewFormat.add("GT-I9220");
        modelsWithBadPreviewFormat.add("GT-I9228");
        modelsWithBadPreviewFormat.add("SCH-I889");
        modelsWithBadPreviewFormat.add("GT-I9100");
        modelsWithBadPreviewFormat.add("GT-I9000");
        modelsWithBadPreviewFormat.add("HTC X315e");
        modelsWithBadPreviewFormat.add("GT-N7005");
        modelsWithBadPreviewFormat.add("Lenovo S899t");
        modelsWithBadPreviewFormat.add("KFTT");
        modelsWithBadPreviewFormat.add("HTC Sensation XE with Beats Audio Z715e");

        modelsWithUnsafeFlip.add("ZTE-T U880");
        modelsWithUnsafeFlip.add("MT680");
        modelsWithUnsafeFlip.add("Lenovo A668t");

        // Ordered so that previewFormat 1 selects YV12 and 0 selects NV21.
        previewFormats[1] = ImageFormat.YV12;
        previewFormats[0] = ImageFormat.NV21;
    }

    /**
     * Loads the three native libraries in the listed order through LibraryLoader with this class's
     * loader.
     */
    public static void loadNativeLibraries(Context context)
    {
        LibraryLoader.loadLibrary(context, "yycommonlib", YYVideo.class.getClassLoader());
        LibraryLoader.loadLibrary(context, "videosdk", YYVideo.class.getClassLoader());
        LibraryLoader.loadLibrary(context, "newvideo", YYVideo.class.getClassLoader());
    }

    /**
     * A library load failure is only logged; construction still reaches the native
     * createVideoSdkIns call, which then depends on the libraries being present.
     */
    public YYVideo(Context context)
    {
        try
        {
            CPUFeatures.init(context);
            loadNativeLibraries(context);
        }
        catch (UnsatisfiedLinkError e)
        {
            Logger.error("yy-media", "### load library failed in YYVideo()!!!", e);
        }
        this.context = context;
        sdkDataDir = this.context.getApplicationInfo().dataDir + "/videosdk";
        dataDirPath = this.context.getFilesDir().getParentFile().toString();
        multiCameraSupported = Build.VERSION.SDK_INT > 8;

        JniProxyHolder.getProxy().yyvideo_createVideoSdkIns();
    }

    /**
     * Only 1 and 2 are accepted; the mode is read by choosePreviewSize, so it takes effect on the
     * next camera open.
     */
    @Override
    public void setEncodeMode(int mode)
    {
        if ((mode != 1) && (mode != 2)) {
            throw new IllegalArgumentException("param mode of value " + mode + " is invalid.");
        }
        encodeSizeMode = mode;
    }

    /**
     * User 0 sets the local level and 1 the remote level; the renderers pick up the new value on
     * their next draw.
     */
    @Override
    public void setAutoFleshMode(int user, int level)
    {
        Logger.debug("yy-biz", "YYVideo->setDisplayAutoFleshMode(" + user + "," + level);
        switch (user)
        {
        case 0:
            localBeautyLevel = level;
            break;
        case 1:
            remoteBeautyLevel = level;
            break;
        default:
            throw new IllegalArgumentException("param user of value " + user + " is invalid.");
        }
    }

    /**
     * While muted, frames are still drawn locally but the encode branch of onPreviewFrame is
     * skipped.
     */
    public void muteVideo(boolean isMuted)
    {
        Logger.debug("yy-biz", "YYVideo->muteVideo(" + isMuted);
        videoMuted = isMuted;
    }

    /**
     * Records a request only; CameraController.open uses YV12 only when the device, model list,
     * width and configuration allow it.
     */
    public void setPreviewFormat(int format)
    {
        if ((format != 0) && (format != 1)) {
            throw new IllegalArgumentException("preview format should be one of NV21 and YV12");
        }
        previewFormat = format;
    }

    public int getPreviewFormat()
    {
        return previewFormat;
    }

    /**
     * Applied at the next open, and only if the camera supports the mode and forceAutoFocus is
     * off.
     */
    public void setFocusMode(String mode)
    {
        focusMode = mode;
    }

    /**
     * Does nothing when no camera is open; holding cameraLock keeps close from releasing the
     * camera during the call.
     */
    public void autoFocus(Camera.AutoFocusCallback cb)
    {
        cameraLock.lock();
        try
        {
            if (camera != null) {
                camera.autoFocus(cb);
            }
        } finally {
            cameraLock.unlock();
        }
    }

    /**
     * Stores the inverse: disabling the copy turns off the chroma plane exchange in both the
     * preview and remote paths.
     */
    @Override
    public void setChromaCopyDisabled(boolean disable)
    {
        swapChroma = (!disable);
    }

    public void setHdEnabled(boolean enabled)
    {
        hdEnabled = enabled;
    }

    /**
     * The size is stored first so that, when a camera is open, the close-and-reopen under
     * cameraLock picks it up; with no camera it is applied on the next open.
     */
    @Override
    @SuppressLint({"NewApi"})
    public void setPreviewSize(int previewWidth, int previewHeight)
    {
        preferWidth = previewWidth;
        preferHeight = previewHeight;
        cameraLock.lock();
        try
        {
            if (camera != null)
            {
                cameraController.close();
                cameraController.open();
            }
        }
        finally
        {
            cameraLock.unlock();
        }
    }

    /**
     * Consulted by choosePreviewSize in mode 2 and by the downscale decision in open, so it
     * affects only later opens.
     */
    @Override
    public void setMaxSize(int displayWidth, int displayHeight)
    {
        maxPreviewWidth = displayWidth;
        maxPreviewHeight = displayHeight;
    }

    // Hands the next buffer to the camera, throttled to the target frame time.
    @SuppressLint({"NewApi"})
    void postNextFrame()
    {
        // With setPreviewCallback the camera supplies its own arrays, so there is nothing to hand
        // over.
        if (!useCallbackBuffer) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // When a frame time is set, the handover is delayed so the frame arrives near
        // nextFrameTime: with nextFrameTime 1066, now 1000 and bufferDelay 20, sleepTime is 46,
        // the runnable is reposted for 46 ms and this call returns; a sleepTime of 10 or less
        // hands the buffer over immediately.
        if (nextFrameTime != 0L) {
            long sleepTime = nextFrameTime - now - bufferDelay;
            if (sleepTime > 10L)
            {
                if (handler != null) {
                    handler.postDelayed(nextFrameRunnable, sleepTime);
                }
                return;
            }
        }
        cameraLock.lock();
        try
        {
            if (camera != null)
            {
                // A free FrameBufferHolder slot is used when not downscaling; when downscaling, or
                // when no slot is free, the single callbackBuffer is handed over instead.
                byte[] buffer = null;
                if (!downscaleEnabled) {
                    buffer = frameBuffers.acquire();
                }
                camera.addCallbackBuffer(buffer == null ? callbackBuffer : buffer);
                // onPreviewFrame subtracts this from the arrival time to get bufferDelay.
                lastBufferTime = now;
                return;
            }
        }
        finally
        {
            cameraLock.unlock();
        }
    }

    public void setEventListener(ErrorListener listener)
    {
        eventListener = listener;
    }

    /**
     * Returns false when there is no context or package manager, or the camera feature is absent.
     */
    private boolean hasCameraFeature()
    {
        boolean hasCamera = false;
        if (context != null)
        {
            PackageManager packageManager = context.getPackageManager();
            if ((packageManager != null) && (packageManager.hasSystemFeature("android.hardware.camera"))) {
                hasCamera = true;
            } else {
                hasCamera = false;
            }
        }
        return hasCamera;
    }

    /**
     * The handler thread created here runs MessageHandler, the buffer-feeding runnable and the
     * autofocus task; binding itself completes asynchronously through serviceConnection.
     */
    public void bindService(ServiceListener listener)
    {
        if (context == null) {
            throw new IllegalStateException("context==null when bind(),plz re-create YYVideo with context");
        }
        Logger.debug("yy-video", "YYVideo start, thread Id " + Thread.currentThread().getId());
        serviceListener = listener;
        handlerThread = new HandlerThread("YYVideo Handler Thread");
        handlerThread.start();
        handler = new MessageHandler(handlerThread.getLooper());
        messenger = new Messenger(handler);
        capturePaused = true;
        connectService();
    }

    /**
     * Tears down in order: stopService closes the camera and releases the native instance, then
     * the service is unbound and the handler thread quit, so no queued message runs against
     * cleared state afterwards.
     */
    public void releaseVideo()
    {
        Logger.debug("yy-video", "YYVideo release");
        serviceListener = null;
        stopService();
        disconnectService();
        if (handlerThread != null)
        {
            handlerThread.quit();
            handlerThread = null;
        }
        handler = null;
        messenger = null;
        videoService = null;

        // Only the remote set for the active GL path is dropped, under remoteBufferLock, so a
        // renderer sees null and returns without drawing.
        remoteBufferLock.lock();
        if (glEs2)
        {
            remoteY = (remoteU = remoteV = (byte[][])null);
        }
        else
        {
            remoteRgb = ((byte[][])null);
        }
        remoteBufferLock.unlock();

        // With the views cleared, refresh and setRenderEnabled become no-ops and toggleCameraView
        // only flips the flag.
        localSurfaceView = (mainSurfaceView = subSurfaceView = null);

        captureTotalTime = 0L;
        captureStartTime = 0L;
        capturing.set(false);
    }

    public void setLogLevel(int level)
    {
        Logger.setLevel(level);
    }

    public void setLogger(LogHandler logger)
    {
        Logger.setLogHandler(logger);
    }

    public void setCameraIndex(int cameraIndex)
    {
        currentCameraIndex = cameraIndex;
    }

    @Override
    public int getDisplayWidth()
    {
        return displayWidth;
    }

    @Override
    public int getDisplayHeight()
    {
        return displayHeight;
    }

    @Override
    public int getPreviewWidth()
    {
        // Reports the orientation of frames after rotation: a 640x480 camera with previewRotated
        // set gives width 480 and height 640.
        return previewRotated ? cameraHeight : cameraWidth;
    }

    @Override
    public int getPreviewHeight()
    {
        return previewRotated ? cameraWidth : cameraHeight;
    }

    @Override
    protected int getScaledPreviewWidth()
    {
        // Halves the oriented size when downscaling: 480x640 becomes 240x320, the size updateSize
        // passes to the native side.
        int scale = downscaleEnabled ? 2 : 1;
        return (previewRotated ? cameraHeight : cameraWidth) / scale;
    }

    @Override
    protected int getScaledPreviewHeight()
    {
        int scale = downscaleEnabled ? 2 : 1;
        return (previewRotated ? cameraWidth : cameraHeight) / scale;
    }

    @Override
    public int getEncodeWidth()
    {
        return encodeWidth;
    }

    @Override
    public int getEncodeHeight()
    {
        return encodeHeight;
    }

    public boolean isBeautyEnabled()
    {
        return beautyEnabled;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void setGlViews(SurfaceView localView, GLSurfaceView mainView, GLSurfaceView subView)
    {
        // The GL path is chosen here and fixed for the buffers: shader renderers with Y/U/V arrays
        // when the device reports GLES 2 support, fixed-function renderers with RGB arrays
        // otherwise.
        if (supportsGlEs20())
        {
            Logger.error("yy-video", "opengl es version: 2");
            glEs2 = true;
            subView.setEGLContextClientVersion(2);
            subYuvRenderer = new YuvRenderer();
            mainView.setEGLContextClientVersion(2);
            mainYuvRenderer = new YuvRenderer();
            // Buffers are allocated only the first time, from the current sizes; with the 320x240
            // defaults that is 76800 bytes of Y and 19200 each of U and V per slot.
            if (remoteY == null)
            {
                remoteY = (byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, displayHeight * displayWidth });
                remoteU = (byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, displayHeight * displayWidth / 4 });
                remoteV = (byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, displayHeight * displayWidth / 4 });

                // Slot 0 gets mid-range chroma with zero luma so the renderer draws black until a
                // real frame is published.
                Arrays.fill(remoteU[0], (byte)-128);
                Arrays.fill(remoteV[0], (byte)-128);

                localY = (byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, cameraHeight * cameraWidth });
                localU = (byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, cameraHeight * cameraWidth / 4 });
                localV = (byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, cameraHeight * cameraWidth / 4 });

                Arrays.fill(localU[0], (byte)-128);
                Arrays.fill(localV[0], (byte)-128);

                // The writer starts at slot 1 while readers show the prefilled slot 0.
                localWriteIndex = 1;
                remoteWriteIndex = 1;

                localReadIndex = 0;
                remoteReadIndex = 0;
            }
            // The main view draws local frames when localOnMainView is true; the sub view always
            // shows the other source.
            mainYuvRenderer.setFrontFacing(localOnMainView);
            mainView.setRenderer(mainYuvRenderer);

            subYuvRenderer.setFrontFacing(!localOnMainView);
            subView.setRenderer(subYuvRenderer);
        }
        else
        {
            Logger.error("yy-video", "opengl es version: 1");
            glEs2 = false;

            subFixedRenderer = new FixedFunctionRenderer();
            mainFixedRenderer = new FixedFunctionRenderer();
            if (remoteRgb == null)
            {
                remoteRgb = (byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, displayHeight * displayWidth * 3 });
                localRgb = (byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, cameraHeight * cameraWidth * 3 });

                localWriteIndex = 1;
                remoteWriteIndex = 1;

                localReadIndex = 0;
                remoteReadIndex = 0;
            }
            mainFixedRenderer.setFrontFacing(localOnMainView);
            mainView.setRenderer(mainFixedRenderer);

            subFixedRenderer.setFrontFacing(!localOnMainView);
            subView.setRenderer(subFixedRenderer);
        }
        // Both views use render mode 0; drawing happens when requestRender is called by the
        // preview callback, MessageHandler, toggleCameraView or refresh.
        subView.setRenderMode(0);
        mainView.setRenderMode(0);

        // Removing before adding keeps repeated setGlViews calls from registering the surface
        // callback twice.
        localView.getHolder().removeCallback(surfaceCallback);
        localView.getHolder().addCallback(surfaceCallback);
        localView.getHolder().setType(3);
        localSurfaceView = localView;
        mainSurfaceView = mainView;
        subSurfaceView = subView;
    }

    /**
     * Notifies the listener registered by bindService; after releaseVideo the listener is null and
     * only a log line results.
     */
    final void onServiceConnected()
    {
        if (serviceListener != null)
        {
            serviceListener.onServiceBound(true);
            Logger.debug("yy-video", "VideoSdk service connected");
        }
        else
        {
            Logger.debug("yy-video", "VideoSdk service connected but no listener to handle it");
        }
    }

    /**
     * Only logs when the binding or the service reference is missing.
     */
    private void checkServiceBound()
    {
        if ((!serviceBound) || (videoService == null)) {
            Logger.error("yy-video", "[yyvideo-svc]service haven't been bound!");
        }
    }

    /**
     * Resets first-frame and capture-time state so event 5002 and getCaptureTotalTime start fresh
     * for this session.
     */
    @Override
    public void startService()
    {
        super.startService();
        beautyEnabled = false;
        firstFrameReceived = false;
        captureStarted = true;
        started = true;

        captureTotalTime = 0L;
        captureStartTime = 0L;

        Logger.debug("yy-video", "VideoSdk start service");
    }

    /**
     * The native instance and BufferPool are reset before the camera is closed; the surface
     * callback is removed so later surface events cannot reopen the camera.
     */
    public void stopService()
    {
        Logger.debug("yy-video", "VideoSdk stop service");
        JniProxyHolder.getProxy().yyvideo_releaseVideoSdkIns();

        BufferPool.getInstance().reset();

        started = false;
        if (localSurfaceView != null) {
            localSurfaceView.getHolder().removeCallback(surfaceCallback);
        }
        sizeInitialized = false;
        cameraController.close();

        downscaleBuffer = null;
        uvSwapBuffer = null;
        callbackBuffer = null;
        rotateBuffer = null;

        // Local buffers are dropped under localBufferLock so a renderer sees null and skips
        // drawing; CameraController.open reallocates them because it checks for null.
        localBufferLock.lock();
        if (glEs2)
        {
            localV = (localU = localY = (byte[][])null);
        }
        else
        {
            localRgb = ((byte[][])null);
        }
        localBufferLock.unlock();

        // getAndSet closes the running interval exactly once: a capture that started at 5000 and
        // stops at 8000 adds 3000 ms.
        if ((capturing.getAndSet(false)) && (captureStartTime > 0L))
        {
            captureTotalTime += SystemClock.uptimeMillis() - captureStartTime;
            captureStartTime = 0L;
        }
    }

    public void configure(boolean enabled, String first, String second) {}

    /**
     * Binding completes asynchronously; serviceConnection receives the connection.
     */
    private void connectService()
    {
        Logger.debug("yy-video", "YYVideo start connect with service");
        Intent connectIntent = new Intent(context, YYVideoService.class);
        context.bindService(connectIntent, serviceConnection, 1);
    }

    /**
     * The messenger is unregistered from the native side before unbinding so no message targets
     * the handler after the service is gone.
     */
    private void disconnectService()
    {
        Logger.debug("yy-video", "YYVideo start unbind with service");
        if (serviceBound)
        {
            JniProxyHolder.getProxy().unregisterMessenger();
            context.unbindService(serviceConnection);
            serviceBound = false;
            Logger.debug("yy-video", "YYVideo Unbind with service");
        }
    }

    /**
     * Resets every allocated frame slot to black (zero luma, mid-range chroma, zero RGB) and
     * restarts both writers at slot 1 with readers on slot 0.
     */
    private void clearBuffers()
    {
        if (remoteY != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(remoteY[i], (byte)0);
            }
        }
        if (remoteU != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(remoteU[i], (byte)-128);
            }
        }
        if (remoteV != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(remoteV[i], (byte)-128);
            }
        }
        if (remoteRgb != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(remoteRgb[i], (byte)0);
            }
        }
        if (localY != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(localY[i], (byte)0);
            }
        }
        if (localU != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(localU[i], (byte)-128);
            }
        }
        if (localV != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(localV[i], (byte)-128);
            }
        }
        if (localRgb != null) {
            for (int i = 0; i < 2; i++) {
                Arrays.fill(localRgb[i], (byte)0);
            }
        }
        localWriteIndex = 1;
        remoteWriteIndex = 1;

        localReadIndex = 0;
        remoteReadIndex = 0;
    }

    /**
     * Does nothing when already paused; closing the camera and clearing sizeInitialized means the
     * next resumeCapture reopens with initSize.
     */
    @Override
    public void pauseCapture()
    {
        if (!capturePaused)
        {
            cameraLock.lock();
            try
            {
                cameraController.close();
            }
            finally
            {
                cameraLock.unlock();
            }
            sizeInitialized = false;

            capturePaused = true;
            JniProxyHolder.getProxy().yyvideo_setCapturePaused(capturePaused);

            // Accumulates the elapsed capture time once, as stopService does.
            if ((capturing.getAndSet(false)) && (captureStartTime > 0L))
            {
                captureTotalTime += SystemClock.uptimeMillis() - captureStartTime;
                captureStartTime = 0L;
            }
        }
    }

    /**
     * The camera opens here only if the surface already exists; otherwise surfaceCreated opens it
     * later because capturePaused is false by then.
     */
    @Override
    public void resumeCapture()
    {
        if (capturePaused)
        {
            captureStarted = true;
            if ((surfaceReady) && (camera == null))
            {
                cameraLock.lock();
                try
                {
                    cameraController.open();
                }
                finally
                {
                    cameraLock.unlock();
                }
            }
            capturePaused = false;
            JniProxyHolder.getProxy().yyvideo_setCapturePaused(capturePaused);
        }
    }

    public boolean isCapturePaused()
    {
        return capturePaused;
    }

    public void resetFirstFrame()
    {
        firstFrameReceived = false;
    }

    @Override
    public boolean switchCameraByIndex(int cameraIndex)
    {
        return switchCamera(cameraIndex, preferWidth, preferHeight);
    }

    /**
     * Returns true without reopening when the same camera is open at the same size; note
     * previewWidth is compared with cameraWidth, the size in the camera's own orientation.
     */
    public boolean switchCamera(int cameraIndex, int previewWidth, int previewHeight)
    {
        cameraLock.lock();
        try
        {
            if ((cameraIndex == currentCameraIndex) && (camera != null) && (previewWidth == cameraWidth) && (previewHeight == cameraHeight)) {
                return true;
            }
            cameraController.close();

            Logger.debug("yy-video", "switch cam:" + cameraIndex + " " + previewWidth + " " + previewHeight);
            return cameraController.open(cameraIndex, previewWidth, previewHeight);
        }
        catch (InvalidCameraIndexException e)
        {
            // On InvalidCameraIndexException, if currentCameraIndex is not already 0, it is reset
            // to 0 and camera 0 is tried at the same size.
            if (currentCameraIndex != 0)
            {
                currentCameraIndex = 0;
                try
                {
                    return cameraController.open(currentCameraIndex, previewWidth, previewHeight);
                }
                catch (InvalidCameraIndexException innerException) {}
            }
        }
        finally
        {
            cameraLock.unlock();
        }
        return true;
    }

    @Override
    public boolean isFrontCameraSwapped()
    {
        return localOnMainView;
    }

    /**
     * The flag flips even when the views are absent, so setGlViews later assigns the renderers
     * according to it.
     */
    @Override
    public void toggleCameraView()
    {
        localOnMainView = (!localOnMainView);
        if ((subSurfaceView == null) || (mainSurfaceView == null)) {
            return;
        }
        // renderLock keeps a draw in progress from seeing frontFacing change between taking one
        // buffer lock and releasing it in its finally block.
        renderLock.lock();
        if (glEs2)
        {
            subYuvRenderer.setFrontFacing(localOnMainView ? false : true);
            mainYuvRenderer.setFrontFacing(localOnMainView);
        }
        else
        {
            subFixedRenderer.setFrontFacing(localOnMainView ? false : true);
            mainFixedRenderer.setFrontFacing(localOnMainView);
        }
        renderLock.unlock();

        subSurfaceView.requestRender();
        mainSurfaceView.requestRender();
    }

    @Override
    public void setRenderEnabled(boolean enabled)
    {
        // Pausing or resuming the GL views stops or restarts their render threads; null views are
        // skipped.
        for (GLSurfaceView v : new GLSurfaceView[] { mainSurfaceView, subSurfaceView }) {
            if (v == null) {
                continue;
            }
            if (enabled) {
                v.onResume();
            } else {
                v.onPause();
            }
        }
    }

    @Override
    public void refresh()
    {
        if (mainSurfaceView != null) {
            mainSurfaceView.requestRender();
        }
        if (subSurfaceView != null) {
            subSurfaceView.requestRender();
        }
    }

    @Override
    boolean isServiceBound()
    {
        return serviceBound && videoService != null;
    }

    /**
     * The value is stored as the renderer's rotation, which the renderers use only as a white
     * border width in pixels, drawn when nonzero; a view that is neither the main nor sub view is
     * rejected.
     */
    @Override
    public void setViewRotation(GLSurfaceView glv, int degrees)
    {
        if (subSurfaceView.equals(glv))
        {
            if (glEs2) {
                subYuvRenderer.setRotation(degrees);
            } else {
                subFixedRenderer.setRotation(degrees);
            }
        }
        else if (mainSurfaceView.equals(glv))
        {
            if (glEs2) {
                mainYuvRenderer.setRotation(degrees);
            } else {
                mainFixedRenderer.setRotation(degrees);
            }
        }
        else
        {
            throw new IllegalArgumentException("The view param is invalid");
        }
    }

    public int getZero()
    {
        return 0;
    }

    /**
     * Includes the running interval when capture is active; the sum is truncated to int
     * milliseconds.
     */
    @Override
    public int getCaptureTotalTime()
    {
        long total = captureTotalTime;
        if (captureStartTime > 0L) {
            total += (SystemClock.uptimeMillis() - captureStartTime);
        }
        return (int)total;
    }

    /**
     * Requires an SDK level above 7 and a reported reqGlEsVersion of at least 131072.
     */
    private boolean supportsGlEs20()
    {
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        return (Build.VERSION.SDK_INT > 7) && (configurationInfo != null) && (configurationInfo.reqGlEsVersion >= 131072);
    }

    // Converts a planar YUV 4:2:0 frame to packed 24-bit RGB.
    void convertNv21ToYuv(byte[] rgbData, byte[] yuvData, int width, int height)
    {
        // The input must be planar: width*height luma bytes, then a quarter-size plane read as V,
        // then one read as U.
        int frameSize = width * height;

        int yIdx = 0;

        int rgbIdx = 0;
        for (int y = 0; y < height; y++)
        {
            // Both chroma rows start at row y/2 of their plane, so luma rows 0 and 1 share chroma
            // row 0; the indices advance once per two pixels.
            int uvIdx2 = width * height / 4 + frameSize + (y >> 1) * width / 2;
            int uvIdx1 = frameSize + (y >> 1) * width / 2;
            int u = 0;
            int v = 0;
            for (int x = 0; x < width; x++, yIdx++)
            {
                // Luma values below 16 are clamped to 0 before scaling.
                int luma = (yuvData[yIdx] & 0xFF) - 16;
                if (luma < 0) {
                    luma = 0;
                }
                if ((x & 0x1) == 0)
                {
                    v = (yuvData[(uvIdx1++)] & 0xFF) - 128;
                    u = (yuvData[(uvIdx2++)] & 0xFF) - 128;
                }
                // Fixed point with 10 fractional bits: 1192/1024 is about 1.164, and the chroma
                // factors match the shader matrix. For Y 235 with U and V 128, luma 219 gives
                // 261048 for each channel and a shift of 10 gives 254.
                int y1192 = luma * 1192;
                int r = y1192 + v * 1634;
                int g = y1192 - v * 833 - u * 400;
                int b = y1192 + u * 2066;
                // Clamping to 262143 (18 bits) keeps each channel within 0..255 after the shift by
                // 10.
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }
                rgbData[(rgbIdx++)] = ((byte)(r >> 10 & 0xFF));
                rgbData[(rgbIdx++)] = ((byte)(g >> 10 & 0xFF));
                rgbData[(rgbIdx++)] = ((byte)(b >> 10 & 0xFF));
            }
        }
    }

    /**
     * GL pointer calls need a direct buffer in native byte order; rewinding to 0 makes GL read
     * from the first float.
     */
    private FloatBuffer createFloatBuffer(float[] src)
    {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(src.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer fb = byteBuffer.asFloatBuffer();
        fb.put(src);
        fb.position(0);
        return fb;
    }


    /**
     * This wraps FrameBufferQueue so that the camera path works with plain byte arrays.
     */
    class FrameBufferHolder
    {
        FrameBufferQueue codecBuffer = new FrameBufferQueue();

        public FrameBufferHolder(int bufferCount, int frameSize)
        {
            // Allocates the slots once; acquire returns null when none is free, which makes
            // postNextFrame fall back to callbackBuffer.
            codecBuffer.allocate(bufferCount, frameSize);
        }

        public byte[] acquire()
        {
            FrameBufferQueue.Frame slotBuffer = codecBuffer.obtainFree();
            return slotBuffer == null ? null : slotBuffer.getBuffer().array();
        }

        /**
         * Arrays for which findByArray finds no slot, such as callbackBuffer, are left alone, so
         * callers can release every delivered array.
         */
        public void release(byte[] data)
        {
            FrameBufferQueue.Frame slotBuffer = codecBuffer.findByArray(data);
            if (slotBuffer != null) {
                codecBuffer.recycle(slotBuffer);
            }
        }
    }

    /**
     * Draws one source as three luminance textures through the chosen shader program: local frames
     * when frontFacing is true, remote frames otherwise. The viewport and border values are
     * recomputed only when dirty is set or the program changes, so size changes elsewhere must
     * call invalidate or setFrontFacing.
     */
    @TargetApi(8)
    private class YuvRenderer
            implements GLSurfaceView.Renderer
    {
        private float[] mvpMatrix;
        private int[] programs;
        private int[] textures;
        private int[] xBorderLocs;
        private int[] yBorderLocs;
        private int[] positionLocs;
        private int[] texCoordLocs;
        private boolean frontFacing;
        private int rotation = 0;
        private int surfaceWidth;
        private int surfaceHeight;
        /**
         * -1 forces the program and attribute pointers to be set on the first draw after a surface
         * is created.
         */
        private int lastProgram = -1;
        private boolean dirty = true;
        /**
         * Limits read in onSurfaceCreated; the viewport is scaled down to fit them.
         */
        private int maxTextureWidth = 0;
        private int maxTextureHeight = 0;

        public YuvRenderer()
        {
            mvpMatrix = new float[16];
        }

        /**
         * Also marks the layout dirty because the source size differs between local and remote
         * frames.
         */
        public void setFrontFacing(boolean isFacing)
        {
            frontFacing = isFacing;
            dirty = true;
        }

        public void invalidate()
        {
            dirty = true;
        }

        public void setRotation(int degrees)
        {
            rotation = degrees;
            dirty = true;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            // A new surface means a new GL context, so the cached program choice is discarded.
            lastProgram = -1;
            int vertexShader = loadShader(35633, VERTEX_SHADER);

            programs = new int[YYVideo.TEXTURE_COUNT];
            // Program 0 is the plain conversion, 1 the light adjustment and 2 the strong one,
            // matching programIndexFor.
            this.programs[0] = createProgram(vertexShader, loadShader(35632, FRAGMENT_SHADER));

            programs[1] = createProgram(vertexShader, loadShader(35632, FRAGMENT_SHADER_BEAUTY_LIGHT));

            programs[2] = createProgram(vertexShader, loadShader(35632, FRAGMENT_SHADER_BEAUTY_STRONG));

            // Used directly as the MVP matrix with no projection; the up vector along -x turns the
            // quad a quarter turn in the plane.
            Matrix.setLookAtM(mvpMatrix, 0, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F);

            textures = new int[TEXTURE_COUNT];
            GLES20.glGenTextures(TEXTURE_COUNT, textures, 0);
            // Texture i is bound on unit i, so Y, U and V land on units 0, 1 and 2; each gets the
            // same pixel-store and parameter settings.
            for (int i = 0; i < TEXTURE_COUNT; i++)
            {
                int texture = textures[i];
                GLES20.glActiveTexture(33984 + i);
                GLES20.glBindTexture(3553, texture);
                GLES20.glPixelStorei(3317, 1);
                GLES20.glTexParameteri(3553, 10241, 9729);
                GLES20.glTexParameteri(3553, 10240, 9729);
                GLES20.glTexParameteri(3553, 10242, 33071);
                GLES20.glTexParameteri(3553, 10243, 33071);
            }
            xBorderLocs = new int[TEXTURE_COUNT];
            yBorderLocs = new int[TEXTURE_COUNT];
            positionLocs = new int[TEXTURE_COUNT];
            texCoordLocs = new int[TEXTURE_COUNT];
            // Locations are looked up per program because the linker may assign different ones;
            // samplers are fixed to units 0, 1 and 2 to match the upload order in onDrawFrame.
            for (int i = 0; i < programs.length; i++)
            {
                int program = programs[i];
                GLES20.glUseProgram(program);
                int mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
                GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerY"), 0);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerU"), 1);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerV"), 2);
                xBorderLocs[i] = GLES20.glGetAttribLocation(program, "xBorderInput");
                yBorderLocs[i] = GLES20.glGetAttribLocation(program, "yBorderInput");
                positionLocs[i] = GLES20.glGetAttribLocation(program, "position");
                texCoordLocs[i] = GLES20.glGetAttribLocation(program, "textureCoordinate");
            }
            // The queried limit is two ints, read in order into the width and height caps.
            IntBuffer intBuffer = IntBuffer.allocate(2);
            GLES20.glGetIntegerv(3386, intBuffer);
            maxTextureWidth = intBuffer.get();
            maxTextureHeight = intBuffer.get();
        }

        private int loadShader(int type, String src)
        {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, src);
            GLES20.glCompileShader(shader);
            return shader;
        }

        private int createProgram(int vertexShader, int fragmentShader)
        {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            return program;
        }

        /**
         * Maps 5 to 1 and 10 to 2; every other level, including 0, selects program 0.
         */
        private int programIndexFor(int beautyLevel)
        {
            int programIndex = 0;
            switch (beautyLevel)
            {
            case 5:
                programIndex = 1;
                break;
            case 10:
                programIndex = 2;
            }
            return programIndex;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // Only stored here; the viewport is recomputed on the next draw because dirty is set.
            surfaceWidth = width;
            surfaceHeight = height;

            dirty = true;
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            renderLock.lock();
            try
            {
                // Local frames use the oriented camera size and remote frames the display size;
                // these must match the slot lengths or the uploads read past them.
                int frameWidth = frontFacing ? previewRotated ? cameraHeight : cameraWidth : displayWidth;
                int frameHeight = frontFacing ? previewRotated ? cameraWidth : cameraHeight : displayHeight;
                if (frontFacing)
                {
                    localBufferLock.lock();
                    // Returning here still runs the finally block, which releases the buffer lock
                    // taken just above and renderLock.
                    if (localY == null) {
                        return;
                    }
                }
                else
                {
                    remoteBufferLock.lock();
                    if (remoteY == null) {
                        return;
                    }
                }
                int beautyLevel = frontFacing ? localBeautyLevel : remoteBeautyLevel;
                int programIndex = programIndexFor(beautyLevel);
                // Attribute arrays are enabled and pointed at the shared quad only when the
                // program changes, since the state stays bound otherwise.
                if (lastProgram != programIndex)
                {
                    GLES20.glUseProgram(this.programs[programIndex]);

                    GLES20.glEnableVertexAttribArray(positionLocs[programIndex]);
                    GLES20.glVertexAttribPointer(positionLocs[programIndex], 2, 5126, false, 0, vertexBuffer);
                    GLES20.glEnableVertexAttribArray(texCoordLocs[programIndex]);
                    GLES20.glVertexAttribPointer(texCoordLocs[programIndex], 2, 5126, false, 0, texCoordBuffer);
                }
                // Border attributes are per-program generic values, so they are set again whenever
                // the program changes as well as on layout changes.
                if (dirty || lastProgram != programIndex)
                {
                    dirty = false;

                    int sourceWidth = frontFacing ? encodePictWidth : displayWidth;
                    int sourceHeight = frontFacing ? encodePictHeight : displayHeight;
                    // Downscaled local frames are encoded at half size, so doubling restores the
                    // preview size for the aspect calculation.
                    int scale = (frontFacing) && (downscaleEnabled) ? 2 : 1;
                    int scaledWidth = sourceWidth * scale;
                    int scaledHeight = scale * sourceHeight;
                    // Frame height is compared with surface width and vice versa because of the
                    // quarter turn. A remote 320x240 frame on a 480x800 surface gives 0.5 against
                    // 0.4, so the viewport becomes 240/0.4 = 600 by 800 and the sides are cropped.
                    double heightRatioDiff = (double)scaledHeight / surfaceWidth;
                    double widthRatioDiff = (double)scaledWidth / surfaceHeight;
                    int viewportWidth;
                    int viewportHeight;
                    if (heightRatioDiff > widthRatioDiff)
                    {
                        if (frontFacing)
                        {
                            viewportWidth = (int)((previewRotated ? cameraWidth : cameraHeight) / widthRatioDiff);
                            viewportHeight = (int)((previewRotated ? cameraHeight : cameraWidth) / widthRatioDiff);
                        }
                        else
                        {
                            viewportWidth = (int)(scaledHeight / widthRatioDiff);
                            viewportHeight = surfaceHeight;
                        }
                    }
                    else if (frontFacing)
                    {
                        viewportHeight = (int)((previewRotated ? cameraHeight : cameraWidth) / heightRatioDiff);
                        viewportWidth = (int)((previewRotated ? cameraWidth : cameraHeight) / heightRatioDiff);
                    }
                    else
                    {
                        viewportHeight = (int)(scaledWidth / heightRatioDiff);
                        viewportWidth = surfaceWidth;
                    }
                    // Each cap scales the other side proportionally, so the aspect ratio survives;
                    // both caps can apply in turn.
                    if (viewportHeight > maxTextureHeight)
                    {
                        viewportWidth = viewportWidth * maxTextureHeight / viewportHeight;
                        viewportHeight = maxTextureHeight;
                    }
                    if (viewportWidth > maxTextureWidth)
                    {
                        viewportHeight = viewportHeight * maxTextureWidth / viewportWidth;
                        viewportWidth = maxTextureWidth;
                    }
                    // keep the margins around the viewport even
                    int evenHeight = viewportHeight - (viewportHeight - surfaceHeight) % 2;
                    // A 601-wide viewport on a 480 surface becomes 600, so the offset (480-600)/2
                    // is exactly -60.
                    int evenWidth = viewportWidth - (viewportWidth - surfaceWidth) % 2;
                    float xBorder;
                    float yBorder;
                    // The border fraction covers the cropped overflow plus the requested width,
                    // putting the white band at the visible edge: a height of 800 on an 800
                    // surface with width 4 gives 4/800 = 0.005.
                    if (rotation != 0)
                    {
                        xBorder = (float)((evenHeight - surfaceHeight) / 2 + rotation) / evenHeight;
                        yBorder = (float)((evenWidth - surfaceWidth) / 2 + rotation) / evenWidth;
                    }
                    else
                    {
                        yBorder = 0.0F;
                        xBorder = 0.0F;
                    }
                    GLES20.glVertexAttrib1f(xBorderLocs[programIndex], xBorder);
                    GLES20.glVertexAttrib1f(yBorderLocs[programIndex], yBorder);

                    // Centred; with a viewport larger than the surface the offsets are negative
                    // and the overflow is cropped equally on both sides.
                    GLES20.glViewport((surfaceWidth - evenWidth) / 2, (surfaceHeight - evenHeight) / 2, evenWidth, evenHeight);
                }
                lastProgram = programIndex;

                ByteBuffer yBuffer;
                ByteBuffer uBuffer;
                ByteBuffer vBuffer;
                // Slots are wrapped, not copied; the buffer lock still held keeps the writer from
                // swapping slots during upload.
                if (frontFacing)
                {
                    yBuffer = ByteBuffer.wrap(localY[localReadIndex]);
                    uBuffer = ByteBuffer.wrap(localU[localReadIndex]);
                    vBuffer = ByteBuffer.wrap(localV[localReadIndex]);
                }
                else
                {
                    yBuffer = ByteBuffer.wrap(remoteY[remoteReadIndex]);
                    uBuffer = ByteBuffer.wrap(remoteU[remoteReadIndex]);
                    vBuffer = ByteBuffer.wrap(remoteV[remoteReadIndex]);
                }
                // Y is uploaded at full size and U and V at half width and height, on the units
                // the samplers were bound to.
                GLES20.glActiveTexture(33984);
                GLES20.glTexImage2D(3553, 0, 6409, frameWidth, frameHeight, 0, 6409, 5121, yBuffer);

                GLES20.glActiveTexture(33985);
                GLES20.glTexImage2D(3553, 0, 6409, frameWidth / 2, frameHeight / 2, 0, 6409, 5121, uBuffer);

                GLES20.glActiveTexture(33986);
                GLES20.glTexImage2D(3553, 0, 6409, frameWidth / 2, frameHeight / 2, 0, 6409, 5121, vBuffer);

                GLES20.glClear(16384);

                GLES20.glDrawArrays(5, 0, 4);
            }
            finally
            {
                // Releases the lock chosen by frontFacing; renderLock keeps that flag unchanged
                // since the lock was taken.
                if (frontFacing) {
                    localBufferLock.unlock();
                } else {
                    remoteBufferLock.unlock();
                }
                renderLock.unlock();
            }
        }
    }

    /**
     * Receives the event codes named by the constants above, plus any message code MessageHandler
     * does not handle itself.
     */
    public static abstract interface ErrorListener
    {
        public abstract void onEvent(int paramInt);
    }

    /**
     * Thrown by CameraController.open when starting the preview fails, after the camera has been
     * released; callers respond by retrying camera 0.
     */
    static class InvalidCameraIndexException
            extends Exception
    {
        private static final long serialVersionUID = 1L;
    }

    /**
     * A new instance is created on every camera open, so blackChecked and frameCount restart per
     * open.
     */
    class PreviewCallback
            implements Camera.PreviewCallback
    {
        private boolean blackChecked = false;
        /**
         * Counts up to 11; frames are encoded only once it exceeds 10, so the first nine frames
         * past the length check after each open are never encoded, even if later dropped.
         */
        private int frameCount = 1;

        PreviewCallback() {}

        // Halves the frame in both directions into downscaleBuffer.
        private byte[] downscale(byte[] original)
        {
            // Uses the oriented size because frames are already rotated when downscaling runs.
            int width = previewRotated ? cameraHeight : cameraWidth;

            int height = previewRotated ? cameraWidth : cameraHeight;

            // Destination planes follow Y at offset w*h/4: for 640x480 U starts at 76800 and V at
            // 96000, totalling 115200 bytes, the allocated length; the source planes start at
            // 307200 and 384000.
            int uOffset = width * height / 4;
            int vOffset = uOffset * 5 / 4;

            int srcUOffset = width * height;
            int srcVOffset = srcUOffset * 5 / 4;
            for (int i = 0; i < height; i += 2) {
                for (int j = 0; j < width; j += 2)
                {
                    downscaleBuffer[i / 2 * width / 2 + j / 2] = original[i * width + j];
                }
                // Chroma is half-size already, so every other chroma row (every fourth luma row)
                // and every other chroma sample are kept.
                if (i % 4 == 0)
                {
                    for (int j = 0; j < width; j += 4)
                    {
                        downscaleBuffer[i / 4 * width / 4 + uOffset + j / 4] = original[i / 2 * width / 2 + srcUOffset + j / 2];
                        downscaleBuffer[i / 4 * width / 4 + vOffset + j / 4] = original[i / 2 * width / 2 + srcVOffset + j / 2];
                    }
                }
            }
            return downscaleBuffer;
        }

        public void initSize()
        {
            updateSize();
        }

        /**
         * Passes the encode size and the oriented, possibly halved preview size; a 640x480 rotated
         * and downscaled camera reports 240x320.
         */
        public void updateSize()
        {
            int scale = downscaleEnabled ? 2 : 1;
            JniProxyHolder.getProxy().yyvideo_setSize(encodeWidth, encodeHeight, (previewRotated ? cameraHeight : cameraWidth) / scale, (previewRotated ? cameraWidth : cameraHeight) / scale);
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            // Null frames are dropped without handing a new buffer to the camera.
            if (data == null)
            {
                Logger.debug("yy-video", "empty preview frame data");
                return;
            }
            // Scans whole frames for any nonzero byte; the first one found stops further checks by
            // pushing the count to 10 then 11, so event 5007 fires only when ten frames in a row
            // are entirely zero.
            if (frameCheckCount < 10)
            {
                for (int i = 0; (i < data.length) && (!nonBlackFrameSeen); i++) {
                    if (data[i] != 0)
                    {
                        nonBlackFrameSeen = true;
                        frameCheckCount = 10;
                        break;
                    }
                }
                frameCheckCount += 1;
                if ((frameCheckCount == 10) && (!nonBlackFrameSeen) && (eventListener != null)) {
                    eventListener.onEvent(5007);
                }
            }
            // cameraLock stays held for the rest of the frame so close cannot release the camera
            // or the buffers mid-processing.
            cameraLock.lock();
            // Frames shorter than a full 4:2:0 frame are returned and another buffer is handed
            // over, so buffer circulation never stops.
            if (data.length < cameraHeight * cameraWidth * 3 / 2)
            {
                frameBuffers.release(data);
                postNextFrame();
                cameraLock.unlock();
                return;
            }
            try
            {
                JniProxyHolder.getProxy().yyvideo_incCameraFrameCount();
                if (frameCount <= 10) {
                    frameCount += 1;
                }
                long now = SystemClock.uptimeMillis();
                bufferDelay = (now - lastBufferTime);
                // Frames arriving before the scheduled time are dropped, keeping the accepted rate
                // near one frame per 66 ms.
                if ((nextFrameTime != 0L) && (nextFrameTime > now))
                {
                    frameBuffers.release(data);
                    postNextFrame();
                    return;
                }
                // skip frames until the camera delivers something other than all-black
                if (!blackChecked)
                {
                    // A frame counts as black only when every luma byte is zero and every chroma
                    // byte equals -128; after the first frame that fails this test, the check is
                    // skipped for the rest of this instance.
                    boolean isAllBlack = true;
                    for (int i = 0; i < cameraHeight * cameraWidth; i++) {
                        if (data[i] != 0)
                        {
                            isAllBlack = false;
                            break;
                        }
                    }
                    if (isAllBlack) {
                        for (int i = cameraHeight * cameraWidth; i < data.length; i++) {
                            if (data[i] != -128)
                            {
                                isAllBlack = false;
                                break;
                            }
                        }
                    }
                    if (isAllBlack)
                    {
                        frameBuffers.release(data);

                        postNextFrame();
                        return;
                    }
                    blackChecked = true;
                }
                // Exchanges the two quarter-size blocks after luma without deinterleaving.
                if (swapUvPlanes)
                {
                    int uOff = cameraHeight * cameraWidth;
                    int vOff = cameraHeight * cameraWidth * 5 / 4;
                    System.arraycopy(data, uOff, uvSwapBuffer, 0, cameraHeight * cameraWidth / 4);
                    System.arraycopy(data, vOff, data, uOff, cameraHeight * cameraWidth / 4);
                    System.arraycopy(uvSwapBuffer, 0, data, vOff, cameraHeight * cameraWidth / 4);
                }
                else if (!yv12Format)
                {
                    // turn the interleaved chroma of NV21 into two planes
                    int beginUOff = cameraHeight * cameraWidth;
                    // Odd chroma bytes go to uvSwapBuffer, even ones are packed to the front, then
                    // the odd ones are appended: V0 U0 V1 U1 becomes V0 V1 U0 U1, giving a V plane
                    // then a U plane as in YV12.
                    int oj = 0;
                    for (int i = 1; i < cameraHeight * cameraWidth / 2; i += 2)
                    {
                        uvSwapBuffer[oj] = data[(beginUOff + i)];
                        oj++;
                    }
                    oj = 0;
                    for (int i = 0; i < cameraHeight * cameraWidth / 2; i += 2)
                    {
                        data[(beginUOff + oj)] = data[(beginUOff + i)];
                        oj++;
                    }
                    System.arraycopy(uvSwapBuffer, 0, data, beginUOff + oj, cameraHeight * cameraWidth / 4);
                }
                // Rotation goes through rotateBuffer and back because the frame size stays the
                // same but the pixels move; the sizes passed are in the camera's own orientation.
                if (previewRotated)
                {
                    if (previewFlipped)
                    {
                        VideoTransform.rotate270Yv12(rotateBuffer, data, cameraWidth, cameraHeight);
                        System.arraycopy(rotateBuffer, 0, data, 0, rotateBuffer.length);
                    }
                    else
                    {
                        VideoTransform.rotate90Yv12(rotateBuffer, data, cameraWidth, cameraHeight);
                        System.arraycopy(rotateBuffer, 0, data, 0, rotateBuffer.length);
                    }
                }
                else if (previewFlipped) {
                    VideoTransform.upsideDownInPlaceYv12(data, cameraWidth, cameraHeight);
                }
                // The first chroma plane is V, so it goes to localV and the second to localU.
                if (glEs2)
                {
                    System.arraycopy(data, 0, localY[localWriteIndex], 0, cameraHeight * cameraWidth);
                    System.arraycopy(data, cameraHeight * cameraWidth, localV[localWriteIndex], 0, cameraHeight * cameraWidth / 4);
                    System.arraycopy(data, cameraHeight * cameraWidth + cameraHeight * cameraWidth / 4, localU[localWriteIndex], 0, cameraHeight * cameraWidth / 4);
                }
                else
                {
                    convertNv21ToYuv(localRgb[localWriteIndex], data, previewRotated ? cameraHeight : cameraWidth, previewRotated ? cameraWidth : cameraHeight);
                }
                // Publishing under localBufferLock keeps a renderer from reading a slot while the
                // indices change.
                localBufferLock.lock();
                localReadIndex = localWriteIndex;
                localWriteIndex = ((localWriteIndex + 1) % 2);
                localBufferLock.unlock();
                // Only the view currently showing the local source is redrawn.
                if (localOnMainView) {
                    mainSurfaceView.requestRender();
                } else {
                    subSurfaceView.requestRender();
                }
                // Runs after the display copy, so only the encoder sees the planes exchanged from
                // V-then-U to U-then-V order.
                if (swapChroma)
                {
                    int uOff = cameraHeight * cameraWidth;
                    int vOff = cameraHeight * cameraWidth + cameraHeight * cameraWidth / 4;
                    System.arraycopy(data, uOff, uvSwapBuffer, 0, cameraHeight * cameraWidth / 4);

                    System.arraycopy(data, vOff, data, uOff, cameraHeight * cameraWidth / 4);

                    System.arraycopy(uvSwapBuffer, 0, data, vOff, cameraHeight * cameraWidth / 4);
                }
                // Mirroring for the front camera also happens after the display copy, so it
                // affects the encoded stream but not the preview.
                if (!videoMuted && frameCount > 10)
                {
                    if (isFrontCamera) {
                        if (previewRotated) {
                            VideoTransform.mirrorYv12(data, cameraHeight, cameraWidth);
                        } else {
                            VideoTransform.mirrorYv12(data, cameraWidth, cameraHeight);
                        }
                    }
                    // Only the first encoded frame of a capture run sets the start time.
                    if (!capturing.getAndSet(true)) {
                        captureStartTime = SystemClock.uptimeMillis();
                    }
                    // The halved frame is copied to the front of data so the encoder reads from
                    // the array the camera delivered.
                    if (downscaleEnabled)
                    {
                        downscale(data);
                        System.arraycopy(downscaleBuffer, 0, data, 0, downscaleBuffer.length);
                        JniProxyHolder.getProxy().yyvideo_encode(data, downscaleBuffer.length);
                    }
                    else
                    {
                        JniProxyHolder.getProxy().yyvideo_encode(data, frameSize);
                    }
                    frameBuffers.release(data);
                }
                else {
                    frameBuffers.release(data);
                }
                // The schedule advances in fixed 66 ms steps from the first accepted frame: a
                // first frame at 1000 sets 1066, the next accepted one sets 1132 regardless of its
                // arrival time.
                now = SystemClock.uptimeMillis();
                if (nextFrameTime == 0L) {
                    nextFrameTime = (now + 66L);
                } else {
                    nextFrameTime += 66L;
                }
                postNextFrame();
            }
            finally
            {
                cameraLock.unlock();
            }
        }
    }

    /**
     * Ties the camera to the local surface: destroying the surface closes the camera, and creating
     * it opens the camera unless capture is paused or a camera is already open.
     */
    class SurfaceCallback
            implements SurfaceHolder.Callback
    {
        SurfaceCallback() {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            Logger.debug("yy-video", "local surface destroyed");
            cameraController.close();
            surfaceReady = false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            Logger.debug("yy-video", "local surface created: mIsCapturePaused=" + capturePaused);
            surfaceReady = true;
            if ((capturePaused) || (camera != null)) {
                return;
            }
            cameraController.open();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            Logger.debug("yy-video", "local surface changed");
        }
    }

    /**
     * Owns camera setup and teardown; each open resets frame checks, computes orientation flags,
     * picks the size and format, sizes all local buffers and starts the preview with the matching
     * callback.
     */
    @SuppressLint({"NewApi"})
    class CameraController
    {
        private CameraController() {}

        // Uses the stored index and preferred size; a false result from the inner open is returned
        // as is, while an exception falls back to camera 0 when the current index is not 0.
        public boolean open()
        {
            try
            {
                return open(currentCameraIndex, preferWidth, preferHeight);
            }
            catch (YYVideo.InvalidCameraIndexException e)
            {
                if (currentCameraIndex != 0)
                {
                    currentCameraIndex = 0;
                    try
                    {
                        return open(currentCameraIndex, preferWidth, preferHeight);
                    }
                    catch (YYVideo.InvalidCameraIndexException ignored) {}
                }
            }
            return false;
        }

        public boolean open(int cameraIndex, int previewWidth, int previewHeight)
                throws YYVideo.InvalidCameraIndexException
        {
            frameCheckCount = 0;
            nonBlackFrameSeen = false;
            cameraLock.lock();
            try
            {
                try
                {
                    // Without multi-camera support or with HD disabled the default camera is
                    // opened, but cameraIndex is still used for getCameraInfo and recorded on
                    // success.
                    if ((multiCameraSupported) && (hdEnabled))
                    {
                        camera = Camera.open(cameraIndex);
                    }
                    else
                    {
                        Logger.debug("yy-video", "Camera.open() with apilevel<9");
                        camera = Camera.open();
                    }
                }
                catch (Exception e)
                {
                    Logger.error("yy-video", "error when open camera " + cameraIndex, e);
                    if (eventListener != null) {
                        eventListener.onEvent(5007);
                    }
                    camera = null;
                    return false;
                }
                if (camera == null)
                {
                    if (eventListener != null) {
                        eventListener.onEvent(5007);
                    }
                    return false;
                }
                // Combines display rotation with the camera's mounting: a back camera mounted at
                // 90 on an unrotated display gives 90, and a front camera at 270 gives 270.
                if (multiCameraSupported)
                {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraIndex, info);
                    isFrontCamera = (info.facing == 1);
                    int cameraOrientation = info.orientation;
                    Logger.error("yy-video", "camera " + cameraIndex + " orientation " + cameraOrientation + ", facing " + isFrontCamera);

                    int displayRotation = 0;
                    try
                    {
                        WindowManager wm = (WindowManager)context.getSystemService("window");
                        Display display = wm.getDefaultDisplay();
                        displayRotation = display.getRotation();
                    }
                    catch (Exception ignored) {}
                    int degrees = 0;
                    switch (displayRotation)
                    {
                    case 0:
                        degrees = 0;
                        break;
                    case 1:
                        degrees = 90;
                        break;
                    case 2:
                        degrees = 180;
                        break;
                    case 3:
                        degrees = 270;
                    }
                    int rotate = 0;
                    if (info.facing == 1) {
                        rotate = (degrees + cameraOrientation) % 360;
                    } else {
                        rotate = (cameraOrientation - degrees + 360) % 360;
                    }
                    if (isFrontCamera)
                    {
                        // A configured cameraRotation overrides the computed value: 0 to 3 for
                        // front cameras and 4 to 7 for back cameras, each step being 90 degrees,
                        // so 5 on a back camera gives 90.
                        if ((SdkEnvironment.CONFIG.cameraRotation >= 0) && (SdkEnvironment.CONFIG.cameraRotation <= 3)) {
                            rotate = SdkEnvironment.CONFIG.cameraRotation * 90;
                        }
                    }
                    else if ((SdkEnvironment.CONFIG.cameraRotation >= 4) && (SdkEnvironment.CONFIG.cameraRotation <= 7)) {
                        rotate = (SdkEnvironment.CONFIG.cameraRotation - 4) * 90;
                    }
                    // The mapping is 0 rotated, 90 neither flag, 180 rotated and flipped, 270
                    // flipped only; any other result leaves the flags from the previous open.
                    if (rotate == 0)
                    {
                        previewRotated = true;previewFlipped = false;
                    }
                    else if (rotate == 90)
                    {
                        previewRotated = false;previewFlipped = false;
                    }
                    else if (rotate == 180)
                    {
                        previewRotated = true;previewFlipped = true;
                    }
                    else if (rotate == 270)
                    {
                        previewRotated = false;
                        previewFlipped = true;
                    }
                }
                else
                {
                    previewRotated = false;
                    previewFlipped = false;
                }
                boolean autoFocusSupported = false;
                try
                {
                    Camera.Parameters params = camera.getParameters();
                    List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                    // choosePreviewSize also sets the encode sizes as a side effect; a null result
                    // makes the log line below throw, which the RuntimeException handler turns
                    // into release, event 5007 and false.
                    Camera.Size selected = choosePreviewSize(CameraSizeFilter.filterPreviewSizes(cameraIndex, sizes), previewWidth, previewHeight, 320, 240);

                    Logger.debug("yy-video", "applyEncodeSize size:" + selected.width + "*" + selected.height + "prefersize:" + previewWidth + "*" + previewHeight + "encodesize:" + encodeWidth + "*" + encodeHeight);
                    // The local buffers are reallocated when the camera size changes or they were
                    // released. Reallocation happens under localBufferLock so that a renderer never
                    // reads arrays of the old size with the new dimensions.
                    if ((cameraWidth != selected.width) || (cameraHeight != selected.height) || (glEs2 ? localY == null : localRgb == null))
                    {
                        localBufferLock.lock();
                        cameraWidth = selected.width;
                        cameraHeight = selected.height;
                        if (glEs2)
                        {
                            localY = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, cameraHeight * cameraWidth }));
                            localU = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, cameraHeight * cameraWidth / 4 }));
                            localV = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, cameraHeight * cameraWidth / 4 }));

                            Arrays.fill(localU[0], (byte)-128);
                            Arrays.fill(localV[0], (byte)-128);
                            // Only the renderer currently showing the local source needs its
                            // layout refreshed.
                            if (localOnMainView) {
                                mainYuvRenderer.invalidate();
                            } else {
                                subYuvRenderer.invalidate();
                            }
                        }
                        else
                        {
                            localRgb = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, cameraHeight * cameraWidth * 3 }));
                            if (localOnMainView) {
                                mainFixedRenderer.updateLayout();
                            } else {
                                subFixedRenderer.updateLayout();
                            }
                        }
                        localWriteIndex = 1;
                        localReadIndex = 0;
                        localBufferLock.unlock();
                    }
                    // frameSize and the slot holder are rebuilt on every open, since the size may
                    // have changed.
                    frameSize = (cameraHeight * cameraWidth * 3 / 2);
                    frameBuffers = new FrameBufferHolder(2, frameSize);
                    // The preview size is set in the camera's orientation; choosePreviewSize swaps
                    // its result back when rotated.
                    params.setPreviewSize(cameraWidth, cameraHeight);
                    Logger.error("yy-video", "build fingerprint:" + Build.FINGERPRINT);
                    // YV12 needs the request, camera support, an unlisted model, a width that is a
                    // multiple of 32 and the configuration flag: 640 qualifies, 720 leaves 16 and
                    // falls back to NV21.
                    if ((previewFormat == 1) && (params.getSupportedPreviewFormats().contains(Integer.valueOf(previewFormats[1]))) && (!modelsWithBadPreviewFormat.contains(Build.MODEL)) && (cameraWidth % 32 == 0) && (SdkEnvironment.CONFIG.yv12Enabled))
                    {
                        params.setPreviewFormat(previewFormats[1]);

                        Logger.error("yy-video", "preview format: yv12");
                        yv12Format = true;
                        // In YV12 mode the scratch plane is needed only by the chroma exchange
                        // step.
                        if (swapChroma) {
                            uvSwapBuffer = new byte[cameraHeight * cameraWidth / 4];
                        } else {
                            uvSwapBuffer = null;
                        }
                    }
                    else
                    {
                        Logger.error("yy-video", "### set image format=NV21 !!!");
                        params.setPreviewFormat(previewFormats[0]);
                        Logger.error("yy-video", "preview format: nv21");
                        previewFormat = 0;
                        yv12Format = false;
                        // NV21 always needs the scratch plane for deinterleaving.
                        uvSwapBuffer = new byte[cameraHeight * cameraWidth / 4];
                        swapUvPlanes = modelsWithUnsafeFlip.contains(Build.MODEL);
                    }
                    List<String> focusModes = params.getSupportedFocusModes();
                    if (focusModes != null) {
                        // The configured mode is used when supported and not forced; otherwise
                        // "auto" is chosen and the periodic autofocus task started later. If
                        // neither applies, the focus mode is left as the camera had it.
                        if ((!SdkEnvironment.CONFIG.forceAutoFocus) && (focusModes.contains(focusMode)))
                        {
                            autoFocusSupported = false;
                            params.setFocusMode(focusMode);
                        }
                        else if (focusModes.contains("auto"))
                        {
                            autoFocusSupported = true;
                            params.setFocusMode("auto");
                        }
                    }
                    camera.setParameters(params);

                    // The frame rate is applied in a second call so a rejected rate is only logged
                    // instead of failing the whole setup.
                    Camera.Parameters afterParams = camera.getParameters();
                    afterParams.setPreviewFrameRate(15);
                    try
                    {
                        camera.setParameters(afterParams);
                    }
                    catch (RuntimeException e)
                    {
                        Logger.error("yy-video", "error set preview rate");
                        e.printStackTrace();
                    }
                    if (eventListener != null) {
                        eventListener.onEvent(5006);
                    }
                    Logger.debug("yy-video", "set camera parameters successfully");
                }
                catch (RuntimeException e)
                {
                    Logger.error("yy-video", "invalid camera parameters to set", e);
                    camera.release();
                    camera = null;
                    if (eventListener != null) {
                        eventListener.onEvent(5007);
                    }
                    return false;
                }
                try
                {
                    // A transform buffer is needed only when frames will be rotated or flipped.
                    if (((previewFlipped) || (previewRotated)) && ((rotateBuffer == null) || (rotateBuffer.length != frameSize))) {
                        rotateBuffer = new byte[frameSize];
                    }
                    // Requires setGlViews to have supplied the local view; an exception here is
                    // handled below.
                    camera.setPreviewDisplay(localSurfaceView.getHolder());
                    PreviewCallback callback = new PreviewCallback();

                    // encode at half size when the preview is at least twice the encode size and above the maximum
                    if ((previewRotated ? cameraHeight : cameraWidth) >= encodeWidth * 2
                            && (previewRotated ? cameraWidth : cameraHeight) >= encodeHeight * 2
                            && ((previewRotated ? cameraHeight : cameraWidth) > maxPreviewWidth
                            || (previewRotated ? cameraWidth : cameraHeight) > maxPreviewHeight))
                    {
                        // With a 320x240 encode size, a 640x480 maximum and a 1280x720 oriented
                        // preview, all conditions hold and the buffer gets 1280*720*3/2/4 = 345600
                        // bytes.
                        downscaleEnabled = true;
                        downscaleBuffer = new byte[cameraWidth * cameraHeight * 3 / 2 / 4];
                    }
                    else
                    {
                        downscaleEnabled = false;
                        downscaleBuffer = null;
                    }
                    if (!sizeInitialized)
                    {
                        callback.initSize();
                        sizeInitialized = true;
                    }
                    else
                    {
                        callback.updateSize();
                    }
                    // The first buffer is handed over before the callback is registered; each
                    // processed frame then hands over the next, so one buffer circulates at a
                    // time.
                    if ((Build.VERSION.SDK_INT >= 8) && (frameSize > 0))
                    {
                        useCallbackBuffer = true;
                        if ((callbackBuffer == null) || (callbackBuffer.length != frameSize)) {
                            callbackBuffer = new byte[frameSize];
                        }
                        postNextFrame();
                        camera.setPreviewCallbackWithBuffer(callback);
                    }
                    else
                    {
                        useCallbackBuffer = false;
                        camera.setPreviewCallback(callback);
                    }
                    camera.startPreview();
                    if (autoFocusSupported) {
                        autoFocusTask.start();
                    }
                    Logger.debug("yy-video", "start camera preview successfully");
                }
                catch (Exception e)
                {
                    Logger.error("yy-video", "camera start preview failed", e);
                    camera.release();
                    camera = null;
                    if (eventListener != null) {
                        eventListener.onEvent(5007);
                    }
                    throw new YYVideo.InvalidCameraIndexException();
                }
                // Only a fully started preview records the index.
                currentCameraIndex = cameraIndex;

                return true;
            }
            finally
            {
                cameraLock.unlock();
            }
        }

        // Pending buffer handovers and autofocus runs are cancelled first; clearing the preview
        // callback before stopping keeps frames from arriving during release. With no camera open
        // only the cancellations happen.
        public void close()
        {
            cameraLock.lock();
            try
            {
                if (handler != null) {
                    handler.removeCallbacks(nextFrameRunnable);
                }
                autoFocusTask.stop();
                if (camera != null)
                {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
            finally
            {
                cameraLock.unlock();
            }
        }

        // Sorts with PreviewSizeComparator; mode 1 takes the first size in that order covering the
        // target, mode 2 the last one within the maximum. An empty or null list returns null
        // without touching the encode sizes.
        public Camera.Size choosePreviewSize(List<Camera.Size> sizeList, int requestWidth, int requestHeight, int minWidth, int minHeight)
        {
            Camera.Size result;
            if ((sizeList != null) && (sizeList.size() != 0))
            {
                result = null;
                Camera.Size[] sizes = sizeList.toArray(new Camera.Size[sizeList.size()]);
                Arrays.sort(sizes, new PreviewSizeComparator(this));
                // Sizes are swapped in place so all comparisons use oriented dimensions; the
                // chosen size is swapped back at the end.
                if (previewRotated) {
                    for (Camera.Size size : sizes)
                    {
                        int t = size.width;
                        size.width = size.height;
                        size.height = t;
                    }
                }
                int baseWidth = 320;
                int baseHeight = 240;
                int targetWidth;
                int targetHeight;
                // Example: a 640x360 request has ratio 1.78, so baseWidth = 640*240/360 = 426 with
                // baseHeight 240, rounding to a 432x240 target.
                if (encodeSizeMode == 1)
                {
                    double ratio = (double)requestWidth / requestHeight;
                    if (ratio > 1.333D) {
                        baseWidth = requestWidth * 240 / requestHeight;
                    } else {
                        baseHeight = requestHeight * 320 / requestWidth;
                    }
                    // round up to a multiple of 16
                    targetWidth = (baseWidth - 1 & ~0xF) + 16;
                    targetHeight = (baseHeight - 1 & ~0xF) + 16;
                    Logger.debug("yy-video", "target encode with=" + targetWidth + ", encode height=" + targetHeight);

                    for (int i = 0; i < sizes.length; i++) {
                        if ((sizes[i].width >= targetWidth) && (sizes[i].height >= targetHeight))
                        {
                            result = sizes[i];
                            break;
                        }
                    }
                    // The second pass keeps the other side at its base instead: for 640x360,
                    // height 360*320/640 = 180 with width 320, giving a 320x192 target.
                    if (result == null)
                    {
                        int secondWidth = 320;
                        int secondHeight = 240;
                        if (ratio > 1.333D) {
                            secondHeight = requestHeight * 320 / requestWidth;
                        } else {
                            secondWidth = requestWidth * 240 / requestHeight;
                        }
                        targetWidth = (secondWidth - 1 & ~0xF) + 16;
                        targetHeight = (secondHeight - 1 & ~0xF) + 16;

                        Logger.debug("yy-video", "second time target encode with=" + targetWidth + "encode height=" + targetHeight);
                        for (int i = 0; i < sizes.length; i++) {
                            if ((sizes[i].width >= targetWidth) && (sizes[i].height >= targetHeight))
                            {
                                result = sizes[i];
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // Keeps the last size within the maximum; when none fits, the loop ends with i
                    // equal to the length and the last size is taken.
                    int i = 0;
                    for (; i < sizes.length; i++) {
                        if ((sizes[i].width <= maxPreviewWidth) && (sizes[i].height <= maxPreviewHeight)) {
                            result = sizes[i];
                        }
                    }
                    if (result == null) {
                        result = sizes[(i == sizes.length ? i - 1 : i)];
                    }
                    // The smaller ratio scales the preferred aspect to fit inside the chosen size:
                    // 640x480 against 352x288 gives 1.667, an adjusted 586x480 and a 592x480
                    // target.
                    double widthRatioDiff = (double)result.width / preferWidth;
                    double ratioDiff = (double)result.height / preferHeight;
                    if (!(widthRatioDiff > ratioDiff)) {
                        ratioDiff = widthRatioDiff;
                    }

                    int adjustWidth = (int)(preferWidth * ratioDiff);
                    int adjustHeight = (int)(ratioDiff * preferHeight);
                    targetWidth = (adjustWidth - 1 & ~0xF) + 16;
                    targetHeight = (adjustHeight - 1 & ~0xF) + 16;
                    // Rounding up to 16 can exceed the chosen size, so each side is clamped to it.
                    if (targetWidth > result.width) {
                        targetWidth = result.width;
                    }
                    if (targetHeight > result.height) {
                        targetHeight = result.height;
                    }
                }
                // The encoder and picture sizes are overwritten here on every successful choice,
                // before message 5012 can refine them.
                encodePictWidth = (encodeWidth = targetWidth);
                encodePictHeight = (encodeHeight = targetHeight);
                if (previewRotated) {
                    int t = result.width;
                    result.width = result.height;
                    result.height = t;
                }
                Logger.error("yy-video", "preview size:" + result.width + "*" + result.height);
            }
            else
            {
                result = null;
            }
            return result;
        }
    }

    public static abstract interface ServiceListener
    {
        public abstract void onServiceBound(boolean paramBoolean);
    }

    /**
     * Runs autofocus on the handler thread every 10 seconds while running; without a handler it is
     * never scheduled. start delays the first run by one interval.
     */
    private class AutoFocusTask
            implements Runnable
    {
        private static final int AUTO_FOCUS_INTERVAL_MS = 10000;
        private boolean running = false;
        private YYVideo.AutoFocusLogger autoFocusCallback = new YYVideo.AutoFocusLogger();

        AutoFocusTask() {}

        @Override
        public void run()
        {
            // A run already queued when stop was called does nothing and does not reschedule.
            if (!running) {
                return;
            }
            autoFocus(autoFocusCallback);
            scheduleNext();
        }

        private void scheduleNext()
        {
            if (handler != null) {
                handler.postDelayed(this, 10000L);
            }
        }

        public void start()
        {
            running = true;
            scheduleNext();
        }

        public void stop()
        {
            running = false;
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }
    }

    private static class AutoFocusLogger
            implements Camera.AutoFocusCallback
    {
        AutoFocusLogger() {}

        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            // Only logs the result; focus failures change nothing.
            Logger.info("yy-video", "[call_control]auto focus done:" + success);
        }
    }

    /**
     * Draws one source as a packed RGB texture with the fixed-function pipeline, recomputing
     * layout eagerly whenever the source, rotation or surface changes, and outlining the frame
     * with white lines when a border width is set.
     */
    private class FixedFunctionRenderer
            implements GLSurfaceView.Renderer
    {
        /**
         * Line segments for the white border, rebuilt by updateLayout to sit at the visible edges.
         */
        private FloatBuffer bottomEdgeBuffer;
        private FloatBuffer rightEdgeBuffer;
        private FloatBuffer topEdgeBuffer;
        private FloatBuffer leftEdgeBuffer;
        private int[] textureIds;
        private int rotation;
        private boolean frontCamera;
        private int surfaceWidth;
        private int surfaceHeight;
        private int drawWidth;
        private int drawHeight;
        private int maxWidth = 0;
        private int maxHeight = 0;

        private float[] bottomEdge = { -1.0F, -1.0F, 1.0F, -1.0F };
        private float[] rightEdge = { 1.0F, -1.0F, 1.0F, 1.0F };
        private float[] topEdge = { 1.0F, 1.0F, -1.0F, 1.0F };
        private float[] leftEdge = { -1.0F, 1.0F, -1.0F, -1.0F };

        FixedFunctionRenderer()
        {
            bottomEdgeBuffer = YYVideo.this.createFloatBuffer(bottomEdge);
            rightEdgeBuffer = YYVideo.this.createFloatBuffer(rightEdge);
            topEdgeBuffer = YYVideo.this.createFloatBuffer(topEdge);
            leftEdgeBuffer = YYVideo.this.createFloatBuffer(leftEdge);
        }

        /**
         * Unlike YuvRenderer this recomputes immediately, since the source size differs between
         * local and remote frames.
         */
        public void setFrontFacing(boolean flip)
        {
            frontCamera = flip;
            updateLayout();
        }

        /**
         * Uses the same aspect and cap logic as YuvRenderer's viewport calculation, storing the
         * result in drawWidth and drawHeight for applyViewport.
         */
        public void updateLayout()
        {
            int frameWidth = frontCamera ? encodePictWidth : displayWidth;
            int frameHeight = frontCamera ? encodePictHeight : displayHeight;

            double heightRatioDiff = (double)frameHeight / surfaceWidth;
            double widthRatioDiff = (double)frameWidth / surfaceHeight;
            if (heightRatioDiff > widthRatioDiff)
            {
                if (frontCamera)
                {
                    drawWidth = (int)((previewRotated ? cameraWidth : cameraHeight) / widthRatioDiff);
                    drawHeight = (int)((previewRotated ? cameraHeight : cameraWidth) / widthRatioDiff);
                }
                else
                {
                    drawWidth = (int)(frameHeight / widthRatioDiff);
                    drawHeight = surfaceHeight;
                }
            }
            else if (frontCamera)
            {
                drawHeight = (int)((previewRotated ? cameraHeight : cameraWidth) / heightRatioDiff);
                drawWidth = (int)((previewRotated ? cameraWidth : cameraHeight) / heightRatioDiff);
            }
            else
            {
                drawHeight = (int)(frameWidth / heightRatioDiff);
                drawWidth = surfaceWidth;
            }
            if (drawHeight > maxHeight)
            {
                drawWidth = (maxHeight * drawWidth / drawHeight);
                drawHeight = maxHeight;
            }
            if (drawWidth > maxWidth)
            {
                drawHeight = (maxWidth * drawHeight / drawWidth);
                drawWidth = maxWidth;
            }
            // Keeps the overflow even so the centred offsets are whole pixels.
            drawHeight -= (drawHeight - surfaceHeight) % 2;
            drawWidth -= (drawWidth - surfaceWidth) % 2;

            // Fractions of the draw size that fall off-screen; offsetting the edges inward by them
            // puts the lines at the visible border, and with no overflow they stay at plus or
            // minus 1.
            float ratioWidthBorder = (float)(drawHeight - surfaceHeight) / drawHeight;
            float ratioHeightBorder = (float)(drawWidth - surfaceWidth) / drawWidth;

            bottomEdgeBuffer = YYVideo.this.createFloatBuffer(new float[] { -1.0F + ratioWidthBorder, -1.0F + ratioHeightBorder, 1.0F - ratioWidthBorder, -1.0F + ratioHeightBorder });
            rightEdgeBuffer = YYVideo.this.createFloatBuffer(new float[] { -1.0F + ratioWidthBorder, -1.0F + ratioHeightBorder, -1.0F + ratioWidthBorder, 1.0F - ratioHeightBorder });
            topEdgeBuffer = YYVideo.this.createFloatBuffer(new float[] { 1.0F - ratioWidthBorder, -1.0F + ratioHeightBorder, 1.0F - ratioWidthBorder, 1.0F - ratioHeightBorder });
            leftEdgeBuffer = YYVideo.this.createFloatBuffer(new float[] { -1.0F + ratioWidthBorder, 1.0F - ratioHeightBorder, 1.0F - ratioWidthBorder, 1.0F - ratioHeightBorder });
        }

        private void applyViewport(GL10 gl)
        {
            gl.glViewport((surfaceWidth - drawWidth) / 2, (surfaceHeight - drawHeight) / 2, drawWidth, drawHeight);
        }

        /**
         * Also recomputes the layout, although the border width itself is only used when drawing.
         */
        public void setRotation(int degrees)
        {
            rotation = degrees;
            updateLayout();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            // Enables texturing and both client arrays once, so onDrawFrame only sets pointers.
            gl.glEnable(3553);
            gl.glEnableClientState(32884);
            gl.glEnableClientState(32888);
            textureIds = new int[1];
            gl.glGenTextures(1, textureIds, 0);
            gl.glBindTexture(3553, textureIds[0]);
            gl.glTexParameterx(3553, 10241, 9729);
            gl.glTexParameterx(3553, 10240, 9729);
            gl.glTexParameterx(3553, 10242, 33071);
            gl.glTexParameterx(3553, 10243, 33071);
            gl.glMatrixMode(5888);
            // Turns the modelview a quarter turn, matching the look-at matrix of the shader path.
            gl.glRotatef(-90.0F, 0.0F, 0.0F, 1.0F);
            // GLSurfaceView calls onSurfaceCreated before onSurfaceChanged, so these limits are
            // known when onSurfaceChanged recomputes the layout.
            IntBuffer intBuffer = IntBuffer.allocate(2);
            GLES10.glGetIntegerv(3386, intBuffer);
            maxWidth = intBuffer.get();
            maxHeight = intBuffer.get();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            surfaceWidth = width;
            surfaceHeight = height;
            updateLayout();
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            renderLock.lock();
            try
            {
                // Frames are uploaded at their oriented size; the RGB slots hold three bytes per
                // pixel, matching the sizes here.
                int width = frontCamera ? previewRotated ? cameraHeight : cameraWidth : displayWidth;
                int height = frontCamera ? previewRotated ? cameraWidth : cameraHeight : displayHeight;
                byte[] videoData;
                if (frontCamera)
                {
                    localBufferLock.lock();
                    // Returning here still releases the buffer lock and renderLock in the finally
                    // block.
                    if (localRgb == null) {
                        return;
                    }
                    videoData = localRgb[localReadIndex];
                }
                else
                {
                    remoteBufferLock.lock();
                    if (remoteRgb == null) {
                        return;
                    }
                    videoData = remoteRgb[remoteReadIndex];
                }
                applyViewport(gl);
                gl.glClear(16384);
                gl.glActiveTexture(33984);
                gl.glTexImage2D(3553, 0, 6407, width, height, 0, 6407, 5121, ByteBuffer.wrap(videoData));

                gl.glVertexPointer(2, 5126, 0, vertexBuffer);
                gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);
                gl.glDrawArrays(5, 0, 4);
                // Texturing is disabled so the lines draw in plain white, then restored for the
                // next frame.
                if (rotation != 0)
                {
                    gl.glDisable(3553);
                    gl.glEnable(3042);
                    drawEdge(gl, bottomEdgeBuffer);
                    drawEdge(gl, rightEdgeBuffer);
                    drawEdge(gl, topEdgeBuffer);
                    drawEdge(gl, leftEdgeBuffer);

                    gl.glDisable(3042);
                    gl.glEnable(3553);
                }
            }
            finally
            {
                if (frontCamera) {
                    localBufferLock.unlock();
                } else {
                    remoteBufferLock.unlock();
                }
                renderLock.unlock();
            }
        }

        /**
         * Line width is twice the border width; each edge is drawn as a single two-vertex line.
         */
        private void drawEdge(GL10 gl, FloatBuffer floatBuffer)
        {
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            gl.glLineWidth(rotation * 2);
            gl.glVertexPointer(2, 5126, 0, floatBuffer);
            gl.glDrawArrays(1, 0, 2);
        }

    }

    /**
     * Runs on the HandlerThread created by bindService and handles remote frames, camera restarts,
     * beauty levels and encode size updates; any other code is forwarded to the ErrorListener.
     */
    private class MessageHandler
            extends Handler
    {
        public MessageHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            msg.getData();
            switch (msg.what)
            {
            case 6001:
                // Remote frames are ignored until setGlViews has run.
                if (localSurfaceView == null)
                {
                    Logger.warn("yy-video", "setSurfaceView is not called yet");
                    return;
                }
                FrameBufferQueue.Frame slotBuffer = BufferPool.getInstance().takeFrame();
                if (slotBuffer == null)
                {
                    Logger.warn("yy-video", "OP_NEW_IMAGE_RECEIVED getBufferForDisplay returns NULL display buffer");
                    return;
                }
                byte[] yuvData = slotBuffer.getBuffer().array();

                int width = slotBuffer.width;
                int height = slotBuffer.height;
                // On a size change both remote sets are reallocated under the lock and the
                // renderer showing remote frames is refreshed; indices both go to 0 so the new
                // slot 0 is written and read first.
                if ((width != displayWidth) || (height != displayHeight))
                {
                    remoteBufferLock.lock();
                    displayWidth = width;
                    displayHeight = height;
                    if (glEs2)
                    {
                        remoteY = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, displayHeight * displayWidth }));
                        remoteU = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, displayHeight * displayWidth / 4 }));
                        remoteV = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, displayHeight * displayWidth / 4 }));
                        if (localOnMainView) {
                            subYuvRenderer.invalidate();
                        } else {
                            mainYuvRenderer.invalidate();
                        }
                    }
                    else
                    {
                        remoteRgb = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 2, displayHeight * displayWidth * 3 }));
                        if (localOnMainView) {
                            subFixedRenderer.updateLayout();
                        } else {
                            mainFixedRenderer.updateLayout();
                        }
                    }
                    remoteWriteIndex = 0;
                    remoteReadIndex = 0;
                    remoteBufferLock.unlock();
                }
                // The arrays may have been dropped by releaseVideo; the frame goes back to the
                // pool before returning.
                remoteBufferLock.lock();
                if (glEs2)
                {
                    if (remoteY == null)
                    {
                        remoteBufferLock.unlock();
                        BufferPool.getInstance().returnFrame(slotBuffer);
                        return;
                    }
                    System.arraycopy(yuvData, 0, remoteY[remoteWriteIndex], 0, displayHeight * displayWidth);
                    // The chroma plane order of remote frames is chosen by swapChroma: enabled
                    // sends the first plane to remoteU, disabled sends it to remoteV.
                    if (swapChroma)
                    {
                        System.arraycopy(yuvData, displayHeight * displayWidth, remoteU[remoteWriteIndex], 0, displayHeight * displayWidth / 4);
                        System.arraycopy(yuvData, displayHeight * displayWidth + displayHeight * displayWidth / 4, remoteV[remoteWriteIndex], 0, displayHeight * displayWidth / 4);
                    }
                    else
                    {
                        System.arraycopy(yuvData, displayHeight * displayWidth, remoteV[remoteWriteIndex], 0, displayHeight * displayWidth / 4);
                        System.arraycopy(yuvData, displayHeight * displayWidth + displayHeight * displayWidth / 4, remoteU[remoteWriteIndex], 0, displayHeight * displayWidth / 4);
                    }
                }
                else
                {
                    if (remoteRgb == null)
                    {
                        remoteBufferLock.unlock();
                        BufferPool.getInstance().returnFrame(slotBuffer);
                        return;
                    }
                    // convertNv21ToYuv reads the first chroma plane as V, so with swapChroma the
                    // two planes are exchanged in place first, using the RGB slot as scratch
                    // because the conversion overwrites it next.
                    if (swapChroma)
                    {
                        System.arraycopy(yuvData, displayHeight * displayWidth, remoteRgb[remoteWriteIndex], 0, displayHeight * displayWidth / 4);
                        System.arraycopy(yuvData, displayHeight * displayWidth + displayHeight * displayWidth / 4, yuvData, displayHeight * displayWidth, displayHeight * displayWidth / 4);
                        System.arraycopy(remoteRgb[remoteWriteIndex], 0, yuvData, displayHeight * displayWidth + displayHeight * displayWidth / 4, displayHeight * displayWidth / 4);
                    }
                    convertNv21ToYuv(remoteRgb[remoteWriteIndex], yuvData, displayWidth, displayHeight);
                }
                // The frame is returned once copied, then the written slot is published and the
                // write index flipped.
                BufferPool.getInstance().returnFrame(slotBuffer);
                remoteReadIndex = remoteWriteIndex;
                remoteWriteIndex = ((remoteWriteIndex + 1) % 2);
                remoteBufferLock.unlock();
                if (!firstFrameReceived)
                {
                    firstFrameReceived = true;
                    if (eventListener != null) {
                        eventListener.onEvent(5002);
                    }
                }
                // Remote frames are shown on the sub view when the local camera is on the main
                // view.
                GLSurfaceView glv = localOnMainView ? subSurfaceView : mainSurfaceView;
                if (glv != null) {
                    glv.requestRender();
                }
                break;
            case 12000:
                // Reopens the camera with the stored index and sizes only when one is open;
                // cameraLock is reentrant, so close and open can lock it again.
                cameraLock.lock();
                try
                {
                    if (camera != null)
                    {
                        cameraController.close();
                        cameraController.open();
                    }
                }
                finally
                {
                    cameraLock.unlock();
                }
                break;
            case 9000:
                // Updates beautyEnabled and forwards the code to the listener.
                beautyEnabled = true;
                if (eventListener != null) {
                    eventListener.onEvent(msg.what);
                }
                return;
            case 9001:
                beautyEnabled = false;
                if (eventListener != null) {
                    eventListener.onEvent(msg.what);
                }
                return;
            case 11000:
                // Level 10 selects the strong shader program on the next draw.
                remoteBeautyLevel = 10;
                break;
            case 11001:
                localBeautyLevel = 10;
                break;
            case 5012:
                int[] arguments = new int[2];
                // Sizes that are zero or negative leave the current encode size unchanged.
                JniProxyHolder.getProxy().yyvideo_getEncodeSizes(arguments);
                if ((arguments[0] > 0) && (arguments[1] > 0))
                {
                    encodeWidth = arguments[0];
                    encodeHeight = arguments[1];
                }
                // The array is cleared before the second query so that a call writing nothing
                // falls back to the encode size.
                arguments[1] = (arguments[0] = 0);
                JniProxyHolder.getProxy().yyvideo_getEncodePictSizes(arguments);
                if ((arguments[0] > 0) && (arguments[1] > 0))
                {
                    encodePictWidth = arguments[0];
                    encodePictHeight = arguments[1];
                }
                else
                {
                    encodePictWidth = encodeWidth;
                    encodePictHeight = encodeHeight;
                }
                // Only while started, the renderer showing the local source is refreshed under
                // renderLock so its next draw uses the new picture size.
                if (started)
                {
                    renderLock.lock();
                    if (glEs2)
                    {
                        if (localOnMainView) {
                            mainYuvRenderer.invalidate();
                        } else {
                            subYuvRenderer.invalidate();
                        }
                    }
                    else if (localOnMainView) {
                        mainFixedRenderer.updateLayout();
                    } else {
                        subFixedRenderer.updateLayout();
                    }
                    renderLock.unlock();
                }
                break;
                default:
                    if (eventListener != null) {
                        eventListener.onEvent(msg.what);
                    }
                    break;
            }
        }
    }
}
