/*
 * Defines the shared integer status codes for operation results, with failure negative and pending
 * positive.
 */
package com.huawei.deviceCloud.microKernel.config;

public class ResultCodes {
    /**
     * 操作成功状态
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * 操作失败状态
     */
    public static final int RESULT_FAILURE = -1;

    /**
     * 操作等待时状态
     */
    public static final int RESULT_PENDING = 1;

}
