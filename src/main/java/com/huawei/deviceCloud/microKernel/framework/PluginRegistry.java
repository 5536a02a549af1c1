/*
 * Implements PluginContext in two roles. The framework holds one instance with no plugin, and
 * Plugin.activate creates one per activation for the activator. The installed-plugin map, both
 * dispatchers and the framework reference are static, so every instance sees the same plugins and
 * listeners. Only addedEventListeners and the instance itself, which serves as the observer owner
 * key, belong to a single context. The static lifecycle methods drive Plugin's state changes and
 * broadcast FrameworkListener events.
 */
package com.huawei.deviceCloud.microKernel.framework;

import android.content.Context;

import com.huawei.deviceCloud.microKernel.PluginException;
import com.huawei.deviceCloud.microKernel.framework.api.EventListener;
import com.huawei.deviceCloud.microKernel.framework.api.FrameworkListener;
import com.huawei.deviceCloud.microKernel.framework.api.PluginContext;
import com.huawei.deviceCloud.microKernel.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件注册信息。保存已经安装的插件列表，和插件注册的事件监听等信息。 不对外开放这个类，统一通过Framework类的Registry对象来提供服务
 */
final class PluginRegistry implements PluginContext
{
    private static final Logger LOG = Logger.getInstance();

    private static final ListenerDispatcher listenerDispatcher = new ListenerDispatcher();

    private static final EventDispatcher eventDispatcher = new EventDispatcher();

    /**
     * Keyed by plugin name. Installing a second plugin with the same name replaces the first, and
     * uninstallPlugin removes by name.
     */
    private static final Map installedPlugins = new HashMap();

    private Plugin plugin;

    /**
     * Records which EventListeners this context added, so removeAllEventListeners takes only its
     * own out of the shared dispatcher.
     */
    private final List addedEventListeners = new ArrayList();

    /**
     * Set by the MicroKernelFramework constructor. getFramework and getContext depend on that
     * having happened.
     */
    private static MicroKernelFramework framework = null;

    PluginRegistry()
    {
        this.plugin = null;
    }

    PluginRegistry(Plugin pPlugin)
    {
        this.plugin = pPlugin;
    }

    @Override
    public final void removeAllEventListeners()
    {
        synchronized (addedEventListeners)
        {
            for (Object listener : addedEventListeners)
            {
                eventDispatcher.removeListener((EventListener) listener);
            }
            addedEventListeners.clear();
        }
    }

    public static final void setFramework(MicroKernelFramework pFramework)
    {
        framework = pFramework;
    }

    @Override
    public final Plugin getPlugin()
    {
        return this.plugin;
    }

    @Override
    public final MicroKernelFramework getFramework()
    {
        return framework;
    }

    public static void startPlugin(Plugin pPlugin) throws PluginException
    {
        LOG.info("startPlugin ", pPlugin.getName());
        try
        {
            // Both PluginException and the IllegalStateException for an uninstalled plugin are
            // caught below.
            pPlugin.activate();
            // 3: 插件已启动
            listenerDispatcher.dispatchEvent(3, pPlugin.getName());
        }
        catch (Exception e1)
        {
            // Example: when the activator's start throws, activate resets the state to 2.
            // uninstall then finds nothing started, sets state 1 and drops the name from the map,
            // and only after that do listeners receive type 2.
            uninstallPlugin(pPlugin);
            // 2: 插件启动失败
            listenerDispatcher.dispatchEvent(2, pPlugin.getName());
            throw new PluginException("Activator start error in Plugin " + pPlugin + ".",
                    PluginException.TYPE_ACTIVATE, e1);
        }
    }

    public static void notifyStarted(String name)
    {
        // 1: 全部插件已启动
        listenerDispatcher.dispatchEvent(1, name);
    }

    public static void stopPlugin(Plugin pPlugin) throws PluginException
    {
        LOG.info("stopPlugin: ", pPlugin.getName());
        pPlugin.stop();
    }

