/*
 * Binds teacherSubjectCls items to list rows showing a subject name and a class name. Rows are
 * inflated from the given layout only when no recycled view is passed in, and the two TextViews
 * are cached in a ViewHolder tag. Reused rows are then refilled by position without looking the
 * views up again.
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

public class teacherSubjectAdapter extends ArrayAdapter<teacherSubjectCls> {

    /**
     * The same list handed to ArrayAdapter, so the adapter's count and these get(position) reads
     * always refer to the same items.
     */
    ArrayList<teacherSubjectCls> ArrayListTSC;
    LayoutInflater vi;
    int Resource;
    Context context;

    public teacherSubjectAdapter(@NonNull Context context, int resource, @NonNull ArrayList<teacherSubjectCls> objects) {
        super(context, resource, objects);

        ArrayListTSC = objects;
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

            holder.tvsubject = convertView.findViewById(R.id.txtSubject);
            holder.tvclass = convertView.findViewById(R.id.txtClass);

            convertView.setTag(holder);
        } else {
            // Recycled rows are cast straight to this ViewHolder, so they must come from this
            // adapter's own inflation branch.
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields come from the item at the given position, so a recycled row shows only the
        // current item's text.
        holder.tvsubject.setText(ArrayListTSC.get(position).getSubjectName());
        holder.tvclass.setText(ArrayListTSC.get(position).getClassName());

        return convertView;
    }

    static class ViewHolder {
        public TextView tvsubject;
        public TextView tvclass;
    }
}
