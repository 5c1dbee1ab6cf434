/*
 * Subclass that adds nothing and inherits all behaviour from the library's root-check activity.
 */
package app.ui.listeners;

import com.calvaria.rootcheck.RootCheckActivity;

public class RootCheckGuard extends RootCheckActivity {
}
