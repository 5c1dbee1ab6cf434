// Stand-in for androidx.activity.result.contract.ActivityResultContracts (not served): only StartActivityForResult.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    // Starts the given Intent as is; the result code and data come back as an ActivityResult.
    public static final class StartActivityForResult {
        public Intent createIntent(Context context, Intent input) {
            return input;
        }

        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
