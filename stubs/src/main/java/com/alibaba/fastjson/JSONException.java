// Stand-in for fastjson's JSONException: the error of a parse or write.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
