/*
 * Settings screen with two checkboxes, one for chat notifications and one for substitution
 * notifications. On start each box is set from its stored value, and each click writes the box's
 * new state back, so the stored values and the boxes stay in step while the screen is open.
 */
package de.belnotro.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

public class Benachrichtigungsverwaltung extends AppCompatActivity {
    CheckBox chatbenachrichtigungBox;
    CheckBox vertretungsbenachrichtigungBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benachrichtigungsverwaltung_layout);
        chatbenachrichtigungBox = (CheckBox) findViewById(R.id.checkBoxChatbenachrichtigung);
        vertretungsbenachrichtigungBox = (CheckBox) findViewById(R.id.checkBoxVertretungsbenachrichtigungen);

        //Festlegen, welche Checkboxen angeklickt sind auf Grundlage der abgespeicherten Daten
        if (Speicherklasse.laden(this, "chatbenachrichtigungen").equalsIgnoreCase("an")){
            // Only a stored an, in any letter case, checks the box; every other value falls to the
            // else branch.
            chatbenachrichtigungBox.setChecked(true);
        }
        else {
            chatbenachrichtigungBox.setChecked(false);
        }
        if (Speicherklasse.laden(this, "vertretungsbenachrichtigungen").equalsIgnoreCase("an")){
            vertretungsbenachrichtigungBox.setChecked(true);
        }
        else {
            vertretungsbenachrichtigungBox.setChecked(false);
        }

        chatbenachrichtigungBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself when onClick runs, so isChecked gives
                // the state after the click.
                if (chatbenachrichtigungBox.isChecked()){
                    Speicherklasse.speichern(getApplication(),"chatbenachrichtigungen","an");
                }
                else {
                    Speicherklasse.speichern(getApplication(),"chatbenachrichtigungen","aus");
                }
            }
        });

        vertretungsbenachrichtigungBox.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (vertretungsbenachrichtigungBox.isChecked()){
                    // Same key and an/aus values that onCreate reads back on the next visit.
                    Speicherklasse.speichern(getApplication(),"vertretungsbenachrichtigungen","an");
                }
                else {
                    Speicherklasse.speichern(getApplication(),"vertretungsbenachrichtigungen","aus");
                }
            }
        });
    }
}
