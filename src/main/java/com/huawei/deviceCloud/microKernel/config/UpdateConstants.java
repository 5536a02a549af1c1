/*
 * Collects fixed values for update checking and version packages. These cover the production and
 * test check endpoints that ServerConfig.getCheckUrl chooses between, entry names expected inside
 * a full-version zip, JSON field names and content type, the upload form field name, a 32,768-byte
 * buffer size and a debug flag set to false.
 */
package com.huawei.deviceCloud.microKernel.config;

public class UpdateConstants
{

    /**
     * 测试环境的更新检查地址
     */
    public static final String TEST_CHECK_URL    = "http://testupdate.update.example:8180/plugintest/v2/CheckEx.action";

    /**
     * 正式环境的更新检查地址
     */
    public static final String CHECK_URL  = "http://query.update.example/cloudsdk/v2/CheckEx.action";

    /**
     * 完整版zip包中的完整版文件列表filelist.xml的目录
     */
    public static final String FULL_DIR   = "full/";

    /**
     * 完整版zip包中的完整版文件列表filelist.xml的名称
     */
    public static final String FILELIST_NAME   = "filelist.xml";

    /**
     * 完整版zip包中的完整版本changelog的文件名称
     */
    public static final String CHANGELOG_NAME   = "changelog";

    /**
     * 版本信息的tag
     */
    public static final String VERSION_INFO_KEY  = "versionInfo";

    /**
     * 版本包中文件个数的tag
     */
    public static final String FILE_COUNT_KEY = "fileCount";

    /**
     * Json内容type
     */
    public static final String JSON_CONTENT_TYPE = "text/json;charset=utf-8";

    /**
     * 上传文件表单名称
     */
    public static final String FILE_KEY = "file";

    /**
     * Buffer大小，32K = 8K * 4
     */
    public static final int    BUFFER_SIZE = 32 * 1024;

    /**
     * 调试标记
     */
    public static final boolean DEBUG_ENABLED = false;
}
