/*
 * Holds a session's code, host and key, plus an optional name. checkSame compares two sessions and
 * records whether a match has been seen.
 */
package android.vnc;

/**
 * 会话信息
 */
final class SessionInfo {
	private int code;
	private String host;
	private String key;
	private String name;
	/**
	 * 是否已经匹配过
	 */
	private boolean matched;

	public SessionInfo(int code, String host, String key, String name) {
		this.code = code;
		this.host = host;
		this.key = key;
		this.name = name;
		matched = false;
	}

	/**
	 * The byte arrays are decoded with the platform default charset, and name stays null for
	 * sessions built this way.
	 */
	public SessionInfo(int code, byte[] host, byte[] key) {
		this.code = code;
		this.host = new String(host);
		this.key = new String(key);
		this.name = null;
		matched = false;
	}

	public final int getCode() {
		return code;
	}

	/**
	 * 检测是不是一样
	 * 
	 * @param other
	 *            另外的一个会话对象
	 * @return 是否已经匹配过
	 */
	public final boolean checkSame(SessionInfo other) {
		// Name is not compared, and this object's host and key must be non-null. Once matched is
		// true it stays true, so later calls return true even for a different session.
		if (other != null && code == other.code && host.equals(other.host)
				&& key.equals(other.key)) {
			matched = true;
		}
		return matched;
	}
}
