package sg.bigo.core.task;

/**
 * The pool a job runs on: BACKGROUND for general work, IO for disk, WORK for ordered app jobs,
 * NETWORK for requests.
 */
public enum TaskType {
    BACKGROUND,
    IO,
    WORK,
    NETWORK
}
