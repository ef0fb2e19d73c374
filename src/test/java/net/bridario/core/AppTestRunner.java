package net.bridario.core;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.BackendStandIn;

/**
 * Robolectric with the legacy org.apache.http classes taken from httpclient 4.5.14 (not the stray
 * copies in android-all), and the backend stand-in listening on this machine.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        BackendStandIn.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                // rome 1.0 loads its parsers through the thread's context loader (the app's): one jdom for both
                .doNotAcquirePackage("com.sun.syndication.")
                .doNotAcquirePackage("org.jdom.")
                // card.io's classes carry no stack map frames (the JVM's verifier wants them; Android's doesn't):
                // instrumented classes are written with computed frames
                .addInstrumentedPackage("io.card.")
                .build();
    }
}
