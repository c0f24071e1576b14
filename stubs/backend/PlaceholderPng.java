/*
 * Stands in for the ClaroViajes REST backend, which cannot be had here: the offer images of the seed
 * data are served as small solid-colour PNG placeholders made by this class.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes a solid-colour RGB PNG, with the colour picked from the image path so that the images of
 * an offer can be told apart.
 */
final class PlaceholderPng {

    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private PlaceholderPng() {
    }

    static byte[] forPath(String path) throws IOException {
        final int hash = path.hashCode();
        return solid((hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff);
    }

    static byte[] solid(int red, int green, int blue) throws IOException {
        final ByteArrayOutputStream header = new ByteArrayOutputStream();
        final DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(WIDTH);
        ihdr.writeInt(HEIGHT);
        ihdr.writeByte(8);  // bit depth
        ihdr.writeByte(2);  // colour type: RGB
        ihdr.writeByte(0);  // compression
        ihdr.writeByte(0);  // filter
        ihdr.writeByte(0);  // no interlace

        final ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        final DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < HEIGHT; y++) {
            deflater.write(0);  // filter type of the row: none
            for (int x = 0; x < WIDTH; x++) {
                deflater.write(red);
                deflater.write(green);
                deflater.write(blue);
            }
        }
        deflater.close();

        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(SIGNATURE);
        final DataOutputStream out = new DataOutputStream(png);
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        final byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        final CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
