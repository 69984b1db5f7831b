package main;

import chart.CurveSeries;

/**
 * Names for the two curve series used by the speed phases.
 */
public abstract class SpeedTestDisplayMode {
    public static final CurveSeries FIRST = CurveSeries.First;
    public static final CurveSeries SECOND = CurveSeries.Second;
}
