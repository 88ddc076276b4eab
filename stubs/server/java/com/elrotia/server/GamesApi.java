package com.elrotia.server;

/**
 * Part of the replacement of the app's backend, which can't be had: the subject page and game endpoints: a subject's poks, game lists, the next stop, game results and points.
 */
final class GamesApi {
    private GamesApi() {
    }

    static void register(Server s) {
    }
}
