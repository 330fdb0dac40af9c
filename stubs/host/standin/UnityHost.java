// Stand-in for the Unity engine's C# side: under Robolectric it starts the app from its manifest
// (application, then the launcher activity), then runs a script of calls the way Unity's
// AndroidJavaClass/AndroidJavaObject would make them. Every message the Java side sends to Unity is
// printed by the UnityPlayer stand-in ("Unity <- object.method(arg)").
//
//   mvn -q test -Dtest=UnityHost -Dunity.script=<file>
//
// Script lines: `pkg.Class.method(args)` (a static method, else the method on getInstance(),
// INSTANCE or instance; arguments: "string", 12, 12L, 1.5f, true, null; an interface parameter gets a proxy that
// prints each callback), `click <id-name>` (a tap on the view with that id in the top dialog, popup or
// activity, or on a dialog's view showing that text; `click <id-name> <n>` the n-th of them), `type <text>`
// (into the top dialog's first empty field), `back`, `idle [ms]`. `#` starts a comment. Like AndroidJavaObject: `name = new
// pkg.Class(args)` (or `name = <call>`, or `name = pkg.Class.FIELD` for a public static field) keeps an object,
// `name.method(args)` calls it, `name.field = value` sets a field, and `name` passes it; `activity` is
// UnityPlayer.currentActivity, a bare word names an enum constant, and a capitalized word picks the interface of that
// simple name for a proxy.
// Services the app starts run as the system would run them (`service: Name`, `service stopped: Name`).
// `permission allow|deny` answers the system's permission screen;
// `result ok [uri or file]` / `result cancel` answers the outside screen the app opened last (a picker
// or a system consent; a camera asked for its output writes that file there). `js <name>.<method>(args)` is the
// open web page's script calling window.<name>.<method>(args) on the page's JavaScript interface.
// `page load` / `page <url>` / `page fetch <url>` act as the open page's script would (see page()).
// `result ok` to a permission prompt allows it.
// `media <file, url or raw/name> <ms>`: the device's media player and metadata reader know that source, ms long.
// `mic [words]`: the device's mic hears those words from now on (none: silence).
// `hold <id-name> <ms>`: a finger pressed on that view for ms, then lifted where it was.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /** Thrown in place of System.exit, so the JVM keeps running and the exit is seen. */
    public static class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Surefire's own exit is let through; any other System.exit, which on Android ends
                // the process, becomes ExitTrapped for guard() to record.
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                throw new ExitTrapped(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final java.util.Set<Activity> startedForResult = new java.util.HashSet<>();
    /** The outside screen (picker, settings, system consent) the app opened last. */
    public Intent outside;
    /** The open script dialog's result: Robolectric's JsResult.cancel() only marks it, so follow() answers it. */
    private android.webkit.JsResult pageDialog;
    private String pageDialogKind;
    private int dialogsSeen = ShadowDialog.getShownDialogs().size();
    /** The status of the last System.exit the app called, or null. */
    public Integer exitStatus;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("unity.script");
        if (script == null) {
            throw new IllegalArgumentException("-Dunity.script=<file> is not set");
        }
        UnityHost host = launch();
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                host.run(line);
                if (host.exitStatus != null) {
                    break;
                }
            }
        }
    }

    /** Starts the stand-in servers, then the app as the launcher does, and runs its main looper until it settles. */
    public static UnityHost launch() {
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server", e);
        }
        System.setProperty("robolectric.bindRealServices", "true"); // bound services run as the system runs them
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        UnityHost host = new UnityHost();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        host.guard(() -> host.open(intent));
        return host;
    }

    /** The activity on top, or null once every activity has finished. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void run(String line) {
        String[] words = line.split("\\s+", 2);
        switch (words[0]) {
            case "click":
                guard(() -> click(find(words[1])));
                break;
            case "hold":
                guard(() -> {
                    String[] hold = words[1].split("\\s+");
                    View view = find(hold[0]);
                    long t = android.os.SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
                    idle(Long.parseLong(hold[1]));
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                            android.view.MotionEvent.ACTION_UP, 5, 5, 0));
                });
                break;
            case "back":
                guard(this::back);
                break;
            case "type":
                guard(() -> ((android.widget.EditText) firstEmptyEdit(ShadowDialog.getLatestDialog().getWindow()
                        .getDecorView())).setText(words[1]));
                break;
            case "js":
                guard(() -> {
                    String name = words[1].substring(0, words[1].indexOf('.'));
                    objects.put(name, shadowOf(webView(top().getWindow().getDecorView())).getJavascriptInterface(name));
                    // The interface method runs on the thread reading the script, where Android
                    // calls a page's JavaScript interface on a WebView background thread.
                    call(words[1]);
                });
                break;
            case "result":
                guard(() -> result(words[1].split("\\s+", 2)));
                break;
            case "idle":
                idle(words.length > 1 ? Long.parseLong(words[1]) : 0);
                break;
            case "permission":
                guard(() -> permission(words[1].equals("allow")));
                break;
            case "page":
                guard(() -> page(words[1]));
                break;
            case "mic":
                ShadowRecordingMediaRecorder.heard = words.length > 1 ? words[1] : "";
                break;
            case "media":
                String[] media = words[1].split("\\s+");
                String pkg = RuntimeEnvironment.getApplication().getPackageName();
                if (media[0].startsWith("raw/")) { // the app's own resource, as MediaPlayer.create names it
                    media[0] = "android.resource://" + pkg + "/"
                            + RuntimeEnvironment.getApplication().getResources().getIdentifier(media[0].substring(4), "raw", pkg);
                }
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(media[0]),
                        new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(Integer.parseInt(media[1]), 0));
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(media[0], android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, media[1]);
                break;
            default:
                guard(() -> {
                    Object result = call(line);
                    if (result != null) {
                        System.out.println("= " + result);
                    }
                });
        }
    }

    /** Unity's OneSDK init and a SimpleSDK login under that name (on a start more than 2 s after the last one). */
    public void login(String name) {
        run("com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge.onesdkInit(\"AndroidHelper\")");
        idle(3100); // the splash, then the init result
        run("com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge.onesdkLogin()");
        run("type " + name);
        run("click 成功");
        idle(1500);
    }

    public void idle(long millis) {
        guard(() -> {
            for (long t = 0; t < millis; t += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                follow();
            }
        });
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs a step, then the main looper, then follows activity starts and finishes. */
    private void guard(Step step) {
        try {
            step.run();
            follow();
        } catch (ExitTrapped e) {
            exitStatus = e.status;
            System.out.println("app called System.exit(" + e.status + ")");
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void follow() {
        for (boolean moved = true; moved; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pageDialog != null && shadowOf(pageDialog).wasCancelled()) {
                pageDialog = null;
                answer(pageDialogKind + " cancel");
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
                System.out.println("screen: dialog " + texts(dialogs.get(dialogsSeen).getWindow().getDecorView()));
            }
            moved = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
                moved = true;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                moved = true;
            }
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            if (service != null && services.containsKey(service.getComponent().getClassName())) {
                stopService(service.getComponent().getClassName());
                moved = true;
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    stopService(name);
                    moved = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing()) {
                    close(i);
                    moved = true;
                }
            }
        }
    }

    /** Starts an app service as the system would (create once, then a start command). */
    /** `ok [uri or file path]` or `cancel`, to the activity that opened the outside screen. */
    private void result(String[] answer) throws java.io.IOException {
        if (answer[0].equals("ok") && "android.content.pm.action.REQUEST_PERMISSIONS".equals(outside.getAction())) {
            // the system's permission prompt: allowed
            String[] names = outside.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            shadowOf(top()).receiveResult(outside, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            return;
        }
        if (!answer[0].equals("ok")) {
            shadowOf(top()).receiveResult(outside, Activity.RESULT_CANCELED, null);
            return;
        }
        String data = answer.length > 1 ? answer[1] : null;
        Uri output = outside.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output != null && data != null) { // a camera writes its picture where it was asked to
            try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(Paths.get(data), out);
            }
            data = null;
        }
        shadowOf(top()).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(data == null ? null
                : data.contains(":") ? Uri.parse(data) : Uri.fromFile(new java.io.File(data).getAbsoluteFile())));
    }

    /** A tap on a view; on a list's row (an AlertDialog's items) the list's item click. */
    private static boolean click(View view) {
        if (!view.hasOnClickListeners() && view.getParent() instanceof android.widget.AdapterView<?> list) {
            return list.performItemClick(view, list.getPositionForView(view), 0);
        }
        // performClick calls the listener even on a disabled view and skips touch listeners, which
        // a finger's tap on Android goes through.
        return view.performClick();
    }

    /** `allow` or `deny`: the user's answer on the system's permission screen the app opened last. */
    private void permission(boolean allow) {
        String[] names = outside.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? 0 : -1);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(top()).receiveResult(outside, Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void startService(Intent intent) {
        Class<? extends Service> type = componentClass(intent, Service.class);
        if (type == null) {
            System.out.println("app started an outside service: " + intent);
            return;
        }
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type.getName(), controller);
        }
        // The start id is the count of services kept so far, where Android gives each start of a
        // service its own rising id.
        controller.withIntent(intent).startCommand(0, services.size());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        System.out.println("service: " + type.getSimpleName() + (notification == null ? ""
                : " in the foreground [" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "]"));
    }

    private void stopService(String name) {
        services.remove(name).destroy();
        System.out.println("service stopped: " + name.substring(name.lastIndexOf('.') + 1));
    }

    private void open(Intent intent) {
        Class<? extends Activity> type = componentClass(intent, Activity.class);
        if (type == null) {
            System.out.println("app started an outside activity: " + intent);
            outside = intent;
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        boolean forResult = false;
        for (ShadowActivity.IntentForResult r; below != null && !forResult
                && (r = shadowOf(below.get()).getNextStartedActivityForResult()) != null; ) {
            // a plain startActivity (request code -1) gets no result back
            forResult = r.intent.filterEquals(intent) && r.requestCode >= 0;
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (forResult) {
            startedForResult.add(top());
        }
        System.out.println("screen: " + type.getSimpleName());
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity activity = controller.get();
        if (index == stack.size() && index > 0) {
            ActivityController<? extends Activity> below = stack.get(index - 1);
            if (!below.get().isFinishing()) {
                // A result goes back only to the activity right below the finished top one;
                // Android delivers it to whichever activity asked for it.
                if (startedForResult.remove(activity)) {
                    shadowOf(below.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                below.restart().resume(); // restart() runs onStart too
            }
        }
        // The finished activity is paused only after the one below has resumed, where Android
        // pauses it first.
        controller.pause().stop().destroy();
    }

    /**
     * What the open page's script would do: `load` fetches the page the WebView was asked for and reports the
     * load (started and finished, or the error) to its WebViewClient; a `yy://return/_fetchQueue/[…]` URL first
     * signals the bridge queue (`yy://__QUEUE_MESSAGE__/`), then hands the queue over; `file` is a file input
     * tapped, `alert|confirm|prompt <text>` a script dialog, `fetch <url>` a resource the page loads (what the app
     * serves in its place is printed); any other URL is a navigation the page asks for.
     */
    private void page(String url) throws Exception {
        android.webkit.WebView view = webView(null);
        if (view == null) {
            throw new IllegalStateException("no page is open");
        }
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        if (url.equals("load")) {
            String loaded = shadowOf(view).getLastLoadedUrl();
            int status = android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            try {
                java.net.URLConnection connection = new java.net.URL(loaded).openConnection();
                connection.connect(); // a file page loads when it is there
                status = connection instanceof java.net.HttpURLConnection ? ((java.net.HttpURLConnection) connection).getResponseCode() : 200;
            } catch (java.io.IOException e) {
                // no server: the host lookup fails
            }
            System.out.println("page load " + loaded + ": " + status);
            shadowOf(view).pushEntryToHistory(loaded);
            client.onPageStarted(view, loaded, null);
            if (status == 200) {
                if (shadowOf(view).getWebChromeClient() != null) {
                    shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
                }
                client.onPageFinished(view, loaded);
                return;
            }
            // Any status but 200, a 204 too, goes to onReceivedHttpError, which Android calls only
            // for 400 and above; and no onPageFinished follows, where Android still reports the
            // page finished.
            if (status > 0) {
                client.onReceivedHttpError(view, request(loaded), new android.webkit.WebResourceResponse("text/html",
                        "UTF-8", status, "HTTP " + status, new HashMap<>(), null));
                return;
            }
            client.onReceivedError(view, request(loaded), new android.webkit.WebResourceError() {
                @Override
                public int getErrorCode() {
                    return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
                }

                @Override
                public CharSequence getDescription() {
                    return "net::ERR_NAME_NOT_RESOLVED";
                }
            });
            return;
        }
        android.webkit.WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        if (url.startsWith("fetch ")) {
            android.webkit.WebResourceResponse got = client.shouldInterceptRequest(view, request(url.substring(6)));
            answer("fetch " + (got == null ? "from the network" : got.getMimeType() + " " + got.getData().readAllBytes().length + " bytes"));
            return;
        }
        if (url.equals("file")) {
            // The file chooser parameters are null here, where Android passes those of the tapped
            // input.
            chrome.onShowFileChooser(view, files -> answer("files " + java.util.Arrays.toString(files)), null);
            return;
        }
        String[] dialog = url.split(" ", 2);
        if (dialog[0].matches("alert|confirm|prompt")) {
            android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> {
                pageDialog = null;
                answer(dialog[0] + " ok " + ((android.webkit.JsPromptResult) r).getStringResult());
            });
            pageDialog = result;
            pageDialogKind = dialog[0];
            String at = shadowOf(view).getLastLoadedUrl();
            if (dialog[0].equals("alert")) {
                // The handler's return value is ignored: on false Android's WebView shows its own
                // dialog, but here none appears and the result waits for an answer.
                chrome.onJsAlert(view, at, dialog[1], result);
            } else if (dialog[0].equals("confirm")) {
                chrome.onJsConfirm(view, at, dialog[1], result);
            } else {
                chrome.onJsPrompt(view, at, dialog[1], "", result);
            }
            return;
        }
        if (url.startsWith("answer ")) {
            shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(url.substring(7));
            return;
        }
        if (url.startsWith("yy://return/_fetchQueue/")) {
            client.shouldOverrideUrlLoading(view, request("yy://__QUEUE_MESSAGE__/"));
        }
        client.shouldOverrideUrlLoading(view, request(url));
    }

    /** What the page gets back from the app outside a script (chosen files, a dialog's answer). */
    private static void answer(String text) {
        ShadowPageWebView.scripts.add(text);
        System.out.println("page <- " + text);
    }

    /** The last WebView shown in the top dialogs or activity. */
    private android.webkit.WebView webView(View view) {
        if (view == null) {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                android.webkit.WebView found = dialogs.get(i).isShowing() ? webView(dialogs.get(i).getWindow().getDecorView()) : null;
                if (found != null) {
                    return found;
                }
            }
            return top() == null ? null : webView(top().getWindow().getDecorView());
        }
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static android.webkit.WebResourceRequest request(String url) {
        return (android.webkit.WebResourceRequest) Proxy.newProxyInstance(UnityHost.class.getClassLoader(),
                new Class<?>[]{android.webkit.WebResourceRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUrl":
                            return Uri.parse(url);
                        case "isForMainFrame":
                            return true;
                        case "getMethod":
                            return "GET";
                        case "toString":
                            return url;
                        default:
                            // getRequestHeaders gives null here, where Android's requests carry a
                            // header map.
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /** The views with that id under a view, in drawing order (`click <id-name> <n>` taps the n-th, as in a grid). */
    private static void withId(View view, int id, List<View> all) {
        if (view.getId() == id) {
            all.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            withId(((android.view.ViewGroup) view).getChildAt(i), id, all);
        }
    }

    /** The texts a view shows, each cut to 30 characters. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof android.widget.TextView) {
            String text = ((android.widget.TextView) view).getText().toString().replaceAll("\\s+", " ");
            return text.isEmpty() ? "" : "[" + (text.length() > 30 ? text.substring(0, 30) + "…" : text) + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> componentClass(Intent intent, Class<T> base) {
        if (intent.getComponent() == null
                || !RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            return base.isAssignableFrom(type) ? (Class<? extends T>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private View find(String idName) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (idName.matches("\\w+ \\d+")) {
            List<View> all = new ArrayList<>();
            withId(top().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(idName.split(" ")[0], "id", pkg), all);
            return all.get(Integer.parseInt(idName.split(" ")[1]) - 1);
        }
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", pkg);
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = !dialogs.get(i).isShowing() ? null : id != 0 ? dialogs.get(i).findViewById(id)
                    : withText(dialogs.get(i).getWindow().getDecorView(), idName);
            if (view != null) {
                return view;
            }
        }
        // a popup window shown over the page (the log console)
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup == null || !popup.isShowing() ? null : id != 0 ? popup.getContentView().findViewById(id)
                : withText(popup.getContentView(), idName);
        view = view != null || top() == null ? view : top().findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view with id " + idName + " on screen");
        }
        return view;
    }

    /** A view with no id name is found by the text it shows. */
    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View firstEmptyEdit(View view) {
        if (view instanceof android.widget.EditText && ((android.widget.EditText) view).getText().length() == 0) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = firstEmptyEdit(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
            return;
        }
        Activity activity = top();
        // Only the activity's own key methods run, not the focused view or the window dispatch
        // that Android's back key goes through first.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // the up event of a tracked press, as the system's key dispatch hands it on
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, -1, 0,
                KeyEvent.FLAG_TRACKING));
    }

    /** Objects the script keeps by name. */
    private static final Map<String, Object> objects = new HashMap<>();

    /** Runs one `pkg.Class.method(args)` line; returns what the method returned. */
    public static Object call(String line) throws Exception {
        int open = line.indexOf('('), eq = line.indexOf('=');
        if (eq > 0 && (open < 0 || eq < open)) {
            String left = line.substring(0, eq).trim(), right = line.substring(eq + 1).trim();
            int dot = left.indexOf('.');
            if (dot < 0) {
                objects.put(left, call(right));
            } else {
                Object target = objects.get(left.substring(0, dot));
                Field field = target.getClass().getField(left.substring(dot + 1));
                field.set(target, convert(right, field.getType()));
            }
            return null;
        }
        if (open < 0) { // a public static field, e.g. a stand-in server's records
            int dot = line.lastIndexOf('.');
            return Class.forName(line.substring(0, dot).trim()).getField(line.substring(dot + 1).trim()).get(null);
        }
        String target = line.substring(0, open).trim();
        List<String> args = splitArgs(line.substring(open + 1, line.lastIndexOf(')')));
        if (target.startsWith("new ")) {
            for (Constructor<?> constructor : Class.forName(target.substring(4).trim()).getConstructors()) {
                Object[] values = values(constructor, args);
                if (values != null) {
                    return constructor.newInstance(values);
                }
            }
            throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
        }
        int dot = target.lastIndexOf('.');
        Object named = objects.get(target.substring(0, dot));
        Class<?> type = named != null ? named.getClass() : Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        // getMethods has no set order, so when two same-name overloads of that count both accept
        // the arguments either may run; Unity picks by the C# arguments' types.
        for (Method method : type.getMethods()) {
            Object[] values = method.getName().equals(name) ? values(method, args) : null;
            if (values == null) {
                continue;
            }
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null : named != null ? named : instance(type);
            try {
                method.setAccessible(true); // a page calls a bound object's methods whatever its class's access
                return method.invoke(receiver, values);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    /** The arguments converted to the parameters' types, or null when they don't fit. */
    private static Object[] values(Executable executable, List<String> args) {
        if (executable.getParameterCount() != args.size()) {
            return null;
        }
        Object[] values = new Object[args.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = convert(args.get(i), executable.getParameterTypes()[i]);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return values;
    }

    private static Object instance(Class<?> type) throws Exception {
        try {
            return type.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                return type.getField("INSTANCE").get(null);
            } catch (NoSuchFieldException noInstance) {
                return type.getField("instance").get(null);
            }
        }
    }

    private static List<String> splitArgs(String text) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            if (c == '"' && (current.length() == 0 || current.charAt(current.length() - 1) != '\\')) {
                quoted = !quoted;
            }
            if (c == ',' && !quoted) {
                args.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        if (!current.toString().trim().isEmpty() || !args.isEmpty()) {
            args.add(current.toString().trim());
        }
        return args;
    }

    private static Object convert(String arg, Class<?> type) {
        if (arg.equals("null") && !type.isPrimitive()) {
            return null;
        }
        boolean isString = arg.length() >= 2 && arg.startsWith("\"") && arg.endsWith("\"");
        if (type.isInstance(objects.get(arg))) {
            return objects.get(arg);
        } else if (arg.equals("activity") && type.isAssignableFrom(Activity.class)) {
            return com.unity3d.player.UnityPlayer.currentActivity;
        } else if (type.isEnum() && arg.matches("\\w+")) {
            return enumConstant(type, arg);
        }
        if (type == String.class || type == Object.class && isString) {
            if (!isString) {
                throw new IllegalArgumentException(arg);
            }
            return arg.substring(1, arg.length() - 1).replace("\\\"", "\"");
        }
        if (arg.equals("activity") && type.isAssignableFrom(Activity.class)) {
            return com.unity3d.player.UnityPlayer.currentActivity;
        }
        if (type.isInterface() && !isString) {
            if (arg.matches("[A-Z]\\w*") && !arg.equals(type.getSimpleName())) {
                throw new IllegalArgumentException(arg);
            }
            return printingProxy(type);
        }
        String number = arg.replaceAll("[LlFf]$", "");
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(number);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(number);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(number);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(number);
        } else if (type == boolean.class || type == Boolean.class) {
            if (!arg.equals("true") && !arg.equals("false")) {
                throw new IllegalArgumentException(arg);
            }
            return Boolean.parseBoolean(arg);
        }
        throw new IllegalArgumentException(arg);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumConstant(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    /** Each callback a script's proxy got, as printed (tests read it). */
    public static final List<String> callbacks = java.util.Collections.synchronizedList(new ArrayList<>());

    /** Runs the looper until a callback starting so came (5 s at most); takes it from the list and returns it. */
    public String callback(String start) {
        for (int i = 0; i < 100; i++) {
            synchronized (callbacks) {
                for (String c : callbacks) {
                    if (c.startsWith(start)) {
                        callbacks.remove(c);
                        return c;
                    }
                }
            }
            idle(50);
        }
        throw new AssertionError("no callback " + start + " in " + callbacks);
    }

    private static Object printingProxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("toString") ? type.getSimpleName() + " proxy"
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : proxy == args[0];
            }
            String call = type.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')'));
            callbacks.add(call);
            System.out.println("callback " + call);
            Class<?> r = method.getReturnType();
            // A callback's return is always false, 0 or null, whatever the script holds; a Unity
            // AndroidJavaProxy returns what its C# method returns.
            return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }
}
