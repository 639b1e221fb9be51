/*
 * Builds a save string where each byte is one character, strings carry a one-character length
 * prefix, and numbers are written as decimal text. save stores the whole string as the only record
 * of a named record store and load reads it back. Reads consume the string in order from readPos,
 * so values must be read in the order they were written, starting with the key that isCorrupt
 * checks.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {

    private String recordName;
    public String data;
    private int readPos;
    public String expected;


    public SaveData(String name, String key) {
        recordName = name;
        expected = key;
        clearData();
        resetReadPos();
    }

    private void clearData() {
        data = "";
    }


    private void resetReadPos() {
        readPos = 0;
    }

    /**
     * Rewinds and compares the leading characters with the expected key, leaving readPos just past
     * them.
     */
    public final boolean isCorrupt() {
        resetReadPos();
        String s = readChars(expected.length());
        if (!s.equals(expected)) return true;
        return false;
    }

    public final void appendString(String text) {
        data = data + text;
    }

    public final void writeBoolean(boolean value) {
        writeByte(value ? (byte)1 : (byte)0);
    }

    /**
     * Example: writeInt(42) appends a length character 2, then "42".
     */
    public final void writeString(String str) {
        writeByte((byte) str.length());
        appendString(str);
    }

    public final void writeInt(int n) {
        writeString("" + n);
    }

    public final void writeLong(long n) {
        writeString("" + n);
    }

    public final void writeByte(byte b) {
        byte[] arr = new byte[1];
        arr[0] = b;
        appendString(new String(arr));
    }

    /**
     * Reads record 1; on any failure data stays empty and the store is closed.
     */
    public final void load() {
        byte[] stream = null;
        clearData();
        resetReadPos();
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(
                recordName, false);
            rs.getRecordSize(1);
            stream = rs.getRecord(1);
            rs.closeRecordStore();
            data = new String(stream);
            resetReadPos();
        } catch (Exception ex) {
            closeStore(rs);
            return;
        }
    }

    private static void closeStore(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {}
        }
    }

    public final byte readByte() {
        String s = readChars(1);
        byte[] result = s.getBytes();
        return result[0];
    }

    public final String readString() {
        return readChars(readByte());
    }

    public final int readInt() {
        return Integer.parseInt(readString());
    }

    public final long readLong() {
        return Long.parseLong(readString());
    }

    public final boolean readBoolean() {
        return (readByte() == 1);
    }

    /**
     * An out-of-range request returns "" and leaves readPos where it was.
     */
    private String readChars(int count) {
        String s = "";
        try {
            s = data.substring(readPos, readPos + count);
            readPos += count;
        } catch (Exception ex) {}
        return s;
    }


    /**
     * Deleting the store first means the new record is the store's only one, so load finds it as
     * record 1.
     */
    public final void save() throws RecordStoreException {
        try {
            RecordStore.deleteRecordStore(recordName);
        } catch (Exception ex) {}
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recordName, true);
            rs.addRecord(data.getBytes(), 0, data.length());
            rs.closeRecordStore();
        } catch (Exception ex) {
            closeStore(rs);
            throw ex;
        }
    }
}
