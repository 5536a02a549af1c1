/*
 * Defines the checked exception used throughout the plugin framework, which carries an integer
 * category next to the message and an optional cause. Constructors without a type argument use
 * TYPE_DEFAULT. Plugin and PluginRegistry raise TYPE_ACTIVATE (5) when activation fails.
 */
package com.huawei.deviceCloud.microKernel;

/**
 * 插件系统运行异常
 */
public class PluginException extends Exception
{

    /**
     * 默认运行时异常类型，未分类的异常
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * 插件加载异常
     */
    public static final int TYPE_LOAD = 1;

    /**
     * 启动插件异常
     */
    public static final int TYPE_START = 2;

    /**
     * 停止插件时异常
     */
    public static final int TYPE_STOP = 3;

    /**
     * 插件激活异常
     */
    public static final int TYPE_ACTIVATE = 5;

    /**
     * 插件安装异常
     */
    public static final int TYPE_INSTALL = 7;
    
    /**
     * 插件卸载异常
     */
    public static final int TYPE_UNINSTALL = 9;
    
    /**
     * 资源访问异常
     */
    public static final int TYPE_RESOURCE = 11;
    
    /**
     * Fixed at construction and read back through getErrorType. Any int is accepted as given,
     * including values that match none of the TYPE_ constants.
     */
    private final int type;

    /**
     * 构造器
     * 
     * @param msg
     *            异常信息
     */
    public PluginException(String msg)
    {
        this(msg, TYPE_DEFAULT);
    }

    /**
     * 构造器
     * 
     * @param msg
     *            异常信息
     * @param pType
     *            异常类型
     */
    public PluginException(String msg, int pType)
    {
        super(msg);
        this.type = pType;
    }

    /**
     * 构造器，包装其他异常
     * 
     * @param msg
     *            异常信息
     * @param pType
     *            异常类型
     * @param cause
     *            被包装的异常,可通过{@link #getWrappedCause()}获得
     */
    public PluginException(String msg, int pType, Throwable cause)
    {
        // Handing the cause to super makes the same object available from both getCause and
        // getWrappedCause.
        super(msg, cause);
        this.type = pType;
    }

    /**
     * 构造器，包装其他异常
     * 
     * @param msg
     *            异常信息
     * @param cause
     *            被包装的异常
     */
    public PluginException(String msg, Throwable cause)
    {
        this(msg, TYPE_DEFAULT, cause);
    }

    /**
     * 获取被包装的异常
     * 
     * @return 被包装的异常
     */
    public Throwable getWrappedCause()
    {
        // Returns the same value as getCause, which is null when the exception was built without a
        // cause.
        return this.getCause();
    }

    /**
     * 获取异常类型
     * 
     * @return 异常类型
     */
    public int getErrorType()
    {
        return type;
    }
}
