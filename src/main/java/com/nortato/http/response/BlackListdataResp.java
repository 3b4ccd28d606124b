/*
 * Adds a nested result to the shared error fields. isBlacklist stays the raw JSON string, not a
 * boolean.
 */
package com.nortato.http.response;

/**
 * checkOSBlacklist response: result.isBlacklist is "1" when the OS version is in the blacklist
 */
public class BlackListdataResp extends BaseResp {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String isBlacklist;

        public String getIsBlacklist() {
            return isBlacklist;
        }
    }
}
