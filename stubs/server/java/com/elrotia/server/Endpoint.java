package com.elrotia.server;

/**
 * Part of the replacement of the app's backend, which can't be had: one endpoint. It returns
 * an object written as JSON (a bean-shaped map, JsonElement or {@link Reply} result), or a
 * {@link Reply.Raw} sent as it is.
 */
public interface Endpoint {
    Object handle(Request request) throws Exception;
}
