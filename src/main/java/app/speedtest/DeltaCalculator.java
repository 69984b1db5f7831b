/*
 * Holds one shared Kotlin lambda that takes a two-element list of numbers and returns the absolute
 * difference between its second and first entries.
 */
package app.speedtest;

import java.util.List;

public final class DeltaCalculator extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public static final  DeltaCalculator INSTANCE = new DeltaCalculator(1);

   public DeltaCalculator(int arity) {
	  super(arity);
   }

   @Override public final Object invoke(Object value) {
	  List pair = (List)value;
	  kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pair, "it");
	  // Both entries are truncated to int before subtracting, so [7, 3] gives |3 - 7| = 4, and
	  // [2.9, 5.1] gives |5 - 2| = 3.
	  return Math.abs(((Number)pair.get(1)).intValue() - ((Number)pair.get(0)).intValue());
   }
}
