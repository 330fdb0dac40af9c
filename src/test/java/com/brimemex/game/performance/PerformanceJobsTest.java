/*
 * Exercises PerformanceSDK init and messaging while ShadowLocalSocket decides whether a peer
 * answers. With peerUp false, init fails before it returns. With peerUp true, init succeeds, game
 * info reaches the peer and a phone-info request comes back through the registered callback.
 * stopPeer clears the static flag after every test.
 */
package com.brimemex.game.performance;

import android.content.Context;

import com.brimemex.game.performance.bean.InitResult;
import com.brimemex.game.performance.common.GameInfoKey;
import com.brimemex.game.performance.common.PhoneInfoType;
import com.brimemex.game.performance.common.TurboPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.ShadowLocalSocket;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** O11: the vivo turbo performance SDK, with and without the device's turbo service. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceJobsTest {
    private final List<String> results = new CopyOnWriteArrayList<>();
    private UnityHost host;

    @Before
    public void startGame() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
    }

    @After
    public void stopPeer() {
        // peerUp is static, so without this reset the failing-init test could see a peer left up
        // by an earlier test.
        ShadowLocalSocket.peerUp = false;
    }

    /**
     * Records the outcome as "init ok" or as "init " plus the InitResult's toString, which the
     * assertions compare verbatim.
     */
    private void init() {
        PerformanceSDK.init(host.top(), new InitConfig.Builder().setTurboPlatform(TurboPlatform.VIVO).build(),
                new OnInitStateCallback() {
                    @Override
                    public void onSucceed() {
                        results.add("init ok");
                    }

                    @Override
                    public void onFailed(InitResult result) {
                        results.add("init " + result);
                    }
                });
    }

    private void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.idle(50);
        }
        assertTrue(results.toString(), done.getAsBoolean());
    }

    @Test
    public void withoutTheTurboServiceInitFails() {
        init();
        // No await: the failure callback has already run when init returns, and the list must hold
        // exactly this one entry.
        assertEquals(List.of("init InitResult{code=10001, msg=No supported turbo found}"), results);
    }

    @Test
    public void gameInfoAndPhoneInfoRoundTrip() {
        ShadowLocalSocket.peerUp = true;
        // The peer reports this temperature back, so the phone-info answer must carry temp 43.
        ShadowLocalSocket.temperature = 43;
        init();
        assertEquals(List.of("init ok"), results);
        PerformanceSDK.registerCallBack(results::add);
        // Sends the first GameInfoKey with the value x; waiting on received only proves the peer
        // got some message, not what it said.
        PerformanceSDK.updateGameInfo(Map.<Object, Object>of(GameInfoKey.values()[0], "x"));
        await(() -> !ShadowLocalSocket.received.isEmpty());
        PerformanceSDK.sendGetPhoneInfo(PhoneInfoType.values()[0]);
        // Either key order is accepted, since the test does not fix how the answer's JSON fields
        // are ordered.
        await(() -> results.contains("{\"temp\":43,\"limit\":2}") || results.contains("{\"limit\":2,\"temp\":43}"));
        PerformanceSDK.release();
    }
}
