/*
 * Lets the user pick a school class from a spinner filled from the klassen_array resource. Each
 * selection is converted into the class code that gets stored. The save button writes that code
 * and the choice "schueler" through Speicherklasse, then returns to MainActivity. The field
 * auswahl carries the code from the spinner callback to the click handler.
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

public class Klassenauswahl extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    Button speicherBtn;
    /**
     * Holds the converted class code; it stays empty if the button is pressed before any selection
     * callback has arrived.
     */
    String auswahl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klassenauswahl);

        Spinner spinner = (Spinner) findViewById(R.id.klassenspinner);

        // Entries come from klassen_array, and onItemSelected matches each one by its text.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.klassen_array, android.R.layout.simple_spinner_item);

        speicherBtn = (Button) findViewById(R.id.speicherbutton);
        speicherBtn.setOnClickListener(this);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // The mapping ignores case. Grades 5 to 9 with letters a to e become a two-digit
        // upper-case code, so "7c" gives "07C". EF gives "10A", Q1 gives "QU 1/2" and Q2 gives "QU
        // 3/4". Any other entry stores "keine Klassentreffer".
        auswahl = adapterView.getItemAtPosition(pos).toString();

        //Angezeigte Klasse in das gespeicherte Klassenkürzel umwandeln
        if (auswahl.equalsIgnoreCase("5a")){
            auswahl = "05A";
        }
        else if (auswahl.equalsIgnoreCase("5b")){
            auswahl = "05B";
        }
        else if (auswahl.equalsIgnoreCase("5c")){
            auswahl = "05C";
        }
        else if (auswahl.equalsIgnoreCase("5d")){
            auswahl = "05D";
        }
        else if (auswahl.equalsIgnoreCase("5e")){
            auswahl = "05E";
        }
        else if (auswahl.equalsIgnoreCase("6a")){
            auswahl = "06A";
        }
        else if (auswahl.equalsIgnoreCase("6b")){
            auswahl = "06B";
        }
        else if (auswahl.equalsIgnoreCase("6c")){
            auswahl = "06C";
        }
        else if (auswahl.equalsIgnoreCase("6d")){
            auswahl = "06D";
        }
        else if (auswahl.equalsIgnoreCase("6e")){
            auswahl = "06E";
        }

        else if (auswahl.equalsIgnoreCase("7a")){
            auswahl = "07A";
        }
        else if (auswahl.equalsIgnoreCase("7b")){
            auswahl = "07B";
        }
        else if (auswahl.equalsIgnoreCase("7c")){
            auswahl = "07C";
        }
        else if (auswahl.equalsIgnoreCase("7d")){
            auswahl = "07D";
        }
        else if (auswahl.equalsIgnoreCase("7e")){
            auswahl = "07E";
        }

        else if (auswahl.equalsIgnoreCase("8a")){
            auswahl = "08A";
        }
        else if (auswahl.equalsIgnoreCase("8b")){
            auswahl = "08B";
        }
        else if (auswahl.equalsIgnoreCase("8c")){
            auswahl = "08C";
        }
        else if (auswahl.equalsIgnoreCase("8d")){
            auswahl = "08D";
        }
        else if (auswahl.equalsIgnoreCase("8e")){
            auswahl = "08E";
        }

        else if (auswahl.equalsIgnoreCase("9a")){
            auswahl = "09A";
        }
        else if (auswahl.equalsIgnoreCase("9b")){
            auswahl = "09B";
        }
        else if (auswahl.equalsIgnoreCase("9c")){
            auswahl = "09C";
        }
        else if (auswahl.equalsIgnoreCase("9d")){
            auswahl = "09D";
        }
        else if (auswahl.equalsIgnoreCase("9e")){
            auswahl = "09E";
        }


        else if (auswahl.equalsIgnoreCase("EF")){
            auswahl = "10A";
        }
        else if (auswahl.equalsIgnoreCase("Q1")){
            auswahl = "QU 1/2";
        }
        else if (auswahl.equalsIgnoreCase("Q2")){
            auswahl = "QU 3/4";
        }
        else{
            auswahl = "keine Klassentreffer";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {

        // Also sets the selection mode to "schueler", which makes Hintergrundservice query
        // substitutions by class.
        Speicherklasse.speichern(this, "klassenspeicher", auswahl);
        Speicherklasse.speichern(this, "auswahl", "schueler");
        Log.d("MyApp", Speicherklasse.laden(this,"klassenspeicher"));

        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task, so going back
        // does not return to this picker.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
