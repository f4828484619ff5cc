// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public interface ItemCondition<T> {
        boolean check(T item);
    }

    public interface ItemTransformer<T, R> {
        R transform(T item);
    }

    public static <T> T first(Collection<T> items) {
        return items.iterator().next();
    }

    public static <T> T firstOrDefault(Collection<T> items, ItemCondition<T> condition) {
        for (T item : items) {
            if (condition.check(item)) {
                return item;
            }
        }
        return null;
    }

    public static <T> boolean any(Collection<T> items, ItemCondition<T> condition) {
        return firstOrDefault(items, condition) != null;
    }

    public static <T> Collection<T> where(Collection<T> items, ItemCondition<T> condition) {
        final List<T> result = new ArrayList<>();
        for (T item : items) {
            if (condition.check(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T, R> Collection<R> select(Collection<T> items, ItemTransformer<T, R> transformer) {
        final List<R> result = new ArrayList<>(items.size());
        for (T item : items) {
            result.add(transformer.transform(item));
        }
        return result;
    }

    /**
     * Throws unless exactly one item matches.
     */
    public static <T> T single(Collection<T> items, ItemCondition<T> condition) {
        final T item = singleOrDefault(items, condition);
        if (item == null) {
            throw new IllegalStateException("No item matches the condition");
        }
        return item;
    }

    /**
     * Returns null when no item matches and throws when more than one does.
     */
    public static <T> T singleOrDefault(Collection<T> items, ItemCondition<T> condition) {
        final Collection<T> matches = where(items, condition);
        if (matches.size() > 1) {
            throw new IllegalStateException("More than one item matches the condition");
        }
        return matches.isEmpty() ? null : first(matches);
    }
}
