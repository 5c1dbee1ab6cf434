// Stand-in for TedPermission.Builder (obfuscated z3.a_2, not served): only what this app calls.
package z3;

public class a_2 extends y3.a_2 {
}
