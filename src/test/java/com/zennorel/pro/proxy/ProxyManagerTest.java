/*
 * Tests how ProxyManager handles the local proxy. The stub configuration gives a running
 * FiddlerProxy that is reused and can be stopped. A configuration whose directory has no
 * executable gives a proxy that reports itself as not running.
 */
package com.zennorel.pro.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zennorel.pro.proxy.impl.FiddlerProxy;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProxyManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsTheLocalProxyOnceAndStopsIt() throws InterruptedException {
        final INetworkProxy proxy = ProxyManager.getInstance("stubs/fiddler.properties");
        assertTrue(proxy instanceof FiddlerProxy);
        assertTrue(proxy.isProxyRunning());
        // A second getInstance with the same file must return the cached instance instead of
        // launching again.
        assertSame(proxy, ProxyManager.getInstance("stubs/fiddler.properties"));

        proxy.stop();
        // Stopping may take effect late, so the loop polls up to 50 times 100 ms, about five
        // seconds, before asserting.
        for (int i = 0; i < 50 && proxy.isProxyRunning(); i++) {
            Thread.sleep(100);
        }
        assertFalse(proxy.isProxyRunning());
    }

    @Test
    public void reportsAFiddlerThatCouldNotBeLaunched() throws Exception {
        final File config = folder.newFile("missing-fiddler.properties");
        // fiddlerDirectory points at a path with nothing to launch, so neither the proxy nor
        // ProxyManager should report a running process.
        Files.write(config.toPath(), "fiddlerDirectory=/nonexistent/\nproxyPort=18889\n".getBytes("UTF-8"));
        final INetworkProxy proxy = ProxyManager.getInstance(config.getPath());
        assertFalse(proxy.isProxyRunning());
        assertFalse(ProxyManager.isFiddlerRunning());
        proxy.stop();
    }
}
