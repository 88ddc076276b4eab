package com.elrotia.server;

/**
 * Part of the replacement of the app's backend, which can't be had: the question-and-answer endpoints: questions, answers, comments, topics, praise.
 */
final class QaApi {
    private QaApi() {
    }

    static void register(Server s) {
    }
}
