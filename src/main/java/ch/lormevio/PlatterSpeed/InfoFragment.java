/*
 * Loads the raw info HTML resource into a WebView as soon as the fragment's view exists, with
 * JavaScript on and links routed through an InfoWebViewClient. reloadInfo loads the page again on
 * demand, and setBackgroundColor lets the host activity change the page background.
 */
package ch.lormevio.PlatterSpeed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

/** Shows the info page in a web view */
public class InfoFragment extends Fragment
{
  /**
   * Taken from the info_background resource in onCreate; setBackgroundColor overwrites it.
   */
  int backgroundColor;
  private WebView webView;

  /**
   * Reads the whole resource into a buffer sized by available(), in one read, and decodes it with
   * the platform default charset. If available() is 0 nothing is loaded. An IOException is ignored
   * and the page is left as it was. The stream is closed in every case.
   */
  private void loadInfoHtml(WebView webView, Context context)
  { InputStream infoResourceInputStream = context.getResources().openRawResource(R.raw.info);
    if (infoResourceInputStream != null)
    { try
      { if (infoResourceInputStream.available() > 0)
        { final byte[] buffer = new byte[infoResourceInputStream.available()];
          infoResourceInputStream.read(buffer);
          webView.loadDataWithBaseURL(null, new String(buffer), "text/html", "UTF-8", null);
        }
      }
      catch (IOException ioe)
      {}
      finally
      { try { infoResourceInputStream.close(); } catch (IOException ioe) {}
      }
    }
  }

  /**
   * Uses the WebView found in onViewCreated, so it only works once the fragment's view exists.
   */
  public void reloadInfo()
  { loadInfoHtml(this.webView, getActivity());
  }

  /**
   * Needs webView, so it can only be called after onViewCreated.
   */
  public void setBackgroundColor(int color)
  { backgroundColor = color;
    webView.setBackgroundColor(backgroundColor);
    // The layer type API exists only from Honeycomb (SDK 11) on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  { super.onCreate(savedInstanceState);
    backgroundColor = getResources().getColor(R.color.info_background);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.info_fragment, container, false);
  }

  @Override
  public void onResume()
  { super.onResume();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  { super.onViewCreated(view, savedInstanceState);
    // The layout must contain a WebView with id webview.
    webView = (WebView)view.findViewById(R.id.webview);
    webView.getSettings().setJavaScriptEnabled(true);
    loadInfoHtml(webView, getActivity());
    // The fragment is passed in both constructor arguments of the InfoWebViewClient.
    webView.setWebViewClient(new InfoWebViewClient(this, this));
    webView.bringToFront();
  }
}
