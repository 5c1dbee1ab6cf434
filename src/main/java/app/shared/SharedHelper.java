package app.shared;

/**
 * The helper SharedHolder keeps; nothing calls into it.
 */
public class SharedHelper
{
}
