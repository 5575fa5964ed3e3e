package sg.bigo.sdk.push.upstream;

import android.content.Context;

import sg.bigo.sdk.push.PushManager2;

/**
 * Generates message ids and persists the last one in shared preferences.
 */
final class MsgIdGenerator {

    private int mSlot;

    /**
     * Lock guarding the cached id.
     */
    private Object mLock = new Object();

    private Long mCachedId;

    /**
     * Load id in storage file, if no id is stored, then default id'll be used.
     */
    private Long loadCachedId() {
        synchronized (mLock) {
            if (null == mCachedId) {
                long msgId = PushManager2.getAppContext()
                    .getSharedPreferences("bigosdk_push_upstream_id", Context.MODE_PRIVATE)
                    .getLong("msg_" + mSlot, 1L);
                mCachedId = msgId;
            }
            return mCachedId;
        }
    }

    /**
     * get next msgId. return after id increased or threshold value be met.
     */
    final long nextId(final MsgIdCallback callback) {
        final Long tmpId = loadCachedId();
        Long nextId;
        synchronized (mLock) {
            // ids restart in the other half of the range once a threshold is reached
            boolean checkFailed = true;
            if (tmpId != Long.MAX_VALUE && tmpId != 4611686018427387903L) {
                long increased = tmpId + 1L;
                if (increased != Long.MAX_VALUE && increased != 4611686018427387903L) {
                    checkFailed = false;
                }
            } else {
                PushManager2.logError("bigo-push",
                    "MsgIDGenerator#checkThreshold, should not be the max value.");
            }

            if (checkFailed) {
                nextId = tmpId <= 4611686018427387903L ? 4611686018427387904L : 1L;
                long min = tmpId > 4611686018427387903L ? 4611686018427387904L : 1L;
                callback.onIdReserved(min, tmpId);
            } else {
                nextId = tmpId + 1;
            }
            mCachedId = nextId;
        }
        PushManager2.getAppContext()
            .getSharedPreferences("bigosdk_push_upstream_id", Context.MODE_PRIVATE)
            .edit()
            .putLong("msg_" + mSlot, nextId)
            .apply();

        return nextId;
    }

    interface MsgIdCallback {

        void onIdReserved(long min, long max);
    }
}
