/*
 * Reports the form-encoded content type; it carries no body data itself.
 */
package com.fw.basemodules.net;

/** A form-encoded request body (application/x-www-form-urlencoded). */
public class FormBody {
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }
}
