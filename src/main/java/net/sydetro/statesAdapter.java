/*
 * Shows statesCls items as rows, each with a subject label and a RatingBar set from the item's
 * float rating. Rows are inflated only when no recycled view is offered, with both widgets cached
 * in a ViewHolder tag. Reused rows are refilled from the list by position without new lookups.
 */
package net.sydetro;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.sydetro.SYDETRO.R;

public class statesAdapter extends ArrayAdapter<statesCls> {

    /**
     * Shared with the superclass, so the row count and the items read here always match.
     */
    ArrayList<statesCls> ArrayListStates;
    LayoutInflater vi;
    int Resource;
    Context context;

    public statesAdapter(@NonNull Context context, int resource, @NonNull ArrayList<statesCls> objects) {
        super(context, resource, objects);

        ArrayListStates = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();

            holder.tvsubj = convertView.findViewById(R.id.textView7);
            // This widget is a RatingBar despite the tv prefix, and it is filled with setRating,
            // not setText.
            holder.tvRate = convertView.findViewById(R.id.ratingBar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvsubj.setText(ArrayListStates.get(position).getSubj());
        // The stored float is passed as is. The bar's own star count and step size decide how it
        // is drawn.
        holder.tvRate.setRating(ArrayListStates.get(position).getRating());

        return convertView;
    }

    static class ViewHolder {
        public TextView tvsubj;
        public RatingBar tvRate;
    }
}
