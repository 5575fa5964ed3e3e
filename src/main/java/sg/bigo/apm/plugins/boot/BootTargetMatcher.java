/*
 * Tracks one target path. The first activity offered must have the target's class name, and after
 * that every offered activity adds one to the count. Reaching the required count completes the
 * match; when a target fragment is set, a recorded fragment with the same simple name is also
 * needed. Once failed, it stays failed.
 */
package sg.bigo.apm.plugins.boot;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * 用于匹配冷启目标页面的辅助类。
 */
public final class BootTargetMatcher {

    /**
     * 目标Activity
     */
    private final Class<? extends Activity> targetActivity;
    /**
     * 完成匹配所需的路径节点数量。
     */
    private final int requiredCount;
    /**
     * 过程中的变量，表示已匹配的路径节点数量。初始值为0，每匹配一个节点累加1。
     */
    private int matchCount = 0;

    /**
     * 目标Fragment
     */
    private final Class<? extends Fragment> targetFragment;

    /**
     * 已匹配到的Fragment。
     */
    private Class<? extends Fragment> matchedFragment;

    /**
     * Set when the first offered activity does not match; it makes every later call return false.
     */
    private boolean matchFailed = false;

    public BootTargetMatcher(Class<? extends Activity> activityCls) {
        this.targetActivity = activityCls;
        // Fixed at 2, meaning the target activity plus one more created activity.
        this.requiredCount = 2;
        this.targetFragment = null;
    }

    /**
     * 进行Activity匹配。
     * 第一次匹配时要求被匹配的Activity与目标Activity类名一致，不一致则此后的匹配全部失败；
     * 之后每次匹配都累加已匹配的节点数量。
     *
     * @param activityClz 被匹配的Activity类
     * @return Activity匹配结果，{@code true}表示匹配有效
     */
    public final boolean matchActivity(Class<? extends Activity> activityClz) {
        if (this.matchFailed) {
            return false;
        }
        if (matchCount <= 0) {
            // Activities are compared by fully qualified class name.
            if (!activityClz.getName().equals(targetActivity.getName())) {
                this.matchFailed = true;
                return false;
            }
            increment();
        } else {
            // Any activity class counts after the first. The count has no upper bound, so a third
            // activity makes it 3, and the equality checks below then return false.
            increment();
        }
        return true;
    }

    /**
     * 进行Fragment匹配。
     * 仅当已匹配的节点数量达到要求时记录该Fragment。
     *
     * @param fragmentClz 被匹配的Fragment
     * @return Fragment匹配结果
     */
    public final boolean matchFragment(Class<? extends Fragment> fragmentClz) {
        // Records the fragment only while the count exactly equals the required count; a later
        // call overwrites it.
        if (matchCount == requiredCount) {
            matchedFragment = fragmentClz;
            return true;
        }
        return false;
    }

    private void increment() {
        this.matchCount += 1;
    }

    /**
     * 判断是否已匹配所有路径。
     *
     * @return {@code true}表示已完成匹配
     */
    public final boolean isFullyMatched() {
        if (targetFragment == null) {
            // 无fragment情况，仅需判断完成数量是否达到要求即可。
            return matchCount == requiredCount;
        }

        // Fragments are compared by simple name only.
        return matchCount == requiredCount && matchedFragment != null
                && targetFragment.getSimpleName().equals(matchedFragment.getSimpleName());
    }

    /**
     * 判断已匹配的节点数量是否达到要求
     *
     * @return {@code true}表示已达到要求
     */
    public final boolean isCountReached() {
        return matchCount == requiredCount;
    }
}
