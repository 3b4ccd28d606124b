/*
 * Shared error fields plus a nested Result, whose isUpdate is kept as the raw string.
 */
package com.nortato.http.response;

/**
 * checkVersion response: result.isUpdate is "0" (none), "1" (optional) or "2" (forced)
 */
public class VersionResp extends BaseResp {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String isUpdate;

        public String getIsUpdate() {
            return isUpdate;
        }
    }
}
