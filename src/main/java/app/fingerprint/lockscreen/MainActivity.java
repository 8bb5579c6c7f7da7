/*
 * Shows a ViewPager of three tab fragments, and the action bar's one item swaps it to the
 * saved-stories adapter and back. On creation it starts watcherService when that class's
 * backgroundWatching flag is set. It also asks for read and write storage access when write access
 * is not yet granted.
 */
package app.fingerprint.lockscreen;

import Adapters.savedStoriesSectionAdapter2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fragments.Facebook_Fragment;
import fragments.Instagram_Fragment;
import fragments.Whatsapp_Fragment;

/**
 * The launcher: Facebook, Instagram and WhatsApp tabs, and the saved stories behind the action
 * bar's "Saved" item.
 */
public class MainActivity extends BaseActivity {
    ViewPager pager;
    /**
     * Kept so onOptionsItemSelected can tell by identity which adapter is showing and put this
     * same instance back.
     */
    FragmentPagerAdapter tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        pager = findViewById(R.id.pager);
        tabs = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // 0 is Facebook, 1 is Instagram and any other position is WhatsApp; with getCount
                // at 3, only position 2 reaches the last branch.
                return position == 0 ? Facebook_Fragment.newInstance() : position == 1 ? Instagram_Fragment.newInstance() : Whatsapp_Fragment.newInstance();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return new String[]{"Facebook", "Instagram", "Whatsapp"}[position];
            }
        };
        // A limit of 2 keeps all three fragments created whichever tab is shown, so every tab's
        // fragment exists without being swiped to.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(tabs);
        if (watcherService.backgroundWatching)
            startService(new Intent(this, watcherService.class));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Saved").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Swaps the pager between the tabs and the saved stories.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean showSaved = pager.getAdapter() == tabs;
        // A new saved-stories adapter is built on each switch, while the tabs adapter is reused.
        pager.setAdapter(showSaved ? new savedStoriesSectionAdapter2(getSupportFragmentManager(), false, true, 0) : tabs);
        // The title names what the next press will show.
        item.setTitle(showSaved ? "Stories" : "Saved");
        return true;
    }
}
