package com.zennorel.pro.proxy.impl;

import static com.zennorel.pro.proxy.TrafficTarget.bodies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zennorel.pro.proxy.INetworkProxy;
import com.zennorel.pro.proxy.ProxyExample;
import com.zennorel.pro.proxy.ProxyManager;
import com.zennorel.pro.proxy.TrafficTarget;
import com.zennorel.pro.utilities.network.IHTTPResponse;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RemoteProxyTest {

    private static final String CONFIG = "stubs/remote.properties";

    private Process server;

    private TrafficTarget target;

    @Before
    public void startServers() throws Exception {
        target = new TrafficTarget();
        server = new ProcessBuilder("stubs/Fiddler", "/remote:127.0.0.2", "/port:18890").start();
        // Waits until the remote port accepts a connection, trying 50 times 100 ms apart. If it
        // never does, setup carries on and the tests fail on their own asserts.
        for (int i = 0; i < 50; i++) {
            try (Socket socket = new Socket("127.0.0.2", 18890)) {
                return;
            } catch (final IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServers() throws InterruptedException {
        target.stop();
        // waitFor after destroy makes sure the process has exited before the next test starts
        // another one on the same port.
        server.destroy();
        server.waitFor();
    }

    @Test
    public void getsTheRemoteProxyWhileItRuns() throws InterruptedException {
        final INetworkProxy proxy = ProxyManager.getInstance(CONFIG);
        assertTrue(proxy instanceof RemoteProxy);
        assertTrue(proxy.isProxyRunning());
        assertSame(proxy, ProxyManager.getInstance(CONFIG));

        // With the process gone, isProxyRunning is expected to be false at once, without calling
        // stop() on the proxy.
        server.destroy();
        server.waitFor();
        assertFalse(proxy.isProxyRunning());
    }

    @Test
    public void recordsTrafficPerPage() throws Exception {
        final INetworkProxy proxy = ProxyManager.getInstance(CONFIG);
        proxy.start();
        ProxyExample.get(proxy, target.url("/one"));
        proxy.newPage();
        ProxyExample.get(proxy, target.url("/two"));

        // start() opens page0 and newPage moves to page1, so "/one" is recorded under page0 and
        // "/two" under page1.
        assertEquals("page1", proxy.getCurrentPageKey());
        assertEquals(Arrays.asList("/two"), bodies(proxy.getCurrentPageTraffic(null)));
        final Map<String, List<IHTTPResponse>> traffic = proxy.getAllTraffic();
        assertEquals(Arrays.asList("/one"), bodies(traffic.get("page0")));
        assertEquals(Arrays.asList("/two"), bodies(traffic.get("page1")));
        proxy.clear();
        assertEquals(Collections.emptyList(), proxy.getCurrentPageTraffic(null));
    }
}
