/*
 * A WebChromeClient subclass that overrides nothing, so it keeps the base class's default
 * behaviour.
 */
package com.Belvaren.Plugin;

import android.webkit.WebChromeClient;

public class CustomChromeClient extends WebChromeClient {
}
