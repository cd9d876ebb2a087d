/*
 * Checks that GzipUtil's byte-array and stream forms round-trip data. It also checks that
 * decompressing bytes that are not gzip yields an empty array rather than an exception.
 */
package cn.tornevia.sdk.shell.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GzipUtilTest {
    private static final byte[] DATA = "hello gzip hello gzip".getBytes(StandardCharsets.UTF_8);

    @Test
    public void compressedBytesDecompressToInput() {
        assertArrayEquals(DATA, GzipUtil.decompress(GzipUtil.compress(DATA)));
    }

    @Test
    public void streamFormsRoundTrip() {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // compressStream writes into the caller's stream, whose bytes feed decompressStream
        // unchanged.
        GzipUtil.compressStream(new ByteArrayInputStream(DATA), zipped);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        GzipUtil.decompressStream(new ByteArrayInputStream(zipped.toByteArray()), plain);
        assertArrayEquals(DATA, plain.toByteArray());
    }

    @Test
    public void dataThatIsNotGzipGivesNothing() {
        // The plain text has no gzip header, so failure shows up as zero length.
        assertEquals(0, GzipUtil.decompress(DATA).length);
    }
}
