// Stand-in for protobuf-nano's MessageNano (obfuscated as com.google.a.a.d_2; not in the build's registry cache):
// a(b_2) = writeTo, b() = getSerializedSize, a(a_2) = mergeFrom.
package com.google.a.a;

import java.io.IOException;

public abstract class d_2 {
    public abstract void a(b_2 output) throws IOException;

    public abstract int b();

    public abstract d_2 a(a_2 input) throws IOException;

    /** The message's bytes. */
    public final byte[] toByteArray() {
        byte[] bytes = new byte[b()];
        try {
            a(new b_2(bytes));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes;
    }
}
