/*
 * Represents a byte string whose content is spread over several byte arrays rather than one
 * contiguous array. The directory array indexes those arrays: its first half holds cumulative end
 * positions in the logical string, and its second half holds each segment's start offset inside
 * its own array. Reads, comparisons, hashing and digests walk segment by segment through that
 * index, using SegmentLookup.segmentIndex to find the segment that holds a given position. Text
 * conversions first flatten everything with joinToByteArray into a plain ByteString, while write
 * wraps each slice's backing array in a new Segment appended to a Buffer.
 */
package app.io;

import ads.binder.Analytics;

import arrays.ArrayUtils;

import bytestrings.SegmentLookup;

import runtime.Checks;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SegmentedByteString extends ByteString {
    /**
     * One array per segment; only the bytes from the offset in the directory's second half, for
     * that segment's length, belong to this string.
     */
    public final transient byte[][] segments;
    /**
     * Its length is twice the segment count. For segments of 3 and 5 bytes starting at array
     * offsets 2 and 0, it is {3, 8, 2, 0}: entry i is the logical end of segment i, and entry
     * segments.length + i is its start offset within segments[i].
     */
    public final transient int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory) {
        // The superclass receives the empty data array, so the inherited data does not hold this
        // string's bytes; every accessor here reads segments and directory instead.
        super(ByteString.EMPTY.data);
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public final String base64() {
        throw null;
    }

    @Override
    public final ByteString digest(String algorithm) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        byte[][] segments = this.segments;
        int length = segments.length;
        int pos = 0;
        int index = 0;
        // Feeds each segment's slice to the digest in order; index carries the previous segment's
        // logical end, so end - index is the current segment's length.
        while (pos < length) {
            int offset = this.directory[length + pos];
            int end = this.directory[pos];
            digest.update(segments[pos], offset, end - index);
            index = end;
            pos++;
        }
        byte[] digestBytes = digest.digest();
        Checks.checkNotNull(digestBytes);
        return new ByteString(digestBytes);
    }

    @Override
    public final int size() {
        // The last cumulative end is the total length.
        return this.directory[this.segments.length - 1];
    }

    @Override
    public final String utf8() {
        // Decoding needs contiguous bytes, so the segments are joined into one array first.
        return new ByteString(toByteArray()).utf8();
    }

    @Override
    public final byte[] toByteArray() {
        return joinToByteArray();
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal; otherwise the other object must be a ByteString of the same
        // size that matches on all size() leading bytes.
        if (other != this) {
            if (other instanceof ByteString) {
                ByteString other2 = (ByteString) other;
                if (other2.size() != size() || !startsWith(other2, size())) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final byte getByte(int pos) {
        // Bounds-checks a one-byte read at pos against the total size before the segment lookup.
        Analytics.checkOffsetAndCount((long) this.directory[this.segments.length - 1], (long) pos, 1);
        int segment = SegmentLookup.segmentIndex(this, pos);
        int start = segment == 0 ? 0 : this.directory[segment - 1];
        int end = this.directory[this.segments.length + segment];
        // Maps the logical position into the segment array: with directory {3, 8, 2, 0}, pos 4
        // falls in segment 1 with start 3, so the byte is segments[1][4 - 3 + 0].
        return this.segments[segment][(pos - start) + end];
    }

    @Override
    public final boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        Checks.checkNotNullParameter((Object) other, "other");
        // An out-of-range offset or count on either side yields false rather than an exception.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int end = offset + byteCount;
        int index = SegmentLookup.segmentIndex(this, offset);
        while (offset < end) {
            int start = index == 0 ? 0 : this.directory[index - 1];
            int segmentEnd = this.directory[index];
            int length = segmentEnd - start;
            byte[][] segments = this.segments;
            int dirOffset = this.directory[segments.length + index];
            // Each pass compares only up to the end of the current segment or of the range,
            // whichever comes first; for example, offset 2 and byteCount 4 over segments ending at
            // 3 and 8 compare 1 byte from segment 0, then 3 from segment 1.
            int take = Math.min(end, length + start) - offset;
            if (!Analytics.arrayRangeEquals((offset - start) + dirOffset, otherOffset, take, segments[index], other)) {
                return false;
            }
            offset += take;
            otherOffset += take;
            index++;
        }
        return true;
    }

    @Override
    public final boolean startsWith(ByteString other, int offset) {
        Checks.checkNotNullParameter((Object) other, "other");
        // Here offset is the number of leading bytes to compare, starting at position 0 of both
        // strings; asking for more than size() yields false.
        if (size() - offset < 0) {
            return false;
        }
        int index = SegmentLookup.segmentIndex(this, 0);
        int otherOffset = 0;
        int other2 = 0;
        while (other2 < offset) {
            int start = index == 0 ? 0 : this.directory[index - 1];
            int end = this.directory[index];
            int length = end - start;
            byte[][] segments = this.segments;
            int dirOffset = this.directory[segments.length + index];
            int take = Math.min(offset, length + start) - other2;
            // Each segment-sized chunk is delegated to other.rangeEquals, matching other's bytes
            // at otherOffset against this segment's slice.
            if (!other.rangeEquals(otherOffset, segments[index], (other2 - start) + dirOffset, take)) {
                return false;
            }
            otherOffset += take;
            other2 += take;
            index++;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A cached value of 0 counts as not yet computed, so content whose hash is 0 is rehashed
        // on every call.
        int result = this.cachedHashCode;
        if (result != 0) {
            return result;
        }
        byte[][] segments = this.segments;
        int length = segments.length;
        int segment = 0;
        int previousEnd = 0;
        int hash = 1;
        while (true) {
            int start = previousEnd;
            if (segment >= length) {
                this.cachedHashCode = hash;
                return hash;
            }
            int dirOffset = this.directory[length + segment];
            int end = this.directory[segment];
            byte[] data = segments[segment];
            int limit = dirOffset + (end - start);
            int pos = dirOffset;
            while (pos < limit) {
                // This is the same recurrence as Arrays.hashCode over the joined bytes: start at
                // 1, multiply by 31 and add each signed byte.
                hash = (hash * 31) + data[pos];
                pos++;
            }
            previousEnd = end;
            segment++;
        }
    }

    @Override
    public final ByteString toAsciiLowercase() {
        // Flattens into one array first and lowercases that contiguous copy.
        return new ByteString(joinToByteArray()).toAsciiLowercase();
    }

    @Override
    public final void write(Buffer buffer, int byteCount) {
        Checks.checkNotNullParameter((Object) buffer, "buffer");
        int index = SegmentLookup.segmentIndex(this, 0);
        int offset = 0;
        // Appends the first byteCount bytes to the tail of the buffer's circular list, creating
        // one Segment per stored slice.
        while (offset < byteCount) {
            int start = index == 0 ? 0 : this.directory[index - 1];
            int end = this.directory[index];
            int length = end - start;
            byte[][] segments = this.segments;
            int dirOffset = this.directory[segments.length + index];
            int take = Math.min(byteCount, length + start) - offset;
            int cursor = (offset - start) + dirOffset;
            Segment seg = new Segment(segments[index], cursor, cursor + take, true);
            Segment head = buffer.head;
            // An empty buffer gets a one-node ring whose prev and next point to itself; otherwise
            // head.prev is the tail, and the new node is pushed after it.
            if (head == null) {
                seg.prev = seg;
                seg.next = seg;
                buffer.head = seg;
            } else {
                Segment tail = head.prev;
                Checks.checkNotNull(tail);
                tail.push(seg);
            }
            offset += take;
            index++;
        }
        // The buffer size is raised once, after every node is linked.
        buffer.size += (long) byteCount;
    }

    public final byte[] joinToByteArray() {
        byte[] result = new byte[size()];
        byte[][] segments = this.segments;
        int length = segments.length;
        int segment = 0;
        int pos = 0;
        int resultPos = 0;
        while (segment < length) {
            int dirOffset = this.directory[length + segment];
            int end = this.directory[segment];
            byte[] data = segments[segment];
            int limit = dirOffset + (end - pos);
            ArrayUtils.copyInto(resultPos, dirOffset, limit, data, result);
            // limit - dirOffset is this segment's length, so resultPos moves to where the next
            // segment's bytes begin.
            resultPos += limit - dirOffset;
            segment++;
            pos = end;
        }
        return result;
    }

    @Override
    public final String toString() {
        return new ByteString(joinToByteArray()).toString();
    }
}
