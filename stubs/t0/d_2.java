// Stand-in for the obfuscated helper t0.d_2 (not served): only u, the empty-array check TedPermission uses.
package t0;

public final class d_2 {
    private d_2() {
    }

    public static boolean u(Object[] array) {
        return array == null || array.length == 0;
    }
}
