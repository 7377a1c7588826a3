/*
 * Tests of the ATUtil helpers. They cover form-style URL encoding, which services allow image
 * sharing, building share URLs, multipart POST bodies from raw bytes or a Bitmap, resource lookup
 * by name, and whether a network connection is available.
 */
package com.garrovio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravonia.norrira.R;
import com.garrovio.models.ATShareItem;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ATUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void encodesUrlsAndKnowsImageSharingServices() {
		// Spaces become "+" and "/" becomes "%2F", and null encodes to an empty string.
		assertEquals("a+b%2Fc", ATUtil.encodeUrl("a b/c"));
		assertEquals("", ATUtil.encodeUrl(null));
		// "Twitter" and "MAILTO" both pass, so the service name is matched regardless of case.
		assertTrue(ATUtil.doesSupportImageSharing("Twitter"));
		assertTrue(ATUtil.doesSupportImageSharing("MAILTO"));
		assertFalse(ATUtil.doesSupportImageSharing("digg"));
	}

	@Test
	public void buildsShareUrls() {
		ATShareItem item = new ATShareItem("http://news.example/a b", "Big news", "Read & share");
		String query = "?url=http%3A%2F%2Fnews.example%2Fa+b&title=Big+news";
		// The third argument set to true gives a forward/offer path, and false gives a shared
		// path. The twitter URL adds text and via, while the others use description. Every URL
		// ends with the same pco parameter.
		assertEquals("http://api.garrovio.com/oexchange/0.8/forward/twitter/offer" + query
				+ "&text=Read+%26+share&via=&pco=drd-0.0.2", ATUtil.buildUrl(item, "twitter", true));
		assertEquals("http://api.garrovio.com/oexchange/0.8/forward/facebook/offer" + query
				+ "&description=Read+%26+share&pco=drd-0.0.2", ATUtil.buildUrl(item, "facebook", true));
		assertEquals("http://api.garrovio.com/oexchange/0.8/shared/digg" + query
				+ "&description=Read+%26+share&pco=drd-0.0.2", ATUtil.buildUrl(item, "digg", false));
	}

	@Test
	public void generatesAClosedMultipartBodyWithOneFilePart() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("title", "Hello");
		// The expected body has one part per parameter, then the file part, with filename
		// image.jpg and type image/png. It ends with the closing boundary followed by "--".
		byte[] body = ATUtil.generatePostBody(params, "BOUND", "image", new byte[] { 'P', 'N', 'G' });
		assertEquals("--BOUND\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nHello\r\n--BOUND\r\n"
				+ "Content-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n"
				+ "Content-Type: image/png\r\n\r\nPNG\r\n--BOUND--\r\n", new String(body, StandardCharsets.UTF_8));

		// ISO-8859-1 maps each byte to one character, so the bitmap's binary bytes cannot break
		// the boundary split. Two opening boundaries mean one parameter part plus one file part.
		String bitmapBody = new String(ATUtil.generatePostBody(params, "BOUND", "image",
				Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)), StandardCharsets.ISO_8859_1);
		assertEquals(2, bitmapBody.split("--BOUND\r\n", -1).length - 1);
		assertTrue(bitmapBody.endsWith("\r\n--BOUND--\r\n"));
	}

	@Test
	public void findsResourceIdsAndNetworkState() {
		// An unknown resource name gives 0 rather than throwing.
		assertEquals(R.layout.newsfeed_row, ATUtil.getResourseIdByName(context, "layout", "newsfeed_row"));
		assertEquals(0, ATUtil.getResourseIdByName(context, "layout", "no_such_layout"));

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with a connected network. A DISCONNECTED NetworkInfo and a null
		// active network must both give false.
		assertTrue(ATUtil.isNetworkAvailable(context));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(ATUtil.isNetworkAvailable(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(ATUtil.isNetworkAvailable(context));
	}
}
