/*
 * Converts cache values to and from byte streams; HttpRequestTask passes one to CacheStore for
 * each load and save.
 */
package cn.galvizo.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer {
	void write(OutputStream stream, Object value) throws IOException;
	Object read(InputStream stream) throws IOException;
}
