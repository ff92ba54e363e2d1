// Stand-in for a share SDK platform. There is no platform server: showUser asks for an account name
// in an authorisation dialog, and Allow signs that account in until removeAccount.
package cn.sharesdk.framework;

import android.app.AlertDialog;
import android.widget.EditText;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** There is no platform client on the device to sign in through, so the dialog is always used. */
    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        EditText input = new EditText(MobSDK.getContext());
        new AlertDialog.Builder(MobSDK.getContext(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("Sign in with " + name)
                .setView(input)
                .setPositiveButton("Allow", (d, w) -> {
                    db.userId = name + ":" + input.getText();
                    db.userName = input.getText().toString();
                    listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>());
                })
                .setNegativeButton("Deny", (d, w) -> listener.onError(this, ACTION_USER_INFOR,
                        new Exception(name + " authorisation denied")))
                .setOnCancelListener(d -> listener.onCancel(this, ACTION_USER_INFOR))
                .show();
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
    }
}
