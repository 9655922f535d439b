/*
 * Everything runs on Robolectric's paused main looper, where time moves only through idleFor, so
 * delayed and posted work runs only when the test idles. The splash is not followed on its own.
 * Its next started intent is read from its shadow and used to build MisViajesActivity by hand. The
 * screen is then measured, laid out and drawn at a fixed 1080 by 1920 before capture.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsanor.renfeatendo.MisViajesActivity;
import com.garsanor.renfeatendo.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.RailServiceStub;

/**
 * The start: the host's part only. It starts the rail service stand-in, lets Robolectric create
 * the app and its launcher, waits out the splash, then saves the screen reached (My trips) as
 * target/my-trips.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        RailServiceStub.start();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Three seconds of looper time lets work the splash posted with a shorter delay run. The
        // splash must have started its next activity by then, or next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MisViajesActivity screen = Robolectric.buildActivity(MisViajesActivity.class, next).setup().get();
        // Fifty steps of 100 ms give five seconds of looper time. Short steps let replies posted
        // back from other threads run between steps.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly the bitmap's size, so each
        // view has its final bounds before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory; the target folder
        // must already exist, or FileOutputStream throws.
        File png = new File("target/my-trips.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getTitle());
        printTexts(root);
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE or has no on-screen area is skipped along with its whole
        // subtree, so hidden texts are not printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out; traversal goes on for ViewGroups only, depth first in child
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
