/*
 * Tests the other-apps list. An installed package with a launcher activity is registered in the
 * shadow package manager before the screen opens, and the list then fills asynchronously with
 * three apps. The installed app's row offers to open it and launches its main activity. Another
 * app's row offers the store and opens its store page with ACTION_VIEW. A recycled row must take
 * both the text and the click action of the app bound to it.
 */
package com.garsanor.renfeatendo.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsanor.renfeatendo.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import testing.RobolectricBase;

public class OtrasAppTest extends RobolectricBase {

    /**
     * Package of the first listed app; installing it turns that row into an open-app row.
     */
    private static final String INSTALLED = "com.renfeviajeros.ticket";
    private OtrasAppActivity activity;
    private RecyclerView list;

    @Before
    public void openScreen() {
        // Robolectric creates no manifest providers: Picasso.get() needs its own
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Registers the package and a launcher entry, so a launcher query for that package
        // resolves to INSTALLED.Main.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = INSTALLED;
        packages.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = INSTALLED;
        launcher.activityInfo.name = INSTALLED + ".Main";
        packages.addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(INSTALLED), launcher);
        activity = Robolectric.buildActivity(OtrasAppActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerOtrasApps);
        // Rows appear only once the list's data arrives; three are expected.
        waitFor(() -> list.getChildCount() == 3);
    }

    private Intent click(View row) {
        row.findViewById(R.id.goToPlayStoreButton).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAppsOpeningInstalledOnesAndStorePageOfOthers() {
        // Row 0 is the installed app and row 1 another one, in the order the list is served.
        View installed = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("Billetes", text(installed, R.id.txtNombreApp));
        assertEquals("Compra y lleva tus billetes de tren", text(installed, R.id.descApp));
        assertEquals(activity.getString(R.string.openAPP), text(installed, R.id.goToPlayStoreButton));
        assertEquals(new ComponentName(INSTALLED, INSTALLED + ".Main"), click(installed).getComponent());
        assertEquals("Cercanías", text(other, R.id.txtNombreApp));
        assertEquals(activity.getString(R.string.goPlayStore), text(other, R.id.goToPlayStoreButton));
        Intent store = click(other);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.rail.cercanias",
                store.getDataString());
    }

    @Test
    public void recycledRowTakesTheTextAndActionOfItsNewApp() {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(0));
        // Binding position 1 into row 0's holder acts as recycling, so stale open-app text or a
        // stale click listener would fail these checks.
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("Cercanías", text(holder.itemView, R.id.txtNombreApp));
        assertEquals(activity.getString(R.string.goPlayStore), text(holder.itemView, R.id.goToPlayStoreButton));
        assertEquals(Intent.ACTION_VIEW, click(holder.itemView).getAction());
    }
}
