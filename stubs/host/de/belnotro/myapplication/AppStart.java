// Host stand-in for the README's start command: plays Android's part under Robolectric, after it
// has started the school's web server stand-in (stubs/server). It launches
// MainActivity, starts the services and activities the app asks for, lets their loading finish,
// prints the texts each screen shows and draws each screen to target/start-<Activity>.png.
package de.belnotro.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import schulserver.Schulserver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) throws Exception {
        Schulserver.starten();
        Result ergebnis = JUnitCore.runClasses(AppStart.class);
        for (Failure fehler : ergebnis.getFailures()) {
            System.out.println(fehler.getTrace());
        }
        System.exit(ergebnis.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        int toasts = 0;
        while (intent != null) {
            Class<? extends Activity> klasse = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(klasse, intent).setup().get();
            Intent dienst;
            while ((dienst = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> dienstklasse = (Class<? extends Service>) Class.forName(dienst.getComponent().getClassName());
                Robolectric.buildService(dienstklasse, dienst).create().startCommand(0, 1);
            }
            warten();

            System.out.println("== " + klasse.getSimpleName());
            View fenster = activity.getWindow().getDecorView();
            texteAusgeben(fenster);
            List<Toast> gezeigt = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < gezeigt.size(); toasts++) {
                System.out.println("  (Toast) " + ShadowToast.getTextOfLatestToast());
            }
            Bitmap bild = Bitmap.createBitmap(fenster.getWidth(), fenster.getHeight(), Bitmap.Config.ARGB_8888);
            fenster.draw(new Canvas(bild));
            String datei = "target/start-" + klasse.getSimpleName() + ".png";
            try (FileOutputStream aus = new FileOutputStream(datei)) {
                bild.compress(Bitmap.CompressFormat.PNG, 100, aus);
            }
            System.out.println("  Bild: " + datei);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    // Wartet, bis keine AsyncTask mehr läuft, und arbeitet dann die Hauptschleife ab
    private void warten() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int ruhig = 0; ruhig < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            ruhig = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? ruhig + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void texteAusgeben(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texteAusgeben(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
