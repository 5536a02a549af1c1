/*
 * Defines integer constants in two nested static holder classes. Each UriCodes constant has the
 * value written in its name, so URI_7424 is 7424. QaManager.getCodeForUri returns URI_7424,
 * URI_7680 and URI_7936 for request uris 5064, 6088 and 7112 when isSR is false. Both nested
 * classes have public no-argument constructors but hold no instance fields, so an instance carries
 * nothing beyond the shared constants.
 */
package com.yy.sdk.call;

public class CallUriConstants {

    /**
     * Three of the UriCodes values appear again here: 512, 256 and 8 equal URI_512, URI_256 and
     * URI_8.
     */
    public static class FlagValues {
        public static final int FLAG_LONG = 512;
        public static final int FLAG_MEDIUM = 256;
        public static final int FLAG_SHORT = 8;

        public FlagValues() {
        }
    }

    public static class UriCodes {
        public static final int URI_10240 = 10240;
        public static final int URI_10496 = 10496;
        public static final int URI_10752 = 10752;
        public static final int URI_11008 = 11008;
        public static final int URI_11264 = 11264;
        public static final int URI_17920 = 17920;
        public static final int URI_18176 = 18176;
        public static final int URI_18432 = 18432;
        public static final int URI_1024 = 1024;
        public static final int URI_1280 = 1280;
        public static final int URI_1536 = 1536;
        public static final int URI_2048 = 2048;
        public static final int URI_2304 = 2304;
        public static final int URI_2560 = 2560;
        public static final int URI_256 = 256;
        public static final int URI_25856 = 25856;
        public static final int URI_26112 = 26112;
        public static final int URI_26368 = 26368;
        public static final int URI_26624 = 26624;
        public static final int URI_2816 = 2816;
        public static final int URI_3072 = 3072;
        public static final int URI_3584 = 3584;
        public static final int URI_3840 = 3840;
        public static final int URI_4096 = 4096;
        public static final int URI_4352 = 4352;
        public static final int URI_4608 = 4608;
        public static final int URI_4864 = 4864;
        public static final int URI_512 = 512;
        public static final int URI_5120 = 5120;
        public static final int URI_5376 = 5376;
        public static final int URI_5632 = 5632;
        public static final int URI_5888 = 5888;
        public static final int URI_6144 = 6144;
        public static final int URI_6400 = 6400;
        public static final int URI_6656 = 6656;
        public static final int URI_6912 = 6912;
        public static final int URI_7168 = 7168;
        public static final int URI_768 = 768;
        public static final int URI_7424 = 7424;
        public static final int URI_7680 = 7680;
        public static final int URI_7936 = 7936;
        /**
         * URI_8 is the only value in this class that is not a multiple of 256; every other is 256
         * times a whole number, for example 7424 = 29 × 256.
         */
        public static final int URI_8 = 8;
        public static final int URI_8192 = 8192;
        public static final int URI_8704 = 8704;
        public static final int URI_8960 = 8960;
        public static final int URI_9216 = 9216;
        public static final int URI_9472 = 9472;
        public static final int URI_9728 = 9728;
        public static final int URI_9984 = 9984;

        public UriCodes() {
        }
    }
}
