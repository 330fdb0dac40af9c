/*
 * Plain mutable record with public code, name, value, tag and timestamp fields.
 */
package app.callback;

public class ResultInfo {
	
	public int code;
	public String name;
	public String value;
	
	public String tag;
	public long timestamp;
	
}
