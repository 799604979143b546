package app.retry;

public enum RetryAction implements J3.c_2 {
    STOP,
    ERROR,
    SKIP,
    RETRY;

    @Override
    public Object apply(Object retryCount, Object exception) {
        // Casts and delegates. Other argument types throw ClassCastException.
        return apply((Long) retryCount, (Throwable) exception);
    }

    // Always yields this action, whatever the attempt and the error
    public RetryAction apply(Long retryCount, Throwable exception) {
        return this;
    }
}
