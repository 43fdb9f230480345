/*
 * Callback that receives one value and any number of extra values of the same type.
 */
package app.ads;

public interface ValueCallback<T> {
    void accept(T value, T... args);
}
