/*
 * Holds the FrameworkListener set and broadcasts plugin lifecycle notifications, wrapping each
 * type code and name in one PluginEvent that is delivered to every listener. PluginRegistry keeps
 * a single static instance. It sends type 1 once all plugins have started, 2 when a start fails
 * and 3 when a start succeeds.
 */
package com.huawei.deviceCloud.microKernel.framework;

import com.huawei.deviceCloud.microKernel.framework.api.FrameworkListener;
import com.huawei.deviceCloud.microKernel.framework.event.PluginEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 协同插件框架内事件派发，做集中管理
 */
final class ListenerDispatcher
{

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and delivery order is
     * unspecified.
     */
    private Set listeners = new HashSet();

    final void dispatchEvent(int type, String pName)
    {
        PluginEvent event = new PluginEvent(type, pName);
        Iterator it = listeners.iterator();
        while (it.hasNext() == true)
        {
            FrameworkListener listener = (FrameworkListener) it.next();
            listener.onFrameworkEvent(event);
        }
    }

    final void addListener(FrameworkListener pListener)
    {
        listeners.add(pListener);
    }

    final void removeListener(FrameworkListener pListener)
    {
        listeners.remove(pListener);
    }
}
