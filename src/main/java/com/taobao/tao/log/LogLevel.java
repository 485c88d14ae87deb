package com.taobao.tao.log;

/**
 * There are six levels to distinguish the level.<br/>
 * 
 * 
 */
public enum LogLevel {
	/**
	 * Be used for test and qa environment.<br/>
	 */
	V("V", 5),
	/**
	 * Be used for test and qa environment.
	 */
	D("D", 4), 
	/**
	 * Be used for users who is used the user randomly and record the running status.
	 * For printing the valuable information only.
	 */
	I("I", 3), 
	/**
	 * Be used to record the exception situation.
	 */
	W("W", 2), 
	/**
	 * Be used to record the error situation.
	 * Here is the default level of log which will be saved and uploaded to the server.
	 */
	E("E", 1),
	/**
	 * the minimum value of level and will not print anytime.
	 */
	L("L", 0);

	private String name;

	private int index;

	/**
	 * The index grows with verbosity, from L (0) to V (5). Filters let a log through when their
	 * own index is at least the log's, so a W (2) threshold admits W and E.
	 */
	private LogLevel(String name, int index) {
		this.name = name;
		this.index = index;
	}

	protected String getName() {
		return name;
	}

	protected int getIndex() {
		return index;
	}

	/**
	 * Returns null when no constant has the index, for example 6 or -1.
	 */
	protected static String getName(int index) {
		for (LogLevel log_level : LogLevel.values()) {
			if (log_level.getIndex() == index) {
				return log_level.name;
			}
		}
		return null;
	}
}
