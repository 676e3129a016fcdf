/* Stand-in for the iknow android-utils library (not served by any registry reached here): a
 * callback with two values. */
package iknow.android.utils.callback;

public interface SingleCallback<T, V> {

    void onSingleCallback(T t, V v);
}
