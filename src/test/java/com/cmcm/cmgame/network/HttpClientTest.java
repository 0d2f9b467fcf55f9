package com.cmcm.cmgame.network;

import static org.junit.Assert.assertEquals;

import com.cmcm.cmgame.account.AccountHolder;
import com.cmcm.cmgame.login.LoginInfoBean;
import com.cmcm.cmgame.network.callback.HttpCallback;
import com.cmcm.cmgame.utils.AppInfo;
import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** What one request told its callback. */
    static class Answer implements HttpCallback {
        final CountDownLatch finished = new CountDownLatch(1);
        String body;
        int error;

        @Override public void onStart() {
        }

        @Override public void onSuccess(String body, boolean fromCache, Function0<Unit> log, Function0<String> url, boolean logEnabled) {
            this.body = body;
        }

        @Override public void onError(int code, Throwable error) {
            this.error = code;
        }

        @Override public void onFinish() {
            finished.countDown();
        }

        @Override public void onCancel() {
        }
    }

    private static Answer post(String url) throws Exception {
        Answer answer = new Answer();
        HttpClient.INSTANCE.buildPostRequest(true).setUrl(url).execute(answer);
        answer.finished.await(5, TimeUnit.SECONDS);
        return answer;
    }

    @Test
    public void aSignedPostSignsInAndTheNextRequestCarriesTheToken() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            AppInfo.init(RuntimeEnvironment.getApplication(), "funnygame");
            String url = "http://127.0.0.1:" + server.port() + "/gameLogin";

            Answer guest = post(url);
            ResponseCommonData common = new Gson().fromJson(guest.body, ResponseCommonData.class);
            assertEquals(0, common.getRespCommon().getRet());
            LoginInfoBean login = new Gson().fromJson(guest.body, LoginInfoBean.class);
            assertEquals(1, login.getUserInfo().isNewUser());
            AccountHolder.INSTANCE.setUserInfo(login.getUserInfo());

            LoginInfoBean again = new Gson().fromJson(post(url).body, LoginInfoBean.class);
            assertEquals(login.getUserInfo().getUid(), again.getUserInfo().getUid());
            assertEquals(0, again.getUserInfo().isNewUser());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedAnswerIsReportedAsMinus100() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            AppInfo.init(RuntimeEnvironment.getApplication(), "funnygame");
            Answer answer = post("http://127.0.0.1:" + server.port() + "/noSuchPath");
            assertEquals(-100, answer.error);
        } finally {
            server.stop();
        }
    }
}
