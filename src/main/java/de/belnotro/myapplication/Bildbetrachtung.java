/*
 * Shows one image full size, taking its address from the BildURL intent extra and loading it with
 * Picasso.
 */
package de.belnotro.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class Bildbetrachtung extends AppCompatActivity {
    String defaultbildurl = "https://www.schule.example/templates/templatename/images/Newsbildchen/news2.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bildbetrachtung);
        ImageView ivGrossbild = (ImageView) findViewById(R.id.ivgrossbild);
        String bildURL = getIntent().getStringExtra("BildURL");
        Log.d("MyAppBildbetrachtung", "Bildlink: " + bildURL );

        //Wenn Bild vorhanden, URL dieses Bildes aufrufen, ansonsten Standardbild aufrufen
        if (!bildURL.equalsIgnoreCase("https://schule.example/")){
            // A bare site root counts as the sign that no image exists; any other address is
            // loaded from the network.
            Picasso.with(this)
                    .load(bildURL)
                    .into(ivGrossbild);
        }
        else {
            // OFFLINE makes Picasso serve the fallback picture only from its cache, never from the
            // network.
            Picasso.with(this)
                    .load(defaultbildurl)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(ivGrossbild);
        }
    }
}
