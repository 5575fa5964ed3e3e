/*
 * Scheduling instructions for the wrapper; the shown code uses LOW for resumed tasks and REMOVE
 * for cancellation.
 */
package sg.bigo.nerv;

public enum TaskStrategy {
    IMMEDIATE,
    PRIOR,
    LOW,
    PAUSE,
    STOP,
    REMOVE,
    CANCEL
}
