/*
 * Concrete fragment whose url, params, prepare params and behavior are plain fields set by create
 * and read back by FLBBaseFragment through the getters.
 */
package sg.bigo.kyiv;

import java.io.Serializable;
import java.util.HashMap;

public class FLBFragment extends FLBBaseFragment {
    public String url;
    public HashMap params;
    protected Serializable prepareParams;
    /**
     * -1 means unset, and FLBBaseFragment.onCreateView builds no view for it.
     */
    protected int behavior = -1;

    @Override
    public String getFlutterUrl() {
        return url;
    }

    @Override
    public HashMap getFlutterParams() {
        return params;
    }

    @Override
    public Serializable getPrepareParams() {
        return prepareParams;
    }

    @Override
    public int getBehavior() {
        return behavior;
    }

    /**
     * openParams should be a PrepareOpenParams, since FLBBaseFragment casts getPrepareParams to
     * that type.
     */
    public static FLBFragment create(String url, HashMap params, Serializable openParams, int behavior) {
        FLBFragment fragment = FLBBaseFragment.create(FLBFragment.class);
        fragment.url = url;
        fragment.params = params;
        fragment.prepareParams = openParams;
        fragment.behavior = behavior;
        return fragment;
    }

}
