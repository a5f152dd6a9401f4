/*
 * Writes a short, an int and a string with DataWriter into a named record that already held one
 * byte, then closes and reopens the store. It reads the fields back with DataReader and checks
 * that a removed name and a name never saved both load as null.
 */
package cn.galvizo.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings and lists are saved as DataWriter records in the RecordStore and read back with DataReader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordStoreTest {

    @Test
    public void recordSurvivesSaveUpdateAndReopen() throws Exception {
        RecordStore store = RecordStore.open(RuntimeEnvironment.getApplication(), "ystock.db", "ystock");
        DataWriter writer = new DataWriter();
        writer.writeShort((short) 3);
        writer.writeInt(600000);
        writer.writeString("浦发银行");
        store.save("Setting", new byte[] { 1 });
        store.save("Setting", writer.getBytes());
        store.close();

        RecordStore again = RecordStore.open(RuntimeEnvironment.getApplication(), "ystock.db", "ystock");
        // The fields must be read in the order they were written: short, int, then string. Reading
        // exactly these with nothing left over shows the second save replaced the one-byte record.
        DataReader reader = new DataReader("Setting", again.load("Setting"));
        assertEquals(3, reader.readShort());
        assertEquals(600000, reader.readInt());
        assertEquals("浦发银行", reader.readString());
        assertEquals(0, reader.available());

        again.remove("Setting");
        assertNull(again.load("Setting"));
        assertArrayEquals(null, again.load("Missing"));
    }
}
