/*
 * Named, typed list of ints that serialises itself through DataWriter and DataReader. The layout
 * is the name as UTF, the type int, a count int, and then that many ints. setValues keeps count
 * equal to the array length and turns null into an empty array.
 */
package cn.galvizo.model;

/**
 * 类型整形列表实现；<br>
 */
public final class TypedIntList {
	protected int type = 0;
	protected int count = 0;
	protected int[] values = new int[0];
	protected String name = "";

	public final int getCount() {
		return count;
	}

	public final void setName(String strName) {
		name = strName;
	}

	public final void setType(int nType) {
		type = nType;
	}

	public final void setValues(int[] arrInt) {
		values = (arrInt == null) ? (new int[0]) : arrInt;
		count = (arrInt == null) ? 0 : arrInt.length;
	}

	/**
	 * Returns false on any failure, including a negative count or running out of bytes; fields
	 * read before the failure keep their new values.
	 */
	public final boolean readFrom(DataReader reader) {
		try {
			name = reader.readString();// name;
			type = reader.readInt();// type;

			count = reader.readInt();// count;
			values = new int[count];
			for (int i = 0; i < values.length; i++) {
				values[i] = reader.readInt();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public final boolean writeTo(DataWriter writer) {
		try {
			writer.writeString(name);
			writer.writeInt(type);

			// Writes the array length rather than count, so the count readFrom reads matches the
			// ints that follow.
			writer.writeInt(values.length);
			for (int i = 0; i < values.length; i++) {
				writer.writeInt(values[i]);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public final int[] getValues() {
		return values;
	}
	
}
