package com.fw.basemodules.ad.net;

/** Reads a server response body as text. */
public class ResponseParser extends com.fw.basemodules.ad.parser.ResponseParser {
}
