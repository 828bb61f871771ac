// The app's start here: a stand-in for the phone, on Robolectric. It launches MainActivity as a launcher does, takes
// one command a line (standard input, or a test's calls), does the phone's part until all is still, and prints the screen.
// Run it with `mvn -q exec:java` (add -Dexec.args=noflash for a phone without a camera flash); see README.md.
package com.garridex.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.garridex.MainActivity;
import com.herumb.shakytorch.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

public class Device {

    public final Application app = RuntimeEnvironment.getApplication();
    public final Servers servers = new Servers();
    public final PlayStoreBilling billing = new PlayStoreBilling();
    /** Intents sent outside the app: store pages, share, purchase screens. */
    public final List<String> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Set<Object> handled = Collections.newSetFromMap(new IdentityHashMap<>());
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();
    private ShadowActivity.PermissionsRequest permissionRequest;
    private int logsShown, outsideShown, receivedShown;

    public Device(boolean flash, boolean playStore) throws Exception {
        // Unlike a phone, the screen is 3000dp tall, so more of a long layout fits on screen at
        // once.
        RuntimeEnvironment.setQualifiers("+h3000dp");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        // Every run gets the same fixed device id and a British SIM country, where each real phone
        // has its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e21d4b786");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        if (playStore) {
            // Billing binds to the in-process PlayStoreBilling object, not to the Play Store app.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "BillingService"), billing);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void launch() {
        open(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), -1);
        settle();
    }

    private void open(Class<? extends Activity> type, Intent intent, int requestCode) {
        if (top() != null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requestCodes.put(top(), requestCode);
    }

    /** Runs what the phone would (main looper, background work and image loads, services, activities, results) until all is still. */
    public void settle() {
        // Unlike a phone, time moves only here. Each round runs 100 simulated ms of the main
        // looper and waits 20 real ms for background threads. It stops after six rounds in a row
        // in which nothing was done and no AsyncTask or Picasso worker was busy, so at least 600
        // simulated ms pass.
        for (int quiet = 0; quiet < 6; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean busy = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().matches("Picasso-(?!Idle|Dispatcher|Stats|refQueue).*"));
            quiet = step() || busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private boolean step() {
        boolean acted = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; acted = true) {
            if (service.getComponent() != null) {
                // Each started IntentService runs to completion right here on this thread, not on
                // its own worker, and an intent without a component is dropped.
                Robolectric.buildIntentService(Device.<IntentService>type(service.getComponent()), service).create().handleIntent().destroy();
            }
        }
        Activity top = top();
        if (top == null) {
            return acted;
        }
        for (ShadowActivity.IntentForResult started; (started = shadowOf(top).getNextStartedActivityForResult()) != null; acted = true) {
            ComponentName component = started.intent.getComponent();
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                // The system's permission screen is never opened; answerPermission gives its
                // answer instead.
                continue;
            }
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                open(Device.<Activity>type(component), started.intent, started.requestCode);
                return true;
            }
            // Other apps are never started: the intent is only recorded, and a caller waiting for
            // a result gets RESULT_CANCELED at once.
            Intent shown = Intent.ACTION_CHOOSER.equals(started.intent.getAction()) ? started.intent.getParcelableExtra(Intent.EXTRA_INTENT) : started.intent;
            outside.add(started.intent.getAction() + " " + (shown.getData() != null ? shown.getData() : shown.getExtras()));
            if (started.requestCode >= 0) {
                shadowOf(top).callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
            }
        }
        ShadowActivity.IntentSenderRequest purchase = shadowOf(top).getLastIntentSenderRequest();
        // Any purchase screen is cancelled straight away, as if the user backed out, and the set
        // keeps the same request from being answered twice.
        if (purchase != null && handled.add(purchase)) {
            shadowOf(top).callOnActivityResult(purchase.requestCode, Activity.RESULT_CANCELED, null);
            acted = true;
        }
        List<View> webViews = new ArrayList<>();
        find(top.getWindow().getDecorView(), view -> view instanceof WebView, webViews);
        for (View view : webViews) {
            WebView webView = (WebView) view;
            if (webView.getUrl() != null && handled.add(webView.getUrl())) {
                // Nothing is loaded: each new URL only gets the page-started and page-finished
                // callbacks, once.
                shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
                acted = true;
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        permissionRequest = request != null && !handled.contains(request) ? request : null;
        if (top.isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            done.pause().stop().destroy();
            if (top() != null) {
                // Launch uses -1, so only activities opened for a result pass one back.
                if (requestCodes.get(top) >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCodes.get(top), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
            }
            acted = true;
        }
        return acted;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> type(ComponentName component) {
        return (Class<T>) ReflectionHelpers.loadClass(Device.class.getClassLoader(), component.getClassName());
    }

    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps the n-th (from 1) shown view with this id name, in the dialog if one shows, else on the screen on top. */
    public void tap(String idName, int n) {
        List<View> found = new ArrayList<>();
        find((dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView(), view -> view.getId() > 0 && idName.equals(name(view)), found);
        found.get(n - 1).performClick();
        settle();
    }

    private void find(View view, Predicate<View> wanted, List<View> found) {
        if (view.isShown() && wanted.test(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), wanted, found);
        }
    }

    private String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void button(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        settle();
    }

    public Menu menu() {
        return ((Toolbar) top().findViewById(R.id.toolbar)).getMenu();
    }

    /** Chooses an options-menu item by id name, if it shows. */
    public void menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (menu().findItem(id) != null && menu().findItem(id).isVisible()) {
            menu().performIdentifierAction(id, 0);
        }
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    public void answerPermission(boolean allow) {
        handled.add(permissionRequest);
        String[] permissions = permissionRequest.requestedPermissions;
        if (allow) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            // Denial flags only the first permission as needing a rationale, where a phone would
            // flag each denied permission.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        top().onRequestPermissionsResult(permissionRequest.requestCode, permissions, results);
        settle();
    }

    public void online(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    public void restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            (i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
        }
        stack.clear();
        launch();
    }

    public void installedDaysAgo(int days) {
        // The extra minute puts the install a little past a whole number of days; for example, 3
        // gives three days and one minute ago.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS - 60000;
    }

    public void referrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        settle();
    }

    /** The camera's flash mode, as the phone's hardware has it. */
    public String flashMode() {
        Camera camera = ReflectionHelpers.getField(top(), "camera");
        return camera == null ? "no camera open" : camera.getParameters().getFlashMode();
    }

    public String screen() {
        StringBuilder s = new StringBuilder();
        Activity top = top();
        if (top == null) {
            s.append("(the app is closed)\n");
        } else {
            s.append("== ").append(top.getClass().getSimpleName()).append('\n');
            views(((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0), s);
            s.append("menu:");
            for (int i = 0; i < menu().size(); i++) {
                s.append(menu().getItem(i).isVisible() ? " " + menu().getItem(i).getTitle() + "," : "");
            }
            s.append(top instanceof MainActivity ? "\ncamera flash: " + flashMode() : "").append('\n');
            Dialog dialog = dialog();
            if (dialog != null) {
                s.append("dialog: ").append(shadowOf((AlertDialog) dialog).getTitle()).append(" | ").append(shadowOf((AlertDialog) dialog).getMessage());
                for (int which = -1; which >= -3; which--) {
                    View button = ((AlertDialog) dialog).getButton(which);
                    s.append(button.getVisibility() == View.VISIBLE ? " [" + ((TextView) button).getText() + "]" : "");
                }
                s.append('\n');
            }
            s.append(permissionRequest != null ? "asks for permission: " + Arrays.toString(permissionRequest.requestedPermissions) + "\n" : "");
        }
        if (ShadowToast.getLatestToast() != null && handled.add(ShadowToast.getLatestToast())) {
            s.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (; outsideShown < outside.size(); outsideShown++) {
            s.append("sent outside the app: ").append(outside.get(outsideShown)).append('\n');
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            s.append(item.tag.equals("Analytics") || item.tag.equals("Ads") ? item.tag + ": " + item.msg + "\n" : "");
        }
        for (; receivedShown < servers.received.size(); receivedShown++) {
            s.append("server received: ").append(servers.received.get(receivedShown)).append('\n');
        }
        return s.toString();
    }

    private void views(View view, StringBuilder s) {
        if (view.getId() > 0 && name(view) != null) {
            s.append("  ").append(name(view)).append(": ");
            if (view.getVisibility() != View.VISIBLE) {
                s.append("(hidden)\n");
                return;
            }
            s.append(view instanceof Toolbar ? ((Toolbar) view).getTitle()
                    : view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[checked] " : "[unchecked] ") + ((CompoundButton) view).getText()
                    : view instanceof TextView ? ((TextView) view).getText() + (view.getBackground() instanceof ColorDrawable
                            && ((ColorDrawable) view.getBackground()).getColor() != Color.WHITE ? " [highlighted]" : "")
                    : view instanceof ImageView ? (((ImageView) view).getDrawable() instanceof BitmapDrawable ? "[icon loaded]" : "[placeholder]")
                    : view instanceof WebView ? "url " + ((WebView) view).getUrl() : "").append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && !(view instanceof Toolbar) && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), s);
        }
    }

    public static void main(String[] args) {
        // JUnitCore builds the Session test itself, so the flag reaches it as a system property.
        System.setProperty("device.noflash", String.valueOf(Arrays.asList(args).contains("noflash")));
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            Device device = new Device(!Boolean.getBoolean("device.noflash"), true);
            device.launch();
            System.out.print(device.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] word = (line.trim() + " ").split(" ", 2);
                String rest = word[1].trim();
                try {
                    switch (word[0]) {
                        // Appending " 1" makes N default to 1: "tap ok" splits into ok and 1,
                        // while "tap ok 3" splits into ok, 3 and 1.
                        case "tap": String[] at = (rest + " 1").split(" "); device.tap(at[0], Integer.parseInt(at[1])); break;
                        case "menu": device.menu(rest); break;
                        case "positive": device.button(AlertDialog.BUTTON_POSITIVE); break;
                        case "negative": device.button(AlertDialog.BUTTON_NEGATIVE); break;
                        case "neutral": device.button(AlertDialog.BUTTON_NEUTRAL); break;
                        case "back": device.back(); break;
                        case "allow": case "deny": device.answerPermission(word[0].equals("allow")); break;
                        case "offline": case "online": device.online(word[0].equals("online")); device.settle(); break;
                        case "restart": device.restart(); break;
                        case "referrer": device.referrer(rest); break;
                        case "installed": device.installedDaysAgo(Integer.parseInt(rest)); break;
                        default: System.out.println("commands: tap ID [N], menu ID, positive, negative, neutral, back, allow, deny,"
                                + " offline, online, restart, referrer STRING, installed DAYS_AGO, quit"); continue;
                    }
                } catch (RuntimeException e) {
                    System.out.println("> " + line + ": cannot (" + e + ")");
                    continue;
                }
                System.out.print("> " + line + "\n" + device.screen());
            }
        }
    }
}
