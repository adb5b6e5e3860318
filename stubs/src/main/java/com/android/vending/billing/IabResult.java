// Stand-in for the Play billing sample's IabResult: a response code and its message.
package com.android.vending.billing;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    /**
     * Unlike the sample, no response description is added.
     */
    public String getMessage() {
        return message;
    }
}
