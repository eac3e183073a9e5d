/*
 * ArrayAdapter that turns each Chatnachricht in its list into a row showing author and text.
 */
package de.belnotro.myapplication;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter, um die Chatnachrichten in einer ListView anzuzeigen
 */

class ChatnachrichtenArrayAdapter extends ArrayAdapter<Chatnachricht> {
    /**
     * Layout resource for each row and the context used to inflate it, both kept from the
     * constructor.
     */
    int mResource; Context mcontext;

    public ChatnachrichtenArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Chatnachricht> objects) {
        super(context, resource, objects);
        mcontext = context;
        mResource = resource;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Chatnachricht chatnachricht = getItem(position);
        Log.d("Adapter", position + "");
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        // A new row is inflated for every position and convertView is not reused; attachToRoot is
        // false because the ListView adds the row itself.
        View v = layoutInflater.inflate(mResource, parent, false);

        // The row layout must contain textViewAutor and textViewChatnachricht, or these lookups
        // return null.
        TextView tvAutor = v.findViewById(R.id.textViewAutor);
        TextView tvChatnachricht = v.findViewById(R.id.textViewChatnachricht);

        tvAutor.setText(chatnachricht.getAutor());
        tvChatnachricht.setText(chatnachricht.getText());
        return v;
    }
}
