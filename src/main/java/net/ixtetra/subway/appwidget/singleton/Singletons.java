package net.ixtetra.subway.appwidget.singleton;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Class Singletons.
 */
public class Singletons {
    /**
     * One entry per class, holding its private no-argument constructor and its lazily created
     * instance.
     */
    private static final ConcurrentHashMap<Class<? extends Singleton>, ClassInfo> classInfoMap = new ConcurrentHashMap<Class<? extends Singleton>, ClassInfo>();

    /**
     * Instantiates a new singletons.
     */
    private Singletons() {
        throw new AssertionError("Never instantiate");
    }

    /**
     * This method get instance<br>
     * if an instance is not exist, make instance and return<br>
     *
     * @param <T>   dispose object
     * @param clazz class
     * @return instance
     */
    public static <T extends Singleton> T get(Class<T> clazz) {
        // Any failure drops the cache entry, so the next call repeats validation and construction.
        // The original exception is kept as the cause.
        try {
            ClassInfo classInfo = getClassInfo(clazz);
            return clazz.cast(classInfo.getInstance());
        } catch (Exception originEx) {
            classInfoMap.remove(clazz);
            RuntimeException e = new RuntimeException("Can not create single inst" + "ance. " + clazz.getSimpleName());
            e.initCause(originEx);
            throw e;
        }
    }

    /**
     * This Function get ClassInfo instance from cache<br>
     * if an instance is not exist, make instance and return<br>
     *
     * @param clazz class
     * @return class info instance.
     */
    private static ClassInfo getClassInfo(Class<? extends Singleton> clazz) {
        // Validation runs only on a cache miss.
        ClassInfo classInfo = classInfoMap.get(clazz);
        if (classInfo == null) {
            // The generic bound already enforces this at compile time; this check catches raw or
            // unchecked calls.
            if (Singleton.class.isAssignableFrom(clazz) == false) {
                throw new IllegalStateException("The Singleton must implement Disposable");
            } else {
                // Every constructor seen must be private. The search stops at the first
                // no-argument constructor, so constructors listed after it are not checked.
                for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
                    if (Modifier.isPrivate(constructor.getModifiers()) == false) {
                        throw new IllegalStateException("Singleton class should not have non-private constructor : " + clazz.toString());
                    }
                    if (constructor.getParameterTypes().length == 0) {
                        @SuppressWarnings("unchecked") Constructor<? extends Singleton> singletonConstructor = (Constructor<? extends Singleton>) constructor;
                        // Required because the constructor is private.
                        singletonConstructor.setAccessible(true);
                        ClassInfo newClassInfo = new ClassInfo(clazz, singletonConstructor);
                        // If two threads validate at once, both continue with whichever ClassInfo
                        // was stored first, so only one instance is created.
                        ClassInfo prevClassInfo = classInfoMap.putIfAbsent(clazz, newClassInfo);
                        classInfo = prevClassInfo == null ? newClassInfo : prevClassInfo;
                        break;
                    }
                }
                if (classInfo == null) {
                    throw new IllegalStateException("Singleton class should have private, no-argument constructor : " + clazz.toString());
                }
            }
        }
        return classInfo;
    }

    /**
     * This method dispose instance<br>
     * and clear instance map.
     *
     * @param clazz class
     * @return false if disposing threw, true otherwise
     */
    public static boolean dispose(Class<?> clazz) {
        // Removed before disposing so that a later get() builds a fresh instance. Returns true
        // when nothing was cached or no instance was created; returns false only if dispose()
        // threw.
        ClassInfo classInfo = classInfoMap.remove(clazz);
        if (classInfo != null) {
            try {
                classInfo.disposeInstance();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The Class ClassInfo.
     */
    private static class ClassInfo {
        private final Class<? extends Singleton> clazz;
        private final Constructor<? extends Singleton> constructor;
        private volatile Singleton instance;

        /**
         * Instantiates a new class info.
         *
         * @param clazz       class
         * @param constructor constructor
         */
        ClassInfo(Class<? extends Singleton> clazz, Constructor<? extends Singleton> constructor) {
            this.clazz = clazz;
            this.constructor = constructor;
        }

        /**
         * Creates the instance on first use.
         *
         * @return instance
         * @throws IllegalArgumentException  the IllegalArgumentException
         * @throws IllegalAccessException    the IllegalAccessException
         * @throws InvocationTargetException the InvocationTargetException
         * @throws InstantiationException    the InstantiationException
         */
        private Singleton getInstance() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
            // Double-checked creation. The volatile field lets the unlocked read see a fully built
            // instance, and the lock on the Class object allows only one construction.
            if (instance == null) {
                synchronized (clazz) {
                    if (instance == null) {
                        System.currentTimeMillis();
                        // A null argument array is accepted as zero arguments.
                        instance = constructor.newInstance((Object[]) null);
                    }
                }
            }
            return instance;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "constructor:%s, instance:%s", constructor, instance.getClass().getName());
        }

        /**
         * This method dispose instance.
         *
         * @return dispose or not
         */
        public boolean disposeInstance() {
            // The field is not cleared here; dispose() has already removed this ClassInfo from the
            // cache.
            if (this.instance != null) {
                this.instance.dispose();
                return true;
            }
            return false;
        }
    }

    /**
     * The Interface Singleton.
     */
    public interface Singleton {

        /**
         * Dispose.
         */
        void dispose();
    }
}
