/*
 * Empty final class with no members and no behavior.
 */
package com.fw.ls.timely.counter;

public final class Placeholder {
}
