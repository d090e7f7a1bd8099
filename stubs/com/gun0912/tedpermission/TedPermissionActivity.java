// Stand-in for TedPermission's activity: requests the permissions and reports the outcome.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;
import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++)
            if (results[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        PermissionListener listener = TedPermission.pending;
        TedPermission.pending = null;
        if (denied.isEmpty() && permissions.length > 0) {
            listener.onPermissionGranted();
        } else {
            String message = getIntent().getStringExtra("deniedMessage");
            // Here the denied message is a toast; TedPermission shows it in a dialog that can
            // offer the app settings.
            if (message != null) Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            listener.onPermissionDenied(denied);
        }
        finish();
    }
}
