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

public class absenceAdapter  extends ArrayAdapter<dailyAbsenceCls> {
    ArrayList<dailyAbsenceCls> ArrayListAbsence;
    Context context;

    LayoutInflater vi;
    int Resource;

    public absenceAdapter(@NonNull Context context, int resource, @NonNull ArrayList<dailyAbsenceCls> objects) {
        super(context, resource, objects);
        ArrayListAbsence = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.absDate = v.findViewById(R.id.tvDate);
            holder.absType =v.findViewById(R.id.tvType);
            v.setTag(holder);
        }else
            holder=(ViewHolder)v.getTag();

        holder.absDate.setText(ArrayListAbsence.get(position).getDateabsence());
        holder.absType.setText(ArrayListAbsence.get(position).getAbsencetype());

        return v;
    }
    static class ViewHolder{
        public TextView absDate;
        public TextView absType;

    }
}
