/*
 * Runs FirebaseInstanceId.deleteInstanceId as a task, silently discarding any exception it throws.
 */
package sg.bigo.sdk.push.fcm;

import com.google.firebase.iid.FirebaseInstanceId;

final class InstanceIdDeleter implements Runnable {

  @Override
  public final void run() {
    try {
      FirebaseInstanceId.getInstance().deleteInstanceId();
    } catch (Exception e) {
    }
  }
}
