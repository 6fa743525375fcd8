package app.dbxml;

/**
 * This <code>enum</code> type defines the ways database XML import can
 * handle data when records already exist.
 */ 
public enum ReplaceMode {
	/**
	 * DatabaseXmlIo uses REPLACE_EXISTING unless importXml is given another mode.
	 */
	REPLACE_ALL,
	REPLACE_EXISTING,
	REPLACE_NONE
}
