// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (not served): only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;

// RecyclerView lays out rows only once it has one; rows always stack vertically.
public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
