/*
 * Serves as the entry point of the plugin framework. It owns a PluginRegistry for registration and
 * lookups and a PluginManager for loading and update checks, and most methods forward to one of
 * them. getInstance shares one instance and, on every call, sets the calling thread's context
 * class loader, which Plugin later uses for plugin classes. init must run before loadPlugin,
 * checkSinglePlugin or release, because manager is assigned only there.
 */
package com.huawei.deviceCloud.microKernel.framework;

import android.content.Context;

import com.huawei.deviceCloud.microKernel.PluginException;
import com.huawei.deviceCloud.microKernel.framework.api.EventListener;
import com.huawei.deviceCloud.microKernel.framework.api.FrameworkListener;
import com.huawei.deviceCloud.microKernel.framework.api.PluginContext;
import com.huawei.deviceCloud.microKernel.manager.PluginManager;
import com.huawei.deviceCloud.microKernel.manager.update.ComponentUpdateListener;
import com.huawei.deviceCloud.microKernel.util.Logger;

import java.util.List;

/**
 * 插件框架核心实现类。 对内部提供插件加载， 启动等核心功能；对外部提供插件注册；事件和服务查询等
 */
public class MicroKernelFramework {
	private static final Logger LOG = Logger.getInstance();

	private PluginManager manager;

	private static MicroKernelFramework instance = null;

	private Context context;

	private PluginRegistry registry = null;

	public MicroKernelFramework(Context pContext) {
		// Stores this framework in PluginRegistry's static field before the registry is created.
		// Every PluginRegistry, including per-plugin contexts, then returns it from getFramework
		// and getContext, and a later construction replaces it.
		PluginRegistry.setFramework(this);
		this.context = pContext;
		this.registry = new PluginRegistry();
	}

	public static MicroKernelFramework getInstance(Context pContext) {
		// Only the first call's Context is kept in the instance. The class loader set below still
		// comes from the Context passed in this call.
		if (instance == null) {
			instance = new MicroKernelFramework(pContext);
		}

		Thread.currentThread().setContextClassLoader(pContext.getClassLoader());

		return instance;
	}

	public PluginContext getRegistry() {
		return this.registry;
	}

	public String getVersion() {
		return "1.1.10";
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 初始化MicroKernelFramework。
	 * 
	 * @throws PluginException
	 */
	public void init() throws PluginException {
		// 设置框架上下文参数，Manager需要框架中的上下文参数来加载插件
		manager = PluginManager.getInstance(this.context, this);
		manager.init();
		LOG.info("MicroKernelFramework init finished!");
	}

	/**
	 * 加载某个指定插件，已安装的插件不再加载
	 * 
	 * @param packageName
	 */
	public void loadPlugin(String packageName) {
		// A name already present in the installed map is skipped, so loading the same package a
		// second time does nothing.
		Plugin plugin = findPlugin(packageName);
		if (plugin == null)
			manager.loadPlugin(packageName);
	}

	public void uninstallPlugin(Plugin pPlugin) throws PluginException {
		this.registry.uninstallPlugin(pPlugin);
	}

	public void startPlugin(Plugin pPlugin) throws PluginException {
		this.registry.startPlugin(pPlugin);
	}

	/**
	 * 按列表顺序启动插件，全部启动后通知框架监听器
	 * 
	 * @param orderedPluginList
	 * @throws Exception
	 */
	public void startPluginsByOrder(List orderedPluginList) throws Exception {

		LOG.debug("startPluginsByOrder, Plugin number: ", orderedPluginList.size());

		int size = orderedPluginList.size();
		// An empty list starts nothing and sends no notification. If any start throws, the loop
		// stops and notifyStarted is never reached.
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				this.startPlugin((Plugin) orderedPluginList.get(i));
			}
			LOG.debug("trigger framework listener: all plugin started");
			// Sends event type 1 with the name "framework".
			this.registry.notifyStarted("framework");
		}
	}

    public void stopPlugin(Plugin plugin) throws PluginException
    {
        this.registry.stopPlugin(plugin);
    }

    public void stopAllPlugins() throws PluginException
    {
        Plugin[] plugins = this.registry.getPlugins();
        // getPlugins returns an array snapshot, so changes to the installed map during the loop do
        // not affect it.
        for (Plugin plugin : plugins)
        {
            try
            {
                plugin.stop();
            }
            catch (Throwable e)
            {
                // 此异常不会影响后续插件的停止
                LOG.error("stop Plugin error: ", plugin.getName(), e);
            }
        }
        // Removes only the EventListeners added through this framework's own registry. Each
        // plugin's context clears its own listeners in Plugin.cleanupState during stop.
        this.registry.removeAllEventListeners();
    }

	public void checkSinglePlugin(String pName, ComponentUpdateListener pListener) throws Exception {

		manager.checkSinglePlugin(pName, this.context, pListener);
	}

	public void release() {
		// Delegates to manager.checkUpdate, so init must have run first.
		manager.checkUpdate();
	}

	public List findListeners(Object pEvent) {
		return this.registry.getObservers(pEvent);
	}

	public void addFrameworkListener(FrameworkListener pListener) {
		this.registry.addFrameworkListener(pListener);
	}

	public Plugin installPlugin(Plugin pPlugin) {
		return this.registry.installPlugin(pPlugin);
	}

	public void addEventListener(EventListener pListener) {
		this.registry.addEventListener(pListener);
	}

	public Plugin[] getPlugins() {
		return this.registry.getPlugins();
	}

	public Plugin findPlugin(String pName) {
		return this.registry.findPlugin(pName);
	}

}
