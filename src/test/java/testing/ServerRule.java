/*
 * JUnit rule that starts ContentServer with port 0 on the folder stubs/contentserver/data
 * (relative to the working directory) and sets content.server to its URL before each test. After
 * the test it clears the property and stops the server.
 */
package testing;

import org.junit.rules.ExternalResource;

import java.io.File;

import contentserver.ContentServer;

/** Starts the content server stand-in on a free port and points the app at it (content.server). */
public class ServerRule extends ExternalResource {
    public ContentServer server;

    @Override
    protected void before() throws Throwable {
        server = ContentServer.start(0, new File("stubs/contentserver/data"));
        System.setProperty("content.server", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("content.server");
        server.stop();
    }
}
