/*
 * Serializer using standard Java object serialization, shared through a lazily created singleton;
 * values written must be Serializable.
 */
package cn.galvizo.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class JavaSerializer implements Serializer {
	private static JavaSerializer instance;

	public static JavaSerializer getInstance() {
		if(JavaSerializer.instance == null) {
			JavaSerializer.instance = new JavaSerializer();
		}
		return JavaSerializer.instance;
	}

	/**
	 * Closes the given stream after reading; a class missing at read time is printed and yields
	 * null, which loadFromCache treats as a miss.
	 */
	@Override
	public final Object read(InputStream stream) throws IOException {
		ObjectInputStream in = new ObjectInputStream(stream);
		Object v = null;
		try {
			v = in.readObject();
		}
		catch(ClassNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			in.close();
		}
		return v;
	}

	@Override
	public final void write(OutputStream stream, Object value) throws IOException {
		// Closing the ObjectOutputStream flushes it and also closes the caller's stream.
		ObjectOutputStream out = new ObjectOutputStream(stream);
		out.writeObject(value);
		out.close();
	}
}
