package com.fw.basemodules.ad.parser;

/** Reads a server response body as text. */
public class ResponseParser extends d.a.c.a.d_2 {
}
