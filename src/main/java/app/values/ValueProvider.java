package app.values;

import consumers.ValueConsumer;

/**
 * Something which provides an access to the value.
 */
public interface ValueProvider<V> extends ValueSource<V>, ValueConsumer<V> {
    /**
     * Returns the value this provider gives access to.
     */
    V value();
}
