/*
 * Holds one value of type T in a public, mutable field.
 */
package app.media.saver;

public class Wrapper<T> {
    public T value;

    public Wrapper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
