/* Stand-in for the RxPermissions library (not served by any registry reached here): the answer to
 * a permission request; for a combined request, granted when all are granted, and
 * shouldShowRequestPermissionRationale when any refused one may still be asked for again. */
package rxpermissions2;

public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
