/*
 * Checks that starting the host wires the shared services and plugin singletons to MainActivity.
 * It also checks that MainActivity passes each activity result on by request code: a cancelled
 * GooglePayV3 purchase shows a toast, and code 10 shows the UNION pay result dialog.
 */
package com.Belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Plugin.PayMent.UNION.UnionPayplugin;
import com.Belvaren.Unity.UnityInterFace;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends HostTestBase {

    @Test
    public void MainActivitySetsUpServicesAndHandsResultsToBothPlugins() {
        assertSame(activity, PPServiceManager.GetInstance().GetPPConfigs().context);
        assertNotNull(PPServiceManager.GetInstance().GetPaymentService());
        assertNotNull(UnityInterFace.current);
        assertSame(activity, UnityInterFace.context);
        assertNotNull(GooglePayV3Plugin.current);
        assertNotNull(UnionPayplugin.current);

        shadowOf(activity).callOnActivityResult(GooglePayV3Plugin.CODE_REQQUEST_GV3PURCHASE,
                Activity.RESULT_CANCELED, new Intent());
        // The trailing space is part of the exact toast text.
        assertEquals("PAYMENT CANCELED ", ShadowToast.getTextOfLatestToast());

        // 10 is the request code the UNION flow starts its pay activity with; pay_result "success"
        // gives the success message in an alert.
        shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
