package permission;

public interface PermissionCallback {

    void requestPermissions2(String[] sa);
}
