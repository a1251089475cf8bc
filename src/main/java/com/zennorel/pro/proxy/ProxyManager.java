/*
 * Keeps one process-wide proxy and builds it from a configuration file on demand. The configured
 * host decides whether a local process implementation or an HTTP remote one is used. getInstance
 * and isFiddlerRunning both lock on the class, so creating the proxy and checking whether it runs
 * cannot interleave across threads.
 */
package com.zennorel.pro.proxy;

import com.zennorel.pro.proxy.impl.FiddlerProxy;
import com.zennorel.pro.proxy.impl.RemoteProxy;
import com.zennorel.pro.proxy.references.FiddlerConfigurations;

import org.apache.log4j.Logger;

public class ProxyManager {

    private static INetworkProxy PROXY = null;

    private static final Logger LOGGER = Logger.getLogger(ProxyManager.class);

    /**
     * Reuses the held proxy only while it reports running. Otherwise it builds a new one and
     * replaces any stopped instance, so a proxy that died is recreated on the next call.
     */
    public static INetworkProxy getInstance(final String fiddlerConfigFile) {
        synchronized (ProxyManager.class) {
            if (isFiddlerRunning()) {
                return PROXY;
            }
            PROXY = startFiddler(fiddlerConfigFile);
            return PROXY;
        }
    }

    public static boolean isFiddlerRunning() {
        synchronized (ProxyManager.class) {
            if (PROXY == null) {
                return false;
            }
            return PROXY.isProxyRunning();
        }
    }

    private static final INetworkProxy startFiddler(final String fiddlerConfigFile) {

        if (fiddlerConfigFile == null || fiddlerConfigFile.length() == 0) {
            LOGGER.warn("No configuration file specified.");
        }

        FiddlerConfigurations.initialize(fiddlerConfigFile);
        final boolean isMac = isMac();
        if (FiddlerConfigurations.getProxyHost().equals("localhost")
                || FiddlerConfigurations.getProxyHost().equals("127.0.0.1")) {
            if (isMac) {
                LOGGER.warn("Localhost Fiddler proxy will not work on a Mac.");
            }
            return new FiddlerProxy();
        } else {
            if (!isMac) {
                LOGGER.warn("Using remote proxy on a non-Mac system.");
            }
            return new RemoteProxy();
        }
    }

    /**
     * Ends the JVM when os.name is unset or empty. Otherwise it returns true only for names that
     * start with "mac os", in any letter case.
     */
    private static boolean isMac() {
        final String os = System.getProperty("os.name");
        if (os == null || os.length() == 0) {
            LOGGER.error("Unknown OS.");
            System.exit(1);
        }
        if (os.toLowerCase().startsWith("mac os")) {
            return true;
        }
        return false;
    }

    private ProxyManager() {
    }
}
