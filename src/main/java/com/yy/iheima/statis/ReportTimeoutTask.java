/*
 * Runs when the collector's 60-second timeout fires. It tags the pending params with error code 99
 * and isReceived 0, adds SIM details, and then sends and clears the report.
 */
package com.yy.iheima.statis;

class ReportTimeoutTask implements Runnable {
    final StatisInfoCollector collector;

    ReportTimeoutTask(StatisInfoCollector collector2) {
        this.collector = collector2;
    }

    @Override
    public void run() {
        this.collector.putParam("error_code", "99");
        this.collector.putParam("isReceived", "0");
        this.collector.collectSimInfo("0");
        // collectSimInfo discards all params when the SIM has no operator, in which case nothing
        // is sent.
        if (this.collector.hasParams()) {
            String json = this.collector.buildReportJson(0, 0);
            if (json != null) {
                StatisSendManager.getInstance().sendStatis(json);
                // Params are cleared only when JSON was built, so a null build leaves them in
                // place.
                this.collector.clearParams();
            }
        }
    }
}
