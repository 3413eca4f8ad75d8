/*
 * Presents two data sources as one stream split at a fixed byte offset: bytes before the boundary
 * come from the first source, bytes from it onward from the second. open splits the requested
 * range into one part per side and opens only the sides it touches; read drains the first part and
 * can continue into the second within one call.
 */
package app.ads.signals;

import android.net.Uri;

import java.io.IOException;

public final class SplitDataSource implements DataSource {
    public final DataSource firstSource;
    public final long boundary;
    public final DataSource secondSource;
    public Uri uri;
    public long position;
    public boolean secondOpen;

    public SplitDataSource(DataSource firstSource, int boundary, DataSource secondSource) {
        this.firstSource = firstSource;
        this.boundary = boundary;
        this.secondSource = secondSource;
    }

    @Override
    public final void close() throws IOException {
        this.firstSource.close();
        this.secondSource.close();
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final long open(final DataSpec dataSpec) throws IOException {
        this.uri = dataSpec.uri;
        final long position = dataSpec.position;
        long min;
        DataSpec secondSpec = null;
        long secondOpened = 0L;
        DataSpec firstSpec;
        if (position >= boundary) {
            firstSpec = null;
        }
        else {
            final long length = dataSpec.length;
            // E.g. boundary 100, position 80, length 50: the first part is min(50, 20) = 20 bytes
            // from 80; with unknown length (-1) it runs up to the boundary.
            min = boundary - position;
            if (length != -1L) {
                min = Math.min(length, min);
            }
            firstSpec = new DataSpec(dataSpec.uri, position, min, null);
        }
        final long requestedLength = dataSpec.length;
        // A second part is needed only if the range is unbounded or passes the boundary; in the
        // example 80 + 50 > 100, so it opens at max(100, 80) = 100 with length min(50, 30) = 30.
        if (requestedLength == -1L || dataSpec.position + requestedLength > boundary) {
            final long max = Math.max(boundary, dataSpec.position);
            min = dataSpec.length;
            if (min != -1L) {
                // When the position is already at or past the boundary, position + length -
                // boundary is at least length, so the full length is kept.
                min = Math.min(min, dataSpec.position + min - boundary);
            }
            else {
                min = -1L;
            }
            secondSpec = new DataSpec(dataSpec.uri, max, min, null);
        }
        long firstOpened;
        if (firstSpec != null) {
            firstOpened = firstSource.open(firstSpec);
        }
        else {
            firstOpened = 0L;
        }
        if (secondSpec != null) {
            secondOpened = secondSource.open(secondSpec);
        }
        this.position = dataSpec.position;
        this.secondOpen = secondSpec != null;
        // An unknown length on either side makes the total unknown; otherwise the example returns
        // 20 + 30 = 50.
        if (firstOpened == -1L || secondOpened == -1L) {
            return -1L;
        }
        return firstOpened + secondOpened;
    }

    @Override
    public final int read(final byte[] array, int offset, final int readLength) throws IOException {
        final long position = this.position;
        final long boundary = this.boundary;
        int bytesRead = 0;
        if (position < boundary) {
            bytesRead = this.firstSource.read(array, offset, (int) Math.min(readLength, boundary - position));
            this.position += bytesRead;
        }
        // Checked again after the first read so one call can cross the boundary: from 95 with 10
        // requested, 5 bytes come from the first source and up to 5 from the second.
        if (this.position >= this.boundary) {
            final int read = this.secondOpen ? this.secondSource.read(array, offset + bytesRead, readLength - bytesRead) : -1;
            if (read == -1) {
                // End of stream is signalled only when neither side produced bytes in this call.
                return bytesRead == 0 ? -1 : bytesRead;
            }
            bytesRead += read;
            this.position += read;
        }
        return bytesRead;
    }
}
