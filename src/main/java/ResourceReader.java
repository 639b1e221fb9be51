/*
 * Reads a classpath resource through a DataInputStream, either byte by byte or as UTF-8 text after
 * three leading bytes are skipped; close releases the stream.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {

    private DataInputStream input = null;
    private InputStream rawStream = null;

    public ResourceReader(String path) {
        rawStream = getClass().getResourceAsStream(path);
        input = new DataInputStream(rawStream);
    }

    public final void close() throws IOException {
        input.close();
    }

    /**
     * At the end of the stream read fills nothing, so 0 is returned.
     */
    public final byte readByte() throws IOException {
        byte[] buf = new byte[1];
        input.read(buf);
        return buf[0];
    }

    public final String readTextUtf8() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        input.read();
        input.read();
        input.read();
        for (int b = input.read(); b != -1; b = input.read()) {
            buf.write(b);
        }
        return new String(buf.toByteArray(), "utf-8");
    }

}
