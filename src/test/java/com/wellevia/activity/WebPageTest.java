/*
 * Drives pages opened through the agent and checks what the game and the page each see. Each test
 * opens a page with open, which steps the host through idle and page load and then empties game,
 * so later assertions count only the test's own events. Page-to-native calls go through call,
 * which queues a callWmNative message on the bridge URL. Native-to-page answers are read back from
 * the scripts ShadowPageWebView records, mostly through lastScript. webView, brower and tapCorner
 * reach the live WebView through WebViewRegistry and its view parents.
 */
package com.wellevia.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ShadowPageWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** W1, W3-W6, W8-W11, A17: pages opened from the agent as Unity calls it, and page actions over the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends PageTestBase {
    /** Opens a page as Unity does and lets the page load. */
    void open(String url) {
        // A return of 0 means the open was accepted. The runnable adds "complete" to game when the
        // open ends, whether by close or by refusal, as the close and second-open tests below
        // show.
        assertEquals(0, agent.openWebViewByConfig("Web", url, "", () -> game.add("complete")));
        host.run("idle");
        host.run("page load");
        // Clearing here drops whatever the open itself reported, so a check such as game.size() ==
        // 1 sees only events the test caused.
        game.clear();
    }

    /** A page call of callWmNative as the bridge script queues it. */
    void call(String callbackId, String json) {
        // The data field is a JSON string inside the queued JSON array, so its quotes are escaped.
        // Only quotes are escaped here, so json must contain no backslashes. The page's answer
        // names the callbackId, for example cb_1, in a script.
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"" + json.replace("\"", "\\\"")
                + "\",\"callbackId\":\"" + callbackId + "\"}]");
    }

    String lastScript() {
        // This is the most recent script the WebView was asked to run. With none recorded, get(-1)
        // throws IndexOutOfBoundsException, so call it only after something has answered the page.
        return ShadowPageWebView.scripts.get(ShadowPageWebView.scripts.size() - 1);
    }

    @Test
    public void pageActionIsAnsweredByTheGame() {
        open(PAGE);
        assertEquals(1, agent.QueryCurrentlyOpenedWebview());
        call("cb_1", "{\"funcname\":\"custom\",\"type\":\"myEvent\",\"data\":{\"a\":1}}");
        assertEquals(1, game.size());
        // The game receives the page action with a generated id of the form jsAction_ followed by
        // digits. Group 1 captures it so the game's answer can be matched back to the waiting page
        // call.
        Matcher id = Pattern.compile("\"id\":\"(jsAction_\\d+)\"").matcher(game.get(0));
        assertTrue(game.get(0), id.find() && game.get(0).contains("myEvent"));

        // Answering with that id routes the value {"ok":1} to callback cb_1 through
        // _handleMessageFromNative once the host idles.
        agent.responseToJs("Web", "{\"id\":\"" + id.group(1) + "\",\"value\":{\"ok\":1}}");
        host.run("idle");
        assertTrue(lastScript(), lastScript().contains("_handleMessageFromNative") && lastScript().contains("cb_1")
                && lastScript().contains("ok"));

        // An unknown funcname is answered on its own callback with -1.
        call("cb_2", "{\"funcname\":\"noSuchAction\"}");
        assertTrue(lastScript(), lastScript().contains("cb_2") && lastScript().contains("-1"));
    }

    @Test
    public void navigationToAUrlWithAStrayPercentIsLeftToTheWebView() {
        open(PAGE);
        // a stray percent sign is not an escape: the bridge lets the WebView load the URL as it is
        host.run("page https://activity.standin.example/page/102.html?off=50%");
        assertEquals(1, agent.QueryCurrentlyOpenedWebview());
    }

    @Test
    public void navigationOutsideTheSecurityDomainsClosesThePage() {
        // With the security domains limited to the page's own host, any page start on another host
        // closes the page.
        agent.init("{\"webSecurityDomains\":[\"activity.standin.example\"]}", (name, result) -> game.add("action " + result), name -> game.add("closed " + name));
        try {
            open(PAGE);
            // This calls the client's onPageStarted directly, as the WebView would on navigation,
            // with a host that is outside the list.
            org.robolectric.Shadows.shadowOf(webView()).getWebViewClient().onPageStarted(webView(), "https://elsewhere.example/page.html", null);
            // The close is not immediate; 300 ms of idle lets it finish, as with the other closes
            // here.
            host.idle(300);
            assertEquals(0, agent.QueryCurrentlyOpenedWebview());
        } finally {
            // This runs whether the test passed or failed. It puts back an empty domain list so
            // the restriction set above is not left on the agent.
            agent.init("{\"webSecurityDomains\":[]}", (name, result) -> game.add("action " + result), name -> game.add("closed " + name));
        }
    }

    @Test
    public void pageOpensInEachModeAndASecondOneIsRefused() {
        // webViewMode picks how the page is hosted. Mode 1 places it in the game activity's own
        // window, mode 2 opens ActWebViewActivity, and with no mode it shows in a dialog, as
        // openPageIsControlledAndQueried relies on.
        open(PAGE + "?webViewMode=1");
        // mode 1: an overlay on the game's own window, not a dialog
        assertTrue(webView().getRootView() == host.top().getWindow().getDecorView());
        assertEquals(1, agent.QueryCurrentlyOpenedWebview());
        // A second open while a page is up is refused, and its runnable still runs, so the game is
        // not left waiting.
        agent.openWebViewByConfig("Web", PAGE, "", () -> game.add("complete"));
        host.run("idle");
        // -506: only one page at a time; the game is told the open is over
        assertEquals(List.of("complete"), game);
        agent.closeWebView("Web");
        host.idle(300);
        assertEquals(0, agent.QueryCurrentlyOpenedWebview());

        agent.openWebViewByConfig("Web", PAGE + "?webViewMode=2", "", null);
        host.run("idle");
        assertEquals("ActWebViewActivity", host.top().getClass().getSimpleName());
        // An empty URL returns -1 and still runs its runnable, even with the mode 2 page open.
        assertEquals(-1, agent.openWebViewByConfig("Web", "", "", () -> game.add("empty")));
        assertTrue(game.contains("empty"));
    }

    @Test
    public void questionnaireFinishReachesTheGame() {
        // This opens a survey with the game params {"id":"s1"}; the id given there is what the
        // finish result carries back.
        agent.openSurveyByConfig("Survey", PAGE, "", "{\"id\":\"s1\"}", "secret", (name, result) -> game.add(name + " " + result));
        host.run("idle");
        host.run("page load");
        call("cb_1", "{\"funcname\":\"custom\",\"type\":\"finished-surveys\",\"data\":{\"survey_id\":\"77\",\"answerId\":\"a9\"}}");
        // The expected result has id s1 from the open params. Its value is a JSON string in which
        // survey_id has become surveyId, so 77 and a9 come back as
        // {"surveyId":"77","answerId":"a9"}, escaped inside the outer object.
        assertTrue(game.toString(), game.contains("Survey {\"id\":\"s1\",\"value\":\"{\\\"surveyId\\\":\\\"77\\\",\\\"answerId\\\":\\\"a9\\\"}\"}"));
    }

    @Test
    public void closeTellsThePageUnlessItCancelledTheNotice() {
        // With closingNotice=1, a close asked for by the page puts a webviewClosingSoon entry in
        // game before "closed Web".
        open(PAGE + "?closingNotice=1");
        call("cb_1", "{\"funcname\":\"close\"}");
        host.idle(300);
        assertTrue(game.toString(), game.get(0).contains("webviewClosingSoon") && game.contains("closed Web"));
        assertEquals(0, agent.QueryCurrentlyOpenedWebview());

        open(PAGE + "?closingNotice=1");
        // Once the page cancels the notice, a close from the game produces exactly "closed Web"
        // and then the open's "complete", with no webviewClosingSoon entry.
        call("cb_1", "{\"funcname\":\"cancelClosingNotice\"}");
        agent.closeWebView("Web");
        host.idle(300);
        assertEquals(List.of("closed Web", "complete"), game);
    }

    @Test
    public void nativeEventReachesThePageAndItsReplyTheGame() {
        // With no page open, the event is dropped and no script is recorded.
        agent.sendEventToJs("Web", "{\"id\":\"e0\",\"value\":{\"type\":\"hello\"}}", (name, result) -> game.add("reply " + result));
        host.run("idle");
        assertTrue(ShadowPageWebView.scripts.isEmpty());

        open(PAGE);
        agent.sendEventToJs("Web", "{\"id\":\"e1\",\"value\":{\"type\":\"hello\"}}", (name, result) -> game.add("reply " + result));
        host.run("idle");
        // The script holds a generated callback id, JAVA_CB_ followed by digits and underscores,
        // ahead of the nativeToJs handler name. The page's reply must quote that id.
        Matcher cb = Pattern.compile("(JAVA_CB_[0-9_]+).*nativeToJs").matcher(lastScript());
        assertTrue(lastScript(), cb.find() && lastScript().contains("hello"));
        // The page replies by queuing a message whose responseId is that callback id and whose
        // responseData is "thanks".
        host.run("page yy://return/_fetchQueue/[{\"responseId\":\"" + cb.group(1) + "\",\"responseData\":\"thanks\"}]");
        // The game gets the original event id e1 paired with the page's raw reply as the value.
        assertEquals(List.of("reply {\"id\":\"e1\",\"value\":\"thanks\"}"), game);
    }

    @Test
    public void openPageIsControlledAndQueried() {
        assertEquals(0, agent.QueryCurrentlyOpenedWebview());
        open(PAGE);
        // Each action returns true when accepted and takes effect after the host idles.
        assertTrue(agent.ExecuteWebViewAction("Web", "reload"));
        host.run("idle");
        assertEquals(1, org.robolectric.Shadows.shadowOf(webView()).getReloadInvocations());
        assertTrue(agent.ExecuteWebViewAction("Web", "hide"));
        host.run("idle");
        // hide takes the default dialog that hosts the page off the screen.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(agent.ExecuteWebViewAction("Web", "close"));
        host.idle(300);
        assertEquals(0, agent.QueryCurrentlyOpenedWebview());
    }

    @Test
    public void pageLoadIsReportedAndAFailedLoadShowsTheErrorPageWithRetry() {
        // The page-load step for none.html ends in a load error, which the page container answers
        // with its error view.
        agent.openWebViewByConfig("Web", "https://activity.standin.example/page/none.html", "", null);
        host.run("idle");
        host.run("page load");
        android.view.ViewGroup page = (android.view.ViewGroup) webView().getParent();
        // The error view is the last child of the WebView's parent, and its first child is the
        // ImageView that shows the network-error drawable.
        android.view.ViewGroup error = (android.view.ViewGroup) page.getChildAt(page.getChildCount() - 1);
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
        assertEquals(R.drawable.wp_act_net_error, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) error.getChildAt(0))
                .getDrawable()).getCreatedFromResId());
        // Counting reloads before the click keeps the check independent of any reload the failed
        // load made by itself.
        int reloads = org.robolectric.Shadows.shadowOf(webView()).getReloadInvocations();
        host.run("click Click retry");
        assertEquals(reloads + 1, org.robolectric.Shadows.shadowOf(webView()).getReloadInvocations());
        agent.closeWebView("Web");
        host.idle(300);

        open(PAGE);
        // After the page reports renderPageComplete, the dialog that hosts it is showing.
        call("cb_1", "{\"funcname\":\"renderPageComplete\"}");
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void localResourcesAreServedFromNativeFilesAndPermissionsAnswered() throws Exception {
        open(PAGE);
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "local.txt");
        java.nio.file.Files.write(file.toPath(), "local bytes".getBytes());
        android.webkit.WebResourceResponse response = org.robolectric.Shadows.shadowOf(webView()).getWebViewClient()
                .shouldInterceptRequest(webView(), "actcustomprotocol://" + file.getPath());
        assertEquals("local bytes", new String(response.getData().readAllBytes()));
        // the app's own files are not the page's
        java.io.File own = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "own.txt");
        java.nio.file.Files.write(own.toPath(), "own".getBytes());
        // The same scheme pointing into getFilesDir gets a null response, which leaves the request
        // to the WebView.
        assertEquals(null, org.robolectric.Shadows.shadowOf(webView()).getWebViewClient()
                .shouldInterceptRequest(webView(), "actcustomprotocol://" + own.getPath()));

        // Type 11 reads -1 while nothing has been granted. The page's camera queryPermission gets
        // its answer on its own callback, cb_p.
        assertEquals(-1, agent.CheckPermissionStatus(11));
        call("cb_p", "{\"funcname\":\"queryPermission\",\"data\":{\"type\":\"camera\"}}");
        assertTrue(lastScript(), lastScript().contains("cb_p"));
    }

    @Test
    public void consoleShowsFiltersClearsAndKeepsThePageLog() throws Exception {
        open(PAGE);
        call("cb_1", "{\"funcname\":\"showConsole\"}");
        // 600 ms of idle lets the console popup appear before its Error tab is clicked.
        host.idle(600);
        host.run("click Error");
        call("cb_2", "{\"funcname\":\"log\",\"log\":\"page info\",\"level\":\"info\"}");
        call("cb_3", "{\"funcname\":\"log\",\"log\":\"page error\",\"level\":\"error\"}");
        host.run("idle");
        android.widget.ListAdapter list = consoleList();
        // Because the Error tab was chosen before the two logs arrived, the list holds only error
        // entries, and the newest one is last.
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals("error", ((com.wellevia.activity.console.model.LogEntry) list.getItem(i)).getLevel());
        }
        assertEquals("page error", ((com.wellevia.activity.console.model.LogEntry) list.getItem(list.getCount() - 1)).getMessage());
        // logFile is private, so reflection reads the file the LogStorage singleton writes to.
        java.lang.reflect.Field kept = com.wellevia.activity.console.utils.LogStorage.class.getDeclaredField("logFile");
        kept.setAccessible(true);
        java.io.File file = (java.io.File) kept.get(com.wellevia.activity.console.utils.LogStorage.getInstance());
        assertEquals("WpLogConsole_wellevia.txt", file.getName());
        String lines = new String(java.nio.file.Files.readAllBytes(file.toPath()));
        // The file keeps both levels, each prefixed [sdk], whatever tab filters the list on
        // screen.
        assertTrue(lines.contains("[sdk] page info") && lines.contains("[sdk] page error"));
        host.run("click console_clear");
        assertEquals(0, consoleList().getCount());
        // a second setTabs replaces the tab row
        android.view.View console = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.wellevia.activity.console.widget.ConsoleView) console).setTabs(new String[]{"All", "Info", "Debug", "Warn", "Error"});
        // Five tab names give exactly five indicator children, so the row built earlier was
        // replaced rather than added to.
        assertEquals(5, ((android.view.ViewGroup) console.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("console_tab_indicator", "id", RuntimeEnvironment.getApplication().getPackageName()))).getChildCount());
    }

    android.widget.ListAdapter consoleList() {
        // The console is the content view of the latest popup window. Its view pager is looked up
        // by resource name, and the pager's first child is taken as the log ListView.
        android.view.View pages = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier("console_viewpager", "id", RuntimeEnvironment.getApplication().getPackageName()));
        return ((android.widget.ListView) ((android.view.ViewGroup) pages).getChildAt(0)).getAdapter();
    }

    @Test
    public void scriptDialogsAnswerThePage() {
        open(PAGE);
        // confirm and prompt are script dialogs raised by the page. The answer the page gets is
        // what the last recorded script shows; for example, typing Bob and pressing OK gives
        // "prompt ok Bob".
        host.run("page confirm sure?");
        host.run("click Cancel");
        assertEquals("confirm cancel", lastScript());
        host.run("page prompt name?");
        host.run("type Bob");
        host.run("click OK");
        assertEquals("prompt ok Bob", lastScript());
    }

    @Test
    public void permissionsAreAskedFromTheGameAndThePage() {
        // The game's request for type 11, when denied, reports "11 -1".
        agent.RequestPermission(11, (type, result) -> game.add(type + " " + result));
        host.run("idle");
        host.run("permission deny");
        // images allowed, video denied: the images grant counts
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Type 103 reports 0 even though the prompt is denied, because READ_MEDIA_IMAGES is
        // already granted.
        agent.RequestPermission(103, (type, result) -> game.add(type + " " + result));
        host.run("idle");
        host.run("permission deny");
        // Type 7 is answered -501. JumpToPermissionSetting opens the app-details settings screen,
        // which is captured as host.outside.
        agent.RequestPermission(7, (type, result) -> game.add(type + " " + result));
        agent.JumpToPermissionSetting();
        host.run("idle");
        assertEquals(List.of("11 -1", "103 0", "7 -501"), game);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside.getAction());
        open(PAGE);
        // A page request goes through the same permission prompt. When allowed, it answers cb_p
        // with code 0, which is escaped twice because it is JSON inside a string inside the script
        // text.
        call("cb_p", "{\"funcname\":\"requestPermission\",\"data\":{\"type\":\"camera\"}}");
        host.run("permission allow");
        assertTrue(lastScript(), lastScript().contains("cb_p") && lastScript().contains("code\\\\\\\":0"));
    }

    @Test
    public void fileChooserAnswersThePage() throws Exception {
        open(PAGE);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.txt");
        java.nio.file.Files.write(file.toPath(), "x".getBytes());
        host.run("page file");
        host.run("result ok " + file.getPath());
        assertEquals("files [file://" + file.getPath() + "]", lastScript());
    }

    @Test
    public void navBarButtonsAndCloseAreasClose() {
        open(PAGE + "?barStyle=1");
        // View id 10000 holds the nav bar, and its first child is the row of items. With
        // barStyle=1, index 2 is hidden and index 4 is the close icon.
        android.view.ViewGroup items = (android.view.ViewGroup) ((android.view.ViewGroup) brower().findViewById(10000)).getChildAt(0);
        assertEquals(android.view.View.GONE, items.getChildAt(2).getVisibility());
        // the nav icons are the resources that the hand-written R numbers
        assertEquals(R.drawable.wp_act_nav_close, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) items.getChildAt(4))
                .getDrawable()).getCreatedFromResId());
        items.getChildAt(4).performClick();
        host.idle(300);
        assertEquals(0, agent.QueryCurrentlyOpenedWebview());

        // With closeNum=9, a tap in the bottom-right corner closes the page unless the page has
        // first called removeCloseNumView.
        open(PAGE + "?closeNum=9");
        call("cb_1", "{\"funcname\":\"removeCloseNumView\"}");
        tapCorner();
        assertEquals(1, agent.QueryCurrentlyOpenedWebview());
        agent.closeWebView("Web");
        host.idle(300);
        open(PAGE + "?closeNum=9");
        tapCorner();
        assertEquals(0, agent.QueryCurrentlyOpenedWebview());
    }

    @Test
    public void renderWatchdogClosesAPageThatNeverRenders() {
        // timeout=1 arms a watchdog, and 1300 ms of idle is long enough for it to fire. A page
        // that reported renderPageComplete stays open; one that never did is closed.
        open(PAGE + "?timeout=1");
        call("cb_1", "{\"funcname\":\"renderPageComplete\"}");
        host.idle(1300);
        assertEquals(1, agent.QueryCurrentlyOpenedWebview());
        agent.closeWebView("Web");
        host.idle(300);
        open(PAGE + "?timeout=1");
        host.idle(1300);
        assertEquals(0, agent.QueryCurrentlyOpenedWebview());
    }

    @Test
    public void pageResourcesComeFromTheCacheAndTheOfflineCopy() throws Exception {
        open(PAGE);
        android.webkit.WebResourceResponse response = org.robolectric.Shadows.shadowOf(webView()).getWebViewClient()
                .shouldInterceptRequest(webView(), "actlocalfile://activity.standin.example/page/102.html");
        assertTrue(new String(response.getData().readAllBytes()).contains("/page/102.html"));
        agent.closeWebView("Web");
        host.idle(300);

        String page = "https://activity.standin.example/page/103.html";
        // A file placed in the offline directory that DownloadZipManager computes for the page URL
        // makes the open with loadtype=2 load the local copy.
        java.io.File dir = new java.io.File(com.wellevia.activity.offline.DownloadZipManager.getInstance()
                .getZipDirPath(RuntimeEnvironment.getApplication(), page));
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "103.html").toPath(), "offline".getBytes());
        agent.openWebViewByConfig("Web", page + "?loadtype=2", "", null);
        host.run("idle");
        assertEquals("file://" + dir.getAbsolutePath() + "/103.html?loadtype=2", org.robolectric.Shadows.shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void pageFontComesFromTheAssets() throws Exception {
        open(PAGE + "?intercept=1");
        // With intercept=1, a fetch of the font path under wmwebsources is answered from the
        // bundled asset fonts/HYJinKaiJ.ttf as application/octet-stream, so the byte count must
        // equal the asset's size.
        host.run("page fetch https://activity.standin.example/wmwebsources/font/fonts/HYJinKaiJ.ttf");
        int size = RuntimeEnvironment.getApplication().getAssets().open("fonts/HYJinKaiJ.ttf").readAllBytes().length;
        assertEquals("fetch application/octet-stream " + size + " bytes", lastScript());
    }

    android.view.View brower() {
        // The WebView's grandparent is the page view that holds the nav bar and receives corner
        // taps.
        return (android.view.View) webView().getParent().getParent();
    }

    void tapCorner() {
        android.view.View page = brower();
        // The point sits one pixel in from the right and bottom edges, so it stays inside the
        // view.
        float x = page.getWidth() - 1, y = page.getHeight() - 1;
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and then an up 10 ms later at the same point make one tap. The 300 ms idle lets
        // any close finish.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.idle(300);
    }

    android.webkit.WebView webView() {
        // This takes the first registered WebView, which is the page under test only when exactly
        // one is open. iterator().next() throws if none is registered, and get() returns null once
        // the reference has been cleared.
        return ((java.lang.ref.WeakReference<android.webkit.WebView>) com.wellevia.activity.js.WebViewRegistry.getInstance().getWebViewMap().values().iterator().next()).get();
    }
}
