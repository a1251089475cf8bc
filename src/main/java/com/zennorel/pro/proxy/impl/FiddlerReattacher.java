/*
 * Keeps the current Windows user's proxy settings pointed at the local proxy port. It writes a
 * registry script once and then re-imports it with regedit on a fixed interval. run prepares the
 * script and loops on its own thread, and stop flips a shared static flag that ends the loop.
 */
package com.zennorel.pro.proxy.impl;

import com.zennorel.pro.proxy.references.FiddlerConfigurations;
import com.zennorel.pro.utilities.CommandPromptUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FiddlerReattacher implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(FiddlerReattacher.class);

    /**
     * Shared by all instances. It is cleared by stop, by an import failure or by a script write
     * error, and it is never set back, so a later run in the same JVM does not loop.
     */
    private static boolean START_STOP = true;
    
    /**
     * %1$d is filled with the configured port for both the HTTP and the HTTPS entries.
     */
    private static final String REGISTRY_SCRIPT = "Windows Registry Editor Version 5.00\n\n"
      + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings]\n"
      + "\"MigrateProxy\"=dword:00000001\n" 
      + "\"ProxyEnable\"=dword:00000001\n" 
      + "\"ProxyHttp1.1\"=dword:00000001\n" 
      + "\"ProxyOverride\"=\"<-loopback>\"\n" 
      + "\"ProxyServer\"=\"http=127.0.0.1:%1$d;https=127.0.0.1:%1$d\"";

    public static final void stop() {
        START_STOP = false;
    }

    @Override
    public void run() {
        final String filePath = System.getProperty("user.dir") + "/fiddlerReg.reg";
        final File file = new File(filePath);
        // An existing file in the working directory is imported as it is, without being rewritten
        // with the current port.
        if (file.exists()) {
          changeRegValues(filePath);
        } else {
          try {
            file.createNewFile();
            // Writes into the newly created file. Any IO failure here stops the loop before it
            // starts.
            final FileWriter writer = new FileWriter(file, true);
            writer.write(String.format(REGISTRY_SCRIPT, FiddlerConfigurations.getProxyPort()));
            writer.close();
            changeRegValues(file.getCanonicalPath());
          } catch(final IOException e) {
            LOGGER.error("Unable to export registry script.", e);
            stop();
            return;
          }
        }
    }

    // Re-imports the proxy registry settings periodically until stopped.
    private static void changeRegValues(final String filePath) {
        final String command = "regedit /s " + filePath;
        final long sleepTime = FiddlerConfigurations.getReattachInterval();
        // Each pass blocks this thread for the configured reattach interval, so the thread stays
        // busy until the flag is cleared.
        while (START_STOP) {
            final int exitCode = CommandPromptUtility.getExitValueOfCommand(command);
            // An exit code of -1 is treated as a lack of administrator rights and ends the loop
            // for good. Any other code keeps it looping.
            if (exitCode == -1) {
                START_STOP = false;
                LOGGER.warn("Suite is not being run as administrator, there might be proxy issues.");
                break;
            }
            try {
                Thread.sleep(sleepTime);
            } catch (final InterruptedException e) {
                LOGGER.error("Interrupted.", e);
                System.exit(1);
            }
        }
    }
}
