/*
 * Checks app start-up and the drawer menu of the trips screen. The splash waits about three
 * seconds, opens the trips screen, finishes, and applies a language stored in preferences. The
 * drawer is driven by hand: open it, step the main looper and the scroll computation until the
 * slide settles, then check which screen each entry starts and that the drawer closed.
 */
package com.garsanor.renfeatendo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garsanor.renfeatendo.application.AtendoApplication;
import com.garsanor.renfeatendo.bean.Estacion;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiManager;
import dao.StationRepository;
import testing.RobolectricBase;

public class StartAndMenuTest extends RobolectricBase {

    /**
     * Nothing may start by 2900 ms and the trips screen must start by 3000 ms, which pins the
     * splash delay between those bounds.
     */
    private SplashScreenActivity splashAfter3s() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MisViajesActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void appStartsAndSplashOpensMyTripsInSpanish() {
        // Start-up wiring: the application singleton, the other-apps client and an HTTPS base URL
        // exist before any screen opens.
        assertSame(RuntimeEnvironment.getApplication(), AtendoApplication.getInstance());
        assertNotNull(ApiManager.Bootstrap.requireOtherAppsListClient());
        assertTrue(ApiManager.Bootstrap.getRetrofit().baseUrl().isHttps());
        Estacion estacion = new Estacion();
        estacion.setCodigo("1");
        // A station saved through the repository can be found again by its code.
        StationRepository.save(estacion);
        assertNotNull(StationRepository.findByCodigo("1"));

        SplashScreenActivity splash = splashAfter3s();
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("Mis viajes", splash.getString(R.string.title_activity_misviajes));
    }

    @Test
    public void splashAppliesStoredEnglish() {
        // The device locale is Spanish, so only the stored preference can produce English.
        RuntimeEnvironment.setQualifiers("es-rES");
        // IDIOMA 2 selects English (GB), as the assertions after the splash show.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)
                .edit().putInt("IDIOMA", 2).commit();
        splashAfter3s();
        assertEquals(new Locale("en", "GB"), Locale.getDefault());
        MisViajesActivity trips = Robolectric.buildActivity(MisViajesActivity.class).setup().get();
        assertEquals("My trips", trips.getTitle().toString());
    }

    /**
     * Set by openDrawer and reused across the menu loop, so every entry is clicked on the same
     * trips screen.
     */
    private MisViajesActivity trips;
    private DrawerLayout drawer;

    private void openDrawer() {
        // Builds the trips screen only once per test.
        trips = trips != null ? trips : Robolectric.buildActivity(MisViajesActivity.class).setup().get();
        drawer = trips.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    // plays the drawer's slide as drawing frames would (the host draws nothing)
    private void settle() {
        // Fifty steps of 20 ms, one second in all, give the slide time to finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll moves the drawer's drag animation on, as drawing frames would.
            drawer.computeScroll();
        }
    }

    private void assertClosed() {
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void menuEntriesOpenTheirScreensAndCloseTheDrawer() {
        Class<?>[] screens = {SolicitarServicioActivity.class, MisViajesActivity.class, ComoFuncionaActivity.class,
                com.garsanor.renfeatendo.view.activity.ConfiguracionActivity.class,
                com.garsanor.renfeatendo.view.activity.OtrasAppActivity.class};
        for (int i = 0; i < screens.length; i++) {
            openDrawer();
            ListView menu = trips.findViewById(R.id.listaMenu);
            assertEquals(5, menu.getCount());
            // Clicks entry i with its real row view; entries map by index to the screens array.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            assertEquals(screens[i].getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
            assertClosed();
        }
    }

    @Test
    public void headerImageAndBackCloseTheDrawerThenBackFinishes() {
        openDrawer();
        ((NavigationView) trips.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imageView2).performClick();
        assertClosed();
        openDrawer();
        // The first back press closes the open drawer without finishing; the second, with the
        // drawer closed, finishes the screen.
        trips.onBackPressed();
        assertClosed();
        assertFalse(trips.isFinishing());
        trips.onBackPressed();
        assertTrue(trips.isFinishing());
    }
}
