/*
 * Defines consecutive integer identifiers for application event types, beginning at 0.
 */
package com.huawei.deviceCloud.microKernel.config;

/**
 * 应用相关事件类型标识
 */
public class EventTypes 
{
	/**
	 * 应用相关事件，从此个开始向后顺延
	 */
	public static final int EVENT_TYPE_FIRST  = 0;

	public static final int EVENT_TYPE_SECOND = 1;
	
	public static final int EVENT_TYPE_THIRD = 2;
}
