/*
 * Callback that hands back a single string result, such as an HTTP response body.
 */
package com.Belvaren.Service.InterFace;

public interface CallBack_String {
      void  callback(String res);
}
