/*
 * Walks through the host as a Unity script would drive it, printing results instead of asserting
 * them. It opens an in-app web view and shows the URL it loaded, then starts the user and
 * game-server services, logs in by udid, fetches the login server list and prints each server.
 * Last it prints every line the UnityPlayer stub logged under its tag, which is the record of what
 * was sent to Unity objects.
 */
package com.Belvaren.Unity;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.Belvaren.HostTestBase;
import com.Belvaren.Model.GameServer;
import com.Belvaren.Model.ServerResultMsg;
import com.Belvaren.PPServiceManager;
import com.Belvaren.R;
import com.Belvaren.Service.GSService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.unity3d.player.UnityPlayer;

/** The Unity host's part: the application and MainActivity start, then a Unity script calls in. */
public class UnityHostExample extends HostTestBase {

    @Test
    public void Run() {
        UnityInterFace.current.OpenWebView("https://example.com/news");
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webView1);
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());

        PPServiceManager.GetInstance().InitUserService();
        final AtomicReference<ServerResultMsg> servers = new AtomicReference<>();
        // The server list is only seen through this callback: it stores the result, and the wait
        // below ends once it is set.
        PPServiceManager.GetInstance().InitGSService((result, state) -> servers.set(result));
        ServerResultMsg login = Call(cb -> PPServiceManager.GetInstance().GetUserService().LoginGameByudid(cb));
        System.out.println("udid login: " + login.returnCode + " " + login.returnObjs);
        PPServiceManager.GetInstance().GetGSService().GetLoginGameServers(null);
        Await(() -> servers.get() != null);
        GSService gs = PPServiceManager.GetInstance().GetGSService();
        System.out.println("server list: recommended " + gs.gameServerGroup.RECOMMENT_SERVER_ID);
        for (GameServer s : gs.gameServerGroup.gameServers) {
            System.out.println("  " + s.gsId + " " + s.gsName + " " + s.gsIp + ":" + s.gsPort);
        }
        System.out.println("messages that reached Unity: " + ShadowLog.getLogsForTag(UnityPlayer.TAG).size());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("reached Unity: " + item.msg);
        }
    }
}
