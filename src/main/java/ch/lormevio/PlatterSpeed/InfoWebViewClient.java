/*
 * Controls how the info WebView paints pages and handles links. A home link reloads the home
 * fragment's info and the license page opens inside the view. Any other link is sent to an
 * external ACTION_VIEW activity.
 */
package ch.lormevio.PlatterSpeed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoWebViewClient extends WebViewClient {
    final InfoFragment infoFragment;
    private InfoFragment homeFragment;

    public InfoWebViewClient(InfoFragment infoFragment, InfoFragment homeFragment) {
        this.infoFragment = infoFragment;
        this.homeFragment = homeFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.setBackgroundColor(infoFragment.backgroundColor);
        // Software layering is only requested on API 11 and later, since setLayerType is not
        // available below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = true;
        // URLs are matched ignoring case. When homeFragment is null, neither special case applies,
        // so home and license links also go to an external viewer.
        if (url.compareToIgnoreCase("file:///android_asset/home") == 0
                && homeFragment != null)
            homeFragment.reloadInfo();
        else if (url.compareToIgnoreCase("file:///android_asset/license.html") == 0
                && homeFragment != null)
            handled = false;
        else
            infoFragment
                    .getActivity()
                    .startActivity(
                            (new Intent(Intent.ACTION_VIEW))
                                    .setData(Uri.parse(url)));
        // Returning false, which happens only for the license page, lets the WebView load that URL
        // itself.
        return handled;
    }
}
