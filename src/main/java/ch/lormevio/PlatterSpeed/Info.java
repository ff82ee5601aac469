/*
 * Activity that shows the info layout, with an up arrow in the action bar that closes it.
 */
package ch.lormevio.PlatterSpeed;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/** Shows the info layout */
public class Info extends SherlockFragmentActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  { super.onCreate(savedInstanceState);
    setContentView(R.layout.info);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  { boolean result = super.onCreateOptionsMenu(menu);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    return result;
  }
  
  /**
   * Only the home (up) item is handled; any other item returns false.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  { boolean result = true;
  
    switch (item.getItemId())
    { case android.R.id.home:
        finish();
        break;
      default:
        result = false;
        break;
    }
    
    return result;
  }
}
