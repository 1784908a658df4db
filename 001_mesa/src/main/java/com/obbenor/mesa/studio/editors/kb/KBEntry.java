/*
 * Holds the fields of one knowledge base entry and writes them back as properties text. toString
 * emits one kb.<field>.<num>=value line per field, so the number set by setNum decides which keys
 * the entry is saved under. types maps a stored type number to its display label.
 */
package com.obbenor.mesa.studio.editors.kb;

import com.obbenor.mesa.studio.Messages;

/**
 * Represents one entry in the knowledge base editor.  It contains a property for each
 * field that is in the KB entry.
 */
public class KBEntry {
	/**
	 * Indexed by the type value: 0, 1 and 2 give the labels under the Error, Warning and Info
	 * message keys.
	 */
	public static final String[] types = {
			 Messages.getString("KBEntry.Error"),  //$NON-NLS-1$
			 Messages.getString("KBEntry.Warning"),  //$NON-NLS-1$
			 Messages.getString("KBEntry.Info") //$NON-NLS-1$
	};
	
	private int num;
	private String dir, filename, searchStr, hint, issue, workaround, fixDetails;
	private int type;
	
	public KBEntry(int num) {
		super();
		this.num = num;
	}
	
	/**
	 * With num 2, prop hint and val x, this appends kb.hint.2=x followed by a newline.
	 */
	private void addProp(StringBuffer buf, String prop, String val) {
		buf.append("kb." + prop + "." + String.valueOf(num) + "=" + val + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Null or empty text fields are left out, but type is always written, so an entry with
		// nothing set still yields one type line.
		if (dir != null && dir.length() > 0)
			addProp(buf, KBPage.DIR, dir);
		if (filename != null && filename.length() > 0)
			addProp(buf, KBPage.FILENAME, filename);
		if (searchStr != null && searchStr.length() > 0)
			addProp(buf, KBPage.SEARCHSTR, searchStr);
		addProp(buf, KBPage.TYPE, String.valueOf(type));
		if (hint != null && hint.length() > 0)
			addProp(buf, KBPage.HINT, hint);
		if (issue != null && issue.length() > 0)
			addProp(buf, KBPage.ISSUE, issue);
		if (workaround != null && workaround.length() > 0)
			addProp(buf, KBPage.WORKAROUND, workaround);
		if (fixDetails != null && fixDetails.length() > 0)
			addProp(buf, KBPage.FIXDETAILS, fixDetails);
		// Drops the newline after the last line, so the result ends with a value rather than a
		// line break.
		if (buf.length() > 0)
			buf.setLength(buf.length() - 1);
		return buf.toString();
	}
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
	public String getDir() {
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getFixDetails() {
		return fixDetails;
	}
	public void setFixDetails(String fixDetails) {
		this.fixDetails = fixDetails;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public String getSearchStr() {
		return searchStr;
	}
	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getWorkaround() {
		return workaround;
	}
	
	public void setWorkaround(String workaround) {
		this.workaround = workaround;
	}
	
	/**
	 * Numbers at or past the array length fall back to the last label, so 5 gives types[2].
	 */
	public static String typeFromInt(int type) {
		if (type >= types.length)
			return types[2];
		return types[type];
	}
}
