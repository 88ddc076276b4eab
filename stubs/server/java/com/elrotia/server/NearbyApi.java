package com.elrotia.server;

/**
 * Part of the replacement of the app's backend, which can't be had: the nearby endpoints: ads, subjects and buildings around a position.
 */
final class NearbyApi {
    private NearbyApi() {
    }

    static void register(Server s) {
    }
}
