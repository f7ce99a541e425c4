/*
 * Forwards messages to android.util.Log through one static switch per level. Each method passes
 * the tag and message on only when its switch is true. The switches are private, all start true,
 * and no code in the class assigns them, so every call currently logs.
 */
package com.Belvaren;

import android.util.Log;

/**
 * 日志统一调用类
 */
public class PassportLog
{
    /**
     * 配置开关，是否需要打印相关的日志信息
     */
    private static boolean VERBOSE = true;
    private static boolean DEBUG = true;
    private static boolean INFO = true;
    private static boolean WARN = true;
    private static boolean ERROR = true;
    private static boolean FATAL = true;

    /**
     * 打印调试信息
     * @param verbose 调试信息
     */
    public static void verbose(String TAG, String verbose)
    {
        if (VERBOSE)
        {
            Log.v(TAG, verbose);
        }
    }

    /**
     * 日志打印
     * @param debug 日志信息
     */
    public static void debug(String TAG, String debug)
    {
        if (DEBUG)
        {
            Log.d(TAG, debug);
        }
    }
    
    /**
     * 日志打印
     * @param info 日志信息
     */
    public static void info(String TAG, String info)
    {
        if (INFO)
        {
            Log.i(TAG, info);
        }
    }

    /**
     * 日志打印
     * @param info 日志信息
     */
    public static void warn(String TAG, String info)
    {
        if (WARN)
        {
            Log.w(TAG, info);
        }
    }

    /**
     * 错误日志打印
     * @param error 错误日志信息
     */
    public static void error(String TAG, String error)
    {
        if (ERROR)
        {
            Log.e(TAG, error);
        }
    }

    /**
     * 致命错误调试信息
     * @param fatal 致命的调试信息
     */
    public static void fatal(String TAG, String fatal)
    {
        if (FATAL)
        {
            // Log.wtf marks a condition that should never occur, and depending on system settings
            // it can end the process.
            Log.wtf(TAG, fatal);
        }
    }
}
