package com.elrotia.server;

/**
 * Part of the replacement of the app's backend, which can't be had: the launch and account endpoints: version info, user logs, launch pages, login, registration with SMS check codes, password reset, login checks.
 */
final class LaunchApi {
    private LaunchApi() {
    }

    static void register(Server s) {
    }
}
