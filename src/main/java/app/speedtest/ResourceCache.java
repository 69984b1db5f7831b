/*
 * Keeps the speed-test TestResource in a shared LiveData, filled from a JSON file in the app cache
 * directory, a network fetch, or a bundled asset with the same file name. refresh decides the
 * source. A non-forced call first tries a cache file younger than five minutes. Otherwise it
 * launches ResourceFetchContinuation on the IO dispatcher, and that coroutine writes the cache,
 * sets lastUpdated and posts the result. readCache, loadResource and parseResource turn file or
 * asset text into a TestResource through Gson, giving null when the text is empty or does not
 * parse.
 */
package app.speedtest;

import androidx.lifecycle.MutableLiveData;

import com.synerix.android.speedtest.lib.base.model.TestResource;

import com.google.gson.Gson;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import speedtest.sdk.SdkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class ResourceCache {
   /**
    * Updated only through postValue, so the background fetch can publish to observers on the main
    * thread.
    */
   public static final MutableLiveData resourceData = new MutableLiveData();
   /**
    * Wall-clock time in milliseconds of the last successful network fetch, and 0 until one
    * succeeds. It is volatile so the IO coroutine's write is seen by later refresh calls.
    */
   public static volatile long lastUpdated = 0L;

   /**
    * A missing file has lastModified 0, so the age check passes and the file is created. A file
    * written two minutes ago (120000 ms) is left untouched.
    */
   public static final void writeCache(String json) throws IOException {

      String path = SdkContext.getContext().getCacheDir().getPath() + File.separator + "resources_for_speedtest_sdk.json";

      File file = new File(path);
      // the cache file is rewritten at most every five minutes
      if (System.currentTimeMillis() - file.lastModified() > 300000L) {

         Charset charset = Charsets.UTF_8;

         // Opening a FileOutputStream truncates any existing content before the new JSON is
         // written.
         FileOutputStream stream = new FileOutputStream(file);

         OutputStreamWriter writer = new OutputStreamWriter(stream, charset);

         try {
            writer.write(json);
         } catch (Throwable error) {
            try {
               throw error;
            } finally {
               // The writer is closed with the original error attached, so a failure while closing
               // is added to it as suppressed.
               CloseableKt.closeFinally(writer, error);
            }
         }

         // Closing flushes the writer's buffer, and without it the JSON might never reach the
         // file.
         CloseableKt.closeFinally(writer, null);

      }
   }

   /**
    * Returns null when the file is missing or its text is empty or does not parse. I/O errors are
    * rethrown unchecked through rethrow.
    */
   public static final TestResource readCache() {

      try {
         String path = SdkContext.getContext().getCacheDir().getPath() + File.separator + "resources_for_speedtest_sdk.json";
         File file = new File(path);
         boolean exists = file.exists();
         if (!exists) {
            file = null;
         }

         TestResource resource;

         if (file != null) {

            Charset charset = Charsets.UTF_8;

            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);

            String text;

            try {
               text = TextStreamsKt.readText(reader);
            } catch (Throwable error) {
               try {
                  throw error;
               } finally {
                  CloseableKt.closeFinally(reader, error);
               }
            }

            CloseableKt.closeFinally(reader, null);
            resource = parseResource(text);
         } else {
            resource = null;
         }

         return resource;
      } catch (Throwable error) {
         throw rethrow(error);
      }
   }

   /**
    * Prefers the cache file and reads the bundled asset only when readCache gives null. A missing
    * asset or a read error is rethrown unchecked.
    */
   public static final TestResource loadResource() {

      try {
         TestResource resource = readCache();
         if (resource != null) {
            return resource;
         } else {

            // fall back to the copy bundled in the assets
            InputStream stream = SdkContext.getContext().getAssets().open("resources_for_speedtest_sdk.json");
            Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
            Charset charset = Charsets.UTF_8;

            InputStreamReader reader = new InputStreamReader(stream, charset);

            String text;

            try {
               text = TextStreamsKt.readText(reader);
            } catch (Throwable error) {

               try {
                  throw error;
               } finally {
                  CloseableKt.closeFinally(reader, error);
               }

            }

            CloseableKt.closeFinally(reader, null);

            resource = parseResource(text);

            return resource;
         }
      } catch (Throwable error) {
         throw rethrow(error);
      }
   }

   /**
    * An empty string and malformed JSON both give null. A null argument throws
    * NullPointerException at length(), which the catch also turns into null.
    */
   public static final TestResource parseResource(String json) {

      try {
         if (json.length() > 0) {
            Gson mapper = new Gson();
            return mapper.fromJson(json, TestResource.class);
         } else {
            return null;
         }
      } catch  (Exception error) {
         return null;
      }
   }

   public static final void refresh(boolean force) {
      // skip while data exists and was fetched less than three minutes ago
      if (force || resourceData.getValue() == null || System.currentTimeMillis() - lastUpdated >= 180000L) {
         if (!force) {
            long now = System.currentTimeMillis();
            String cacheDir = SdkContext.getContext().getCacheDir().getPath();
            StringBuilder builder = new StringBuilder();
            builder.append(cacheDir);
            builder.append(File.separator);
            builder.append("resources_for_speedtest_sdk.json");
            File file = new File(builder.toString());
            Long modified = null;
            if (!file.exists()) {
               file = null;
            }

            if (file != null) {
               modified = file.lastModified();
            }

            // A missing file leaves modifiedMillis at 0, so now - 0 exceeds 300000 and the cache
            // read below is skipped.
            long modifiedMillis = 0L;
            if (modified != null) {
               modifiedMillis = modified.longValue();
            }

            // a cache file younger than five minutes is used directly
            if (now - modifiedMillis < 300000L) {
               // A cache file that does not parse gives null and falls through to the network
               // fetch.
               TestResource cached = readCache();
               if (cached != null) {
                  resourceData.postValue(cached);
                  // A cache hit does not touch lastUpdated, so the three-minute window counts only
                  // from the last successful network fetch.
                  return;
               }
            }
         }

         // The coroutine is launched in GlobalScope without keeping the Job, so callers see its
         // outcome only through resourceData.
         BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ResourceFetchContinuation(2, null));
      }
   }

   // Rethrows a checked throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
