package com.zennorel.pro.proxy.references;

import com.zennorel.pro.utilities.PropertyFileUtility;

/**
 * Configurations for Fiddler Proxy.
 * <p>
 * Following parameters can be specified with properties file.
 * <ul>
 * <li><b>fiddlerDirectory -> </b>Path of Fiddler installation directory.</li>
 * <li><b>fiddlerBinary -> </b>Fiddler executable name.</li>
 * <li><b>execActionBinary -> </b>ExecAction executable program name.</li>
 * <li><b>proxyHost -> </b>Host name of the proxy.</li>
 * <li><b>proxyPort -> </b>Port at which the proxy will be started.</li>
 * <li><b>trafficFile -> </b>File name to if traffic has to be saved to a
 * file.</li>
 * <li><b>quiet -> </b><code>true</code> to start proxy in quiet mode else
 * <code>false</code>.</li>
 * <li><b>reattachInterval -> </b>Reattach interval of the proxy.</li>
 * </ul>
 */
public class FiddlerConfigurations {

	/**
	 * Every setting is held in a static field, so until initialize runs the getters return null, 0
	 * or false, and each later call overwrites every value.
	 */
	private static String FIDDLER_PATH;

	private static String EXEC_ACTION_PATH;

	private static String PROXY_HOST;

	private static int PROXY_PORT;

	private static String TRAFFIC_FILE;

	private static boolean QUIET_MODE;

	private static long REATTACH_INTERVAL;

	/**
	 * Initialize/Load the configurations based on <code>property file name</code>
	 * provided. If no properties file name provided, the default property file
	 * name with the name <b>Fiddler</b> will be used.
	 * 
	 * @param propertyFile name of the properties file, or <code>null</code> for
	 *                     the default
	 */
	public static final void initialize(String propertyFile) {
		// Only null selects the default file; an empty name is passed on unchanged.
		if (propertyFile == null) {
			propertyFile = "Fiddler.properties";
		}

		PropertyFileUtility properties = new PropertyFileUtility(propertyFile);

		// Read once so that both binaries resolve against the same directory.
		String fiddlerDirectory = properties.getStringValue("fiddlerDirectory", "C:/Program Files (x86)/Fiddler2/");

		// No separator is inserted here, so fiddlerDirectory must end with one; the defaults give
		// "C:/Program Files (x86)/Fiddler2/Fiddler.exe". Unlike the ExecAction path, this path is
		// not wrapped in quotes.
		FIDDLER_PATH = fiddlerDirectory + properties.getStringValue("fiddlerBinary", "Fiddler.exe");

		// Wrapped in quotes as the path can contain spaces
		EXEC_ACTION_PATH = "\"" + fiddlerDirectory
				+ properties.getStringValue("execActionBinary", "ExecAction.exe") + "\"";

		PROXY_HOST = properties.getStringValue("proxyHost", "localhost");

		QUIET_MODE = properties.getBooleanValue("quiet", true);

		PROXY_PORT = properties.getIntegerValue("proxyPort", 8889);

		TRAFFIC_FILE = properties.getStringValue("trafficFile", "D:/traffic.txt");

		REATTACH_INTERVAL = properties.getLongValue("reattachInterval", 5000L);
	}

	/**
	 * Path of the Fiddler binary.
	 *
	 * @return String - path of Fiddler
	 */
	public static final String getFiddlerPath() {
		return FIDDLER_PATH;
	}
	
	/**
	 * Path of ExecAction binary.
	 *
	 * @return String - Path of ExecAction
	 */
	public static final String getExecActionPath() {
		return EXEC_ACTION_PATH;
	}

	/**
	 * Returns Host to be set for the proxy.
	 *
	 * @return String
	 */
	public static final String getProxyHost() {
		return PROXY_HOST;
	}

	/**
	 * Returns port on which the proxy will run.
	 *
	 * @return int
	 */
	public static final int getProxyPort() {
		return PROXY_PORT;
	}

	/**
	 * Returns traffic file name provided for saving the captured requests and
	 * traffic.
	 *
	 * @return String
	 */
	public static final String getTrafficFile() {
		return TRAFFIC_FILE;
	}

	/**
	 * Returns <code>true</code> if the proxy has to be started in quiet mode
	 * else returns <code>false</code>.
	 *
	 * @return boolean
	 */
	public static final boolean shouldStartInQuietMode() {
		return QUIET_MODE;
	}

	/**
	 * Returns the configured reattach interval.
	 *
	 * @return long
	 */
	public static final long getReattachInterval() {
		return REATTACH_INTERVAL;
	}
}
