package util.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import pools.Pool;
import pools.SimplePool;

/**
 * A collection of utility methods/classes to facilitate pool creation.
 */
public final class FactoryPools {

    /**
     * One shared instance serves every element type. The unchecked cast in emptyResetter works
     * because this resetter never reads its argument.
     */
    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * An interface to be implemented by the contents of the pool. Pools created here mark
     * such objects as released or acquired through their {@link PoolState}.
     */
    public interface Poolable {
        /**
         * Returns a {@link PoolState} object for this object.
         */
        @NonNull
        PoolState getPoolState();
    }

    /**
     * A Factory interface to be implemented by clients so that the pool can create new instances
     * when it is empty. The implementation must at least return a new instance on each call.
     *
     * @param <T> The type of item which the factory will create.
     */
    public interface Factory<T> {
        @NonNull
        T create();
    }

    /**
     * An interface to be implemented by clients to reset items before they are returned
     * to the pool.
     *
     * @param <T> Type of items that reset will receive.
     */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    /**
     * Creates a {@link Pool} with a {@link SimplePool} backing
     * pool that is bounded to the given size.
     *
     * @param size See above.
     * @param factory See above.
     * @param <T> See above.
     */
    public static <T extends Poolable> Pool<T> createBoundedPool(int size,
                                                                 @NonNull Factory<T> factory) {
        // The size bounds only how many released items SimplePool keeps. acquire still creates a
        // new item through the factory whenever the backing pool is empty.
        return createPool(new SimplePool<T>(size), factory);
    }

    /**
     * Creates a pool backed by an implementation of {@link Pool}, factory and
     * the empty {@link FactoryPools.Resetter}.
     *
     * @param pool The backing pool.
     * @param factory See above.
     */
    public static <T extends Poolable> Pool<T> createPool(@NonNull Pool<T> pool,
                                                         @NonNull Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    /**
     * Creates a pool backed by an implementation of {@link Pool}, factory and
     * {@link FactoryPools.Resetter}.
     *
     * @param pool The backing pool.
     * @param factory See above.
     * @param resetter See above.
     */
    public static <T> Pool<T> createPool(@NonNull Pool<T> pool, @NonNull
            Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    /**
     * Returns the empty resetter for the type. The reset call will be no-op.
     *
     * @param <T> See above.
     */
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> emptyResetter() {
        // The unchecked cast is sound in practice: reset ignores its argument, so the actual T
        // never matters.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Creates a {@link Pool} with a {@link SimplePool}
     * backing pool that is bounded to 20.
     *
     * @see #createBoundedPool(int, Factory)
     */
    @NonNull
    public static <T> Pool<List<T>> createListPool() {
        // By default, up to 20 released lists are retained for reuse.
        return createListPool(20);
    }

    /**
     * Creates a {@link Pool} with a {@link SimplePool}
     * backing pool and a {@link Resetter} that clears their contents before returning
     * them to the pool.
     *
     * @see #createBoundedPool(int, Factory)
     */
    @NonNull
    public static <T> Pool<List<T>> createListPool(int maxPoolSize) {
        // Lists are cleared on release, so every acquire returns an empty list. An ArrayList keeps
        // its grown capacity after clear, which is what makes reuse pay off.
        return createPool(
                new SimplePool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override public void reset(List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Wraps a backing pool so that acquire never returns null. It also keeps the PoolState of
     * Poolable items in step with acquire and release.
     */
    public static final class FactoryPool<T> implements Pool<T> {
        public final Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(@NonNull Pool<T> pool,
                    @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @NonNull
        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null result means the backing pool is empty. In that case a fresh item comes from
            // the factory.
            if (result == null) {
                result = factory.create();
                // The message is built only when verbose logging is enabled for this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Both reused and newly created Poolable items are marked as acquired before they are
            // handed out.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false /*isreleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Steps run in this order: mark released, reset, then hand back. The instance is
            // marked and reset even if the backing pool declines it. The return value is whatever
            // the backing pool reports.
            if (instance instanceof Poolable) {
                // Mark the object as released. It will be acquired before the next use.
                ((Poolable) instance).getPoolState().setReleased(true /*isreleased*/);
            }

            // Reset the instance
            resetter.reset(instance);

            // Add it back to the pool.
            return pool.release(instance);
        }
    }
}
