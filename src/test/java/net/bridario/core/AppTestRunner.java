/*
 * Changes Robolectric in three places. The class-loader config chooses which packages load
 * unchanged and which are instrumented. beforeTest clears a static field. afterTest waits for the
 * AsyncTask pool to go idle. beforeTest keeps the sandbox's loader in a field for afterTest to
 * use.
 */
package net.bridario.core;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import standin.BackendStandIn;

/**
 * Robolectric with the legacy org.apache.http classes taken from httpclient 4.5.14 (not the stray
 * copies in android-all), and the backend stand-in listening on this machine. The tests share one
 * sandbox: each starts with no cached config, as a new process does, and the app's background
 * tasks of a test end within it, so that none of them writes into the next test.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * The app's classes must be reached through this loader, because the test class path loader
     * holds separate copies whose statics the app never reads.
     */
    private ClassLoader sandboxLoader;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started once, while the runner is being built, before any test of the class runs.
        BackendStandIn.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages marked doNotAcquire come from the parent loader without instrumentation, so the
        // app and its libraries share one copy of those classes.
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

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandboxLoader = sandbox.getRobolectricClassLoader();
        Field config = sandboxLoader.loadClass("unnamed.ConfigUtils").getDeclaredField("config");
        config.setAccessible(true);
        // Nulls the sandbox's copy of ConfigUtils.config; setAccessible lets this work whatever
        // the field's visibility.
        config.set(null, null);
        // Cleared before super.beforeTest so that no set-up code sees the previous test's parsed
        // config.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // AsyncTask's shared pool is read through the sandbox loader, since that is the copy
            // the app's tasks run on.
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) sandboxLoader.loadClass("android.os.AsyncTask").getField("THREAD_POOL_EXECUTOR").get(null);
            // idle three checks in a row (a finished task hands the next queued one on), 30 s at most
            for (int idle = 0, i = 0; idle < 3 && i < 600; i++) {
                // If the 600-round cap is reached the loop simply ends and the test is not failed.
                idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? idle + 1 : 0;
                Thread.sleep(50);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A reflection failure or an interruption becomes an IllegalStateException, which
            // fails the test.
            throw new IllegalStateException(e);
        }
        // The base teardown runs only after the wait, so tasks still finish inside this test's
        // environment.
        super.afterTest(method, bootstrappedMethod);
    }
}
