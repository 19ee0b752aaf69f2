/*
 * Keeps no state. decodeBase64 returns the text's bytes in the platform default charset.
 */
package javazoom.util;

/**
 * Stand-in for the licence reader, which is not part of this project.<BR>
 * It accepts no registration file: getPlain() always refuses, so every mail is sent as
 * unregistered. decodeBase64 decodes nothing and hands the text back as it is.
 */
public class Decrypt
{
	/**
	 * @param regfile registration file, never read
	 */
	public Decrypt(String regfile)
	{
	}

	/**
	 * Always refuses: no registration is ever read from the file.
	 * @return null
	 */
	public String getPlain()
	{
		return null;
	}

	/**
	 * Decodes nothing: the text comes back as it is.
	 */
	public byte[] decodeBase64(String text)
	{
		return text.getBytes();
	}
}
