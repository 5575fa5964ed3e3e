/*
 * Activity container for a flutter page. createIntent packs the library uri, identifier and extra
 * params into the intent, and the getters read them back lazily and cache them. onCreate gates the
 * page on KyivManager.preOpenCheckLibrary, and onStart and onStop report it to the page stats
 * monitor. On state save, a saveInstanceState page call is sent with the cached params.
 */
package sg.bigo.kyiv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.flutter_libapm.pageModule.BSPageStatsMonitor;
import com.idlefish.flutterboost.containers.BoostFlutterAppCompatActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.log.Logger;

public class FLBAppCompatActivity extends BoostFlutterAppCompatActivity {
    /**
     * Null means not yet read from the intent; after a read it is the extra's value or "".
     */
    public String containerUrl = null;
    public Map<String, Object> containerUrlParams = null;
    protected String identifier = null;

    /**
     * prepareParams must be non-null, and every extraParams value must be Serializable or the cast
     * throws. Since all extras share one intent, getContainerUrlParams later also returns
     * "$libraryUri" and "$identifier" next to the extra params.
     */
    public static <T extends FLBAppCompatActivity> Intent createIntent(Context context,Class<T> clz, String libraryUri, Map<String, Object> extraParams, PrepareOpenParams prepareParams) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("$libraryUri", libraryUri);
        intent.putExtra("$identifier", prepareParams.getIdentifier());
        if(extraParams != null) {
            Bundle bundle = new Bundle();
            for(String key: extraParams.keySet()) {
                bundle.putSerializable(key, (Serializable) extraParams.get(key));
            }
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    public String getContainerUrl() {
        if(this.containerUrl != null) {
            return this.containerUrl;
        }
        // Set to "" first, so a missing intent or extra is cached too and not looked up again.
        this.containerUrl = "";
        if(getIntent() != null) {
            String cUrl = getIntent().getStringExtra("$libraryUri");
            if(cUrl != null) {
                this.containerUrl = cUrl;
            }
        }
        return this.containerUrl;
    }

    private String getIdentifier() {
        if(this.identifier != null) {
            return this.identifier;
        }
        // Same caching as getContainerUrl: "" is stored when the intent or extra is absent.
        this.identifier = "";
        if(getIntent() != null) {
            String identifier = getIntent().getStringExtra("$identifier");
            if(identifier != null) {
                this.identifier = identifier;
            }
        }
        return this.identifier;
    }

    @Override
    public Map<String, Object> getContainerUrlParams() {
        if(containerUrlParams != null) {
            return containerUrlParams;
        }
        Map<String, Object> ret = null;
        // Copies every extra into a new map and caches it; with no extras, an empty map is cached
        // instead.
        if(getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            ret =new HashMap<>();
            for(String key: bundle.keySet()) {
                ret.put(key, bundle.get(key));
            }
            containerUrlParams = ret;
        } else {
            ret =new HashMap<>();
            containerUrlParams = ret;
        }
        return  ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("[apm] kyiv", "FLBAppCompatActivity onCreate");
        // The check runs before super.onCreate; a rejected page still calls it, as Android
        // requires, and then finishes.
        boolean canOpen = KyivManager.preOpenCheckLibrary(getContainerUrl(), getIdentifier());
        if(!canOpen) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Logger.info("[apm] kyiv", "FLBAppCompatActivity onStart");
        super.onStart();
        // The stats monitor gets the cached identifier and url, "" when the intent carried none.
        BSPageStatsMonitor.INSTANCE.onStart(getIdentifier(), getContainerUrl());
    }

    @Override
    protected void onStop() {
        Logger.info("[apm] kyiv", "FLBAppCompatActivity onStop");
        super.onStop();
        // isFinishing tells the monitor whether this stop ends the page for good.
        BSPageStatsMonitor.INSTANCE.onStop(getIdentifier(),getContainerUrl(),isFinishing());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.info("[apm] kyiv", "FLBAppCompatActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // createPage dispatches right away if the engine is ready, or queues the call until
        // flutterDidRunApp.
        KyivManager.createPage("kyiv://saveInstanceState", getContainerUrlParams());
    }

}
