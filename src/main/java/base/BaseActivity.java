package base;

import androidx.activity.ComponentActivity;

/**
 * The parent of RootCheckActivity, and so of every screen: a ComponentActivity, which gives them
 * registerForActivityResult.
 */
public class BaseActivity extends ComponentActivity {
}
