package com.android.launcher3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads a font file's family name (name id 1 of its {@code name} table), for showing which font
 * the user picked. TrueType and OpenType files are read; anything else is an IOException.
 */
public final class FontNameReader {

    private static final int TAG_NAME = 0x6E616D65; // "name"
    private static final int NAME_ID_FAMILY = 1;
    private static final int PLATFORM_UNICODE = 0;
    private static final int PLATFORM_MACINTOSH = 1;
    private static final int PLATFORM_WINDOWS = 3;
    private static final int LANGUAGE_WINDOWS_EN_US = 0x409;

    public final String familyName;

    private FontNameReader(String familyName) {
        this.familyName = familyName;
    }

    /**
     * Reads the whole stream, which the caller closes.
     */
    public static FontNameReader read(InputStream in) throws IOException {
        // The whole file is held in memory. ByteBuffer reads big-endian by default, which is the
        // byte order of font files.
        ByteBuffer font = ByteBuffer.wrap(readAll(in));
        try {
            int version = font.getInt(0);
            // TrueType 1.0, "OTTO" (OpenType with CFF outlines) or Apple's "true".
            if (version != 0x00010000 && version != 0x4F54544F && version != 0x74727565) {
                throw new IOException("Not a TrueType or OpenType font");
            }
            // The table count is an unsigned 16-bit value at byte 4, and the mask keeps counts
            // above 32767 positive.
            int numTables = font.getShort(4) & 0xFFFF;
            for (int i = 0; i < numTables; i++) {
                // Table records follow the 12-byte header, 16 bytes each: tag, checksum, offset,
                // length. For example, record 2 starts at 12 + 16 * 2 = 44.
                int record = 12 + 16 * i;
                if (font.getInt(record) == TAG_NAME) {
                    return new FontNameReader(readFamily(font, font.getInt(record + 8)));
                }
            }
            throw new IOException("The font has no name table");
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("The font file is cut short", e);
        }
    }

    /**
     * The family name of the name table at that offset, preferring the Windows English name,
     * then any Windows or Unicode name, then a Macintosh one.
     */
    private static String readFamily(ByteBuffer font, int table) throws IOException {
        // The name table header holds the format, the record count and the offset of the string
        // storage from the table's start.
        int count = font.getShort(table + 2) & 0xFFFF;
        int strings = table + (font.getShort(table + 4) & 0xFFFF);
        String best = null;
        // A lower rank wins. Ties keep the first record of that rank, because the comparison below
        // is strict.
        int bestRank = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            // Name records are 12 bytes each after the 6-byte header: platform, encoding,
            // language, name id, length and string offset.
            int record = table + 6 + 12 * i;
            int platform = font.getShort(record) & 0xFFFF;
            int language = font.getShort(record + 4) & 0xFFFF;
            int nameId = font.getShort(record + 6) & 0xFFFF;
            if (nameId != NAME_ID_FAMILY) {
                continue;
            }
            int rank;
            Charset charset;
            if (platform == PLATFORM_WINDOWS) {
                rank = language == LANGUAGE_WINDOWS_EN_US ? 0 : 1;
                charset = StandardCharsets.UTF_16BE;
            } else if (platform == PLATFORM_UNICODE) {
                rank = 2;
                charset = StandardCharsets.UTF_16BE;
            } else if (platform == PLATFORM_MACINTOSH) {
                rank = 3;
                charset = StandardCharsets.ISO_8859_1;
            } else {
                // Records from other platforms are skipped.
                continue;
            }
            if (rank < bestRank) {
                // The string is decoded only when it beats the current best, so lower-ranked
                // strings are never read.
                int length = font.getShort(record + 8) & 0xFFFF;
                int offset = strings + (font.getShort(record + 10) & 0xFFFF);
                byte[] bytes = new byte[length];
                for (int b = 0; b < length; b++) {
                    bytes[b] = font.get(offset + b);
                }
                // The name is trimmed, so a name of only spaces ends as empty and makes the method
                // throw below.
                best = new String(bytes, charset).trim();
                bestRank = rank;
            }
        }
        if (best == null || best.isEmpty()) {
            throw new IOException("The font has no family name");
        }
        return best;
    }

    /**
     * Reads to the end of the stream in 8 KB pieces and leaves the stream open.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
