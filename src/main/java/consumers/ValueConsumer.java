package consumers;

/**
 * Something which takes a value.
 */
public interface ValueConsumer<V> {
}
