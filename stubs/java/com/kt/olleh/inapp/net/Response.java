// Stand-in for the KT olleh in-app SDK's API response.
package com.kt.olleh.inapp.net;

public class Response {
}
