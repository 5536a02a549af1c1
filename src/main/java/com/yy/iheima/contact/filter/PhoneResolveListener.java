/*
 * Stores the resolved number as lastNumber and shows its rate immediately when CallChargeCache
 * already holds a value for it.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.util.CallUtils;

class PhoneResolveListener implements CallUtils.NumberResolveListener {
    final DialFilterHelper filter;

    PhoneResolveListener(DialFilterHelper filter2) {
        this.filter = filter2;
    }

    @Override
    public void onResolved(String origin, String normalized) {
        // The normalized value is stored as given, even when it is null or empty.
        this.filter.lastNumber = normalized;
        Integer rate = CallUtils.CallChargeCache.getCache(normalized);
        if (rate == null) {
            // No cached charge yet: schedule a delayed lookup
            this.filter.mainHandler.removeCallbacks(this.filter.timeoutRunnable);
            this.filter.mainHandler.postDelayed(this.filter.timeoutRunnable, 700);
            return;
        }
        this.filter.updateCallRate(rate);
    }
}
