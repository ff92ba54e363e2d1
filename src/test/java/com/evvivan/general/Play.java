/*
 * Runs the app under Robolectric from a command line, and holds the helpers MainActivityTest uses
 * to drive it. main runs Session through JUnit and exits 0 only on success. Session reads commands
 * from standard input: back, tap, type, or else an interface name and message for the engine.
 * After each command it prints any new toast, new dialogs, vibration and whether MainActivity
 * finished. settle, top, back, tap, type and texts work on the main looper and on the newest
 * dialog still showing.
 */
package com.evvivan.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The README's start command: launches the app under Robolectric as Android would and plays the
 * game's and the user's side from standard input, a line at a time. The app's messages to the game
 * are printed by the engine stand-in; this prints what the user would see.
 */
public class Play {

    public static void main(String[] args) {
        // Running Session as a JUnit test is what gives it the Robolectric environment. The trace
        // of each failure goes to standard error.
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /**
         * Counts of toasts and dialogs already printed, so that each report prints only new ones.
         */
        private int toasts;
        private int dialogs;

        @Test
        public void play() throws Exception {
            MainActivity main = launch().get();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            report(main);
            // Stops at the end of input or once MainActivity is finishing.
            for (String line; !main.isFinishing() && (line = in.readLine()) != null; ) {
                // Splits at the first space only, so the message may contain spaces. A line with
                // no space gets an empty message.
                String[] words = line.trim().split(" ", 2);
                String rest = words.length > 1 ? words[1] : "";
                if (words[0].equals("back")) {
                    back(main);
                } else if (words[0].equals("tap")) {
                    tap(rest);
                } else if (words[0].equals("type")) {
                    type(rest);
                } else if (!EgretNativeAndroid.last.callFromGame(words[0], rest)) {
                    System.out.println("(no interface " + words[0] + ")");
                }
                report(main);
            }
        }

        private void report(MainActivity main) {
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // The shown list keeps earlier dialogs too, so the counter walks only the entries
            // added since the last report.
            for (; dialogs < shown.size(); dialogs++) {
                System.out.println("dialog: " + String.join(" | ", texts(shown.get(dialogs))));
            }
            Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
            ShadowVibrator vibration = shadowOf(vibrator);
            if (vibration.isVibrating()) {
                System.out.println("vibrate: " + vibration.getMilliseconds() + " ms");
                // Cancelling clears the vibrating state, so the same vibration is not printed
                // again on the next report.
                vibrator.cancel();
            }
            if (main.isFinishing()) {
                System.out.println("MainActivity finished");
            }
        }
    }

    /** Starts MainApplication and MainActivity on a device that reports OpenGL ES 2.0. */
    static ActivityController<MainActivity> launch() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0 in packed major/minor form, enough for MainActivity's GL check.
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper and starts each activity that the app started, as Android would. */
    static List<Activity> settle() {
        List<Activity> started = new ArrayList<>();
        // Idling first runs posted work, so any startActivity calls have been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Each recorded intent is taken once and its activity is built through setup. The looper
        // is idled again because a new activity may start others.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            try {
                // The intent must name a component, whose class is loaded by name.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(type, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }

    /** The dialog on top, or null. */
    static Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest means a dialog opened over another wins, and dismissed dialogs
        // are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Presses Back on the dialog on top, else on the activity. */
    static void back(Activity activity) {
        Dialog dialog = top();
        if (dialog != null) {
            // Dialog.onBackPressed cancels a cancellable dialog, which fires its cancel listener.
            dialog.onBackPressed();
        } else {
            // Only the key-down event is sent.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Taps the button or list item with that text in the dialog on top. */
    static void tap(String text) {
        // top() must not be null here. Every visible view is checked, so every matching button or
        // item is clicked, not just the first.
        for (View view : views(top().getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof ListView) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getCount(); i++) {
                    if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                        // performItemClick needs a view, so the adapter builds one for position i.
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                    }
                }
            } else if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        settle();
    }

    /** Types into the text field of the dialog on top. */
    static void type(String text) {
        // Sets every visible EditText. Nothing is settled afterwards.
        for (View view : views(top().getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
            }
        }
    }

    /** The texts that a dialog shows: title, message, buttons and list items. */
    static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // Texts come in view-tree order, and the tests rely on a dialog's title coming first.
        for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof ListView) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getCount(); i++) {
                    texts.add(String.valueOf(list.getItemAtPosition(i)));
                }
            } else if (view instanceof TextView && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The visible views under root, without those inside a list. */
    private static List<View> views(View root, List<View> found) {
        // A hidden view and everything below it are skipped.
        if (root.getVisibility() == View.VISIBLE) {
            found.add(root);
            // A ListView's children are not walked. Its items are read through the adapter
            // instead, which also covers items not laid out.
            if (root instanceof ViewGroup && !(root instanceof ListView)) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views(group.getChildAt(i), found);
                }
            }
        }
        return found;
    }
}
