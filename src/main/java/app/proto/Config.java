/*
 * An immutable message with a single tag-1 field, extent, built through its Builder; the builder
 * and DEFAULT_INSTANCE leave extent null unless it is set.
 */
package app.proto;

import schema.ProtoField;

public final class Config {

    public final Extent extent;

    public Config(Extent extent) {
        this.extent = extent;
    }

    @ProtoField(tag = 1)
    public Extent getExtent() {
        return extent;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Extent extent;

        public Builder() {
            extent = null;
        }

        public Builder setExtent(Extent extent) {
            this.extent = extent;
            return this;
        }

        public Config build() {
            return new Config(extent);
        }
    }

    /**
     * The extent here is null, not Extent.DEFAULT_INSTANCE.
     */
    public static final Config DEFAULT_INSTANCE = Config.newBuilder().build();
}
