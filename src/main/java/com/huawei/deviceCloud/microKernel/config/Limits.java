package com.huawei.deviceCloud.microKernel.config;

/**
 * 系统限制
 */
public class Limits
{
    /**
     * 事件池规模大小
     */
    public static final int MAX_POOL_SIZE = 16;
    
    /**
     * 事件等待队列大小
     */
    public static final int MAX_BUFFER_SIZE = 16;	
}
