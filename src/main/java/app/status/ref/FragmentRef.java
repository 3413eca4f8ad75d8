/*
 * A mutable one-field box: the public value can be reassigned any time and getValue reads it.
 */
package app.status.ref;

/** Holds the fragment that opened a status action mode. */
public class FragmentRef<T> {
    public T value;

    public FragmentRef(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
