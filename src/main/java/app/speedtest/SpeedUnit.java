/*
 * Declares three speed units, whose ordinals run from 0 to 2 in declaration order.
 */
package app.speedtest;

public enum SpeedUnit {
   Mbps,
   MBs,
   KBs
}
