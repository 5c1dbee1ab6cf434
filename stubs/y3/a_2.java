// Stand-in for TedPermission's permission builder (obfuscated y3.a_2, not served): only the fields this app uses.
package y3;

import android.content.Context;

public abstract class a_2 {
    public Context a;
    public b_2 b;
    public String[] c;
    // Settings button on the deny dialog, its close text, the rationale's confirm text and the
    // screen orientation (-1 is SCREEN_ORIENTATION_UNSPECIFIED).
    public boolean d = true;
    public CharSequence e = "닫기";
    public CharSequence f = "확인";
    public int g = -1;

    public a_2() {
        a = i_2.a;
    }
}
