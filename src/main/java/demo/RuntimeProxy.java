/*
 * Holds the activity it is given as the engine's plugin runtime proxy, and adds no methods of its
 * own.
 */
package demo;

import android.app.Activity;

import eldetia.game.IMarket.IPluginRuntimeProxy;

// 引擎运行时代理，由 MainActivity 交给引擎
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        this.mActivity = activity;
    }
}
