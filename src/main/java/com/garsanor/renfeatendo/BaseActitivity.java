/*
 * Base activity that the app's screens extend to get a toolbar, a side drawer whose list opens the
 * main screens, back-key handling that closes an open drawer first, and event tracking. A subclass
 * must call setContentView before setupNavigation, because setup looks up toolbar, drawer_layout
 * and nav_view in the inflated layout. onCreate sets the analytics context, so trackAction relies
 * on super.onCreate having run. Drawer rows are routed by their displayed label, so routing only
 * works while the five menu strings all differ from each other.
 */
package com.garsanor.renfeatendo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.google.android.material.navigation.NavigationView;
import com.garsanor.renfeatendo.bean.OpcionMenu;
import com.garsanor.renfeatendo.view.activity.OtrasAppActivity;

import app.ui.MenuAdapter;

import java.util.ArrayList;

public class BaseActitivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Sends a named action event with no extra context data.
     */
    public void trackAction(String action) {
        Analytics.trackAction(action, null);
    }

    public void setupNavigation(String pageName) {

        // Toolbar //

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Drawer layout

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer; syncState
        // makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps each menu icon in its own colors instead of the theme tint.
        navigationView.setItemIconTintList(null);

        // El menú lateral contiene una cabecera con un elemento ImageView que tiene el id R.id.imageView2.
        // Para poder añadir el click se debe hacer lo siguiente.

        View navigationHeader = navigationView.inflateHeaderView(R.layout.nav_header_activity);
        ImageView imageView2 = (ImageView) navigationHeader.findViewById(R.id.imageView2);
        if (imageView2 != null) {
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawer.closeDrawer(Gravity.START);
                }
            });
        }


        // Listview del menu //

        ListView lv = (ListView) navigationView.findViewById(R.id.listaMenu);
        if (lv != null) {

            // Rows appear in this order, but routing below uses each row's label, not its
            // position.
            ArrayList<OpcionMenu> opciones = new ArrayList<OpcionMenu>();
            opciones.add(new OpcionMenu(R.drawable.icobilletes, this.getString(R.string.menu_lateral_solicitarconsultar), false));
            opciones.add(new OpcionMenu(R.drawable.icoviajes, this.getString(R.string.menu_lateral_misviajes), false));
            opciones.add(new OpcionMenu(R.drawable.icoayuda, this.getString(R.string.menu_lateral_funciona), false));
            opciones.add(new OpcionMenu(R.drawable.configuracion, this.getString(R.string.menu_lateral_configuracion), false));
            opciones.add(new OpcionMenu(R.drawable.ic_otras_apps, this.getString(R.string.menu_lateral_moreapps), false));

            MenuAdapter menuAdapter = new MenuAdapter(this, opciones);
            lv.setAdapter(menuAdapter);


            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    OpcionMenu op = (OpcionMenu) parent.getItemAtPosition(position);

                    Intent intent = null;

                    // Matching is by label text, so a row whose name equals none of the five
                    // strings builds no intent and only closes the drawer. Example: tapping the
                    // row labelled with menu_lateral_misviajes opens MisViajesActivity.
                    if (op.getNombreMenu().equals(BaseActitivity.this.getString(R.string.menu_lateral_solicitarconsultar))) {
                        intent = new Intent(getApplicationContext(), SolicitarServicioActivity.class);
                    } else if (op.getNombreMenu().equals(BaseActitivity.this.getString(R.string.menu_lateral_misviajes))) {
                        intent = new Intent(getApplicationContext(), MisViajesActivity.class);
                    } else if (op.getNombreMenu().equals(BaseActitivity.this.getString(R.string.menu_lateral_funciona))) {

                        intent = new Intent(getApplicationContext(), ComoFuncionaActivity.class);

                    } else if (op.getNombreMenu().equals(BaseActitivity.this.getString(R.string.menu_lateral_configuracion))) {
                        intent = new Intent(getApplicationContext(), com.garsanor.renfeatendo.view.activity.ConfiguracionActivity.class);
                    } else if (op.getNombreMenu().equals(BaseActitivity.this.getString(R.string.menu_lateral_moreapps))) {
                        intent = new Intent(getApplicationContext(), OtrasAppActivity.class);
                    }


                    if (intent != null) {
                        startActivity(intent);
                    }

                    // The drawer closes after every tap, whether or not a screen was started.
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(Gravity.START);
                }
            });
        }
    }

    /**
     * Returns an intent that opens the installed app with this package name; if the package
     * manager finds no launch intent, for example because the app is not installed, it falls back
     * to viewing that package's Play Store page.
     */
    public Intent buildOpenAppIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        return intent;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns true for every item without acting on it; drawer taps are handled by the list
        // listener set in setupNavigation.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it run the default
        // back behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the analytics library the application context before any subclass calls
        // trackAction.
        Config.setContext(getApplicationContext());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu, but no items are inflated into it.
        return true;
    }

}
