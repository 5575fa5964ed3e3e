/*
 * Folds one copied HttpStat into the collector's per-key HttpStatUnit aggregates and decides when
 * to flush them. It runs on the handler from HandlerHolder.getHandler(), where HttpStatCollector
 * posts it. It shares the units map and the flushScheduled flag with FlushTask and setForeground.
 * A flush happens inline once five keys exist or a unit reaches 127 requests; otherwise the first
 * stat after a flush arms a three-minute delayed FlushTask.
 */
package sg.bigo.bigohttp.stat;

import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import sg.bigo.bigohttp.net.NetworkUtils;

final class AddStatTask implements Runnable {

    final HttpStatCollector collector;
    final HttpStat stat;

    AddStatTask(HttpStatCollector collector, HttpStat stat) {
        this.collector = collector;
        this.stat = stat;
    }

    @Override
    public final void run() {
        HttpStatUnit unit;
        int networkType = NetworkUtils.getNetworkType();
        String statType = this.stat.statType;
        int serverIp = this.stat.serverIp;
        int clientIp = this.stat.clientIp;
        int strategy = this.stat.strategy;
        int channel = this.stat.channel;
        byte preConnect = this.stat.preConnect ? (byte) 1 : (byte) 0;
        StringBuilder sb = new StringBuilder();
        sb.append(statType);
        sb.append("_");
        sb.append(networkType);
        sb.append("_");
        // Masking with 4294967295L prints the int as unsigned, so an IP stored as -1 appears in
        // the key as 4294967295 rather than -1.
        sb.append(clientIp & 4294967295L);
        sb.append("_");
        sb.append(serverIp & 4294967295L);
        sb.append("_");
        sb.append(strategy);
        sb.append("_");
        sb.append(channel);
        sb.append("_");
        sb.append((int) preConnect);
        // Requests share a unit only when the query-free URL, network type, both IPs, strategy,
        // channel and preConnect all match; hostName is not in the key, so differing hosts are
        // gathered into one unit through addHostName.
        String key = sb.toString();
        if (this.collector.units.containsKey(key)) {
            unit = this.collector.units.get(key);
        } else {
            unit = new HttpStatUnit();
            unit.uri = statType;
            unit.preConnect = preConnect;
            unit.net = (byte) networkType;
            unit.c_ip = clientIp;
            unit.s_ip = serverIp;
            unit.strategy = strategy;
            unit.channel = channel;
            this.collector.units.put(key, unit);
        }
        unit.c_total++;
        if (this.stat.bodyReadFinished) {
            // Only stats whose body was read are bucketed by duration in milliseconds: up to 200,
            // up to 500, up to 2000, then above; for example 350 goes to mTotalB.
            if (this.stat.duration <= 200) {
                unit.mTotalA.add((int) this.stat.duration);
            } else if (this.stat.duration <= 500) {
                unit.mTotalB.add((int) this.stat.duration);
            } else if (this.stat.duration <= 2000) {
                unit.mTotalC.add((int) this.stat.duration);
            } else {
                unit.mTotalD.add((int) this.stat.duration);
            }
        } else {
            unit.c_total_noreply++;
        }
        if (this.stat.tokenUpdated) {
            unit.c_total_req_token++;
            if (this.stat.tokenResponded) {
                unit.c_total_req_token_suc++;
                // A 200 is counted here only when the token request was also answered.
                if (this.stat.bodyReadFinished && this.stat.statusCode == 200) {
                    unit.c_reply_200_req_token++;
                }
            }
        }
        if (this.stat.retried) {
            unit.c_total_retry++;
            if (this.stat.bodyReadFinished) {
                unit.c_total_retry_suc++;
            }
        }
        // Failures are sorted by the codes onFailure sets: 1001 for UnknownHostException, 1002 for
        // SocketTimeoutException, 1003 for SSLException and 1000 for other errors, whose simple
        // class name is also kept; any other code only raises c_total_noreply.
        if (!this.stat.bodyReadFinished) {
            if (this.stat.statusCode == 1200) {
                unit.c_noreply_readbody_err++;
                if (!TextUtils.isEmpty(this.stat.exceptionClassName)) {
                    unit.addNoReplyOtherCode(this.stat.exceptionClassName);
                }
            } else if (this.stat.statusCode == 1001) {
                unit.c_noreply_dns_err++;
            } else if (this.stat.statusCode == 1002) {
                unit.c_noreply_connect_err++;
            } else if (this.stat.statusCode == 1003) {
                unit.c_noreply_ssl_err++;
            } else if (this.stat.statusCode == 1100 || this.stat.statusCode == 1101 || this.stat.statusCode == 1102 || this.stat.statusCode == 1103) {
                unit.c_noreply_token_err++;
            } else if (this.stat.statusCode == 1000) {
                unit.c_noreply_other_err++;
                if (!TextUtils.isEmpty(this.stat.exceptionClassName)) {
                    unit.addNoReplyOtherCode(this.stat.exceptionClassName);
                }
            }
        } else if (this.stat.statusCode == 200) {
            unit.c_reply_200++;
        } else {
            unit.addNot200ReplyCode(this.stat.statusCode);
        }
        unit.addHostName(this.stat.hostName);
        // The size check runs after the new key is inserted, so the fifth distinct key triggers
        // the flush, and a single busy key flushes at its 127th request. The pending timer is
        // cancelled because the units it would flush are flushed here.
        if (this.collector.units.size() >= 5 || unit.c_total >= 127) {
            if (this.collector.flushScheduled) {
                HandlerHolder.getHandler().removeCallbacks(this.collector.flushTask);
            }
            this.collector.flushScheduled = false;
            if (this.collector.units.size() > 0) {
                AbstractMap unitMap = this.collector.units;
                for (Object unitKey : unitMap.keySet()) {
                    HttpStatUnit pendingUnit = this.collector.units.get((String) unitKey);
                    pendingUnit.calculate();
                }
                if (this.collector.listener != null) {
                    StatListener statListener = this.collector.listener;
                    // The listener gets a fresh list, so clearing the map afterwards does not
                    // empty it; with no listener the units are still cleared and dropped.
                    ArrayList units = new ArrayList(this.collector.units.values());
                    statListener.onStatsReady(units);
                }
                this.collector.units.clear();
            }
            // Returning skips arming a timer; the next stat to arrive does that.
            return;
        }
        // Armed once per batch, so later stats do not push the deadline back.
        if (!this.collector.flushScheduled) {
            this.collector.flushScheduled = true;
            HandlerHolder.getHandler().postDelayed(this.collector.flushTask, TimeUnit.MINUTES.toMillis(3));
        }
    }
}
