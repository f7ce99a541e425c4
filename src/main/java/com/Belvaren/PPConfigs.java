/*
 * Holds the settings that PPServiceManager hands to each service it builds: the per-instance game
 * name, client type, release channel, locale and activity, plus static endpoint URLs shared by the
 * whole process. A caller constructs it, calls one of the init overloads, and then passes it to
 * PPServiceManager.Init. setDebug rewrites all five static URLs and the two payment plugins'
 * static modes in one step, so it affects every instance and any code that reads those fields
 * afterwards.
 */
package com.Belvaren;

import android.app.Activity;

import com.Belvaren.Enum.ClientType;
import com.Belvaren.Enum.Language;
import com.Belvaren.Enum.ReleaseChannel;
import com.Belvaren.Plugin.PayMent.SKT.SKTPayPlugin;
import com.Belvaren.Plugin.PayMent.UNION.UnionPayplugin;

public class PPConfigs {
	public static String PP_SERVER_URL = "https://pp.passport.example/pp/httpService.do";
    public static String PP_PaymentWebUrl = "https://im.passport.example/pp/v2Pay.do";
    public static String PP_LoginWebUrl = "https://pp.passport.example/pp/start.do";
    public static String PP_PaymentUrl = "https://pp.passport.example/pp/pay.do";
    public static String StandalonePayUrl = "https://pp.passport.example/pp/pay.do";
    
    /**
     * Until init runs, these three fields hold whatever forValue(0) maps to in each enum.
     */
    public ClientType clientType = ClientType.forValue(0);
    public ReleaseChannel releaseChannel = ReleaseChannel.forValue(0);
    public Language locale = Language.forValue(0);
    public Activity context;
    public String gameName;   
    
    public PPConfigs() {}
    
    //使用下面的init方法来初始化PPConfigs。
    //然后使用 "PPServiceManager.GetInstance().Init(PPConfigs)"
    //来将PPConfigs传递给PPServiceManager
	
	public final void init(String gameName, Language locale, Activity context)
	{
		// Delegates to the full overload, filling in androidNewWindow as the client type and
		// googlePlay as the release channel.
		this.init(gameName, ClientType.androidNewWindow, ReleaseChannel.googlePlay, locale, context);
	}
	
	/**
	 * Stores each argument as given, with no null check. The Activity is kept so that
	 * PPServiceManager.InitPaymentService can pass it to the payment plugin.
	 */
	public final void init(String gameName, ClientType clientType, ReleaseChannel releaseChannel, Language locale, Activity context)
	{
		this.gameName = gameName;
		this.clientType = clientType;
		this.releaseChannel = releaseChannel;
		this.locale = locale;
		this.context = context;		
	}
	
	/**
	 * isDebug takes priority: isBeiJing is only consulted when isDebug is false. The final branch
	 * writes back the same URLs as the static initializers, so setDebug(false, false) undoes an
	 * earlier debug or regional switch.
	 */
	public void setDebug(boolean isDebug,boolean isBeiJing)
	{
		if(isDebug)
		{
			PP_SERVER_URL ="http://203.0.113.10:8080/pp/httpService.do";
			PP_PaymentWebUrl = "http://203.0.113.10:8080/pp/v2Pay.do";
		    PP_LoginWebUrl = "http://203.0.113.10:8080/pp/start.do";
		    PP_PaymentUrl = "http://203.0.113.10:8080/pp/pay.do";
		    StandalonePayUrl = "http://203.0.113.10:8080/pp/pay.do";
		    // The plugin modes change in the same branch as the URLs, so the plugins' mode always
		    // matches the selected endpoint set.
		    UnionPayplugin.mode = "01";
		    SKTPayPlugin.mode = "developent";
		}else if(isBeiJing){
			PP_SERVER_URL = "https://bj.paygate.example/pp/httpService.do";
		    PP_PaymentWebUrl = "https://bj.pay.paygate.example/pp/v2Pay.do";
		    PP_LoginWebUrl = "https://bj.paygate.example/pp/start.do";
		    PP_PaymentUrl = "https://bj.paygate.example/pp/pay.do";
		    StandalonePayUrl = "https://bj.paygate.example/pp/pay.do";
		    UnionPayplugin.mode = "00";
		    SKTPayPlugin.mode = "release";
		}else{
			PP_SERVER_URL =  "https://pp.passport.example/pp/httpService.do";
			PP_PaymentWebUrl =  "https://im.passport.example/pp/v2Pay.do";
		    PP_LoginWebUrl = "https://pp.passport.example/pp/start.do";
		    PP_PaymentUrl = "https://pp.passport.example/pp/pay.do";
		    StandalonePayUrl = "https://pp.passport.example/pp/pay.do";
		    UnionPayplugin.mode = "00";
		    SKTPayPlugin.mode = "release";
		}
	}
}
