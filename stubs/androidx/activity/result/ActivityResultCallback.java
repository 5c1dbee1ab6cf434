// Stand-in for androidx.activity.result.ActivityResultCallback (not served): only the members this app calls.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
