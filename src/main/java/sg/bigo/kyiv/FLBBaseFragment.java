/*
 * Base fragment container for a flutter page, whose subclasses supply url, params, prepare params
 * and behavior. onCreateView returns no view, and finishes the host activity where it can, when
 * behavior is unset, prepare params are missing or the library check fails. With debugging on, the
 * first two cases throw instead. Resume and stop are reported to the page stats monitor, and a
 * state save sends a saveInstanceState page call with the container params.
 */
package sg.bigo.kyiv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.flutter_libapm.pageModule.BSPageStatsMonitor;
import com.idlefish.flutterboost.containers.FlutterFragment;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.log.Logger;

public abstract class FLBBaseFragment extends FlutterFragment implements FlutterPageParams {
    private static final String TAG = "KFLBBaseFragment";

    /**
     * Set in onCreateView from getPrepareParams; null before that or when the subclass gives none.
     */
    protected PrepareOpenParams openParams;

    @Override
    public String getContainerUrl() {
        return getFlutterUrl();
    }

    /**
     * openParams is set in onCreateView. For example, identifier "3" and hash
     * 12345 give "3.12345"; a null identifier or unset openParams gives "".
     */
    public String identifier() {
        if(openParams == null) {
            return "";
        }
        String identifier = openParams.getIdentifier();
        if(identifier != null) {
            return identifier + "." + hashCode();
        }
        return "";
    }

    @Override
    public Map getContainerUrlParams() {
        // When getFlutterParams returns a map, the keys below are written into that same map, not
        // a copy.
        Map params = getFlutterParams();
        if(params == null) {
            params = new HashMap();
        }
        params.put("$libraryUri", getContainerUrl());
        params.put("isFlutterBoost", true);
        params.put("showDebugInfo", KyivManager.showDebugInfo);
        // The same hashCode that identifier() appends after the dot.
        params.put("pageKey", hashCode());
        // Null until onCreateView has set openParams.
        params.put("$identifier", openParams != null ? openParams.getIdentifier() : null);
        params.put("behavior", getBehavior());
        return params;
    }

    public static <T extends FLBBaseFragment> T create(Class<T> clz) {
        Logger.info("[apm] kyiv", "FLBBaseFragment create");
        return new FlutterFragment.NewEngineFragmentBuilder(clz).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("[apm] kyiv", "FLBBaseFragment onCreateView");
        // -1 is the unset default in FLBFragment; debug builds throw, others return no view.
        if(getBehavior() == -1) {
            if(DebugUtil.canDebug()) {
                throw new RuntimeException("fragment behavior needs to be set，" +
                        "see IKYIVBaseFragment");
            }
            return null;
        }

        // Any other Serializable type makes this cast throw ClassCastException.
        openParams = (PrepareOpenParams) getPrepareParams();

        if(openParams == null) {
            if(getActivity() != null) {
                Logger.info(TAG, "[apm] onCreateView openParams null getActivity not null");
                getActivity().finish();
            } else {
                Logger.info(TAG, "[apm] onCreateView openParams null getActivity null");
            }
            if(DebugUtil.canDebug()) {
                throw new RuntimeException("getPrepareParams接口不能为空，请参考KYIV.prepareOpenFlutter的接口说明");
            }
            return null;
        }

        // The check also notifies open listeners if none have been notified yet.
        boolean canOpen = KyivManager.preOpenCheckLibrary(getFlutterUrl(), openParams.getIdentifier());
        if(!canOpen) {
            if(getActivity() != null) {
                Logger.info(TAG, "[apm] onCreateView preOpenCheckLibrary false getActivity not null");
                getActivity().finish();
            } else {
                Logger.info(TAG, "[apm] onCreateView preOpenCheckLibrary false getActivity null");
            }
            return null;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        Logger.info("[apm] kyiv", "FLBBaseFragment onResume");
        super.onResume();
        // identifier() is "" here if onCreateView never set openParams.
        BSPageStatsMonitor.INSTANCE.onResume(identifier(), getContainerUrl(), getBehavior(), getUserVisibleHint());
    }

    @Override
    public void onPause() {
        Logger.info("[apm] kyiv", "FLBBaseFragment onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.info("[apm] kyiv", "FLBBaseFragment onStop");
        super.onStop();
        // Without an activity, the stop is reported as finished.
        boolean finished = (getActivity() != null)? getActivity().isFinishing() : true;
        BSPageStatsMonitor.INSTANCE.onStop(identifier(),getContainerUrl(),finished, getBehavior(), getUserVisibleHint());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info("[apm] kyiv", "FLBBaseFragment onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Same saveInstanceState page call as the activity container, with this fragment's params.
        KyivManager.createPage("kyiv://saveInstanceState", getContainerUrlParams());
    }
}
