/*
 * Adapts the AwakeSdk strategy interface to periodic account sync. parseOptions turns a config
 * string into a Bundle, and onEnableChanged turns a Bundle back into a SyncConfig and starts an
 * EnableSyncTask or DisableSyncTask on a new thread. The enable task stores the applied config in
 * currentOptions and, when it created the account, stamps lastAccountChangeTime. reportEvent,
 * called by SyncAdapter on each sync, reads that stamp to drop syncs that come within a minute of
 * an account creation. Only API 23 and above take part.
 */
package sg.bigo.alive.awake.sync;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.alive.awake.core.AwakeEvent;
import sg.bigo.alive.awake.core.AwakeSdk;
import sg.bigo.alive.awake.core.AwakeStrategy;

/**
 * 基于账号同步的保活策略。
 */
public final class AccountSyncStrategy extends AwakeStrategy {
    SyncConfig currentOptions;
    /**
     * Held weakly so the strategy does not keep the context alive. The worker tasks skip their
     * work once it has been cleared.
     */
    final WeakReference<Context> contextRef;

    private AccountSyncStrategy(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public static AccountSyncStrategy create(Context context) {
        return new AccountSyncStrategy(context);
    }

    @Override
    public final boolean onEnableChanged(boolean enable, Bundle options) {
        // Below API 23 neither enabling nor disabling does anything, and the result is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (enable) {
            Context context = contextRef.get();
            SyncConfig syncOptions;
            // With no options the default four-hour config is used; otherwise the Bundle written
            // by SyncConfig.toBundle is read back.
            if (null == options) {
                syncOptions = SyncConfig.defaultConfig(context.getPackageName());
            } else {
                syncOptions = SyncConfig.fromBundle(context.getPackageName(), options);
            }
            // The account and sync calls run on a new thread so this method returns at once. True
            // only means the work was started, not that it succeeded.
            new Thread(new EnableSyncTask(this, syncOptions)).start();
            return true;
        } else {
            // Disabling also runs on its own thread, and the method returns false in this case
            // too.
            new Thread(new DisableSyncTask(this)).start();
        }

        return false;
    }

