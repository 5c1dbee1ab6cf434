/*
 * Holds a single static instance with a mutable helper reference that starts as null.
 */
package app.shared;

public final class SharedHolder
{
    public static SharedHolder instance
        = new SharedHolder();

    public SharedHelper helper
        = null;
}
