/*
 * Callback through which AuthChecker's background task reports its numeric access result.
 */
package app.auth;

public interface AuthCallback {
    void onAuthResult(int state);
}
