package ch.lormevio.PlatterSpeed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoWebViewClient extends WebViewClient {
    final InfoFragment infoFragment;
    private InfoFragment homeFragment;

    public InfoWebViewClient(InfoFragment infofragment1,
            InfoFragment infofragment) {
        super();
        infoFragment = infofragment1;
        homeFragment = infofragment;
    }

    @Override
    public void onPageFinished(WebView webview, String s) {
        webview.setBackgroundColor(infoFragment.backgroundColor);
        if (Build.VERSION.SDK_INT >= 11)
            webview.setLayerType(1, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        boolean flag = true;
        // The home link reloads the info page in the home fragment.
        if (s.compareToIgnoreCase("file:///android_asset/home") == 0
                && homeFragment != null)
            homeFragment.reloadInfo();
        else if (s.compareToIgnoreCase("file:///android_asset/license.html") == 0
                && homeFragment != null)
            flag = false;
        else
            infoFragment
                    .getActivity()
                    .startActivity(
                            (new Intent("android.intent.action.VIEW"))
                                    .setData(Uri.parse(s)));
        return flag;
    }
}
