/*
 * Hosts the main screen. It wires the toolbar to the drawer through an ActionBarDrawerToggle and
 * binds AgCS for as long as the activity lives or until unbindCleanerService is called. The back
 * key closes an open drawer before it leaves the screen. cleanerBound makes sure the service is
 * unbound at most once, whichever of the two paths runs first.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.ptoes.AgCS;

/**
 * Main screen: the home page (fruit.Apple) with the drawer menu (fruit.SlideMenuFragment), both
 * placed by the layout. The cleaner service stays bound while the home page shows, until the
 * clean page is opened.
 */
public class Lion extends BaseActivity {

    DrawerLayout drawerLayout;
    /**
     * The result of bindService, so it is true only if the bind was accepted. It is cleared before
     * the first unbind, so later calls do nothing.
     */
    boolean cleanerBound;

    /**
     * The callbacks ignore the binder. The bind made with BIND_AUTO_CREATE is what keeps AgCS
     * created while it holds.
     */
    private ServiceConnection cleanerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // Draws the toggle icon to match the drawer's current state.
        toggle.syncState();
        cleanerBound = bindService(new Intent(this, AgCS.class), cleanerConnection, BIND_AUTO_CREATE);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Can be called more than once, for example from the page that opens the cleaner and again
     * from onDestroy. Only the first call unbinds.
     */
    public void unbindCleanerService() {
        if (cleanerBound) {
            cleanerBound = false;
            unbindService(cleanerConnection);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, so the first press closes it and only a second
        // press leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy. It does nothing if the service was already unbound.
        unbindCleanerService();
        super.onDestroy();
    }
}
