/*
 * Finds the platform H.264 encoder and decoder, skipping codecs under two name prefixes, and picks
 * an encoder color format that ColorConverter can convert. The first getter call runs one scan of
 * the codec list, and the synchronized getters serialize that lazy scan.
 */
package com.lorlator.mobile.video.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.Arrays;

@TargetApi(16)
public class CodecSelector {
	public static final int DEFAULT_WIDTH = 640;
	public static final int DEFAULT_HEIGHT = 480;
	public static final String MIME_TYPE = "video/avc";
	
	private static String encoderName = null;
	/**
	 * Stays -1 when none of the chosen encoder's formats appears in
	 * ColorConverter.SUPPORTED_COLOR_FORMATS.
	 */
	private static int encoderColorFormat = -1;
	private static String decoderName = null;
	
	private static boolean initialized = false;
	
    public synchronized static String getEncoderName() {
    	if (!initialized) queryCodecs();
    	return encoderName;
    }
    
    public synchronized static String getDecoderName() {
    	if (!initialized) queryCodecs();
    	return decoderName;
    }
    
    public synchronized static int getEncoderColorFormat() {
    	if (!initialized) queryCodecs();
    	return encoderColorFormat;
    }
	
	private static void queryCodecs() {
		MediaCodecInfo codecInfo;
		String codecName;
		boolean isEncoder;
		for (int i=0; i<MediaCodecList.getCodecCount(); ++i) {
			try {
				codecInfo = MediaCodecList.getCodecInfoAt(i);
				codecName = codecInfo.getName();
				isEncoder = codecInfo.isEncoder();
				if (codecName.startsWith("OMX.google")) continue;
				if (codecName.startsWith("OMX.ittiam")) continue;
				
		        if (Arrays.asList(codecInfo.getSupportedTypes()).contains(MIME_TYPE)) {
		        	if (isEncoder) {
		        		// The loop never stops on a match, so the last matching encoder in list
		        		// order wins; the same holds for the decoder.
		        		encoderName = codecName;
		        		int[] formats = codecInfo.getCapabilitiesForType(MIME_TYPE).colorFormats;
		        		int chosenFormat = -1;
		        		// The codec's own format order decides, not the order of
		        		// SUPPORTED_COLOR_FORMATS.
		        		for (int j : formats) {
		        			if (ColorConverter.SUPPORTED_COLOR_FORMATS.contains(j)) {
		        				chosenFormat = j;
		        				break;
		        			}
		        		}
		        		encoderColorFormat = chosenFormat;
		        	} else {
		        		decoderName = codecName;
		        	}
		        }
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Set even when nothing matched, so the names stay null and the format -1 with no rescan.
		initialized = true;
	}
}
