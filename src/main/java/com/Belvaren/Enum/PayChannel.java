/*
 * Payment channels passed to PaymentService.Pay; the server's channel list names them by these
 * constants, e.g. ALIPAY_WEB.
 */
package com.Belvaren.Enum;

public enum PayChannel {
	PAYPAL_EC,
	ALIPAY_WEB,
	YEEPAY_WEB,
	MYCARD_WEB,
	TENPAY_WEB,
	MO9,
	KRLG,
	KRSKT,
	KRKT,
	KRNHN,
	GOOGLE_IAP,
	UNION
}
