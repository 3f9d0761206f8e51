// Replacement for TedPermission 2.x (2.x not served): check() grants at once when Android already granted every
// permission; else, from any context (an Activity or the application), it asks Android through its own transparent
// screen (TedPermissionActivity) and reports the user's answer (a denial shows the denied message with a button to
// the app's settings).
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];
        private CharSequence deniedMessage;
        private CharSequence gotoSettingText;
        private CharSequence closeText;
        private CharSequence rationaleMessage;
        private CharSequence rationaleConfirmText;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setRationaleMessage(CharSequence message) {
            rationaleMessage = message;
            return this;
        }

        public Builder setRationaleConfirmText(CharSequence text) {
            rationaleConfirmText = text;
            return this;
        }

        public Builder setDeniedMessage(CharSequence message) {
            deniedMessage = message;
            return this;
        }

        public Builder setGotoSettingButtonText(CharSequence text) {
            gotoSettingText = text;
            return this;
        }

        public Builder setDeniedCloseButtonText(CharSequence text) {
            closeText = text;
            return this;
        }

        public void check() {
            ArrayList<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                TedPermissionActivity.pending.add(this);
                context.startActivity(new Intent(context, TedPermissionActivity.class)
                        .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        /** The user's answer, on TedPermissionActivity: the screen closes once the answer (and its message) is done. */
        void onResult(Activity activity, ArrayList<String> denied) {
            if (denied.isEmpty()) {
                activity.finish();
                listener.onPermissionGranted();
                return;
            }
            if (deniedMessage != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setMessage(deniedMessage)
                        .setNegativeButton(closeText != null ? closeText : "Close", null)
                        .setOnDismissListener(d -> activity.finish());
                if (gotoSettingText != null) {
                    dialog.setPositiveButton(gotoSettingText, (d, which) -> activity.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null))));
                }
                dialog.show();
            } else {
                activity.finish();
            }
            listener.onPermissionDenied(denied);
        }
    }
}
