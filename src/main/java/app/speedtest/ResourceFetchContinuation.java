package app.speedtest;

import C3.EventListener;

import I3.CoroutineScope;

import S3.HttpClient;
import S3.Response;
import S3.ResponseBody;

import X1.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.lifecycle.B_2;

import com.synerix.android.speedtest.lib.base.model.TestResource;

public final class ResourceFetchContinuation extends x3.SuspendImpl implements EventListener {

   public ResourceFetchContinuation(int arity, v3.Continuation completion) {
	  super(arity, completion);
   }

   @Override public final Object invoke(Object scope, Object completion) {
	  return ((ResourceFetchContinuation)create((CoroutineScope)scope, (v3.Continuation)completion)).invokeSuspend(r3.Unit.INSTANCE);
   }

   @Override public final v3.Continuation create(Object scope, v3.Continuation completion) {
	  return new ResourceFetchContinuation(2, completion);
   }

   /**
    * Fetches the test resource over HTTP with a User-Agent header; returns null on a failed
    * response, empty body, unparsable text or exception.
    */
   @Override public final Object invokeSuspend(Object result) {
	  R0.SpeedConfig tcp = R0.ProtocolType.Tcp;
	  a4.FailureChecks.throwOnFailure(result);
	  B_2 resourceData = ResourceCache.resourceData;
	  r3.ClientHolder clientHolder = T0.HttpConfig.client;
	  Context context = Q0.SdkContext.getContext();
	  String method = "http";
	  long start = SystemClock.elapsedRealtime();
	  TestResource resource = null;
	  TestResource fetched;

	  try {
		 try {
			String url = T0.HttpConfig.resourceUrl(context);
			HttpClient client = (HttpClient)T0.HttpConfig.client.get();
			F.RequestBuilder builder = new F.RequestBuilder();
			builder.url(url);
			String userAgent = T0.HttpConfig.userAgent();
			D3.Checks.checkParameterNotNull(userAgent, "value");

			S3.HeadersBuilder headers = (S3.HeadersBuilder)builder.headers;
			headers.getClass();
			H2.AppLogger.checkHeaderName("User-Agent");
			H2.AppLogger.checkHeaderValue(userAgent, "User-Agent");
			headers.add("User-Agent", userAgent);
			T2.Request request = builder.build();
			client.getClass();
			Response response = new W3.HttpCall(client, request, false).execute();
			// only a successful response is read
			if (!response.isSuccessful()) {
			   response = null;
			}

			if (response != null) {
			   try {
				  fetched = null;
				  ResponseBody body = response.body;
				  if (body != null) {
					 String text = body.string();
					 // An empty body is treated the same as having no body.
					 if (text.length() <= 0) {
						text = null;
					 }

					 if (text != null) {
						fetched = ResourceCache.parseResource(text);
						if (fetched != null) {
						   EventListener callback = Analytics.callback;
						   if (callback != null) {
							  Bundle bundle = new Bundle();
							  // Reports "socket" when the configured protocol is Tcp, otherwise
							  // "http".
							  bundle.putString("testMethod", Q0.SdkContext.protocol == tcp ? "socket" : "http");
							  callback.invoke("req_test_res_success", bundle);
						   }

						   // Only text that parses is cached, and it is written after the success
						   // event is reported.
						   ResourceCache.writeCache(text);
						}
					 }
				  }
			   } catch (Throwable error) {
				  // The response is closed with the error attached before rethrowing; if it is an
				  // Exception, the outer catch reports it as a failure.
				  W1.Closeables.closeFinally(response, error);
				  throw error;
			   }

			   W1.Closeables.closeFinally(response, null);
			} else {
			   fetched = null;
			}
		 } catch (Exception error) {
			EventListener callback = Analytics.callback;
			if (callback != null) {
			   Bundle bundle = new Bundle();
			   bundle.putString("testMethod", Q0.SdkContext.protocol == tcp ? "socket" : method);
			   callback.invoke("req_test_res_fail", bundle);
			}

			fetched = null;
		 }
	  } finally {
		 // Elapsed time is recorded on success, failure or throw, using the monotonic clock so
		 // wall-clock changes cannot distort it.
		 Q0.ResultHolder.emptyResult.elapsedMillis = SystemClock.elapsedRealtime() - start;
	  }

	  if (fetched != null) {
		 B_2 latestData = ResourceCache.resourceData;
		 // lastUpdated moves only after a successful parse, so a failed fetch does not restart the
		 // three-minute window in refresh.
		 ResourceCache.lastUpdated = System.currentTimeMillis();
		 resource = fetched;
	  }

	  return resource;
   }
}
