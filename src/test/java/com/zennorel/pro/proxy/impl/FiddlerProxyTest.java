/*
 * Exercises FiddlerProxy with the stub configuration. Requests to a local TrafficTarget go through
 * the proxy and are checked page by page and by host. The registry script the proxy writes is
 * compared with what was imported. The target starts once for the class. The shared proxy is
 * stopped after all tests only if ProxyManager still reports it running.
 */
package com.zennorel.pro.proxy.impl;

import static com.zennorel.pro.proxy.TrafficTarget.bodies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennorel.pro.proxy.INetworkProxy;
import com.zennorel.pro.proxy.ProxyExample;
import com.zennorel.pro.proxy.ProxyManager;
import com.zennorel.pro.proxy.TrafficTarget;
import com.zennorel.pro.utilities.network.IHTTPResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FiddlerProxyTest {

    private static final String CONFIG = "stubs/fiddler.properties";

    private static TrafficTarget target;

    @BeforeClass
    public static void startTarget() throws Exception {
        target = new TrafficTarget();
    }

    @AfterClass
    public static void stopAll() {
        target.stop();
        // getInstance launches a proxy, so it is called here only when one is already running.
        if (ProxyManager.isFiddlerRunning()) {
            ProxyManager.getInstance(CONFIG).stop();
        }
    }

    @Test
    public void recordsTrafficPerPage() throws Exception {
        final INetworkProxy proxy = ProxyManager.getInstance(CONFIG);
        proxy.newPage();
        ProxyExample.get(proxy, target.url("/one"));
        ProxyExample.get(proxy, target.url("/two"));
        // The key of the first page is captured before newPage moves the current page on.
        final String firstPage = proxy.getCurrentPageKey();
        proxy.newPage();
        ProxyExample.get(proxy, target.url("/three"));

        final Map<String, List<IHTTPResponse>> traffic = proxy.getAllTraffic();
        assertEquals(Arrays.asList("/one", "/two"), bodies(traffic.get(firstPage)));
        assertEquals(Arrays.asList("/three"), bodies(traffic.get(proxy.getCurrentPageKey())));
        // The target is on localhost, so the whole current page matches that host, while
        // example.org matches nothing. After clear, even a null filter gives an empty list.
        assertEquals(Arrays.asList("/three"), bodies(proxy.getCurrentPageTraffic("localhost")));
        assertEquals(Collections.emptyList(), proxy.getCurrentPageTraffic("example.org"));
        proxy.clear();
        assertEquals(Collections.emptyList(), proxy.getCurrentPageTraffic(null));
    }

    @Test
    public void keepsTheProxySettingsImported() throws Exception {
        ProxyManager.getInstance(CONFIG);
        // The regedit stand-in keeps what it imported there.
        final String tmp = System.getenv("TMPDIR") == null ? "/tmp" : System.getenv("TMPDIR");
        final File imported = new File(tmp, "registry.reg");
        // The file is deleted first, then the loop waits up to about five seconds for it to
        // reappear. This ensures the comparison reads a file written after this point.
        imported.delete();
        for (int i = 0; i < 50 && !imported.exists(); i++) {
            Thread.sleep(100);
        }
        final List<String> script = Files.readAllLines(new File("fiddlerReg.reg").toPath());
        assertEquals("Windows Registry Editor Version 5.00", script.get(0));
        assertTrue(script.contains("\"ProxyEnable\"=dword:00000001"));
        assertTrue(script.contains("\"ProxyServer\"=\"http=127.0.0.1:18889;https=127.0.0.1:18889\""));
        assertEquals(script, Files.readAllLines(imported.toPath()));
    }
}
