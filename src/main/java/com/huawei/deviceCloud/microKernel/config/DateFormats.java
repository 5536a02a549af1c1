/*
 * Holds the pattern strings for millisecond-precision event timestamps and for compact
 * year-month-day dates.
 */
package com.huawei.deviceCloud.microKernel.config;

public class DateFormats
{
    /**
     * 事件中日期时间格式定义
     */
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
    
    /**
     * 日期格式定义
     */
    public static final String DATE_FORMAT     = "yyyyMMdd";
}
