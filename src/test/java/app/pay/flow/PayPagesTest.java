/*
 * Launches each payment page with only its extra and checks that the WebView was asked to load
 * that exact value.
 */
package app.pay.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pay.paytypelibrary.activity.H5KjWebActivity;
import com.pay.paytypelibrary.activity.YjKjWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {

    /**
     * Relies on showWebView making the WebView the sole child of the content frame; any other view
     * placed first would break the cast.
     */
    private static WebView webViewOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void quickPayPageShowsItsUrl() {
        Intent intent = new Intent().putExtra("url", "https://pay.example/quick?token_id=t1");
        // setup() runs onCreate, where the WebView is created and loadUrl is called.
        Activity page = Robolectric.buildActivity(YjKjWebActivity.class, intent).setup().get();

        // The shadow records the last loadUrl argument without any network access.
        assertEquals("https://pay.example/quick?token_id=t1", shadowOf(webViewOf(page)).getLastLoadedUrl());
    }

    @Test
    public void h5PageShowsItsData() {
        Intent intent = new Intent().putExtra("data", "<p>pay t2</p>");
        Activity page = Robolectric.buildActivity(H5KjWebActivity.class, intent).setup().get();

        // loadDataWithBaseURL is recorded separately from loadUrl, so the HTML is read from its
        // data field.
        assertEquals("<p>pay t2</p>", shadowOf(webViewOf(page)).getLastLoadDataWithBaseURL().data);
    }
}
