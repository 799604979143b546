package app.util;

/**
 * Abstract, so it cannot be instantiated; it only holds a static do-nothing method.
 */
public abstract class NoOp {
    // A no-op callable.
    public static void noOp() {
    }
}
