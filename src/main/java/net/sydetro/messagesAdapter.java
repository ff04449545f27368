/*
 * Binds messagesCls items to list rows, putting each message's date and details into two
 * TextViews. A row is inflated from the given layout only when no recycled view is passed in. The
 * two TextViews are then cached in a ViewHolder tag, so reused rows are refilled without looking
 * them up again.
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

public class messagesAdapter extends ArrayAdapter<messagesCls> {

    /**
     * The same list passed to ArrayAdapter, so getCount and the get(position) calls below work on
     * identical items.
     */
    ArrayList<messagesCls> ArrayListMessages;
    LayoutInflater vi;
    int Resource;
    Context context;

    public messagesAdapter(@NonNull Context context, int resource, @NonNull ArrayList<messagesCls> objects) {
        super(context, resource, objects);

        ArrayListMessages = objects;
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

            holder.tvDate = convertView.findViewById(R.id.tvDate);
            holder.tvMessage = convertView.findViewById(R.id.tvMessage);

            convertView.setTag(holder);
        } else {
            // Recycled rows are cast straight to this ViewHolder, so they must come from this
            // adapter's own inflation branch.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvDate.setText(ArrayListMessages.get(position).getMsgDate());
        holder.tvMessage.setText(ArrayListMessages.get(position).getMsgDetails());

        return convertView;
    }

    static class ViewHolder {
        public TextView tvDate;
        public TextView tvMessage;
    }
}
