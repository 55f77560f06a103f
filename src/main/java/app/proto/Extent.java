/*
 * An immutable pair of long values, width at tag 1 and height at tag 2, built through a Builder
 * whose fields both start at 0. Neither value is checked, so negative sizes pass through
 * unchanged.
 */
package app.proto;

import schema.ProtoField;

public final class Extent {

    public final long width;
    public final long height;

    public Extent(long width, long height) {
        this.width = width;
        this.height = height;
    }

    @ProtoField(tag = 1)
    public long getWidth() {
        return width;
    }

    @ProtoField(tag = 2)
    public long getHeight() {
        return height;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public long width;
        public long height;

        public Builder() {
            width = 0L;
            height = 0L;
        }

        public Builder setWidth(long width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(long height) {
            this.height = height;
            return this;
        }

        public Extent build() {
            return new Extent(width, height);
        }
    }

    /**
     * Zero by zero, the builder's starting values.
     */
    public static final Extent DEFAULT_INSTANCE = Extent.newBuilder().build();
}
