/*
 * Stand-in for the Facebook SDK's HttpMethod (the Facebook service can't be reached here).
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
