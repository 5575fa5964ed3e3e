package com.ralsavo.unit.init

import androidx.lifecycle.Observer
import com.ralsavo.component.env.AppEnv
import sg.bigo.nerv.NervController

/** Pushes the current uid to NervController whenever the account state changes. */
internal object EnvObserver : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The emitted value is ignored. The uid is read again from AppEnv on each change.
        NervController.getInstance().setCacheSize(AppEnv.getUid())
    }
}
