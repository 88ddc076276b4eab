package com.elrotia.server;

/**
 * Part of the replacement of the app's backend, which can't be had: the share-card endpoints: share cards and the user's found subjects.
 */
final class ShareApi {
    private ShareApi() {
    }

    static void register(Server s) {
    }
}
