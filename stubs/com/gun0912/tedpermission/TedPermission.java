// Stand-in for the TedPermission library: asks for missing permissions, tells the listener.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class TedPermission {
    // A listener can't travel in an Intent: TedPermissionActivity takes it from here.
    static PermissionListener pending;

    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions;

    private TedPermission(Context context) { this.context = context; }

    public static TedPermission with(Context context) { return new TedPermission(context); }

    public TedPermission setPermissionListener(PermissionListener l) { listener = l; return this; }
    public TedPermission setDeniedMessage(String m) { deniedMessage = m; return this; }
    public TedPermission setPermissions(String... p) { permissions = p; return this; }

    public void check() {
        boolean all = true;
        for (String p : permissions)
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) all = false;
        if (all) {
            listener.onPermissionGranted();
            return;
        }
        pending = listener;
        context.startActivity(new Intent(context, TedPermissionActivity.class)
                .putExtra("permissions", permissions).putExtra("deniedMessage", deniedMessage));
    }
}
