/*
 * Base response whose status is 404 until Gson overwrites it; isSuccess is true only for status
 * 200.
 */
package com.melritia.gopika.mposroutesale.network;

public class Response {
    public int SUCCESS = 200, FAILED = 201;
    public int status = 404;
    public String message = "Network Error";

    public boolean isSuccess() {
        return status == SUCCESS;
    }
}
