// Replacement for TedPermission 2.x (2.x not served): check() grants at once when Android already granted every
// permission; from an Activity it asks Android through a headless fragment and reports the user's answer (a denial
// shows the denied message with a button to the app's settings); from a non-Activity context it cannot ask, so it
// reports the missing permissions as denied.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
            } else if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
                RequestFragment fragment = new RequestFragment();
                fragment.builder = this;
                ((Activity) context).getFragmentManager().beginTransaction()
                        .add(fragment, "TedPermission").commitNowAllowingStateLoss();
                fragment.requestPermissions(missing.toArray(new String[0]), 1);
            } else {
                listener.onPermissionDenied(missing);
            }
        }

        void onResult(Activity activity, ArrayList<String> denied) {
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            if (deniedMessage != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setMessage(deniedMessage)
                        .setNegativeButton(closeText != null ? closeText : "Close", null);
                if (gotoSettingText != null) {
                    dialog.setPositiveButton(gotoSettingText, (d, which) -> activity.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null))));
                }
                dialog.show();
            }
            listener.onPermissionDenied(denied);
        }
    }

    /** Receives Android's answer to the permission request. */
    public static class RequestFragment extends Fragment {
        Builder builder;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (builder == null) {
                return;
            }
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            builder.onResult(activity, denied);
        }
    }
}
