/*
 * Lets a wrapper around a task hand back the Runnable it wraps.
 */
package scheduling;

public interface RunnableWrapper {
    Runnable getWrappedRunnable();
}
