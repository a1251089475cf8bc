/*
 * Launches a local proxy executable and then drives it through shell commands built from the
 * configured exec-action path. Captured responses are kept under keys "page0", "page1" and so on.
 * A page's traffic stays inside the proxy until newPage or getAllTraffic has it exported with
 * "fehour" to the traffic file, parses that JSON and stores the result in the map. clear wipes the
 * proxy's current capture. The constructor also starts a daemon reattacher thread that keeps
 * re-applying system proxy settings until stop is called.
 */
package com.zennorel.pro.proxy.impl;

import com.zennorel.pro.proxy.INetworkProxy;
import com.zennorel.pro.proxy.references.FiddlerConfigurations;
import com.zennorel.pro.utilities.CommandPromptUtility;
import com.zennorel.pro.utilities.json.JsonParser;
import com.zennorel.pro.utilities.network.IHTTPResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FiddlerProxy implements INetworkProxy {

    private static Logger LOGGER = Logger.getLogger(FiddlerProxy.class);

    /**
     * Holds finished pages by key. The page in progress is added only when getAllTraffic runs.
     */
    private Map<String, List<IHTTPResponse>> traffic = new HashMap<String, List<IHTTPResponse>>();

    /**
     * Counts newPage calls. The current page key is "page" plus this count, so it starts as
     * "page0".
     */
    private int pageCount = 0;
    private Process fiddlerProcess;
    private Thread reattacher;

    /**
     * Blocks for at least two seconds while the process starts, then runs the reattacher as a
     * daemon so it does not keep the JVM alive.
     */
    public FiddlerProxy() {
        startFiddler();
        reattacher = new Thread(new FiddlerReattacher());
        reattacher.setDaemon(true);
        reattacher.start();
    }

    /**
     * Both variants pass the configured port, and quiet mode adds "/quiet". A launch failure is
     * only logged, which leaves fiddlerProcess null so isProxyRunning reports false.
     */
    private void startFiddler() {
        ProcessBuilder fiddler = null;
        if (FiddlerConfigurations.shouldStartInQuietMode()) {
            fiddler = new ProcessBuilder(FiddlerConfigurations.getFiddlerPath(),
                "/port:" + FiddlerConfigurations.getProxyPort(), "/quiet", "/noversioncheck");
        } else {
            fiddler = new ProcessBuilder(FiddlerConfigurations.getFiddlerPath(),
                "/port:" + FiddlerConfigurations.getProxyPort(), "/noversioncheck");
        }
        try {
            fiddlerProcess = fiddler.start();
        } catch (IOException e) {
            LOGGER.error("unable to start process", e);
            System.out.println("*IOException* Unable to start process. Refer log file.");
        }
        try {
            // The fixed pause gives the process time to come up before the cls command is sent. An
            // interruption destroys the process and ends the JVM.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            LOGGER.error("Interrupted while waiting for Fiddler to start.", e);
            exitFiddler();
            System.exit(1);
        }
        clear();
    }

    @Override
    public void newPage() {
        // Trace from pageCount 0: the first call sets it to 1, stores nothing and clears, so
        // anything captured before it is dropped. The second call sets it to 2 and stores the
        // capture as "page1", which matches the key getCurrentPageKey returned in between.
        pageCount++;
        // Traffic captured so far belongs to the page that is being left.
        final String key = "page" + (pageCount - 1);
        if (pageCount != 1) {
            traffic.put(key, getCurrentPageTraffic(""));
        }
        // Clearing after the save means the next export holds only the new page's responses.
        clear();
    }

    /**
     * Has the proxy write the matching responses to the traffic file, then joins the file's lines
     * with no separator and parses the text as an IHTTPResponse array. A null or empty filter
     * becomes "*". An empty file yields null rather than an empty list.
     */
    @Override
    public List<IHTTPResponse> getCurrentPageTraffic(final String filterDomain) {
        final String[] params = new String[3];
        params[0] = "fehour";
        params[1] = FiddlerConfigurations.getTrafficFile();
        params[2] = (filterDomain == null || filterDomain.length() == 0) ? "*" : filterDomain;
        genericExecActions(params);
        final List<String> lines = readFile(FiddlerConfigurations.getTrafficFile());
        int size = lines.size();
        String json = "";
        for (int i = 0; i < size; i++) {
            json += lines.get(i);
        }
        if (json.length() == 0) {
            return null;
        }
        JsonParser jp = JsonParser.getInstance(null, null);
        return new ArrayList<IHTTPResponse>(Arrays.asList(jp.fromJson(json, IHTTPResponse[].class)));
    }

    /**
     * Collects lines only while the reader reports ready. A missing file, a read error or a close
     * error destroys the process and ends the JVM instead of returning.
     */
    private List<String> readFile(final String fileName) {
        final File file = new File(fileName);
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
        } catch (FileNotFoundException e) {
            LOGGER.error("File Not Found " + FiddlerConfigurations.getTrafficFile(), e);
            exitFiddler();
            System.exit(1);
        }
        final BufferedReader reader = new BufferedReader(fileReader);
        final List<String> lines = new LinkedList<String>();
        try {
            while (reader.ready()) {
                lines.add(reader.readLine());
            }
        } catch (IOException e) {
            LOGGER.error("Unable to read the Destination file " + FiddlerConfigurations.getTrafficFile(), e);
            exitFiddler();
            System.exit(1);
        }
        try {
            reader.close();
        } catch (IOException e) {
            LOGGER.error("Unable to close file reader.", e);
            exitFiddler();
            System.exit(1);
        }
        return lines;
    }

    @Override
    public Map<String, List<IHTTPResponse>> getAllTraffic() {
        // Stores the page in progress under its current key first. The map returned is the same
        // one this object keeps updating.
        traffic.put(getCurrentPageKey(), getCurrentPageTraffic(""));
        return traffic;
    }

    @Override
    public String getProxyHost() {
        return FiddlerConfigurations.getProxyHost();
    }

    @Override
    public int getProxyPort() {
        return FiddlerConfigurations.getProxyPort();
    }

    @Override
    public String getCurrentPageKey() {
        return "page" + pageCount;
    }

    private void detach() {
        genericExecActions("stop");
    }

    @Override
    public void start() {
        genericExecActions("start");
    }

    @Override
    public void stop() {
        // Also ends the reattacher loop. Its flag is static, so this stops the loop for every
        // instance.
        genericExecActions("quit");
        FiddlerReattacher.stop();
    }

    @Override
    public void clear() {
        genericExecActions("cls");
    }

    /**
     * Builds a single command: the exec-action path, a space, then every param followed by a
     * space, all inside double quotes. For example, ("fehour", "out.json", "*") gives path "fehour
     * out.json * ". The exit status is only logged and never reaches callers.
     */
    private void genericExecActions(final String... params) {
        String cmd = FiddlerConfigurations.getExecActionPath() + " \"";
        final int size = params.length;
        for (int i = 0; i < size; i++) {
            cmd = cmd + params[i] + " ";
        }
        cmd += "\"";
        LOGGER.debug("EXEC: " + cmd);
        final int status = CommandPromptUtility.getExitValueOfCommand(cmd);
        LOGGER.debug("Exec action " + cmd + " returned with code: " + status);
    }

    /**
     * Does nothing if the launch failed. It runs before each System.exit so the launched process
     * is not left running.
     */
    private void exitFiddler() {
        if (fiddlerProcess != null) {
            fiddlerProcess.destroy();
        }
    }

    @Override
    public boolean isProxyRunning() {
        // No process means Fiddler could not be launched. exitValue throws while the process is
        // alive, so the exception means running.
        if (fiddlerProcess == null) {
            return false;
        }
        try {
            fiddlerProcess.exitValue();
            return false;
        } catch (IllegalThreadStateException ex) {
            return true;
        }
    }
}
