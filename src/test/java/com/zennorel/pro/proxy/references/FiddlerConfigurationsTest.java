/*
 * Checks the static getters of FiddlerConfigurations after initialize. Values are read from a
 * given file, and a missing file leaves each getter at its default.
 */
package com.zennorel.pro.proxy.references;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FiddlerConfigurationsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheFileAndDefaultsAbsentKeys() throws IOException {
        final File file = folder.newFile("proxy.properties");
        try (Writer writer = new FileWriter(file)) {
            writer.write("fiddlerDirectory=/opt/fiddler/\nproxyHost=proxy.test\nproxyPort=9000\nquiet=false\n");
        }
        // Executable paths are built by appending to fiddlerDirectory: /opt/fiddler/ plus
        // Fiddler.exe. The ExecAction path comes back wrapped in double quotes.
        FiddlerConfigurations.initialize(file.getPath());
        assertEquals("/opt/fiddler/Fiddler.exe", FiddlerConfigurations.getFiddlerPath());
        assertEquals("\"/opt/fiddler/ExecAction.exe\"", FiddlerConfigurations.getExecActionPath());
        assertEquals("proxy.test", FiddlerConfigurations.getProxyHost());
        assertEquals(9000, FiddlerConfigurations.getProxyPort());
        assertFalse(FiddlerConfigurations.shouldStartInQuietMode());
        // trafficFile and the reattach interval are absent from the file, so their defaults
        // D:/traffic.txt and 5000 come through.
        assertEquals("D:/traffic.txt", FiddlerConfigurations.getTrafficFile());
        assertEquals(5000L, FiddlerConfigurations.getReattachInterval());
    }

    @Test
    public void missingFileGivesTheDefaults() {
        // null selects Fiddler.properties, which does not exist here.
        FiddlerConfigurations.initialize(null);
        // The defaults are the Fiddler2 path under Program Files (x86), host localhost, port 8889
        // and quiet mode on.
        assertEquals("C:/Program Files (x86)/Fiddler2/Fiddler.exe", FiddlerConfigurations.getFiddlerPath());
        assertEquals("localhost", FiddlerConfigurations.getProxyHost());
        assertEquals(8889, FiddlerConfigurations.getProxyPort());
        assertTrue(FiddlerConfigurations.shouldStartInQuietMode());
    }
}
