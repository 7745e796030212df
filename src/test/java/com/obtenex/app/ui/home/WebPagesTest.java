/*
 * Opens the app's web screens from LinkHelper or from their own intents, and checks what the
 * Robolectric web view records rather than any fetched page. It reads the title bar's text, the
 * last URL loaded, and the refresh button after loaded reports the page finished to the screen's
 * own WebViewClient. Further tests cover the interest page's login gate and its save through a
 * JavaScript URL, and the share board of a shared page. They also cover the About screen's version
 * and share, and the scanner, which is fed a QR code picture from a temp file and must return its
 * text with the input id it was given.
 */
package com.obtenex.app.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obtenex.app.R;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.user.UserFeedActivity;
import com.obtenex.app.ui.user.UserHelpActivity;
import com.obtenex.app.util.LinkHelper;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages (the address and title they show; outside sites are not fetched), About and the scanner. */
public class WebPagesTest extends ScreenTest {

    private static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.webview);
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.top_title)).getText().toString();
    }

    /** The page has loaded (as the web view reports it). */
    private static void loaded(Activity page) {
        // Calls the screen's own WebViewClient with the last loaded URL, as a real web view does
        // when loading ends, so the screen's finished-page handling runs.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void webLinkShowsItsAddressAndTitle() throws Exception {
        LinkHelper.showWebActivity(activity, "Fair", "http://fair.example/");
        Activity page = start(shadowOf(activity).getNextStartedActivity());
        assertEquals("Fair", title(page));
        assertEquals("http://fair.example/", shadowOf(web(page)).getLastLoadedUrl());
        loaded(page);
        // After a plain web link finishes loading, the refresh button is visible, whereas the
        // purse and shared pages keep it gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_refresh).getVisibility());
        page.findViewById(R.id.iv_back).performClick();
        // The back view finishes the page.
        assertTrue(page.isFinishing());

        LinkHelper.showUserIntegral(activity);
        Intent integral = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obtenex.app.ui.other.WebActivity", integral.getComponent().getClassName());
        page = start(integral);
        assertEquals(app.getString(R.string.text_integral), title(page));
        assertEquals("https://app.mall.example/?act=myintegral", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void ownPagesShowTheirOwnAddress() throws Exception {
        Activity help = start(new Intent(app, UserHelpActivity.class));
        assertEquals(app.getString(R.string.text_help), title(help));
        assertEquals("http://m.sample-host.example/help/", shadowOf(web(help)).getLastLoadedUrl());

        LinkHelper.showUserPurse(activity);
        Activity purse = start(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.title_user_purse), title(purse));
        assertEquals("https://app.wallet-host.example/wallet/", shadowOf(web(purse)).getLastLoadedUrl());
        loaded(purse);
        assertEquals(View.GONE, purse.findViewById(R.id.btn_refresh).getVisibility());
    }

    @Test
    public void interestPageNeedsLoginAndSavesThroughThePage() throws Exception {
        Activity visitor = start(new Intent(app, UserFeedActivity.class));
        // Without a logged-in user, the interest screen finishes itself and starts login instead.
        assertTrue(visitor.isFinishing());
        assertEquals("com.obtenex.app.ui.user.LoginActivity", next(visitor).getComponent().getClassName());

        signUp("13300000001");
        Activity feed = start(new Intent(app, UserFeedActivity.class));
        assertEquals("https://app.sample-host.example/?act=userFeed", shadowOf(web(feed)).getLastLoadedUrl());
        feed.findViewById(R.id.btn_right).performClick();
        // The right button saves by loading a JavaScript URL into the page, and the screen stays
        // open afterwards.
        assertEquals("javascript:saveFeedCategory()", shadowOf(web(feed)).getLastLoadedUrl());
        assertFalse(feed.isFinishing());
    }

    @Test
    public void sharedPageSharesWhatItsLinkGives() throws Exception {
        LinkHelper.showShareWeb(activity, "http://fair.example/", "", "Spring fair", "");
        Activity page = start(shadowOf(activity).getNextStartedActivity());
        loaded(page);
        assertEquals(View.GONE, page.findViewById(R.id.btn_refresh).getVisibility());
        page.findViewById(R.id.ic_share).performClick();
        android.widget.PopupWindow board = shadowOf(app).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // getDeclaredField only finds fields declared on the board's own class, so this line
        // breaks if the title field is renamed or moved to a superclass.
        java.lang.reflect.Field title = board.getClass().getDeclaredField("title");
        title.setAccessible(true);
        assertEquals("Spring fair", title.get(board));
        ShareAction.setTestOutcome(app, "complete"); // the stand-in sends nothing unless told
        board.getContentView().findViewById(R.id.share_weixin).performClick();
        // The board must close once the share completes; the lambda yields the board only when it
        // is no longer showing.
        await(() -> board.isShowing() ? null : board);
        assertFalse(board.isShowing());
    }

    @Test
    public void aboutShowsTheVersionAndSharesTheApp() throws Exception {
        LinkHelper.showAboutUs(activity);
        Activity about = start(shadowOf(activity).getNextStartedActivity());
        // The version text need only contain the app's version, so a label around it still passes.
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains(app.getVersion()));
        about.findViewById(R.id.btn_share).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void scannerReturnsTheCodeOfThePickedPicture() throws Exception {
        // The picture is a 200 by 200 QR code for a trade link; each set module becomes a black
        // pixel (0) and each unset one white (0xffffff).
        BitMatrix matrix = new QRCodeWriter().encode("obtenex://trade/6", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
        // The PNG is written to a temp file so that its file URI can be handed to the scanner as
        // the picked content.
        File picture = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", picture);

        LinkHelper.showScanner(activity, "code_input", 5);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, scan.requestCode);
        Activity scanner = start(scan.intent);
        // Once started, the scanner asks for a picture with ACTION_GET_CONTENT, and the test
        // answers that request with the file's URI.
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The scanner then ends with RESULT_OK, the decoded text under result, and the input_id
        // given to showScanner echoed back.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertNotNull(result);
        assertEquals("obtenex://trade/6", result.getStringExtra("result"));
        assertEquals("code_input", result.getStringExtra("input_id"));
    }
}
