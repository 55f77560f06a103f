/*
 * An immutable message pairing a label at tag 1 with a list of entries at tag 2. The Builder
 * starts with an empty label and an empty list. build() wraps that list as read-only, so the Item
 * cannot change it, but whoever holds the list passed to setEntries still can.
 */
package app.proto;

import schema.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Item {

    public final String label;
    public final List<Entry> entries;

    public Item(String label, List<Entry> entries) {
        this.label = label;
        this.entries = entries;
    }

    @ProtoField(tag = 1)
    public String getLabel() {
        return label;
    }

    @ProtoField(tag = 2)
    public List<Entry> getEntries() {
        return entries;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public String label;
        public List<Entry> entries;

        public Builder() {
            label = "";
            entries = new ArrayList<Entry>();
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setEntries(List<Entry> entries) {
            this.entries = entries;
            return this;
        }

        public Item build() {
            // unmodifiableList is a read-only view, not a copy: later changes to the backing list
            // still show in this Item, and a null list from setEntries makes this throw
            // NullPointerException.
            return new Item(label, Collections.unmodifiableList(entries));
        }
    }

    public static final Item DEFAULT_INSTANCE = Item.newBuilder().build();
}
