/*
 * Turns a Serializable into text and back. serialize writes the object with Java serialization and
 * maps each byte to two letters from 'a' to 'p'. deserialize reverses that mapping and then reads
 * the object back.
 */
package net.ixtetra.subway.appwidget.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from a string (two letters 'a'..'p' a byte), so that an object fits
 * in a SharedPreferences string.
 */
public final class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        // null becomes the empty string, which deserialize maps back to null.
        if (obj == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        }
        StringBuilder text = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Writes the high nibble, then the low nibble, each added to 'a'. Byte 0x3C gives
            // 'd','m'. A negative byte such as -1 masks to 15 and 15, giving 'p','p'.
            text.append((char) ('a' + ((b >> 4) & 0xF))).append((char) ('a' + (b & 0xF)));
        }
        return text.toString();
    }

    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0) return null;
        // Integer division halves the length, so an odd trailing character is ignored.
        byte[] data = new byte[str.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (((str.charAt(2 * i) - 'a') << 4) | (str.charAt(2 * i + 1) - 'a'));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is wrapped, so callers handle a single exception type,
            // IOException.
            throw new IOException(e);
        }
    }
}
