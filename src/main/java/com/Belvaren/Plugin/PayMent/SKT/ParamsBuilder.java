/*
 * Builds a query string where each put appends key=value as given, with '&' before every pair but
 * the first, so put("a","1") then put("b","2") builds "a=1&b=2".
 */
package com.Belvaren.Plugin.PayMent.SKT;

public class ParamsBuilder {
    private final StringBuilder sb = new StringBuilder();

    public void put(String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value);
    }

    public String build() {
        return sb.toString();
    }
}
