/*
 * Lets the user pick a teacher from a spinner filled from lehrer_array. The save button stores the
 * selected entry as the teacher and the choice "lehrer" through Speicherklasse, then returns to
 * MainActivity.
 */
package de.belnotro.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class Lehrerauswahl extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    Button speicherBtn;
    String auswahl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lehrerauswahl);
        speicherBtn = (Button) findViewById(R.id.speicherbutton);
        Spinner spinner = (Spinner) findViewById(R.id.lehrerspinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.lehrer_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(this);

        speicherBtn.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // The entry text is stored as shown, without conversion, and becomes the teacher key
        // passed to the substitution queries.
        auswahl = adapterView.getItemAtPosition(pos).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {

        Speicherklasse.speichern(this, "lehrerspeicher", auswahl);
        // With "lehrer" saved, Hintergrundservice queries substitutions by teacher instead of by
        // class.
        Speicherklasse.speichern(this, "auswahl", "lehrer");
        Log.d("MyAppLehrerauswahl", Speicherklasse.laden(this, "lehrerspeicher"));

        Intent i = new Intent(this, MainActivity.class);
        // Clears activities above MainActivity so that going back does not reopen this picker.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
