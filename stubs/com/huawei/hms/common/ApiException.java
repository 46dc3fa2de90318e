// Stand-in for Huawei Mobile Services (com.huawei.hms.common), which no registry here serves.
package com.huawei.hms.common;

/**
 * Takes a message here; the HMS class is built from a Status and has getStatusCode.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