    public static void uninstallPlugin(Plugin pPlugin)
    {
        if (pPlugin == null)
        {
            LOG.info("invalid plugin");
        }
        else
        {
            LOG.info("uninstallPlugin ", pPlugin.getName());
            try
            {
                // uninstall stops the plugin first. An IllegalStateException from an already
                // uninstalled plugin is not caught here, but the finally block still removes the
                // name.
                pPlugin.uninstall();
            }
            catch (PluginException e)
            {
                LOG.error("Fail to uninstall plugin", pPlugin.getName());
            }
            finally
            {
                installedPlugins.remove(pPlugin.getName());
            }
        }
    }

    @Override
    public final Plugin installPlugin(Plugin pPlugin)
    {
        LOG.info("installPlugin ", pPlugin.getName());
        // Moves the plugin to state 2 so that startPlugin can activate it.
        pPlugin.markStopped();
        installedPlugins.put(pPlugin.getName(), pPlugin);
        return pPlugin;
    }

    @Override
    public final Object invokeMethod(Object pObj, String pName, Object... pParams)
    {
        Object result = null;
        Class[] parameterTypes = null;
        if (pParams != null)
        {
            // The parameter types are the arguments' runtime classes. getDeclaredMethod then
            // searches only methods declared directly on pObj's class with exactly those types.
            parameterTypes = new Class[pParams.length];
            int index = 0;
            for (Object object : pParams)
            {
                parameterTypes[index++] = object.getClass();
            }
        }

        try
        {
            Method m = pObj.getClass().getDeclaredMethod(pName, parameterTypes);
            if (m != null)
            {
                result = m.invoke(pObj, pParams);
            }
        }
        catch (Exception e)
        {
            // Failures are logged and null is returned, so a null result does not tell a failure
            // apart from a method that returns null.
            LOG.error("Fail to call method ", pName, e);
        }
        return result;
    }

    @Override
    public final Method getMethod(Object pObj, String pName, Class... pTypes)
    {
        Method result = null;
        try
        {
            // Like invokeMethod, this looks only at methods declared directly on pObj's class, and
            // it returns null on failure.
            result = pObj.getClass().getDeclaredMethod(pName, pTypes);
        }
        catch (Exception e)
        {
            LOG.error("Fail to get method ", pName, e);
        }
        return result;
    }

    @Override
    public final void addFrameworkListener(FrameworkListener pListener)
    {
        listenerDispatcher.addListener(pListener);
    }

    @Override
    public final void removeFrameworkListener(FrameworkListener pListener)
    {
        listenerDispatcher.removeListener(pListener);
    }

    @Override
    public final void addEventListener(EventListener pListener)
    {
        eventDispatcher.addListener(pListener);
        synchronized (addedEventListeners)
        {
            addedEventListeners.add(pListener);
        }
    }

    @Override
    public final void removeEventListener(EventListener pListener)
    {
        eventDispatcher.removeListener(pListener);
        synchronized (addedEventListeners)
        {
            addedEventListeners.remove(pListener);
        }
    }

    @Override
    public final void addObserver(Object pEvent, Object pListener)
    {
        // Passes this instance as the owner key, so removeObserver called on another context
        // cannot remove these entries.
        eventDispatcher.addObserver(this, pEvent, pListener);
    }

    @Override
    public final void removeObserver(Object pEvent)
    {
        eventDispatcher.removeObserver(this, pEvent);
    }

    @Override
    public final List getObservers(Object pEvent)
    {
        return eventDispatcher.getObservers(pEvent);
    }

    @Override
    public final Plugin findPlugin(String pName)
    {
        return (Plugin) installedPlugins.get(pName);
    }

    @Override
    public final Plugin[] getPlugins()
    {
        // Returns a new array, so later installs or uninstalls do not change it.
        return (Plugin[]) installedPlugins.values().toArray(
                new Plugin[installedPlugins.values()
                        .size()]);
    }

    @Override
    public final void removeAllObservers()
    {
        EventDispatcher dispatcher = eventDispatcher;

        // removeObserver only re-puts existing keys and removes entries from the inner maps, so
        // the outer key set is not structurally changed during this loop.
        Iterator it = dispatcher.getObservedKeys().iterator();
        Object obj = null;
        while (it.hasNext())
        {
            obj = it.next();
            dispatcher.removeObserver(this, obj);
        }
    }

    @Override
    public final Context getContext()
    {
        // Delegates to the framework stored by the MicroKernelFramework constructor.
        return framework.getContext();
    }
}
