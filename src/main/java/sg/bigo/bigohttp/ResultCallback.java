/*
 * Single-method callback that receives one result of type T.
 */
package sg.bigo.bigohttp;

public interface ResultCallback<T> {
    void onResult(T t);
}
