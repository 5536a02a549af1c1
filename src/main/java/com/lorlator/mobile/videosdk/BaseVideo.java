/*
 * Stores the login from prepare and turns server lists into the parallel arrays the native engine
 * takes, sending them either as a first prepare or as a server update. startService then connects
 * with the same login. Most other public methods are plain renames: some forward to the subclass's
 * abstract camera and view methods, others to a single YYVideoJniProxy call through the shared
 * JniProxyHolder instance. The expected order is prepare, then setNetworkOperation with
 * OP_PREPARE, then startService; both network steps log and return when prepare has not run.
 */
package com.lorlator.mobile.videosdk;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.util.NetworkUtils;
import com.lorlator.mobile.video.codec.CodecFlags;
import com.lorlator.mobile.video.core.JniProxyHolder;

import java.util.List;

/**
 * The call-facing side of the video engine: login and server setup, engine switches and
 * statistics go to the native engine through JniProxyHolder; camera, views and rendering are left
 * to the subclass.
 */
public abstract class BaseVideo {
    private static final String TAG = "yy-video";
    /** Network operation: prepare the engine with the login and these servers. */
    public static final int OP_PREPARE = 1201;
    /** Network operation: replace the server list of a prepared engine. */
    public static final int OP_UPDATE_SERVERS = 1200;

    /**
     * Five ints in prepare's order: srcId, uid, sid, pipUid, timestamp. It stays null until
     * prepare runs, and that null is what the network steps check.
     */
    private int[] login;
    /**
     * The caller's array is kept as given and later passed to yyvideo_prepare.
     */
    private byte[] cookie;

    public abstract void setEncodeMode(int mode);
    public abstract void setAutoFleshMode(int user, int level);
    public abstract void setChromaCopyDisabled(boolean disable);
    public abstract void setPreviewSize(int previewWidth, int previewHeight);
    public abstract void setMaxSize(int displayWidth, int displayHeight);
    public abstract int getDisplayWidth();
    public abstract int getDisplayHeight();
    public abstract int getPreviewWidth();
    public abstract int getPreviewHeight();
    protected abstract int getScaledPreviewWidth();
    protected abstract int getScaledPreviewHeight();
    public abstract int getEncodeWidth();
    public abstract int getEncodeHeight();
    public abstract void setGlViews(SurfaceView localView, GLSurfaceView mainView, GLSurfaceView subView);
    public abstract void stopService();
    public abstract void pauseCapture();
    public abstract void resumeCapture();
    public abstract boolean isCapturePaused();
    public abstract boolean switchCameraByIndex(int cameraIndex);
    public abstract boolean isFrontCameraSwapped();
    public abstract void toggleCameraView();
    public abstract int getCaptureTotalTime();
    public abstract void muteVideo(boolean isMuted);
    abstract boolean isServiceBound();
    public abstract void setRenderEnabled(boolean enabled);
    public abstract void refresh();
    public abstract void setViewRotation(GLSurfaceView glv, int degrees);

    /**
     * Every instance goes through the one process-wide proxy, so all BaseVideo objects drive the
     * same engine object.
     */
    private static YYVideoJniProxy engine() {
        return JniProxyHolder.getProxy();
    }

    /** Video goes through this proxy (ip and port as for MediaSdkApi.setProxyInfo) while useProxy is set. */
    public static void setProxyInfo(boolean useProxy, int ip, short port) {
        // Static, so it goes straight to the proxy class and needs neither an instance nor
        // prepare.
        YYVideoJniProxy.yyvideo_set_proxy_info(useProxy, ip, port);
    }

    public static void setProxyAuthName(boolean useAuth, String user, String password) {
        YYVideoJniProxy.yyvideo_set_proxy_auth_name(useAuth, user, password);
    }

    /** The login the engine connects with: the source and user ids, the key and the cookie. */
    public void prepare(int srcId, int uid, int sid, int pipUid, int timestamp, byte[] cookie) {
        // Only stores the values. Nothing reaches the engine until setNetworkOperation or
        // startService runs, and a second call replaces the first login.
        this.login = new int[] {srcId, uid, sid, pipUid, timestamp};
        this.cookie = cookie;
    }

