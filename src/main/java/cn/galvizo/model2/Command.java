/*
 * Holds a short code and its text. The one-argument constructor marks the command invalid with
 * code 0, and the two-argument constructor marks it valid.
 */
package cn.galvizo.model2;

public final class Command {
	public boolean active = true;
	public short code;
	public String text;
	public boolean valid;

	public Command(String text)
	{
		this((short) 0, text);
		valid = false;
	}
	
	public Command(short code, String text)
	{
		this.valid = true;
		this.code = code;
		this.text = text;
		this.active = true;
	}
}
