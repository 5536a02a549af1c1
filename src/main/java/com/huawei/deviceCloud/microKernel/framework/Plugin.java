/*
 * Represents one plugin package. The constructor reads the package manifest into name, version,
 * type and activator class. activate then loads the classes, builds a separate Resources object
 * from the package file and runs the activator's start with a fresh PluginRegistry as its context.
 * State moves from 1 to 2 through markStopped at install, from 2 to 3 after a successful activate,
 * from 3 back to 2 in stop, and to 1 in uninstall. On activation failure and on stop, cleanupState
 * removes whatever the activator's context registered.
 */
package com.huawei.deviceCloud.microKernel.framework;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.huawei.deviceCloud.microKernel.PluginException;
import com.huawei.deviceCloud.microKernel.config.ResourceConstants;
import com.huawei.deviceCloud.microKernel.framework.api.PluginActivator;
import com.huawei.deviceCloud.microKernel.framework.api.PluginContext;
import com.huawei.deviceCloud.microKernel.framework.event.PluginSource;
import com.huawei.deviceCloud.microKernel.util.DeviceUtil;
import com.huawei.deviceCloud.microKernel.util.JsonUtil;
import com.huawei.deviceCloud.microKernel.util.Logger;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

/**
 * 模仿OSGI实现的Android插件，保存插件的清单信息、类加载器和资源。
 * state: 1 未安装, 2 已安装/已停止, 3 已启动
 */
public final class Plugin {
    private static final Logger LOG = Logger.getInstance();

    /**
     * Set during activate. It is a DexClassLoader for NORMAL plugins, and otherwise the thread
     * context class loader that the dex classes were loaded with.
     */
    private ClassLoader classLoader;

    private Resources resources;

    private AssetManager assetManager;

    /**
     * The no-argument constructor leaves this at 0, which activate handles in its default branch
     * like state 2.
     */
    private int state;

    private String name;

    private String versionCode;

    /**
     * The upper-cased manifest Type. Only NORMAL selects the DexClassLoader path, and any other
     * value goes through loadPluginClasses.
     */
    private String type;

    private String activatorClassName;

    private PluginSource source;

    private PluginActivator activator;

    /**
     * Created anew on each activation and passed to the activator. The dispatcher files the
     * activator's observers under this object.
     */
    private PluginContext activatorContext;

    private ArrayList loadedClasses;

    private String description;

    private MicroKernelFramework framework;

    public Plugin() {
        this.framework = null;
        this.activator = null;
        this.activatorContext = null;
        this.source = null;
        this.loadedClasses = new ArrayList();
        this.name = "";
        this.versionCode = "";
        this.type = "Interface";
        this.activatorClassName = "";
        this.description = "";
    }