    /**
     * OP_PREPARE prepares the engine with the login given to prepare and these servers;
     * OP_UPDATE_SERVERS only replaces the servers. Nothing happens before prepare.
     */
    public void setNetworkOperation(int op, List<VideoIpInfo> servers) {
        if (login == null) {
            Logger.error(TAG, "no login info for network operation " + op);
            return;
        }
        // servers must not be null. Entry i of ips, tcp and udp all describe servers.get(i), so
        // each address lines up with its ports; an empty list gives three empty arrays.
        int[] ips = new int[servers.size()];
        short[][] tcp = new short[servers.size()][];
        short[][] udp = new short[servers.size()][];
        for (int i = 0; i < ips.length; i++) {
            VideoIpInfo info = servers.get(i);
            ips[i] = info.getIP();
            // Each VideoIpInfo needs both port lists set, since toShorts reads their size.
            tcp[i] = toShorts(info.getTcpPorts());
            udp[i] = toShorts(info.getUdpPorts());
        }
        if (op == OP_PREPARE) {
            engine().yyvideo_prepare(login[0], login[1], login[2], login[3], login[4], cookie, ips, tcp, udp);
        } else if (op == OP_UPDATE_SERVERS) {
            engine().yyvideo_handleRegetRes(ips, tcp, udp);
        } else {
            Logger.warn(TAG, "unknown network op:" + op);
        }
    }

    private static short[] toShorts(List<Integer> ports) {
        short[] out = new short[ports.size()];
        for (int i = 0; i < out.length; i++) {
            // shortValue keeps only the low 16 bits, so ports above 32767 come out negative: 50000
            // becomes 50000 - 65536 = -15536, the same bit pattern as the unsigned 16-bit port.
            out[i] = ports.get(i).shortValue();
        }
        return out;
    }

    /**
     * This is only a server update, so it too does nothing before prepare.
     */
    public void setProxyList(List<VideoIpInfo> servers) {
        setNetworkOperation(OP_UPDATE_SERVERS, servers);
    }

    /** Connects the prepared engine to the video server. */
    public void startService() {
        if (login == null) {
            Logger.error(TAG, "connect before prepare");
            return;
        }
        // Passes the stored srcId, uid, timestamp and pipUid in that order, without sid, plus the
        // device address NetworkUtils reports at this moment.
        engine().yyvideo_connectVS(login[0], login[1], login[4], login[3], NetworkUtils.getLocalIpAddress());
    }

    /**
     * connect, stop, isReady, stopPreview and the other one-line methods down to setScaleOption
     * only rename subclass methods and add no logic of their own.
     */
    public void connect() {
        startService();
    }

    public void stop() {
        stopService();
    }

    public boolean isReady() {
        return isServiceBound();
    }

    /**
     * Read from the capture pause state alone, so it is true whenever capture is not paused,
     * whether or not a view is set.
     */
    public boolean isPreviewing() {
        return !isCapturePaused();
    }

    public void stopPreview() {
        pauseCapture();
    }

    public void pausePlayer() {
        pauseCapture();
    }

    public void resumePlayer() {
        resumeCapture();
    }

    public boolean switchCamera(int cameraIndex) {
        return switchCameraByIndex(cameraIndex);
    }

    public void setViews(SurfaceView cameraView, GLSurfaceView mainView, GLSurfaceView subView) {
        setGlViews(cameraView, mainView, subView);
    }

    /** Turns one of the two GL views by the given degrees. */
    public void setGlView(GLSurfaceView gl, int degrees) {
        setViewRotation(gl, degrees);
    }

    public void setCaptureResolution(int width, int height) {
        setPreviewSize(width, height);
    }

    /** The peer's largest picture bounds the preview and encode size. */
    public void setPeerResolution(int width, int height) {
        setMaxSize(width, height);
    }

