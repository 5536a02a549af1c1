/*
 * Holds two shared long constants, RESERVED_CODE and UNSET_VALUE.
 */
package com.huawei.deviceCloud.microKernel.config;

public class SentinelConstants {

    public static final long RESERVED_CODE = 228;

	public static final long UNSET_VALUE = -1000;

}
