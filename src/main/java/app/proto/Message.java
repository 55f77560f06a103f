/*
 * The top-level message, holding a range, a list of items, a config and a name at tags 1 to 4;
 * toByteArray hands it to MessageEncoder for serialization. The Builder collects items one at a
 * time through addItem, and build() wraps the builder's own list as read-only. Calling addItem
 * after build therefore also changes the items of the Message already built. Range and options
 * default to null and the name to empty.
 */
package app.proto;

import schema.ProtoField;

import serialization.MessageEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Message {

    public final Range range;
    public final List<Item> items;
    public final Config options;
    public final String name;

    public Message(Range range, List<Item> items, Config options, String name) {
        this.range = range;
        this.items = items;
        this.options = options;
        this.name = name;
    }

    @ProtoField(tag = 1)
    public Range getRange() {
        return range;
    }

    @ProtoField(tag = 2)
    public List<Item> getItems() {
        return items;
    }

    @ProtoField(tag = 3)
    public Config getOptions() {
        return options;
    }

    @ProtoField(tag = 4)
    public String getName() {
        return name;
    }

    /**
     * Encoding is done entirely by MessageEncoder, reading the fields through the tagged getters.
     */
    public byte[] toByteArray() {
        return MessageEncoder.encode(this);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Range range;
        public List<Item> items;
        public Config options;
        public String name;

        public Builder() {
            range = null;
            items = new ArrayList<Item>();
            options = null;
            name = "";
        }

        public Builder setRange(Range range) {
            this.range = range;
            return this;
        }

        /**
         * Appends in call order; duplicates and null are kept as given.
         */
        public Builder addItem(Item item) {
            this.items.add(item);
            return this;
        }

        public Builder setOptions(Config options) {
            this.options = options;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Message build() {
            // The same items list keeps backing every Message built from this builder.
            return new Message(range, Collections.unmodifiableList(items), options, name);
        }
    }

    public static final Message DEFAULT_INSTANCE = Message.newBuilder().build();
}
