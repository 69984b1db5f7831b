/*
 * Reports the device's connection state as small integer codes: the active network type, the
 * cellular generation, and whether the active network runs over a VPN. The system services are
 * created lazily by LazyInitializer instances, each given this provider and a distinct index, and
 * are cast to ConnectivityManager or TelephonyManager where they are used. The three query methods
 * share no state beyond these lazies, so they can be called in any order.
 */
package app.speedtest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkInfoProvider {
   public final Context context;
   public final Lazy lazyDeviceInfo;
   /**
    * Its value is cast to ConnectivityManager in getActiveNetworkType and isVpnActive.
    */
   public final Lazy lazyConnectivity;
   /**
    * Its value is cast to TelephonyManager in getMobileGeneration.
    */
   public final Lazy lazyTelephony;

   public NetworkInfoProvider(Context context) {

      Intrinsics.checkNotNullParameter(context, "context");

      this.context = context;

      LazyInitializer deviceInfoInit = new LazyInitializer(this, 2);
      // LazyKt.lazy defaults to synchronized mode, so each initializer runs at most once, even
      // when first reached from several threads.
      lazyDeviceInfo = LazyKt.lazy(deviceInfoInit);

      LazyInitializer connectivityInit = new LazyInitializer(this, 0);
      lazyConnectivity = LazyKt.lazy(connectivityInit);

      LazyInitializer telephonyInit = new LazyInitializer(this, 1);
      lazyTelephony = LazyKt.lazy(telephonyInit);

   }

   /**
    * Returns 1 for mobile and 2 for Wi-Fi. Any other available type comes back as the platform
    * constant itself, so Ethernet (TYPE_ETHERNET, 9) returns 9. No network, an unavailable one, or
    * any exception gives 0.
    */
   public final short getActiveNetworkType() {

      try {

         NetworkInfo networkInfo = ((ConnectivityManager)lazyConnectivity.getValue()).getActiveNetworkInfo();

         // A null value here means there is no active network.
         if (networkInfo == null) return 0;

         // An unavailable network skips the switch and reaches the final return 0.
         if (networkInfo.isAvailable()) {

            switch (networkInfo.getType()) {

               case ConnectivityManager.TYPE_MOBILE: return 1;

               case ConnectivityManager.TYPE_WIFI: return 2;

               default: return (short)networkInfo.getType();

            }

         } 

      } catch (Exception exception) {
         // The exception is printed and then falls through to return 0.
         exception.printStackTrace();
      }

      return 0;

   }

   /**
    * Maps the phone's radio type to a generation code: 0 unknown, 1 2G, 2 3G, 3 LTE or IWLAN, 4
    * NR. Missing permission or any exception also gives 0.
    */
   public final int getMobileGeneration() {

      try {

         // The radio type is read only when READ_PHONE_STATE has been granted, and without it the
         // method returns 0 without touching TelephonyManager.
         if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {

            TelephonyManager telephonyManager = ((TelephonyManager)lazyTelephony.getValue());

            switch (telephonyManager.getNetworkType()) {

               case TelephonyManager.NETWORK_TYPE_UNKNOWN:
             // Any radio type not listed below falls in with NETWORK_TYPE_UNKNOWN and yields 0.
             default: {
                  return 0;
               }

               case TelephonyManager.NETWORK_TYPE_GPRS:
               case TelephonyManager.NETWORK_TYPE_EDGE:
               case TelephonyManager.NETWORK_TYPE_CDMA:
               case TelephonyManager.NETWORK_TYPE_1xRTT:
               case TelephonyManager.NETWORK_TYPE_IDEN: {
                  // 2G
                  return 1;
               }

               case TelephonyManager.NETWORK_TYPE_UMTS:
               case TelephonyManager.NETWORK_TYPE_EVDO_0:
               case TelephonyManager.NETWORK_TYPE_EVDO_A:
               case TelephonyManager.NETWORK_TYPE_HSDPA:
               case TelephonyManager.NETWORK_TYPE_HSUPA:
               case TelephonyManager.NETWORK_TYPE_HSPA:
               case TelephonyManager.NETWORK_TYPE_EVDO_B:
               case TelephonyManager.NETWORK_TYPE_EHRPD:
               case TelephonyManager.NETWORK_TYPE_HSPAP: {
                  // 3G
                  return 2;
               }

               case TelephonyManager.NETWORK_TYPE_LTE:
               case TelephonyManager.NETWORK_TYPE_IWLAN: {
                  // LTE and IWLAN
                  return 3;
               }

               case TelephonyManager.NETWORK_TYPE_NR: {
                  // NR (5G)
                  return 4;
               }

            }

         }

      } catch (Exception exception) {
         // IGNORE
      }

      return 0;

   }

   /**
    * Unlike the other two queries this has no try/catch, so an exception from ConnectivityManager
    * reaches the caller.
    */
   public final boolean isVpnActive() {

      NetworkCapabilities networkCapabilities = ((ConnectivityManager)lazyConnectivity.getValue()).getNetworkCapabilities(((ConnectivityManager)lazyConnectivity.getValue()).getActiveNetwork());

      // A null capabilities result counts as no VPN.
      return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
   }

}
