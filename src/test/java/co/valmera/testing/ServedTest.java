/*
 * Gives each subclass one StubServer from Backend.start() for the whole class, kept in the static
 * server field that tests query, and stops it after the last test.
 */
package co.valmera.testing;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import co.valmera.server.StubServer;

/** A test class whose jobs run against the server stand-in: a fresh one (the seed files only) for the class, stopped after it. */
public abstract class ServedTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
