/*
 * Looks up the carrier name and opens links, using Android telephony, the getprop command and view
 * intents. getCarrierName asks TelephonyManager directly on single-SIM devices. With more SIMs it
 * reads comma-separated operator lists through getSystemProp, splits them with splitCommaList and
 * returns the name at the index whose code matches the SIM operator. openUrl sends a view intent,
 * aiming it at the Play Store package when that is installed and retrying without a package if no
 * activity accepts it.
 */
package app.compat

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.Log
import com.synerix.android.speedtest.lite.ui.main.MainActivity

abstract class AppUtils {
    companion object {

        @Suppress("DEPRECATION", "NewApi")
        fun getCarrierName(context: Context): String? {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // A count of one or less takes the single-operator answer without running any external
            // command.
            if (telephonyManager.phoneCount <= 1) {
                return telephonyManager.networkOperatorName
            }

            // With more than one SIM, match the SIM operator code against the comma-separated
            // operator lists from the system properties and return the matching operator name.
            try {
                val mcc = splitCommaList(getSystemProp("gsm.operator.numeric"))
                val sim = splitCommaList(
                    getSystemProp(
                        "gsm.sim.operator.numeric"
                    )
                )
                val operatorAlpha = getSystemProp("gsm.operator.alpha")
                // The network alpha list is preferred, and the SIM alpha list is read only when it
                // is null or empty.
                val mccToAlpha = splitCommaList(
                    if (operatorAlpha.isNullOrEmpty()) getSystemProp("gsm.sim.operator.alpha") else operatorAlpha
                )
                val simSlot: String? = telephonyManager.getSimOperator()
                // Indexing stops at the shorter of the two code lists; for "a,b" and "b" only
                // index 0 is compared.
                val carrierCount = Math.min(mcc.size, sim.size)
                for (i in 0 until carrierCount) {
                    // For each SIM slot, check whether the SIM code matches either the MCC or the SIM value,
                    if ((mcc[i] == simSlot) || (sim[i] == simSlot)) {
                        // If it matches, return the alphanumeric name
                        return mccToAlpha[i] as String?
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // No match: fall back to the name of the current network operator.
            return telephonyManager.networkOperatorName;
        }

        /**
         * Runs getprop for the key and returns only the first output line, or null when starting
         * or reading the process throws.
         */
        fun getSystemProp(key: String): String? {
            try {
                val process: Process =
                    Runtime.getRuntime().exec(java.lang.String.format("getprop %s", key));
                process.getInputStream().use { processInputStream ->
                    return processInputStream.buffered(1024).bufferedReader().use { it.readLine() };
                }
            } catch (e: java.lang.Exception) {
                Log.e("st-lite", "Unable to read sysprop $key", e)
            }
            return null
        }

        /**
         * Null gives an empty list, while an empty string gives one empty element, as Kotlin split
         * does.
         */
        fun splitCommaList(value: String?): List<*> {
            return if ((value != null)) value.split(
                ","
            ) else emptyList<String>()
        }


        @JvmStatic
        inline fun openUrl(
            context: MainActivity?,
            url: String
        ) {
            // A null activity makes the call a no-op.
            if (context == null) {
                return
            }

            try {
                val intent = Intent(Intent.ACTION_VIEW);
                intent.data = Uri.parse(url);
                // Open the link in the Play Store app when it is installed.
                try {
                    // This throws when the Play Store package is not installed, so the intent is
                    // sent without a target package.
                    context.packageManager.getApplicationInfo("com.android.vending", 0);
                } catch (e: Throwable) {
                    context.startActivity(intent);
                    return
                }
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
            } catch (e: ActivityNotFoundException) {
                // A fresh intent without a package lets any app that can view the URL handle it.
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }


    }
}
