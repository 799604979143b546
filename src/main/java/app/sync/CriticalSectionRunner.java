/*
 * Declares a runner that takes a Task and returns a result typed by the caller.
 */
package app.sync;

public interface CriticalSectionRunner {
    <T> T runCriticalSection(Task p1);

    public interface Task {
        Object execute();
    }
}
