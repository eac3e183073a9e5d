/*
 * Screen showing one news item: title, text and image URL come in as intent extras, and tapping
 * the image opens Bildbetrachtung with that URL under the key "BildURL". The image is loaded with
 * Picasso in onPostExecute of an AsyncTask whose background step does no work, so the load is
 * started from the UI thread once onCreate is done. One fixed site URL is swapped for a default
 * picture.
 */
package de.belnotro.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class EinzelnewsbeitragGross extends AppCompatActivity implements View.OnClickListener {

    Context c = this;
    ImageView ivImageView;
    String bildurl = "";
    String defaultbildurl = "https://www.schule.example/templates/templatename/images/Newsbildchen/news2.jpg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_einzelnewsbeitrag_gross);

        Intent intent = getIntent();
        String newstitel = intent.getStringExtra("newstitel");
        String newstext = intent.getStringExtra("newstext");
        // Stored in a field because both onPostExecute and onClick read it later; it is null if
        // the extra was not passed.
        bildurl = intent.getStringExtra("bildurl");
        ivImageView = (ImageView) findViewById(R.id.vorschaubild);

        TextView tvTitel = (TextView) findViewById(R.id.titel);
        TextView tvNewstext = (TextView) findViewById(R.id.newstext);
        // onPostExecute runs on the main thread and reads ivImageView and bildurl, so both are set
        // before the task starts.
        new LadeBildTastk().execute();


        tvTitel.setText(newstitel);
        tvNewstext.setText(newstext);


        ivImageView.setOnClickListener(this);

       Log.d("MyAppEinzelnews", bildurl);

    }

    public void onClick(View v) {

      Intent intent = new Intent();
      intent.setClass(this, Bildbetrachtung.class);

      intent.putExtra("BildURL", bildurl);
      startActivity(intent);

    }

    public class LadeBildTastk extends AsyncTask<String, Integer, String[]> {

        @Override
        protected String[] doInBackground(String... params) {

            // The array is a placeholder result that onPostExecute ignores.
            String[] s = {"1", "2", "3"};
            return s;
        }


        // hier ein Teilergebnis zurueckmelden
        // wird in diesem Beispiel nicht verwendet
        protected void onProgressUpdate(Integer... progress) {
            Log.d("MyAppThread", "OnProgressUpdate()");
        }

        @Override
        protected void onPostExecute(String[] strings) {
            try {
                // A null bildurl throws here and is only logged in the catch below, leaving the
                // image view empty.
                if (bildurl.equalsIgnoreCase("https://schule.example/")) {
                    Picasso.with(c).load(defaultbildurl).into(ivImageView);
                } else {
                    Picasso.with(c).load(bildurl).into(ivImageView);
                }
            }catch (Exception e) {
                Log.d("MyAppThread", "On Post Execute" + e.toString());

        }


    }
 }
}