    @Override
    public final Bundle parseOptions(String options) {
        // LOLLIPOP_MR1 is API 22, so this matches the API 23 check in onEnableChanged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null; //Android 6.0 以下不启用
        }
        SyncConfig syncOptions = SyncConfig.parse(contextRef.get().getPackageName(), options);
        return syncOptions.toBundle();
    }

    /**
     * Reports an event built with codes 16 and 0 only if both checks pass: its initDelta is below
     * 60000, and at least 60000 ms have passed since lastAccountChangeTime. Example: an account
     * created at T and a sync at T plus 30 s give a delta of 30000, so nothing is reported. If no
     * account was created in this process, the stamp is 0 and the second check passes.
     */
    static void reportEvent(Bundle extras) {
        AwakeEvent ev = new AwakeEvent(16, 0);
        if (ev.initDelta >= 60000L) {
            AwakeSdk.instance().logInfo("AccountStrategy", " Not useful event. time delta=" + ev.initDelta);
        } else {
            long delta = System.currentTimeMillis() - lastAccountChangeTime;
            if (delta < 60000L) {
                AwakeSdk.instance().logInfo("AccountStrategy", " Not useful event. account change delta=" + delta);
            } else {
                if (null != extras) {
                    HashMap<String, String> exMap = new HashMap<String, String>();
                    exMap.put("REPORT_EXTRA_BUNDLE", extras.toString());
                    ev.extra = exMap;
                }
                AwakeSdk.instance().report(ev);
            }
        }
    }

    /**
     * Wall-clock milliseconds of the last account creation by EnableSyncTask, 0 until one happens.
     * It is written on the enable thread and read on the sync thread.
     */
    static long lastAccountChangeTime;

    /**
     * Sync settings: a period in seconds that is never below MIN_PERIOD (3600), and a set of
     * authorities that always contains the package name.
     */
    public static final class SyncConfig {
        private static final long MIN_PERIOD;

        static {
            MIN_PERIOD = TimeUnit.HOURS.toSeconds(1);
        }

        long period;
        private HashSet<String> authorities;

        /**
         * Parses "period>authority>authority...". Example: "7200>a.b>c.d" gives period 7200 and
         * authorities {pkg, a.b, c.d}; "100" is raised to 3600; "x>a.b" logs the bad number, keeps
         * the default 14400 and still adds a.b. An empty string, or ">", which splits into an
         * empty array, yields the default config.
         */
        static SyncConfig parse(String pkgName, String config) {
            if (TextUtils.isEmpty(config)) {
                return defaultConfig(pkgName);
            }
            String[] options = config.split(">");
            if (options.length > 0) {
                SyncConfig syncOptions = defaultConfig(pkgName);
                try {
                    long period = Long.valueOf(options[0]);
                    syncOptions.period = (period < MIN_PERIOD) ? MIN_PERIOD : period;
                } catch (NumberFormatException e) {
                    AwakeSdk.instance().logException("AccountStrategy", "parse config period error, config=" + config, e);
                }
                if (options.length > 1) {
                    for (int i = 1; i < options.length; i++) {
                        syncOptions.addAuthorities(options[i]);
                    }
                }
                return syncOptions;
            }
            return defaultConfig(pkgName);
        }

        /**
         * Reads the keys written by toBundle. A missing period falls back to MIN_PERIOD, and an
         * authorities value that is not a HashSet is ignored, leaving only the package name.
         */
        static SyncConfig fromBundle(String pkgName, Bundle options) {
            long period = options.getLong("OPTION_SYNC_PERIOD", MIN_PERIOD);
            Serializable sz = options.getSerializable("OPTION_SYNC_PROVIDER_AUTHORITIES");
            if (sz instanceof HashSet) {
                return new SyncConfig(period, pkgName, (HashSet<String>) sz);
            }
            return new SyncConfig(period, pkgName, null);
        }

        static SyncConfig defaultConfig(final String pkgName) {
            // The default period is four hours (14400 s). The embedded JSON has an empty auths
            // array, so only the package name ends up in the set.
            final SyncConfig retval = new SyncConfig(TimeUnit.HOURS.toSeconds(4), pkgName, null);
            final String defAuth = "{\"auths\":[]}";
            if (!TextUtils.isEmpty(defAuth)) {
                try {
                    JSONObject object = new JSONObject(defAuth);
                    JSONArray array = object.optJSONArray("auths");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String p = array.optString(i);
                            if (!TextUtils.isEmpty(p)) {
                                retval.addAuthorities(p);
                            }
                        }
                    }
                } catch (JSONException e) {
                    AwakeSdk.instance().logException("AccountStrategy", "error when parse provider authorities.", e);
                }
            }

            return retval;
        }

        /**
         * Clamps the period and copies the given set, so later additions do not reach the caller's
         * set. The package name is added in every case.
         */
        private SyncConfig(long period, String pkgName, Set<String> authorities) {
            this.period = (period < MIN_PERIOD) ? MIN_PERIOD : period;
            if (null == authorities) {
                this.authorities = new HashSet<String>();
            } else {
                this.authorities = new HashSet<String>(authorities);
            }
            this.authorities.add(pkgName);
        }

        private SyncConfig addAuthorities(String... authorities) {
            this.authorities.addAll(Arrays.asList(authorities));
            return this;
        }

        /**
         * Counterpart of fromBundle; the HashSet itself is stored as the Serializable value under
         * the same keys fromBundle reads.
         */
        public final Bundle toBundle() {
            Bundle out = new Bundle();
            out.putLong("OPTION_SYNC_PERIOD", period);
            out.putSerializable("OPTION_SYNC_PROVIDER_AUTHORITIES", authorities);
            return out;
        }
    }
}
