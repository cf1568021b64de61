// Stand-in for the framework HTTP client's response (obfuscated outside class): a() = body, b() = status code.
package d.a.c.a;

public class l {
    private final int code;
    private final Object body;

    public l(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public Object a() {
        return body;
    }

    public int b() {
        return code;
    }
}
