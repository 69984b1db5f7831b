/*
 * A coroutine body launched by ResourceCache.refresh that downloads the resource JSON with OkHttp,
 * parses it, and writes the cache file. It reports success or failure to Analytics.eventListener
 * and records the elapsed time on ResultHolder.emptyResult. A parsed resource is posted to
 * resourceData with lastUpdated set. Any other outcome posts ResourceCache.loadResource, that is,
 * the cache file or else the bundled asset.
 */
package app.speedtest;

import ads.binder.Analytics;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import app.latency.state.ProtocolType;

import com.synerix.android.speedtest.lib.base.model.TestResource;

import speedtest.sdk.HttpConfig;
import speedtest.sdk.ResultHolder;
import speedtest.sdk.SdkContext;

public final class ResourceFetchContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

   public ResourceFetchContinuation(int arity, Continuation completion) {
	  super(arity, completion);
   }

   /**
    * Builds a fresh instance through create and runs it at once with Unit.
    */
   @Override public final Object invoke(Object scope, Object completion) {
	  return ((ResourceFetchContinuation)create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override public final Continuation create(Object scope, Continuation completion) {
	  return new ResourceFetchContinuation(2, completion);
   }

   @Override public final Object invokeSuspend(Object result) {
	  ProtocolType tcp = ProtocolType.Tcp;
	  ResultKt.throwOnFailure(result);
	  MutableLiveData resourceData = ResourceCache.resourceData;
	  	  Context context = SdkContext.getContext();
	  String method = "http";
	  // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
	  // changes.
	  long start = SystemClock.elapsedRealtime();
	  TestResource resource = null;
	  TestResource fetched;

	  try {
		 try {
			String url = HttpConfig.resourceUrl(context);
			OkHttpClient client = (OkHttpClient)HttpConfig.client.getValue();
			Request.Builder builder = new Request.Builder();
			builder.url(url);
			String userAgent = HttpConfig.userAgent();
			builder.addHeader("User-Agent", userAgent);
			Request request = builder.build();
			// execute() blocks this thread until the response arrives, which the IO dispatcher
			// given by refresh allows.
			Response response = client.newCall(request).execute();
			// only a successful response is read
			if (!response.isSuccessful()) {
			   // A non-success status gives a null result with no analytics event, because only
			   // exceptions reach the failure branch.
			   response.close();
			   response = null;
			}

			if (response != null) {
			   try {
				  fetched = null;
				  ResponseBody body = response.body();
				  if (body != null) {
					 String text = body.string();
					 if (text.length() <= 0) {
						text = null;
					 }

					 if (text != null) {
						fetched = ResourceCache.parseResource(text);
						// Text that does not parse sends no success event and is not written to
						// the cache.
						if (fetched != null) {
						   Function2 callback = Analytics.eventListener;
						   if (callback != null) {
							  Bundle bundle = new Bundle();
							  // The testMethod value is "socket" when SdkContext.protocol is Tcp,
							  // otherwise "http".
							  bundle.putString("testMethod", SdkContext.protocol == tcp ? "socket" : "http");
							  callback.invoke("req_test_res_success", bundle);
						   }

						   // writeCache may skip the write when the cache file is younger than
						   // five minutes, and its IOException lands in the failure branch below.
						   ResourceCache.writeCache(text);
						}
					 }
				  }
			   } catch (Throwable error) {
				  // The response is closed with the error attached before rethrowing, so the
				  // connection is released even when reading fails.
				  CloseableKt.closeFinally(response, error);
				  throw error;
			   }

			   CloseableKt.closeFinally(response, null);
			} else {
			   fetched = null;
			}
		 } catch (Exception error) {
			// Exceptions from building the URL, the call, reading the body or writing the cache
			// all end here as one failure event.
			Function2 callback = Analytics.eventListener;
			if (callback != null) {
			   Bundle bundle = new Bundle();
			   bundle.putString("testMethod", SdkContext.protocol == tcp ? "socket" : method);
			   callback.invoke("req_test_res_fail", bundle);
			}

			fetched = null;
		 }
	  } finally {
		 // Placed in finally, so the duration is recorded even when a non-Exception Throwable
		 // escapes.
		 ResultHolder.emptyResult.elapsedMillis = SystemClock.elapsedRealtime() - start;
	  }

	  if (fetched != null) {
		 // Set only after a successful fetch, which restarts refresh's three-minute window.
		 ResourceCache.lastUpdated = System.currentTimeMillis();
		 resource = fetched;
		 resourceData.postValue(fetched);
	  } else {
		 // A failed fetch falls back to the cache file, else the bundled asset.
		 resourceData.postValue(ResourceCache.loadResource());
	  }

	  // Null on the fallback path, even though fallback data was posted to resourceData.
	  return resource;
   }
}
