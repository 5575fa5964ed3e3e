/*
 * Holds the connection settings passed to Lbs.init: a ConnType, domain lists, a backup domain and
 * a proxy domain, IP lists, port numbers and URL lists. The constructor stores each argument as
 * given, and each getter returns that same reference. The fields are final, but the lists stay
 * mutable and are shared with whoever built the config.
 */
package sg.bigo.nerv;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public final class LbsConfig {

    public LbsConfig(
            @Nonnull ConnType connType,
            @Nonnull ArrayList<String> mainDomains,
            @Nonnull ArrayList<String> mobileDomains,
            @Nonnull String backupDomain,
            @Nonnull ArrayList<String> hardcodeIP,
            @Nonnull ArrayList<String> backupIps,
            @Nonnull ArrayList<Integer> lbsPorts,
            @Nonnull ArrayList<String> lbsIPUrls,
            @Nonnull String proxyDomain) {
        // Lists are stored by reference, not copied, so a caller that later adds to mainDomains
        // changes what getMainDomains returns. The @Nonnull marks are not enforced here, so a null
        // is stored as given.
        this.mConnType = connType;
        this.mMainDomains = mainDomains;
        this.mMobileDomains = mobileDomains;
        this.mBackupDomain = backupDomain;
        this.mHardcodeIP = hardcodeIP;
        this.mBackupIps = backupIps;
        this.mLbsPorts = lbsPorts;
        this.mLbsIPUrls = lbsIPUrls;
        this.mProxyDomain = proxyDomain;
    }

    final ConnType mConnType;
    final ArrayList<String> mMainDomains;
    final ArrayList<String> mMobileDomains;
    final String mBackupDomain;
    final ArrayList<String> mHardcodeIP;
    final ArrayList<String> mBackupIps;
    /**
     * Ports are boxed Integers because an ArrayList cannot hold int directly.
     */
    final ArrayList<Integer> mLbsPorts;
    final ArrayList<String> mLbsIPUrls;
    final String mProxyDomain;

    public final @Nonnull ConnType getConnType() {
        return mConnType;
    }

    public final @Nonnull ArrayList<String> getMainDomains() {
        return mMainDomains;
    }

    public final @Nonnull ArrayList<String> getMobileDomains() {
        return mMobileDomains;
    }

    public final @Nonnull String getBackupDomain() {
        return mBackupDomain;
    }

    public final @Nonnull ArrayList<String> getHardcodeIP() {
        return mHardcodeIP;
    }

    public final @Nonnull ArrayList<String> getBackupIps() {
        return mBackupIps;
    }

    public final @Nonnull ArrayList<Integer> getLbsPorts() {
        return mLbsPorts;
    }

    public final @Nonnull ArrayList<String> getLbsIPUrls() {
        return mLbsIPUrls;
    }

    public final @Nonnull String getProxyDomain() {
        return mProxyDomain;
    }

    @Override
    public final String toString() {
        // Builds a single line with fields joined by commas and no spaces; lists print through
        // ArrayList.toString, so ports 80 and 443 appear as mLbsPorts=[80, 443].
        return "LbsConfig{" +
                "mConnType=" + mConnType +
                "," + "mMainDomains=" + mMainDomains +
                "," + "mMobileDomains=" + mMobileDomains +
                "," + "mBackupDomain=" + mBackupDomain +
                "," + "mHardcodeIP=" + mHardcodeIP +
                "," + "mBackupIps=" + mBackupIps +
                "," + "mLbsPorts=" + mLbsPorts +
                "," + "mLbsIPUrls=" + mLbsIPUrls +
                "," + "mProxyDomain=" + mProxyDomain +
                "}";
    }
}
