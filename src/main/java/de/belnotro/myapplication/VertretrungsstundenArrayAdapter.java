/*
 * Turns each Vertretungsstunde into one list row. It inflates the layout resource passed to the
 * constructor and fills eight text fields of that row from the entry's getters.
 */
package de.belnotro.myapplication;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class VertretrungsstundenArrayAdapter extends ArrayAdapter<Vertretungsstunde>
{
Context mcontext;
int mResource;

    public VertretrungsstundenArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Vertretungsstunde> objects)
    {
        super(context, resource, objects);
        mcontext=context;
        mResource=resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        Vertretungsstunde v=getItem(position);

        LayoutInflater layoutInflater=LayoutInflater.from(mcontext);
        // A new row is inflated on every call and convertView is not reused. Passing attachToRoot
        // as false leaves adding the row to the list itself.
        View view=layoutInflater.inflate(mResource,parent,false);


        // The layout in mResource must contain textView1 to textView8; a missing id gives null
        // here, and setText below then throws.
        TextView tvTag=(TextView)view.findViewById(R.id.textView1);
        TextView tvLehrer=(TextView)view.findViewById(R.id.textView2);
        TextView tvStunden=(TextView)view.findViewById(R.id.textView3);
        TextView tvFachUndRaum=(TextView)view.findViewById(R.id.textView4);
        TextView tvKlasse=(TextView)view.findViewById(R.id.textView5);
        TextView tvFehlenderLehrer=(TextView)view.findViewById(R.id.textView6);
        TextView tvAltesFachUndRaum=(TextView)view.findViewById(R.id.textView7);
        TextView tvBemerkung=(TextView)view.findViewById(R.id.textView8);


        tvTag.setText(v.getWochentag());
        tvLehrer.setText(v.getVertretungslehrer());
        tvStunden.setText(v.getStunden());
        // String concatenation turns a null field into the text "null". For example, fach "M" with
        // raum null shows "M (null)".
        tvFachUndRaum.setText(v.getFach()+" ("+v.getRaum()+")");
        tvKlasse.setText(v.getKlasse());
        tvFehlenderLehrer.setText(v.getFehlenderLehrer());
        tvAltesFachUndRaum.setText(v.getAltesFach()+" ("+v.getAlterRaum()+")");
        // The last field shows art, the kind of substitution; bemerkung and datum are not
        // displayed.
        tvBemerkung.setText(v.getArt());

        return view;
    }
}
