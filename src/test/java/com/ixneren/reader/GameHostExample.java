package com.ixneren.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.cm.base.infoc.InfocManager;
import com.cm.base.infoc.model.InfocListener;
import com.cmcm.cmgame.account.AccountHolder;
import com.cmcm.cmgame.ad.RewardAdManager;
import com.cmcm.cmgame.gamedata.GameInfo;
import com.cmcm.cmgame.gamedata.GameList;
import com.cmcm.cmgame.login.LoginInfoBean;
import com.cmcm.cmgame.network.HttpClient;
import com.cmcm.cmgame.network.callback.HttpCallback;
import com.cmcm.cmgame.session.GameDataHolder;
import com.cmcm.cmgame.utils.AppInfo;
import com.google.gson.Gson;
import com.ixneren.ads.GamePlayListener;
import com.ixneren.readerapi.network.UrlManager;
import com.us.api.AdSdk;
import com.us.api.CachedAd;
import com.us.api.Const;
import com.us.api.WebViewCallback;
import com.us.imp.IncentiveVideoPlayActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The game host's example (README, "Game host example"): the game SDK that hosts the game client
 * (com.cmcm.cmgame), its reward ads (com.us) and Infoc is not here, so this does its part. It starts
 * the content server stand-in on the app's port, points Const.BASE_URL at it, signs a guest in,
 * plays a game through GamePlayListener and reports it through Infoc, then loads and shows the
 * game-over reward ad through RewardAdManager, and prints what came back. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void run() throws Exception {
        ContentServer server = ContentServer.start(8089);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Const.BASE_URL = UrlManager.getUrl("us/");
            AppInfo.init(app, app.getPackageName());
            CompletableFuture<String> login = new CompletableFuture<>();
            HttpClient.INSTANCE.buildPostRequest(true).setUrl(UrlManager.getUrl("gameLogin")).execute(new HttpCallback() {
                @Override public void onStart() {
                }

                @Override public void onSuccess(String body, boolean fromCache, Function0<Unit> log, Function0<String> url, boolean logEnabled) {
                    login.complete(body);
                }

                @Override public void onError(int code, Throwable error) {
                    login.complete("error " + code);
                }

                @Override public void onFinish() {
                }

                @Override public void onCancel() {
                }
            });
            String body = login.get(10, TimeUnit.SECONDS);
            System.out.println("GAME: gameLogin answered " + body);
            AccountHolder.INSTANCE.setUserInfo(new Gson().fromJson(body, LoginInfoBean.class).getUserInfo());

            GameDataHolder.INSTANCE.setGameList(new GameList(List.of(new GameInfo("2048", "g-2048")), false));
            GamePlayListener play = new GamePlayListener();
            play.onGameStart();
            play.logGameName("2048", UrlManager.getUrl("games/2048"));
            play.reportGameResult("2048", 128);
            play.onGameEnd();
            InfocManager.init(app, "game_play", new ContentValues(), 10, new InfocListener() {
            });
            ContentValues values = new ContentValues();
            values.put("game", "g-2048");
            values.put("score", 128);
            InfocManager.reportData("game_play", values, true);
            System.out.println("GAME: played 2048 (score 128), reported through Infoc, its poster " + InfocManager.getState());

            // The device: on Wi-Fi, room for the ad's video, and a media player that knows its length.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ShadowStatFs.registerStats(activity.getCacheDir(), 1000, 1000, 1000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            List<Object> reports = new CopyOnWriteArrayList<>();
            AdSdk.setReportListener((WebViewCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebViewCallback.class}, (proxy, method, args) -> reports.add(args[0])));
            AdSdk.initWithPublisherId(activity, "pub-1", true, false);
            RewardAdManager ads = RewardAdManager.Companion.getOrCreateInstance();
            ads.preloadAd(activity, "game_over", false, "reward_video", new CachedAd.AdCallback() {
                @Override public void onComplete() {
                    System.out.println("GAME: reward ad watched to its end");
                }

                @Override public void onError(String error) {
                    System.out.println("GAME: reward ad error " + error);
                }
            });
            for (int i = 0; i < 100 && !reports.contains(Const.Event.BS_LOAD_SUCCESS); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("GAME: showAd " + ads.showAd("game_over") + ", again " + ads.showAd("game_over"));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                Activity screen = Robolectric.buildActivity(IncentiveVideoPlayActivity.class, started).setup().get();
                // Robolectric leaves the window's visibility at GONE: show it as the window manager does.
                screen.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
        } finally {
            server.stop();
        }
    }
}
