package com.zennorel.pro.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zennorel.pro.proxy.impl.FiddlerProxy;

import org.junit.Test;

public class ProxyManagerTest {

    @Test
    public void startsTheLocalProxyOnceAndStopsIt() throws InterruptedException {
        final INetworkProxy proxy = ProxyManager.getInstance("stubs/fiddler.properties");
        assertTrue(proxy instanceof FiddlerProxy);
        assertTrue(proxy.isProxyRunning());
        assertSame(proxy, ProxyManager.getInstance("stubs/fiddler.properties"));

        proxy.stop();
        for (int i = 0; i < 50 && proxy.isProxyRunning(); i++) {
            Thread.sleep(100);
        }
        assertFalse(proxy.isProxyRunning());
    }
}
