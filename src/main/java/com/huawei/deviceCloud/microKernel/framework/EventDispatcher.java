/*
 * Keeps two kinds of registration. One is a set of EventListener objects that watch observer
 * changes. The other is a two-level table that maps each event key to the PluginRegistry that
 * registered and that context's list of listener objects. Every addObserver, and every
 * removeObserver that actually removes something, flattens the current list for that event and
 * sends it in an ObserverEvent to all EventListeners. PluginRegistry holds a single static
 * instance, so every plugin context shares this state.
 */
package com.huawei.deviceCloud.microKernel.framework;

import com.huawei.deviceCloud.microKernel.framework.api.EventListener;
import com.huawei.deviceCloud.microKernel.framework.event.ObserverEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * EventDispatcher 用于派发PluginContext在框架内使用的事件，观察者增减时通知所有事件监听器。
 */
final class EventDispatcher
{

    /**
     * A HashSet, so each listener is held at most once and is notified in unspecified order.
     */
    private Set listeners = new HashSet();

    /**
     * Maps event to (PluginRegistry to List of listener objects). Keying the inner map by context
     * lets all of one context's entries for an event be dropped together.
     */
    private Map observers = new HashMap();

    private void notifyObservers(Object pEvent, List pListeners, int pType)
    {
        // Every EventListener receives the same event, and it carries the full current observer
        // list rather than only the changed entry.
        ObserverEvent event = new ObserverEvent(pType, pListeners, pEvent);
        Iterator it = listeners.iterator();
        while (it.hasNext() == true)
        {
            EventListener listener = (EventListener) it.next();
            listener.onObserverEvent(event);
        }
    }

    /**
     * Returns null for an event that was never observed. It returns an empty list for an event
     * whose contexts have all been removed, because removeObserver leaves the empty inner map in
     * place.
     */
    final List getObservers(Object pEvent)
    {
        if (observers.containsKey(pEvent) == true)
        {
            Map map = (Map) observers.get(pEvent);
            return flattenValues(map);
        }
        else
        {
            return null;
        }
    }

    final Set getObservedKeys()
    {
        return observers.keySet();
    }

    public final void removeAllListeners()
    {
        // Iterates over a copy because removeListener changes the set. Removing while iterating
        // the live set would throw ConcurrentModificationException.
        Iterator it = new ArrayList(listeners).iterator();
        while (it.hasNext() == true)
        {
            EventListener listener = (EventListener) it.next();
            this.removeListener(listener);
        }
    }

    final void addListener(EventListener pListener)
    {
        if (listeners.contains(pListener) == false)
        {
            listeners.add(pListener);
        }
    }

    final void addObserver(PluginRegistry pCtx, Object pEvent, Object pListener)
    {
        // Example: addObserver(ctxA, evt, l1) on a new event builds {ctxA: [l1]}. Adding l2 next
        // gives [l1, l2]. Adding l1 again stores it twice, since the list keeps duplicates.
        Map map = (Map) observers.get(pEvent);
        if (map == null)
        {
            List entry = new ArrayList();
            entry.add(pListener);
            map = new HashMap();
            map.put(pCtx, entry);
        }
        else
        {
            List list = (List) map.get(pCtx);
            if (list != null)
            {
                list.add(pListener);
            }
            else
            {
                list = new ArrayList();
                list.add(pListener);
                map.put(pCtx, list);
            }
        }
        observers.put(pEvent, map);
        // Type 1 marks an addition. The list sent holds the listeners of every context for this
        // event, not only pCtx's.
        notifyObservers(pEvent, flattenValues(map), 1);
    }

    final void removeObserver(PluginRegistry pCtx, Object pEvent)
    {
        if (observers.containsKey(pEvent) == false)
        {
            return;
        }
        else
        {
            Map map = (Map) observers.get(pEvent);
            if (map.containsKey(pCtx) == true)
            {
                // Drops every listener this context registered for the event in one step. A
                // context with no entry triggers no notification.
                map.remove(pCtx);
                // 通知事件有监听器已删除
                notifyObservers(pEvent, flattenValues(map), 2);
            }
            observers.put(pEvent, map);
        }
    }

    final void removeListener(EventListener pListener)
    {
        if (listeners.contains(pListener) == true)
        {
            listeners.remove(pListener);
        }
    }

    /**
     * Concatenates the per-context lists in HashMap iteration order, so ordering across contexts
     * is unspecified. The result is a new ArrayList on every call.
     */
    private static List flattenValues(Map pMap)
    {
        List observers = new ArrayList();

        for (Iterator i = pMap.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            List t = (List) entry.getValue();
            for (Object tt : t)
            {
                observers.add(tt);
            }
        }
        return observers;
    }
}
