/*
 * Keeps process-wide update-check settings in static fields and derives the check URL and interval
 * from the enabled flag. When enabled, callers get the production endpoint and the configured
 * interval. When disabled, they get the test endpoint and an interval of 0. Toggling the flag also
 * sets the logger level.
 */
package com.huawei.deviceCloud.microKernel.config;

import com.huawei.deviceCloud.microKernel.PluginException;
import com.huawei.deviceCloud.microKernel.util.Logger;

public class ServerConfig {
	private static boolean enabled = true;
	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms. getCheckInterval returns it only while enabled is true.
	 */
	private static long checkInterval = 24 * 3600 * 1000; //更新检查间隔的默认值：24小时
	private final static long minCheckInterval = 3600 * 1000; //更新检查间隔的最小值：1小时
	
    public static final void setCheckInterval(long pCheckInterval) throws PluginException
    {
        // Example: 1,800,000 ms (30 minutes) is below 3,600,000, so it throws and leaves the
        // stored interval unchanged.
        if (pCheckInterval < minCheckInterval)
        {
            throw new PluginException("Check-interval is too short, min interval is " + minCheckInterval);
        }
        ServerConfig.checkInterval = pCheckInterval;
    }

    public static final boolean isEnabled()
    {
        return enabled;
    }

    public static final boolean setEnabled(boolean isTrue)
    {
    	boolean oldV = enabled;
    	enabled = isTrue;
    	if (isTrue)
    	{
    		// Level 4 while enabled and level 2 while disabled. The flag change and the level
    		// change always happen together.
    		Logger.setLevel(4);
    	}
    	else
    	{
    		Logger.setLevel(2);
    	}
        // Returns the flag as it was before this call.
        return oldV;
    }

    public static final String getCheckUrl()
    {
    	if (true == enabled)
    	{
        	return UpdateConstants.CHECK_URL;
    	}
        return UpdateConstants.TEST_CHECK_URL;
    }

    public static final long getCheckInterval()
    {
        if (true == enabled)
        {
        	return checkInterval;
        }
        return 0;
    }
}
