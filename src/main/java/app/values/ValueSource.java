package app.values;

/**
 * Something which gives a value.
 */
public interface ValueSource<V> {
}
