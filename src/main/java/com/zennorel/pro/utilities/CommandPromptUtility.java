package com.zennorel.pro.utilities;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Runs command lines through the Windows command prompt.
 */
public class CommandPromptUtility {

    private static final Logger LOGGER = Logger.getLogger(CommandPromptUtility.class);

    /**
     * Runs the line as <code>cmd /c LINE</code>, waits for it and returns its exit value; its
     * output is discarded.
     *
     * @param command the command line
     * @return the exit value, or -1 when the command can't be run
     */
    public static int getExitValueOfCommand(final String command) {
        final ProcessBuilder builder = new ProcessBuilder("cmd", "/c", command);
        builder.redirectErrorStream(true);
        try {
            final Process process = builder.start();
            final InputStream output = process.getInputStream();
            while (output.read() != -1) {
                // Drained so that a chatty command can't block on a full pipe.
            }
            return process.waitFor();
        } catch (final IOException | InterruptedException e) {
            LOGGER.error("Unable to run command: " + command, e);
            return -1;
        }
    }

    private CommandPromptUtility() {
    }
}
