/*
 * Holds a short code and its text. The three-argument constructor marks the request invalid, and
 * its byte argument is not stored.
 */
package cn.galvizo.model2;

public final class Request {
	public boolean active = true;
	public short code;
	public String text;
	public boolean valid = true;
	
	public Request(short code, String text) {
		this.code = code;
		this.text = text;
		this.active = true;
	}
	
	public Request(short code, String text, byte size) {
		this(code, text);
		this.valid = false;
	}
}
