/*
 * Supplies the current and default UidWrapper, plus main and work Handlers, to the push code.
 */
package sg.bigo.sdk.push;

import android.os.Handler;

public interface PushContext {
	UidWrapper getDefaultUid();

	UidWrapper getUid();

	Handler getMainHandler();

	Handler getWorkHandler();
}
