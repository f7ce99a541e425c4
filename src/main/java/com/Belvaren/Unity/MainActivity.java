/*
 * Unity player activity that, on creation, sets up the service manager, the payment service and
 * the payment plugins. It publishes itself through static fields for UnityInterFace and forwards
 * activity results to the Google Play and UnionPay plugins.
 */
package com.Belvaren.Unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.Belvaren.Enum.Language;
import com.Belvaren.PPConfigs;
import com.Belvaren.PPServiceManager;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Plugin.PayMent.UNION.UnionPayplugin;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	public static String tag = "com.ifree.MainActivity";
	public static String mtaEnable = "false";
	public static Activity currect;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		PPConfigs pc = new PPConfigs();
		// The configuration gets an empty first argument, Language.CHS and this activity. The
		// manager is initialized with it before the payment service is started.
		pc.init("", Language.CHS, this);
		PPServiceManager.GetInstance().Init(pc);
		MainActivity.currect = this;
		PPServiceManager.GetInstance().InitPaymentService();
		// use UnityInterFace.current to get object
		UnityInterFace.current = new UnityInterFace();
		// UnityInterFace launches its intents and runs its UI work against this static Activity,
		// so it has to be set before Unity calls in.
		UnityInterFace.context = this;
		GooglePayV3Plugin.Init(this);
		UnionPayplugin.Init(this);
	}

	@Override
	public void onDestroy() {
		Log.v(tag, "onDestroy");
		super.onDestroy();
		GooglePayV3Plugin.current.Destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(tag, "onActivityResult , requestCode:" + requestCode
				+ "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Each plugin that exists receives every result, including the one for request code 0
		// started by UnityInterFace.send_SMS.
		if (GooglePayV3Plugin.current != null) {
			GooglePayV3Plugin.current.HandleActivityResult(requestCode,
					resultCode, data);
		}
		if (UnionPayplugin.current != null) {
			UnionPayplugin.current.HandleActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(tag, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.v(tag, "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
	}
}
