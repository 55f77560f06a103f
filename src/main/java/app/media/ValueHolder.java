/*
 * Boxes one value of type T in a public field that callers reassign directly; getValue reads it.
 */
package app.media;

public class ValueHolder<T> {
    public T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
