/*
 * Payment result codes: zero means success, negatives mean cancel or error.
 */
package com.Belvaren.Plugin.PayMent;

public class Constant {
    public static int PAY_RESULT_SUCCEED = 0;
    public static int PAY_RESULT_CANCLE  = -1;
    public static int PAY_RESULT_ERROR   = -2;
}
