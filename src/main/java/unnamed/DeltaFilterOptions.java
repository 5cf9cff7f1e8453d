/*
 * Parses the one-byte Delta filter properties into a distance. As a single-stream, non-seekable
 * filter that needs no password, it decodes by wrapping the input in a DeltaDecodingStream with
 * that distance.
 */
package unnamed;

import java.io.InputStream;

import org.tukaani.xz.UnsupportedOptionsException;

public class DeltaFilterOptions implements FilterProperties, FilterStreamDecoder {
	public final int distance;

	public DeltaFilterOptions(byte[] props) throws UnsupportedOptionsException {
        if (props.length != 1)
            throw new UnsupportedOptionsException("Unsupported Delta filter properties");

        // The unsigned byte plus one gives a range of 1..256; for example, 0x00 gives 1 and 0xFF
        // gives 256.
        distance = (props[0] & 0xFF) + 1;
    }

	@Override
	public int getStreamCount() { return 1; }
	@Override
	public boolean isRawStreamAllowed() { return true; }
	@Override
	public boolean isSeekable() { return false; }
	@Override
	public boolean requiresPassword() { return false; }
	@Override
	public InputStream getInputStream(InputStream in, DecoderContext ctx) {
		return new DeltaDecodingStream(in,distance);
	}

}
