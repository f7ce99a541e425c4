// Stand-in for the NHN app store's in-app payment result.
package com.nhn.android.appstore.iap.result;

public class NIAPResult {
    private final String extraValue;
    private final String result;

    public NIAPResult(String extraValue, String result) {
        this.extraValue = extraValue;
        this.result = result;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public String getResult() {
        return result;
    }
}
