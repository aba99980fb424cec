/*
 * Shared string constants naming HTTP request headers and the POST and GET methods; as interface
 * fields they are implicitly public, static and final.
 */
package com.teltaza.delivery.data;

public interface Params {

    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_DEVICE_TYPE = "DEVICETYPE";
    String HEADER_ACCESS_TOKEN = "Authorization";
    String HEADER_SIGNATURE = "X-Signature";
    String HEADER_TIMESTAMP = "X-Timestamp";
    String HEADER_DEVICE_TOKEN = "DEVICEID";
    String HEADER_LANGUAGE="language";

    String REQUEST_METHOD_POST = "POST";
    String REQUEST_METHOD_GET = "GET";
}
