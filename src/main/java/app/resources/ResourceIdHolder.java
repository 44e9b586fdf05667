/*
 * Holds one public, mutable static layout id that any code can read or reassign.
 */
package app.resources;

public final class ResourceIdHolder {
    public static int layoutId = 2131428799;
}
