package com.elrotia.server;

/**
 * Part of the replacement of the app's backend, which can't be had: the profile endpoints: user info, ranking, feedback, reports.
 */
final class MeApi {
    private MeApi() {
    }

    static void register(Server s) {
    }
}
