/*
 * SERVER is initialised before the static block runs, so url() already has a live address when the
 * properties are set. createClassLoaderConfig shares those classes with the sandbox, so the
 * instance tests reach through Backend is the same one beforeTest resets.
 */
package com.elrotia;

import com.elrotia.server.Server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * The tests' runner: starts the backend replacement once per JVM on a free port and points the
 * app at it (system properties elrotia.server and elrotia.location) before any app class
 * loads; keeps the server, Gson and this class out of Robolectric's loader so that tests see
 * the one server; resets the server's state before each test. Tests use {@link Backend}.
 */
public class ElrotiaTestRunner extends RobolectricTestRunner {
    public static final Server SERVER = Server.start(0);

    static {
        System.setProperty("elrotia.server", SERVER.url());
        System.setProperty("elrotia.location", "39.9087,116.3975");
    }

    public ElrotiaTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Without these exclusions the sandbox loader would load its own copies, giving tests a
        // second SERVER field and Gson types that do not match the server's.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.elrotia.server")
                .doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass(ElrotiaTestRunner.class.getName())
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The reset runs before the sandbox sets up the test, so data a test seeds in @Before or
        // in its body always starts from the store's initial state.
        SERVER.store().reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
