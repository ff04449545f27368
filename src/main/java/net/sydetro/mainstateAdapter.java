/*
 * Fills list rows from an ArrayList of mainStateCls items, each row showing an id, a title and a
 * date as text. getView inflates the row layout only when the list offers no view to recycle, then
 * caches the three TextViews in a ViewHolder stored as the view's tag, so reused rows skip the
 * findViewById lookups. The constructor's list is also handed to ArrayAdapter, so position indexes
 * the same items the adapter counts.
 */
package net.sydetro;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sydetro.SYDETRO.R;

public class mainstateAdapter extends ArrayAdapter<mainStateCls> {

    /**
     * Read directly by position in getView; it is the same list object the superclass counts, so
     * changes to it show after notifyDataSetChanged.
     */
    ArrayList<mainStateCls> ArrayListstates;
    LayoutInflater vi;
    int Resource;
    Context context;

    public mainstateAdapter(@NonNull Context context, int resource, @NonNull ArrayList<mainStateCls> objects) {
        super(context, resource, objects);

        ArrayListstates = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse; otherwise the tag set at first
        // inflation is cast back, so every recycled row must carry this ViewHolder.
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();

            holder.tvId = convertView.findViewById(R.id.tvId);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvDate = convertView.findViewById(R.id.tvDate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvId.setText(ArrayListstates.get(position).getStateId());
        holder.tvTitle.setText(ArrayListstates.get(position).getState_title());
        holder.tvDate.setText(ArrayListstates.get(position).getState_date());

        return convertView;
    }

    static class ViewHolder {
        public TextView tvId;
        public TextView tvTitle;
        public TextView tvDate;
    }
}
