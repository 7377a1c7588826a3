/*
 * Tests Client and ClientResult against the stub server and hand-built responses. The first test
 * checks that an answer outside 2xx is reported as a failure and that a request aborted by the
 * next one never reaches the listener; the second checks the OAuth header that sign() adds; the
 * third walks processResult() through its exception, non-JSON, single-object and unparsable-body
 * cases.
 */
package com.dravonia.api;

import static com.dravonia.norrira.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravonia.model.TwitterFeeds;
import com.dravonia.norrira.TestServer;
import com.dravonia.stubserver.StubServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	/**
	 * Query parameters of a list request: slug first, then owner screen name.
	 */
	private static ArrayList<NameValuePair> list(String owner, String slug) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("slug", slug));
		params.add(new BasicNameValuePair("owner_screen_name", owner));
		return params;
	}

	@Test
	public void answerOutside2xxIsNoSuccessAndAnAbortedRequestReportsNothing() throws Exception {
		StubServer server = TestServer.start();
		final List<ClientResult> results = new ArrayList<ClientResult>();
		Client client = new Client();
		client.setResultListener(new ClientResultListener() {
			public void onResultReceived(ClientResult result) {
				results.add(result);
			}
		});
		client.getTweets(list("nobody", "no-list"));
		waitFor(() -> results.size() == 1);
		// The listener is called for the failed request too, with getSuccess() false.
		assertFalse(results.get(0).getSuccess());

		// The first request hangs on a socket that never answers, until the next one aborts it
		ServerSocket silent = new ServerSocket(0);
		// Clears the first result so the counts below see only this part's requests.
		results.clear();
		client.executeRequest(new HttpGet("http://127.0.0.1:" + silent.getLocalPort() + "/"),
				client.createJSONResponseListener(TwitterFeeds.class, false));
		// Gives the hanging request time to get under way before the next one is sent.
		Thread.sleep(200);
		client.getTweets(list("sample_owner", "sample-list"));
		waitFor(() -> results.size() == 1);
		// Waits past the first result and runs the main looper's pending tasks, so a late callback
		// from the aborted request would show up in the count.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertTrue(results.get(0).getSuccess());
		// One TwitterFeeds model per element of the stub's array, three here.
		assertEquals(3, results.get(0).getResultModels().size());
		silent.close();
		server.stop();
	}

	@Test
	public void signAddsAnOAuthAuthorizationHeader() {
		Client client = new Client().setConsumerKey("key").setConsumerSecret("secret").setToken("token")
				.setTokenSecret("token-secret");
		// No request is sent; only the header that sign() adds is read back.
		HttpGet request = new HttpGet("http://127.0.0.1/1/lists/statuses.json?slug=s");
		client.sign(request);
		String header = request.getFirstHeader("Authorization").getValue();
		assertTrue(header, header.startsWith("OAuth "));
		assertTrue(header, header.contains("oauth_consumer_key=\"key\"") && header.contains("oauth_token=\"token\""));
		assertTrue(header, header.contains("oauth_signature="));
	}

	@Test
	public void processResultRules() throws Exception {
		assertFalse(new ClientResult().setResultType(ClientResult.ClientResultType.OAUTH)
				.setException(new Exception("refused")).processResult().getSuccess());
		BasicHttpResponse ok = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// An OAUTH result with status 200 succeeds without any body being read.
		assertTrue(new ClientResult().setResultType(ClientResult.ClientResultType.OAUTH).setHttpResponse(ok)
				.processResult().getSuccess());

		// One JSON object, read as a single model because expectSingleResultModel is true; its id
		// 7 becomes the status id.
		ok.setEntity(new StringEntity("{\"id\": 7, \"text\": \"t\", \"created_at\": \"\","
				+ " \"user\": {\"name\": \"n\", \"screen_name\": \"s\", \"profile_image_url\": \"\"}}"));
		ClientResult single = new ClientResult().setResultType(ClientResult.ClientResultType.JSON)
				.setExpectedModelClass(TwitterFeeds.class).setExpectSingleResultModel(true).setHttpResponse(ok)
				.processResult();
		assertTrue(single.getSuccess());
		assertEquals(7, ((TwitterFeeds) single.getResultModels().get(0)).getStatusId());

		BasicHttpResponse broken = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// Not a JSON array, so parsing throws inside processResult and the result becomes a
		// failure.
		broken.setEntity(new StringEntity("not json"));
		assertFalse(new ClientResult().setResultType(ClientResult.ClientResultType.JSON)
				.setExpectedModelClass(TwitterFeeds.class).setExpectSingleResultModel(false).setHttpResponse(broken)
				.processResult().getSuccess());
	}
}
