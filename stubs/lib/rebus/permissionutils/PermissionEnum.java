// Stand-in for rebus permission-utils' PermissionEnum (no registry serves the library): the
// runtime permissions by their manifest names.
package rebus.permissionutils;

public enum PermissionEnum {
    CAMERA("android.permission.CAMERA"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
    POST_NOTIFICATIONS("android.permission.POST_NOTIFICATIONS");

    private final String permission;

    PermissionEnum(String permission) { this.permission = permission; }

    public static PermissionEnum fromManifestPermission(String permission) {
        for (PermissionEnum value : values()) if (value.permission.equals(permission)) return value;
        return null;
    }
}
