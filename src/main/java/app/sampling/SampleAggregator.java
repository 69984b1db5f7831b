/*
 * Contract for reducing a raw sample list to a byte total or maximum, and for mapping a sample
 * timestamp to a rate.
 */
package app.sampling;

import java.util.ArrayList;

public interface SampleAggregator {
    long sumBytes(ArrayList samples);

    long rateFor(long sampleTimestamp);

    long maxBytes(ArrayList samples);
}
