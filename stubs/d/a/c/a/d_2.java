// Stand-in for the framework HTTP client's response converter (obfuscated outside class): the body as UTF-8 text.
package d.a.c.a;

import java.nio.charset.StandardCharsets;

public class d_2 {
    public Object a(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
