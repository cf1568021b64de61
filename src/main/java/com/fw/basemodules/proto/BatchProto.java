/*
 * Encodes and decodes a protobuf message made of repeated Event submessages (field 1), each
 * holding up to seven optional strings as fields 1 to 7. Each Event setter sets a has-flag. Only
 * flagged fields are counted by computeSerializedSize, written by writeTo and filled in by
 * mergeFrom, so a field set to an empty string is still sent while an untouched one is not.
 * EventBatch writes each event as a length-delimited submessage whose length comes from that
 * event's computeSerializedSize. mergeFrom reads tags until the input ends and drops fields it
 * does not recognize.
 */
package com.fw.basemodules.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message classes for a batch of string-only events, read and written through the protobuf-nano
 * base types.
 */
public final class BatchProto {

  public static final class EventBatch extends com.google.protobuf.nano.MessageNano {

    /**
     * Holds one event; defaults are empty strings, and whether a field is encoded depends only on
     * its has-flag.
     */
    public static final class Event extends com.google.protobuf.nano.MessageNano {

      public String name = "";
      public String value = "";
      public String category = "";
      public String source = "";
      public String medium = "";
      public String campaign = "";
      public String term = "";
      /**
       * -1 means the size has not been computed yet. Once set, it is returned as is, so computeSerializedSize() should
       * be called only after all setters have run.
       */
      private int cachedSize = -1;

      /**
       * Must count exactly the fields that writeTo() writes, under the same conditions, or the declared
       * length won't match the bytes written.
       */
      @Override
      public final int computeSerializedSize() {
        if (this.cachedSize < 0) {
          int size = 0;
          if (this.hasName) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.name);
          }
          if (this.hasValue) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.value);
          }
          if (this.hasCategory) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.category);
          }
          if (this.hasSource) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.source);
          }
          if (this.hasMedium) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.medium);
          }
          if (this.hasCampaign) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.campaign);
          }
          if (this.hasTerm) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.term);
          }
          this.cachedSize = size;
        }
        return this.cachedSize;
      }

      /**
       * Has-flags are set only by the setters and nothing clears them, so once a field is set it
       * is always encoded.
       */
      private boolean hasName;
      private boolean hasValue;
      private boolean hasCategory;
      private boolean hasSource;
      private boolean hasMedium;
      private boolean hasCampaign;
      private boolean hasTerm;

      /**
       * Setters return this so calls can be chained, for example new
       * Event().setName(a).setValue(b).
       */
      public final Event setCampaign(String value) {
        this.hasCampaign = true;
        this.campaign = value;
        return this;
      }

      public final Event setCategory(String value) {
        this.hasCategory = true;
        this.category = value;
        return this;
      }

      public final Event setTerm(String value) {
        this.hasTerm = true;
        this.term = value;
        return this;
      }

      public final Event setMedium(String value) {
        this.hasMedium = true;
        this.medium = value;
        return this;
      }

      public final Event setName(String value) {
        this.hasName = true;
        this.name = value;
        return this;
      }

      public final Event setSource(String value) {
        this.hasSource = true;
        this.source = value;
        return this;
      }

      public final Event setValue(String value) {
        this.hasValue = true;
        this.value = value;
        return this;
      }

      @Override
      public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
        // Fields are written in field-number order, matching the order computeSerializedSize
        // counts them.
        if (this.hasName) {
          output.writeString(1, this.name);
        }
        if (this.hasValue) {
          output.writeString(2, this.value);
        }
        if (this.hasCategory) {
          output.writeString(3, this.category);
        }
        if (this.hasSource) {
          output.writeString(4, this.source);
        }
        if (this.hasMedium) {
          output.writeString(5, this.medium);
        }
        if (this.hasCampaign) {
          output.writeString(6, this.campaign);
        }
        if (this.hasTerm) {
          output.writeString(7, this.term);
        }
      }

      @Override
      public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        // Reads fields until readTag returns 0 at the end of input; if a field appears twice, the
        // later value replaces the earlier one.
        do {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            // Unknown tags are skipped and their data is lost; skipField returns false on an
            // end-group tag, which ends this message.
            default: {
              if (!input.skipField(tag)) {
                return this;
              }
              break;
            }
            // A tag is the field number shifted left by 3 plus wire type 2 for length-delimited
            // data: field 1 gives 1*8+2 = 10, and field 7 gives 7*8+2 = 58.
            case 10: {
              setName(input.readString());
              break;
            }
            case 18: {
              setValue(input.readString());
              break;
            }
            case 26: {
              setCategory(input.readString());
              break;
            }
            case 34: {
              setSource(input.readString());
              break;
            }
            case 42: {
              setMedium(input.readString());
              break;
            }
            case 50: {
              setCampaign(input.readString());
              break;
            }
            case 58: {
              setTerm(input.readString());
              break;
            }
          }
        } while (true);
      }
    }

    /**
     * Starts as the shared immutable empty list; addEvent swaps in an ArrayList on the first add,
     * so events must be added through addEvent.
     */
    public List<Event> events = Collections.emptyList();
    /**
     * Works like the Event cache: the size is computed once, so compute it only after all events
     * are added.
     */
    private int cachedSize = -1;

    public EventBatch() {
    }

    public final EventBatch addEvent(Event value) {
      if (this.events.isEmpty()) {
        this.events = new ArrayList<Event>();
      }
      this.events.add(value);
      return this;
    }

    @Override
    public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
      for (Event event : this.events) {
        // Each event becomes field 1, wire type 2: the tag, then the event's size as a varint,
        // then its bytes.
        output.writeMessage(1, event);
      }
    }

    @Override
    public final int computeSerializedSize() {
      if (cachedSize < 0) {
        int size = 0;
        for (Event event : events) {
          // computeMessageSize counts each event's tag and length prefix as well as its body.
          size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, event);
        }
        cachedSize = size;
      }
      return this.cachedSize;
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
      do {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!input.skipField(tag)) {
              return this;
            }
            break;
          }
          // Each occurrence of tag 10 appends a new Event, parsed from exactly its declared
          // length.
          case 10: {
            Event event = new Event();
            input.readMessage(event);
            addEvent(event);
            break;
          }
        }
      } while (true);
    }
  }
}