    public Plugin(MicroKernelFramework pFramework, PluginSource pSource)
            throws PluginException {
        this.framework = pFramework;
        this.source = pSource;
        this.loadedClasses = new ArrayList();
        this.name = "";
        this.versionCode = "";
        this.type = "Interface";

        this.activatorClassName = "";

        Map map = DeviceUtil.readManifestFromPath(pSource.getFilePath());
        this.name = JsonUtil.getString(map, "Name");
        this.versionCode = JsonUtil.getString(map, "VersionCode");
        // Falls back to the Version key when VersionCode is empty.
        if (this.versionCode.equals("")) {
            this.versionCode = JsonUtil.getString(map, "Version");
        }
        // Upper-casing lets a manifest value such as "normal" match PLUGIN_TYPE_NORMAL. The
        // default passed here is INTERFACE.
        this.type = JsonUtil.getString(map, "Type",
                ResourceConstants.PLUGIN_TYPE_INTERFACE).toUpperCase();
        this.activatorClassName = JsonUtil.getString(map, "Activator");
        this.description = JsonUtil.getString(map, "Discription");
        LOG.debug("Plugin manifest:", map);
        // Stays 1 until PluginRegistry.installPlugin calls markStopped.
        this.state = 1;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * False for a null or empty class name. Such a plugin still gets classes and resources but
     * runs no start or stop code.
     */
    private boolean hasActivator() {
        return (this.activatorClassName != null)
                && (!this.activatorClassName.equals(""));
    }

    private PluginActivator createActivator()
            throws Exception {
        String activatorName = this.activatorClassName;

        LOG.info("Create plugin activator ", activatorName, " of ",
                this.name);

        // Surrounding whitespace in the manifest value would otherwise make loadClass fail.
        String className = activatorName.trim();

        PluginActivator localActivator = null;
        try {
            // newInstance needs an accessible no-argument constructor. A class that is not a
            // PluginActivator fails the cast, and that exception is rethrown as is.
            localActivator = (PluginActivator) classLoader
                    .loadClass(className).newInstance();
        } catch (ClassNotFoundException e) {
            throw new PluginException(
                    "Activate error, may be no dex file in package or activator class name error(in MANIFEST.MF) ",
                    5, e);
        } catch (Exception e) {
            throw e;
        }
        return localActivator;
    }

    /**
     * 加载插件 dex 中的全部类，每个类最多尝试加载 10 次
     * 
     * @throws Exception
     */
    private void loadPluginClasses() throws Exception {
        PluginSource s = this.source;

        classLoader = Thread.currentThread().getContextClassLoader();

        DexFile dexFile = null;

        // The optimized dex file is named from name plus versionCode. For example, name "demo" and
        // version "3" give dir/demo3.dex, so different versions write different files.
        dexFile = DexFile.loadDex(s.getFilePath(), s.getDexOutputDir() + "/"
                + this.name + this.versionCode + ".dex", 0);

        Enumeration entries = dexFile.entries();

        while (entries.hasMoreElements()) {
            // i outlives the retry loop. A success breaks with i below 10, while ten null results
            // leave i at 10, which the check below treats as failure. Example: a class that loads
            // on the third attempt breaks at i = 2.
            int i = 0;
            String className = (String) entries.nextElement();
            for (i = 0; i < 10; i++) {
                Class cls = dexFile.loadClass(className, classLoader);
                if (cls == null) {
                    LOG.debug("##load class ", className,
                            " fail, count=", i);
                } else {
                    loadedClasses.add(cls);
                    break;
                }
            }
            if (i == 10) {
                LOG.error("Fail to load class ", className);
                throw new Exception("Fail to load class " + className);
            }
        }
    }

    protected final void activate()
            throws PluginException {
        // State 1 throws IllegalStateException, which is not wrapped. State 3 does nothing. Any
        // other state performs the activation.
        switch (this.state) {
        case 1:
            throw new IllegalStateException(
                    "Can not start an uninstalled Plugin ");
        case 3:
            LOG.info("Plugin ", this.name,
                    " already started");
            break;
        default:
            // Created before anything is loaded, so cleanupState can remove whatever the activator
            // registered through it if start fails.
            this.activatorContext = new PluginRegistry(this);
            LOG.debug("activatePlugin! plugin name: ",
                    this.name);
            try {
                String tempType = this.type;
                LOG.info("loadPluginClasses, plugin=", this.name,
                        ",type=", tempType);
                // NORMAL plugins get their own DexClassLoader whose parent is the thread context
                // loader. Other types have every class loaded eagerly with that context loader
                // instead.
                if (tempType.equals(ResourceConstants.PLUGIN_TYPE_NORMAL)) {
                    PluginSource s = this.source;
                    this.classLoader = new DexClassLoader(s.getFilePath(),
                            s.getDexOutputDir(), null, Thread.currentThread()
                                    .getContextClassLoader());
                } else {
                    loadPluginClasses();
                }

                /* 利用反射来加载和插件相关的资源，并用新的AssetManager来创建Resource */
                Context context = this.framework.getContext();
                // A new AssetManager receives the plugin package path through the hidden
                // addAssetPath method, which can only be reached by reflection.
                AssetManager asset = (AssetManager) AssetManager.class
                        .newInstance();
                this.assetManager = asset;
                Method method = AssetManager.class.getDeclaredMethod(
                        "addAssetPath", new Class[] { String.class });
                method.setAccessible(true);
                int token = ((Integer) method.invoke(asset,
                        new Object[] { this.source.getFilePath() }))
                        .intValue();
                LOG.debug("get Resource , token: ", token);
                // addAssetPath returns 0 when the path cannot be added, so a 0 cookie aborts the
                // activation.
                if (token == 0) {
                    throw new Exception("加载资源失败！");
                }

                Resources resource = context.getResources();
                this.resources = new Resources(this.assetManager,
                        resource.getDisplayMetrics(),
                        resource.getConfiguration());

                if (hasActivator()) {
                    LOG.info("Call plugin activator of ",
                            this.name);
                    PluginActivator activator = createActivator();

                    if (activator == null) {
                        throw new PluginException(
                                "Activator start error in Plugin "
                                        + this.name
                                        + ", fail to new activitor instance");
                    }
                    this.activator = activator;
                    this.activator.start(this.activatorContext);
                }
                // Reached only after class loading, resource setup and any activator start have
                // all succeeded.
                this.state = 3;
            } catch (Exception localException) {
                LOG.error("Fail to activatePlugin",
                        localException);
                // Resets state to 2 and drops the context and activator, so the plugin can be
                // activated again. classLoader, resources and assetManager keep their new values.
                cleanupState();
                // Every failure is wrapped again with type 5, including a PluginException thrown
                // by createActivator.
                throw new PluginException("Activator start error in Plugin "
                        + this.name + ".", 5, localException);
            }
            break;
        }
    }

    /**
     * Called by PluginRegistry.installPlugin to move a freshly read plugin from state 1 to 2 so it
     * can be started.
     */
    protected final void markStopped() {
        this.state = 2;
    }

    protected final void uninstall()
            throws PluginException {
        try {
            // If stop throws, state is already 2 from stop's finally block, and it is not set to
            // 1.
            stop();
        } catch (PluginException e) {

            throw e;
        }
        this.state = 1;
    }

    @Override
    public final String toString() {
        return "{Name: " + this.name + ",Version: " + this.versionCode
                + ",Type:" + this.type + ", Activitor:"
                + this.activatorClassName + "}";
    }

    private void cleanupState() {
        // Registrations are cleared only when an activator class is named, since only the
        // activator receives activatorContext.
        if (hasActivator()) {
            PluginContext localPluginContext = this.activatorContext;
            if (localPluginContext != null) {
                localPluginContext.removeAllObservers();
                localPluginContext.removeAllEventListeners();
            }
            this.activator = null;
        }
        this.activatorContext = null;
        this.state = 2;
    }

    protected final void stop()
            throws PluginException {
        LOG.debug("enter plugin stop: ", this.name);
        switch (this.state) {
        case 1:
            throw new IllegalStateException(
                    "Cannot stop an uninstalled bundle.");
        case 2:
            LOG.debug("Plugin: ", this.name,
                    " has not been started yet!");
            break;
        default:
            try {
                if (this.activator != null) {
                    this.activator.stop(this.activatorContext);
                }
            } catch (Throwable error) {

                throw new PluginException(
                        "Call activator stop method error at " + this.name);
            } finally {
                // Runs even when the activator's stop throws, so the plugin always ends in state 2
                // with its context's registrations removed.
                cleanupState();
            }
        }

    }

}
