/*
 * Task lifecycle states; the runnables act only on RUNNING, WAITING and PAUSED and just log any
 * other state.
 */
package sg.bigo.nerv;

public enum TaskState {
    RUNNING,
    WAITING,
    PAUSED,
    DONE,
    ERROR,
    UNKNOWN
}
