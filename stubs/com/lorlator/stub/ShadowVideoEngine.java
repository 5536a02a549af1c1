/*
 * Stand-in for the native video engine (libraries yycommonlib, videosdk, newvideo: the yyvideo_*
 * natives of YYVideoJniProxy, and the hardware codec hand-over of MediaCodecEncoder2/Decoder2).
 * That engine is a device-level codec and transport that can't be had here; under Robolectric
 * these shadows take the natives' place. Nothing is encoded or sent: the engine keeps its state
 * (instance, login and servers, connected, caller, encode size, capture paused, remote closed,
 * bitrate range) and counts the camera frames and bytes it is given to encode. Connecting with
 * servers reports "service started" (message 3, YYVideo event 9000).
 */
package com.lorlator.stub;

import com.lorlator.mobile.video.codec.MediaCodecDecoder2;
import com.lorlator.mobile.video.codec.MediaCodecEncoder2;
import com.lorlator.mobile.videosdk.YYVideoJniProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YYVideoJniProxy.class)
public class ShadowVideoEngine {
    private static final int MSG_SERVICE_STARTED = 3;
    private static volatile ShadowVideoEngine latest;

    @RealObject
    private YYVideoJniProxy real;

    private boolean created;
    private int serverCount;
    private boolean connected;
    private boolean caller;
    private boolean capturePaused;
    private boolean remoteClosed;
    private int encodeWidth;
    private int encodeHeight;
    private int cameraFrames;
    private int encodedFrames;
    private int encodedBytes;
    private int minRate;
    private int maxRate;
    private int initRate;

    /** The video engine made last in this process, or null. */
    public static ShadowVideoEngine latest() {
        return latest;
    }

    @Implementation
    protected void yyvideo_createVideoSdkIns() {
        created = true;
        latest = this;
    }

    @Implementation
    protected void yyvideo_releaseVideoSdkIns() {
        created = false;
        connected = false;
    }

    @Implementation
    protected void yyvideo_prepare(int srcId, int uid, int sid, int pipUid, int timestamp, byte[] cookie,
            int[] servers, short[][] tcpPorts, short[][] udpPorts) {
        serverCount = servers == null ? 0 : servers.length;
    }

    @Implementation
    protected void yyvideo_handleRegetRes(int[] servers, short[][] tcpPorts, short[][] udpPorts) {
        serverCount = servers == null ? 0 : servers.length;
    }

    @Implementation
    protected void yyvideo_connectVS(int from, int to, int key, int connId, int localIp) {
        connected = created && serverCount > 0;
        if (connected) {
            real.onMsgCallBack(MSG_SERVICE_STARTED);
        }
    }

    @Implementation
    protected void yyvideo_setIsCaller(boolean isCaller) {
        caller = isCaller;
    }

    @Implementation
    protected void yyvideo_setCapturePaused(boolean paused) {
        capturePaused = paused;
    }

    @Implementation
    protected void yyvideo_remoteVideoIsClosed(boolean closed) {
        remoteClosed = closed;
    }

    @Implementation
    protected void yyvideo_setSize(int encodeWidth, int encodeHeight, int captureWidth, int captureHeight) {
        this.encodeWidth = encodeWidth;
        this.encodeHeight = encodeHeight;
    }

    @Implementation
    protected void yyvideo_getEncodeSizes(int[] size) {
        size[0] = encodeWidth;
        size[1] = encodeHeight;
    }

    @Implementation
    protected void yyvideo_getEncodePictSizes(int[] size) {
        size[0] = encodeWidth;
        size[1] = encodeHeight;
    }

    @Implementation
    protected void yyvideo_incCameraFrameCount() {
        cameraFrames++;
    }

    @Implementation
    protected int yyvideo_getCameraFrameCount() {
        return cameraFrames;
    }

    @Implementation
    protected void yyvideo_encode(byte[] buffer, int length) {
        if (connected) {
            encodedFrames++;
            encodedBytes += length;
        }
    }

    @Implementation
    protected int yyvideo_getEncodeFrameCount() {
        return encodedFrames;
    }

    @Implementation
    protected int yyvideo_getVideoEncodeBytes() {
        return encodedBytes;
    }

    @Implementation
    protected void yyvideo_setCodeRateRange(int low, int high) {
        minRate = low;
        maxRate = high;
    }

    @Implementation
    protected void yyvideo_setInitCodeRate(int rate) {
        initRate = rate;
    }

    @Implementation
    protected int yyvideo_getCodeRate() {
        return Math.max(minRate, Math.min(maxRate, initRate));
    }

    public boolean isCreated() { return created; }
    public int getServerCount() { return serverCount; }
    public boolean isConnected() { return connected; }
    public boolean isCaller() { return caller; }
    public boolean isCapturePaused() { return capturePaused; }
    public boolean isRemoteClosed() { return remoteClosed; }

    /** The hardware encoder is handed to the engine; the stand-in engine keeps no codec. */
    @Implements(MediaCodecEncoder2.class)
    public static class Encoder {
        @Implementation
        protected void setJniObject() {
        }
    }

    /** The hardware decoder is handed to the engine; the stand-in engine keeps no codec. */
    @Implements(MediaCodecDecoder2.class)
    public static class Decoder {
        @Implementation
        protected void setJniObject() {
        }
    }
}
