/*
 * Names the resource directory types and the two plugin type values. Plugin.activate compares its
 * upper-cased manifest Type against PLUGIN_TYPE_NORMAL.
 */
package com.huawei.deviceCloud.microKernel.config;

/**
 * 插件资源类型与插件类型常量
 */
public interface ResourceConstants {
    /**
     * 插件 xml layout 文件存放的目录
     */
    final String LAYOUT_TYPE = "layout";
    
    final String DRAWABLE_TYPE = "drawable";

    final String STRING_TYPE = "string";

    /**
     * 插件类型 - 普通功能插件
     */
    final String PLUGIN_TYPE_NORMAL   = "NORMAL";

    /**
     * 插件类型 - 接口定义插件
     */
    final String PLUGIN_TYPE_INTERFACE = "INTERFACE";

}
