package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu ad SDK, which can't be had here: the request's options.
 */
public class RequestParameters {
    private final int downloadAppConfirmPolicy;

    private RequestParameters(int downloadAppConfirmPolicy) {
        this.downloadAppConfirmPolicy = downloadAppConfirmPolicy;
    }

    public static class Builder {
        private int downloadAppConfirmPolicy;

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(downloadAppConfirmPolicy);
        }
    }
}
