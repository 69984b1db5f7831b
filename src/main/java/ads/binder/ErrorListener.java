/*
 * Callback that receives an exception together with an accompanying string.
 */
package ads.binder;

public interface ErrorListener {
    void onError(Exception exc, String str);
}
