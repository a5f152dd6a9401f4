/*
 * Converts a Serializable object to bytes and back with Java object streams. Each method catches
 * every exception, prints it and returns null, so a null result means either a null input or a
 * failure.
 */
package cn.galvizo.v2.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationUtil {
	
	public static byte[] serialize(Serializable object) {
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = null;
		byte[] bytes = null;
		try {
			// 序列化
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			bytes = baos.toByteArray();

			baos.close();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/**
	 * Returns null for null bytes; callers must cast the result to the expected type.
	 */
	public static  Object deserialize(byte[] bytes) {
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		Object object = null;

		try {
			if (bytes != null) {
				// 反序列化
				bais = new ByteArrayInputStream(bytes);
				ois = new ObjectInputStream(bais);
				object = ois.readObject();
				bais.close();
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}
}
