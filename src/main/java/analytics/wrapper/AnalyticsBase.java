/*
 * Abstract base for MeasurementApi implementations; it declares no members of its own.
 */
package analytics.wrapper;

import measurement.MeasurementApi;

public abstract class AnalyticsBase implements MeasurementApi {
}
