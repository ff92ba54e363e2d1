package com.evvivan.general;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Vibrator;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvivan.general.ads.TTVideoAdsActivity;
import com.mob.MobSDK;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job through MainActivity as the app starts it, the game's side played through the engine. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Everything printed lands here, including the app's messages to the game. received() empties
     * it between checks.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so restore() can put the real standard output back after each test.
     */
    private final PrintStream stdout = System.out;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private EgretNativeAndroid engine;

    @Before
    public void launch() {
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true, UTF_8));
        // ShareSDK keeps its platforms in static state for the whole run, so an account signed in
        // by an earlier test would otherwise still be valid here.
        for (Platform platform : ShareSDK.getPlatformList()) {
            platform.removeAccount(true);
        }
        controller = Play.launch();
        main = controller.get();
        engine = EgretNativeAndroid.last;
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /** What the game received since the last call. */
    private String received() {
        // Reading and then resetting means each call returns only what arrived since the previous
        // call.
        String text = out.toString(UTF_8);
        out.reset();
        return text;
    }

    private List<Activity> game(String name, String message) {
        // callFromGame gives false when no interface of that name is registered, which fails the
        // test here.
        assertTrue(engine.callFromGame(name, message));
        // Returns the activities the call started, already built by settle().
        return Play.settle();
    }

    @Test
    public void startsTheGameAndPassesPauseAndResumeOn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(main, MainActivity.instance);
        assertEquals("http://localhost/index.html", engine.gameUrl);
        assertEquals("/sdcard/generalGame_v1/", engine.config.preloadPath);
        // Exactly these nine names must be registered, so adding or renaming an interface means
        // updating this set.
        assertEquals(new HashSet<>(Arrays.asList("NATIVE_INFOR", "LOGIN", "ADS_REWARD_VIDEO", "ADS_INNER",
                "CLEAN_ACCOUNT", "PRELOAD_START", "CLIENT_UPDATE", "VIBRATOR", "SHARE")), engine.interfaces.keySet());
        assertTrue(main.ads_video != null && main.ads_inner != null);
        assertSame(RuntimeEnvironment.getApplication(), MobSDK.getContext());
        assertSame(engine.getRootFrameLayout(), ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        // Pausing and resuming the activity must stop and restart the engine.
        controller.pause();
        assertFalse(engine.running);
        controller.resume();
        assertTrue(engine.running);
    }

    @Test
    public void withoutOpenGlEs2ShowsAToastAndNoGame() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x10001 is version 1.1 in the packed major-in-high-16-bits form. That is below the
        // 0x20000 Play.launch reports, so the ES 2.0 check fails.
        gl.reqGlEsVersion = 0x10001;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // A second activity is built on the downgraded device. It adds no view and its engine
        // registers no interfaces.
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) bare.findViewById(android.R.id.content)).getChildCount());
        assertTrue(EgretNativeAndroid.last.interfaces.isEmpty());
    }

    @Test
    public void answersNativeInfo() {
        game("NATIVE_INFOR", "");
        // Each reply is printed as the interface name, a space and a JSON body, one per line.
        assertEquals("NATIVE_INFOR {\"platform\":1,\"openPay\":false,\"openHot\":true}\n", received());
    }

    @Test
    public void signsInThroughTheDialog() {
        game("LOGIN", "wechat");
        // The stub platform's sign-in dialog has its title as its first text.
        assertEquals("Sign in with Wechat", Play.texts(Play.top()).get(0));
        Play.type("alice");
        Play.tap("Allow");
        // The uid is the platform name and the typed account joined by a colon, as the stub
        // Platform stores it.
        String signedIn = "LOGIN {\"code\":0,\"uid\":\"Wechat:alice\",\"nickname\":\"alice\"}\n";
        assertEquals(signedIn, received());
        // The account is still authorised, so the second LOGIN shows no dialog and repeats the
        // same reply.
        game("LOGIN", "wechat");
        assertNull(Play.top());
        assertEquals(signedIn, received());

        game("LOGIN", "qq");
        // Deny gives code 101 with the retry text.
        Play.tap("Deny");
        assertEquals("LOGIN {\"code\":101,\"msg\":\"授权失败，请重试\"}\n", received());
        game("LOGIN", "qq");
        // Back cancels the dialog, and a cancel also gives 101 but with an empty msg.
        Play.back(main);
        assertEquals("LOGIN {\"code\":101,\"msg\":\"\"}\n", received());
        // weibo is not among the platforms ShareSDK holds, so no dialog appears and nothing is
        // sent.
        game("LOGIN", "weibo");
        assertNull(Play.top());
        assertEquals("", received());
    }

    @Test
    public void cleanAccountSignsOut() {
        // Cleaning with nobody signed in must not fail.
        game("CLEAN_ACCOUNT", "");
        game("LOGIN", "qq");
        Play.type("bob");
        Play.tap("Allow");
        game("CLEAN_ACCOUNT", "");
        game("LOGIN", "qq");
        // After CLEAN_ACCOUNT the QQ account is gone, so LOGIN asks again.
        assertEquals("Sign in with QQ", Play.texts(Play.top()).get(0));
    }

    @Test
    public void playsARewardVideo() {
        // Built without the app's intent, the ad activity finishes at once and replies 101 with
        // empty data and msg.
        Activity empty = Robolectric.buildActivity(TTVideoAdsActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("ADS_REWARD_VIDEO {\"code\":101,\"data\":\"\",\"msg\":\"\"}\n", received());
        // This message lacks its closing brace and is not valid JSON, and it gets no reply at all.
        game("ADS_REWARD_VIDEO", "{\"id\":\"901\"");
        assertEquals("", received());
        game("ADS_REWARD_VIDEO", "{\"id\":\"\",\"name\":\"gold\",\"amount\":10,\"uid\":\"u1\"}");
        assertEquals("ADS_REWARD_VIDEO {\"code\":101,\"data\":\"\",\"msg\":\"拉取广告发生错误，请重试\"}\n", received());

        List<Activity> started = game("ADS_REWARD_VIDEO", "{\"id\":\"901\",\"name\":\"gold\",\"amount\":10,\"uid\":\"u1\"}");
        assertTrue(started.get(0) instanceof TTVideoAdsActivity);
        assertTrue(started.get(0).isFinishing());
        // The replies come in the order show, complete, reward verify, close. Only the reward
        // reply carries data, a JSON object sent as an escaped string.
        assertEquals("ADS_REWARD_VIDEO {\"code\":0,\"data\":\"\",\"msg\":\"onAdShow\"}\n"
                + "ADS_REWARD_VIDEO {\"code\":0,\"data\":\"\",\"msg\":\"onVideoComplete\"}\n"
                + "ADS_REWARD_VIDEO {\"code\":0,\"data\":\"{\\\"verify\\\":true}\",\"msg\":\"onRewardVerify\"}\n"
                + "ADS_REWARD_VIDEO {\"code\":0,\"data\":\"\",\"msg\":\"onAdClose\"}\n", received());
    }

    @Test
    public void showsAnInterstitialAd() {
        game("ADS_INNER", "902");
        Dialog ad = Play.top();
        assertEquals(List.of("AD 902"), Play.texts(ad));
        assertEquals("ADS_INNER {\"code\":0,\"data\":\"\",\"msg\":\"onAdShow\"}\n", received());
        // Back dismisses the ad dialog, which must report onAdDismiss.
        Play.back(main);
        assertFalse(ad.isShowing());
        assertEquals("ADS_INNER {\"code\":0,\"data\":\"\",\"msg\":\"onAdDismiss\"}\n", received());
        // An empty code id fails to load and gives 101.
        game("ADS_INNER", "");
        assertEquals("ADS_INNER {\"code\":101,\"data\":\"\",\"msg\":\"拉取广告发生错误，请重试\"}\n", received());
    }

    @Test
    public void downloadsAndUnpacksAHotUpdate() throws Exception {
        File dir = Files.createTempDirectory("preload").toFile();
        // Port 0 lets the system choose a free port, which is read back for the preload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            // v2.zip holds two files, one of them in a subfolder. bad.zip holds an entry named
            // ../x, which points above the game folder, plus a plain file. Any other name gets a
            // 404 with no body.
            byte[] body = name.equals("v2.zip") ? zip("index.js", "main()", "res/a.txt", "A")
                    : name.equals("bad.zip") ? zip("../x", "outside", "b.txt", "B") : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Points the preload download at the local server. It is cleared in finally so no later
        // test inherits it.
        System.setProperty("preload.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        engine.config.preloadPath = dir + "/";
        // Unpacked files are expected under the preload path, then the game URL's scheme and host:
        // http/localhost.
        File game = new File(dir, "http/localhost");
        game.mkdirs();
        // A stale partial download under the temp name, which a finished update must not leave
        // behind.
        Files.write(new File(game, "temp_v2.zip.zip").toPath(), "partial".getBytes(UTF_8));
        try {
            game("PRELOAD_START", "v2.zip");
            String sent = awaitEnd();
            // One or more progress lines with two numbers each, then the unzip start, then finish,
            // and nothing else.
            assertTrue(sent, sent.matches("(?s)(PRELOAD_LOADING \\d+&\\d+\n)+PRELOAD_START_UNZIP \nPRELOAD_FINISH \n"));
            assertEquals("main()", new String(Files.readAllBytes(new File(game, "index.js").toPath()), UTF_8));
            assertEquals("A", new String(Files.readAllBytes(new File(game, "res/a.txt").toPath()), UTF_8));
            assertFalse(new File(game, "temp_v2.zip.zip").exists());

            game("PRELOAD_START", "missing.zip");
            assertTrue(awaitEnd().endsWith("PRELOAD_ERROR \n"));

            game("PRELOAD_START", "bad.zip");
            // The bad archive still finishes: b.txt is unpacked, but nothing is written above the
            // game folder for ../x.
            assertTrue(awaitEnd().endsWith("PRELOAD_FINISH \n"));
            assertTrue(new File(game, "b.txt").exists());
            assertFalse(new File(game.getParentFile(), "x").exists());
        } finally {
            server.stop(0);
            System.clearProperty("preload.url");
        }
    }

    /**
     * Arguments alternate entry name and content. An odd count reads past the end and throws.
     */
    private static byte[] zip(String... entries) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** Waits for the preload to end in PRELOAD_FINISH or PRELOAD_ERROR, and returns what was sent. */
    private String awaitEnd() throws InterruptedException {
        // The preload reports after game() returns, so this polls every 50 ms for up to 200 tries,
        // about 10 seconds. On timeout it returns whatever arrived and the caller's assertion
        // fails.
        for (int i = 0; i < 200 && !out.toString(UTF_8).matches("(?s).*PRELOAD_(FINISH|ERROR) \n"); i++) {
            Thread.sleep(50);
        }
        return received();
    }

    @Test
    public void clientUpdateFinishes() {
        game("CLIENT_UPDATE", "");
        // CLIENT_UPDATE makes MainActivity finish.
        assertTrue(main.isFinishing());
    }

    @Test
    public void vibrates50MsForOneElse200() {
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // Message "1" vibrates for 50 ms, while "0" vibrates for 200 ms.
        game("VIBRATOR", "1");
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        game("VIBRATOR", "0");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void sharesThroughThePanel() {
        game("SHARE", "");
        // WechatFavorite is hidden, so the panel shows its title and only the other two platforms.
        assertEquals(List.of("呔，妖怪别跑！我要打100个！", "Wechat", "QQ"), Play.texts(Play.top()));
        Play.tap("Wechat");
        assertEquals("SHARE onComplete\n", received());
        game("SHARE", "");
        // Back cancels the panel, which reports onCancel.
        Play.back(main);
        assertEquals("SHARE onCancel\n", received());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back with no dialog open asks before leaving.
        Play.back(main);
        assertEquals(List.of("大侠，确定要退出游戏吗？", "继续游历", "退隐江湖"), Play.texts(Play.top()));
        // 继续游历 closes the dialog and keeps the game running, and 退隐江湖 finishes the activity.
        Play.tap("继续游历");
        assertFalse(main.isFinishing());
        assertNull(Play.top());
        Play.back(main);
        Play.tap("退隐江湖");
        assertTrue(main.isFinishing());
    }
}
