// Stand-in for the framework cache entry type (obfuscated outside class) handed to config caches; no cache is kept.
package d.a.a;

public class a_2 {
}