    public void setScaleOption(int option) {
        setEncodeMode(option);
    }

    public void setIsCaller(boolean isCaller) {
        engine().yyvideo_setIsCaller(isCaller);
    }

    public void setBitrateRange(int low, int high) {
        engine().yyvideo_setCodeRateRange(low, high);
    }

    public void setStartBitrate(int rate) {
        engine().yyvideo_setInitCodeRate(rate);
    }

    public void setEncodeLevel(int mode) {
        engine().yyvideo_setCongestionControlMode(mode);
    }

    public void setNetEnv(int lowLevelLimit, int timeLimit, int rebufferTimeLimit) {
        engine().yyvideo_setLowQualityMonitor(lowLevelLimit, timeLimit, rebufferTimeLimit);
    }

    /**
     * One switch sets both the encode and the decode flag in CodecFlags; it only sets the flags
     * and makes no engine call.
     */
    public void enableHardwareCodec(boolean enable) {
        CodecFlags.setHwEncodeEnabled(enable);
        CodecFlags.setHwDecodeEnabled(enable);
    }

    public void enableVideoEngine(boolean enable) {
        engine().yyvideo_enableVideoDataWithAck(enable);
    }

    public void enableCaptureTest(boolean enable) {
        engine().yyvideo_setLocalLoopTestMode(enable);
    }

    public void enableAutoAdjust(boolean enable) {
        engine().yyvideo_enableModifiedCongestionControl(enable);
    }

    public void enableLossRecovery(boolean enable) {
        engine().yyvideo_enableFec(enable);
    }

    public void setNetworkAnalysisMode(boolean enable) {
        engine().yyvideo_enableDebug(enable);
    }

    /** Local video is sent only while encoding is enabled. */
    public void setEncodeEnabled(boolean enable) {
        // Two steps, each using the inverse of enable: the subclass mutes its local video, then
        // the engine's capture is paused.
        muteVideo(!enable);
        engine().yyvideo_setCapturePaused(!enable);
    }

    /**
     * Makes the same engine call as setRecvEnabled, so whichever of the two runs last decides
     * whether remote video is closed.
     */
    public void setDecodeEnabled(boolean enable) {
        engine().yyvideo_remoteVideoIsClosed(!enable);
    }

    public void setRecvEnabled(boolean enable) {
        engine().yyvideo_remoteVideoIsClosed(!enable);
    }

    /**
     * Each getter asks the engine on every call; nothing is cached here.
     */
    public int getReadBytes() { return engine().yyvideo_getBytesRecv(); }
    public int getWriteBytes() { return engine().yyvideo_getBytesSend(); }
    public int getReadRate() { return engine().yyvideo_getReadCodeRate(); }
    public int getWriteRate() { return engine().yyvideo_getWriteCodeRate(); }
    public int getCaptureFrames() { return engine().yyvideo_getCameraFrameCount(); }
    public int getSendFrames() { return engine().yyvideo_getEncodeFrameCount(); }
    public int getEncodeBytes() { return engine().yyvideo_getVideoEncodeBytes(); }
    public int getCodeRate() { return engine().yyvideo_getCodeRate(); }
    public int getCodecType() { return engine().yyvideo_getCodecType(); }
    public int getFrameRate() { return engine().yyvideo_getFrameRate(); }
    public int getBandwidth() { return engine().yyvideo_getBandwidth(); }
    public int getLossRate() { return engine().yyvideo_getLossRate(); }
    public int getLossRateCount() { return engine().yyvideo_getLossPackageCount(); }
    public int getRtt() { return engine().yyvideo_getRtt(); }
    /**
     * The camera and remote sizes come from the subclass's preview and display sizes, not from the
     * engine.
     */
    public int getCameraWidth() { return getPreviewWidth(); }
    public int getCameraHeight() { return getPreviewHeight(); }
    public int getRemoteWidth() { return getDisplayWidth(); }
    public int getRemoteHeight() { return getDisplayHeight(); }
}
