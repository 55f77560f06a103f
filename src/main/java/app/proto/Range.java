/*
 * An immutable start and end pair of longs at tags 1 and 2, built through a Builder that starts
 * both at 0. Nothing checks that start is at most end.
 */
package app.proto;

import schema.ProtoField;

public final class Range {

    public final long start;
    public final long end;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @ProtoField(tag = 1)
    public long getStart() {
        return start;
    }

    @ProtoField(tag = 2)
    public long getEnd() {
        return end;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public long start;
        public long end;

        public Builder() {
            start = 0L;
            end = 0L;
        }

        public Builder setStart(long start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(long end) {
            this.end = end;
            return this;
        }

        public Range build() {
            return new Range(start, end);
        }
    }

    /**
     * Both bounds are 0, the builder's starting values.
     */
    public static final Range DEFAULT_INSTANCE = Range.newBuilder().build();
}
