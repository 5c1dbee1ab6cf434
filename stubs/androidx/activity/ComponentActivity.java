// Stand-in for androidx.activity.ComponentActivity (not served): only the members this app calls.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class ComponentActivity extends Activity {
    private final SparseArray<Registration> registrations = new SparseArray<>();
    // Kept clear of the request codes the app passes to startActivityForResult itself (0 and 1).
    private int nextRequestCode = 0x10000;

    public final ActivityResultLauncher<Intent> registerForActivityResult(
            ActivityResultContracts.StartActivityForResult contract,
            ActivityResultCallback<ActivityResult> callback) {
        // Codes count up from 0x10000 here, while the AndroidX registry picks each one at random
        // from that value up.
        Registration registration = new Registration(nextRequestCode++, contract, callback);
        registrations.put(registration.requestCode, registration);
        return registration;
    }

    // A subclass that overrides this must call super for its launchers' callbacks to run.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration registration = registrations.get(requestCode);
        if (registration != null) {
            // The callback runs as soon as the result arrives here; AndroidX keeps a result
            // pending while the activity is stopped and delivers it on start.
            registration.callback.onActivityResult(registration.contract.parseResult(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final class Registration extends ActivityResultLauncher<Intent> {
        final int requestCode;
        final ActivityResultContracts.StartActivityForResult contract;
        final ActivityResultCallback<ActivityResult> callback;

        Registration(int requestCode, ActivityResultContracts.StartActivityForResult contract,
                     ActivityResultCallback<ActivityResult> callback) {
            this.requestCode = requestCode;
            this.contract = contract;
            this.callback = callback;
        }

        @Override
        public void launch(Intent input) {
            startActivityForResult(contract.createIntent(ComponentActivity.this, input), requestCode);
        }
    }
}
