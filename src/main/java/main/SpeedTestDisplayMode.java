/*
 * The two Curve series: FIRST plots the upload phase and SECOND the download phase.
 */
package main;

import curve.Curve;

public abstract class SpeedTestDisplayMode {
    public static final Curve FIRST = Curve.First;
    public static final Curve SECOND = Curve.Second;
}
