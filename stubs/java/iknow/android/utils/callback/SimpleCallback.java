/* Stand-in for the iknow android-utils library (not served by any registry reached here): a
 * callback with one result. */
package iknow.android.utils.callback;

public interface SimpleCallback {

    void success(Object result);
}
