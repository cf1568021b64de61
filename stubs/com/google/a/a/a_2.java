// Stand-in for protobuf-nano's CodedInputByteBufferNano (obfuscated as com.google.a.a.a_2): reads the protobuf
// wire format from a byte array. a() = readTag, a(tag) = skipField, d() = readString, a(message) = readMessage.
package com.google.a.a;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class a_2 {
    private final byte[] buffer;
    private int position;
    private int limit;

    public a_2(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    private int varint() throws IOException {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 7) {
            byte b = next();
            result |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("bad varint");
    }

    private byte next() throws IOException {
        if (position >= limit) {
            throw new IOException("truncated");
        }
        return buffer[position++];
    }

    /** The next tag, or 0 at the end. */
    public int a() throws IOException {
        return position >= limit ? 0 : varint();
    }

    /** Skips the field of the tag; false for an end-group tag. */
    public boolean a(int tag) throws IOException {
        switch (tag & 7) {
            case 0:
                varint();
                return true;
            case 1:
                position += 8;
                return true;
            case 2:
                position += varint();
                return true;
            case 5:
                position += 4;
                return true;
            default:
                return false;
        }
    }

    public String d() throws IOException {
        int length = varint();
        String value = new String(buffer, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }

    public void a(d_2 message) throws IOException {
        int length = varint();
        int oldLimit = limit;
        limit = position + length;
        message.a(this);
        position = limit;
        limit = oldLimit;
    }
}
