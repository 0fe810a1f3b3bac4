package com.garritro.services;

import android.util.Log;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * bspatch for the BSDIFF40 format (as made by bsdiff 4): a 32-byte header ("BSDIFF40", the
 * compressed lengths of the control and diff blocks, the new size), then the bzip2-compressed
 * control, diff and extra blocks.
 */
public class BsPatch {
    private static final String TAG = "DEBUG|BsPatch";

    /** Writes oldFile patched with patchFile to newFile; false if any of it fails. */
    public static boolean workSync(String oldFile, String newFile, String patchFile) {
        try {
            // Both files are read whole into memory.
            byte[] oldBytes = Files.readAllBytes(new File(oldFile).toPath());
            byte[] patch = Files.readAllBytes(new File(patchFile).toPath());
            byte[] newBytes = apply(oldBytes, patch);
            File output = new File(newFile);
            output.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(output)) {
                out.write(newBytes);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "bspatch failed - " + e);
            return false;
        }
    }

    static byte[] apply(byte[] oldBytes, byte[] patch) throws IOException {
        // The magic is checked before any header number is read.
        if (patch.length < 32 || !new String(patch, 0, 8, "US-ASCII").equals("BSDIFF40")) {
            throw new IOException("Not a BSDIFF40 patch");
        }
        long controlLength = offtin(patch, 8);
        long diffLength = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        // Lengths are checked against the patch size before any block is cut out.
        if (controlLength < 0 || diffLength < 0 || newSize < 0 || 32 + controlLength + diffLength > patch.length) {
            throw new IOException("Corrupt patch header");
        }
        int diffStart = 32 + (int) controlLength;
        int extraStart = diffStart + (int) diffLength;
        DataInputStream control = block(patch, 32, (int) controlLength);
        DataInputStream diff = block(patch, diffStart, (int) diffLength);
        // The extra block runs to the end of the patch.
        DataInputStream extra = block(patch, extraStart, patch.length - extraStart);

        byte[] newBytes = new byte[(int) newSize];
        byte[] number = new byte[8];
        int oldPos = 0;
        int newPos = 0;
        // Each pass reads one control triple: bytes to add from diff, bytes to copy from extra,
        // then how far to move in the old file, which may be negative.
        while (newPos < newSize) {
            long[] triple = new long[3];
            for (int i = 0; i < 3; i++) {
                // readFully throws EOFException if the control block ends before newSize is
                // reached.
                control.readFully(number);
                triple[i] = offtin(number, 0);
            }
            // Diff bytes are added to the old bytes at the same offset.
            if (triple[0] < 0 || newPos + triple[0] > newSize) {
                throw new IOException("Corrupt patch");
            }
            diff.readFully(newBytes, newPos, (int) triple[0]);
            for (int i = 0; i < triple[0]; i++) {
                // Old bytes outside the old file count as zero, so such diff bytes are kept as
                // read.
                if (oldPos + i >= 0 && oldPos + i < oldBytes.length) {
                    // Byte addition wraps modulo 256.
                    newBytes[newPos + i] += oldBytes[oldPos + i];
                }
            }
            newPos += triple[0];
            oldPos += triple[0];
            // Extra bytes are copied as they are; then the old position moves by the third number.
            if (triple[1] < 0 || newPos + triple[1] > newSize) {
                throw new IOException("Corrupt patch");
            }
            extra.readFully(newBytes, newPos, (int) triple[1]);
            newPos += triple[1];
            oldPos += triple[2];
        }
        return newBytes;
    }

    private static DataInputStream block(byte[] patch, int offset, int length) throws IOException {
        InputStream in = new ByteArrayInputStream(Arrays.copyOfRange(patch, offset, offset + length));
        // Each block is its own bzip2 stream.
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /** An 8-byte little-endian number whose top bit is the sign (sign and magnitude). */
    private static long offtin(byte[] buffer, int offset) {
        // E.g. the bytes 05 01 00 00 00 00 00 80 give -261.
        long value = buffer[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            value = value * 256 + (buffer[offset + i] & 0xFF);
        }
        return (buffer[offset + 7] & 0x80) != 0 ? -value : value;
    }
}
