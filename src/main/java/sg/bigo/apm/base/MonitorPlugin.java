package sg.bigo.apm.base;

import android.content.Context;

/**
 * APM监控项插件。
 * 通过{@link #start(Context)}和{@link #stop()}来控制启停。
 */
public abstract class MonitorPlugin {

    /**
     * 启动插件
     *
     * @param context 上下文
     * @return {@code false}表示插件没有启动
     */
    public abstract boolean start(Context context);

    /**
     * 停止插件
     */
    public abstract void stop();

    /**
     * 获取插件名称
     *
     * @return 插件名称
     */
    public abstract String getName();
}
