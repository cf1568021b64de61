// Stand-in for protobuf-nano's CodedOutputByteBufferNano (obfuscated as com.google.a.a.b_2): writes the protobuf
// wire format into a byte array. b(field, value) = compute*Size, a(field, value) = write*.
package com.google.a.a;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class b_2 {
    private final byte[] buffer;
    private int position;

    public b_2(byte[] buffer) {
        this.buffer = buffer;
    }

    static int varintSize(int value) {
        int size = 1;
        while ((value & ~0x7f) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int b(int field, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return varintSize(field << 3) + varintSize(length) + length;
    }

    public static int b(int field, d_2 message) {
        int length = message.b();
        return varintSize(field << 3) + varintSize(length) + length;
    }

    private void varint(int value) throws IOException {
        while ((value & ~0x7f) != 0) {
            put((byte) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        put((byte) value);
    }

    private void put(byte b) throws IOException {
        if (position >= buffer.length) {
            throw new IOException("out of space");
        }
        buffer[position++] = b;
    }

    public void a(int field, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        varint((field << 3) | 2);
        varint(bytes.length);
        for (byte b : bytes) {
            put(b);
        }
    }

    public void a(int field, d_2 message) throws IOException {
        varint((field << 3) | 2);
        varint(message.b());
        message.a(this);
    }
}
