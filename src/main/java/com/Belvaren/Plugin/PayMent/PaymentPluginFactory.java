/*
 * Maps a pay channel to a payment plugin. The web channels share the web plugin class, and the
 * carrier channels each get a new instance. Google and Union return existing singletons, and
 * unlisted channels get null.
 */
package com.Belvaren.Plugin.PayMent;

import com.Belvaren.Enum.PayChannel;
import com.Belvaren.Plugin.PayMent.GooglePayV3.GooglePayV3Plugin;
import com.Belvaren.Plugin.PayMent.KT.KTPayPlugin;
import com.Belvaren.Plugin.PayMent.LG.LGPayPlugin;
import com.Belvaren.Plugin.PayMent.NHN.NHNPayPlugin;
import com.Belvaren.Plugin.PayMent.SKT.SKTPayPlugin;
import com.Belvaren.Plugin.PayMent.UNION.UnionPayplugin;
import com.Belvaren.Plugin.PayMent.Webpay.WebPayPlugin;

public class PaymentPluginFactory {

	/**
	 * Gives the web payment type name; only three channels have one, and all others return null.
	 */
	public static String GetWebPayType(PayChannel payChannel)
	{
		switch(payChannel)
		{
			case PAYPAL_EC:return "Paypal";
			case ALIPAY_WEB:return "Alipay";
			case TENPAY_WEB:return "Tenpay";
			default:return null;
		}
	}
	
	public static PaymentPluginBase CreateInstance(PayChannel payMentType) {

		PaymentPluginBase payment=null;

		switch (payMentType) {
		case PAYPAL_EC:
		case ALIPAY_WEB:
		case YEEPAY_WEB:
		case MYCARD_WEB: 
		case TENPAY_WEB:
		case MO9:
			payment = new WebPayPlugin();
			break;
		case KRLG:
			payment = new LGPayPlugin();
			break;
		case KRSKT:
			payment = new SKTPayPlugin();
			break;
		case KRKT:
			payment = new KTPayPlugin();
			break;
		case KRNHN:
			payment = new NHNPayPlugin();
			break;
		case GOOGLE_IAP:
			// Returns the shared instance, which is still null if GooglePayV3Plugin.Init has not
			// run yet.
			payment = GooglePayV3Plugin.current;
			break;
		case UNION:
			payment = UnionPayplugin.current;
			break;
		default:
			break;
		}
		return payment;
	}
}
