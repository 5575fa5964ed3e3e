/*
 * Fragment that keeps a url, a params map, prepare params and a behavior code in fields, hands
 * them to the superclass through overridden getters, and round-trips them through the
 * saved-instance bundle. newInstance fills the fields directly. After recreation, onCreate
 * restores them from the bundle before calling super, so the getters already return the restored
 * values when the superclass runs.
 */
package sg.bigo.mobile.android.flutter.terra.container

import android.os.Bundle
import java.io.Serializable
import sg.bigo.kyiv.FLBBaseFragment

@Suppress("LeakingThis")
open class TerraFragment : TerraBaseFragment() {

    protected var mUrl: String? = null
    protected var mParams: HashMap<*, *>? = null
    protected var mPrepareParams: Serializable? = null
    /**
     * Is -1 until set; newInstance sets 2, and a restored bundle without the key yields 0, the
     * getInt default.
     */
    protected var mBehavior = -1

    companion object {
        fun newInstance(
            url: String?,
            params: HashMap<*, *>?,
            prepareParams: Serializable?
        ): TerraFragment {
            val fragment = FLBBaseFragment.create(TerraFragment::class.java)
            fragment.mUrl = url
            fragment.mParams = params
            fragment.mPrepareParams = prepareParams
            fragment.mBehavior = 2
            return fragment
        }
    }

    override fun getFlutterUrl(): String? {
        return mUrl
    }

    override fun getFlutterParams(): HashMap<*, *>? {
        return mParams
    }

    override fun getPrepareParams(): Serializable? {
        return mPrepareParams
    }

    override fun getBehavior(): Int {
        return mBehavior
    }

    override fun onCreate(bundle: Bundle?) {
        if (bundle != null) {
            // Keeps the current mUrl only when the bundle holds no string for "url".
            mUrl = bundle.getString("url", mUrl)
            mParams = bundle.getSerializable("params") as HashMap<*, *>?
            mPrepareParams = bundle.getSerializable("prepareParams")
            mBehavior = bundle.getInt("behavior")
        }
        super.onCreate(bundle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("url", mUrl)
        outState.putSerializable("params", mParams)
        outState.putSerializable("prepareParams", mPrepareParams)
        outState.putInt("behavior", mBehavior)
        super.onSaveInstanceState(outState)
    }
}
