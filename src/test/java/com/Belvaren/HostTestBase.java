/*
 * Before each test it clears the payment plugin singletons and points PP_SERVER_URL at one
 * PassportServer shared by the whole JVM. It then lets a subclass adjust the device before
 * building and setting up MainActivity. Await and Call turn the asynchronous service callbacks
 * into blocking steps by idling the main looper until a result arrives.
 */
package com.Belvaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Plugin.PayMent.UNION.UnionPayplugin;
import com.Belvaren.Service.InterFace.ServerActionCallBack;
import com.Belvaren.Unity.MainActivity;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.PassportServer;

/** Starts the application and MainActivity as the Unity host does, against the passport server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    public static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Nothing listens on loopback port 1, so every request to this URL fails at connect.
     */
    public static final String UNREACHABLE_SERVER = "http://127.0.0.1:1/pp/httpService.do";
    protected static PassportServer server;
    protected MainActivity activity;

    @Before
    public void StartHost() throws Exception {
        GooglePayV3Plugin.current = null;
        UnionPayplugin.current = null;
        ShadowLog.clear();
        // The server starts once and keeps its accounts and orders across tests, which is why
        // tests use fresh names and count orders against a snapshot.
        if (server == null) {
            server = PassportServer.Start();
        }
        // Reset every time, because tests point the URL at UNREACHABLE_SERVER and setDebug changes
        // it.
        PPConfigs.PP_SERVER_URL = server.Url();
        // Runs before the activity is built, so the billing binding rules are in place when
        // MainActivity sets up its plugins.
        BeforeActivity();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A device without Play Store, unless a test binds the stand-in. */
    protected void BeforeActivity() {
        // With the billing action unbindable, bindService for it fails as on a device without Play
        // Store.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BILLING_ACTION);
    }

    public static void Await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks queued on the main looper, such as callbacks posted by HttpUtils.Reply,
            // since nothing else runs them while this loop blocks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs an action the way the game calls it and waits for its callback. */
    public static ServerResultMsg Call(Consumer<ServerActionCallBack> action) {
        final AtomicReference<ServerResultMsg> result = new AtomicReference<>();
        // A callback given a null result never ends the wait, so such a call fails on the 15 s
        // timeout.
        action.accept(result::set);
        Await(() -> result.get() != null);
        return result.get();
    }
}
