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

public class homeworkAdapter extends ArrayAdapter<homeworkCls> {

    ArrayList<homeworkCls> ArrayListHomework;
    Context context;

    LayoutInflater vi;
    int Resource;

    public homeworkAdapter(@NonNull Context context, int resource, @NonNull ArrayList<homeworkCls> objects) {
        super(context, resource, objects);
        ArrayListHomework = objects;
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
            holder.subject = v.findViewById(R.id.subject);
            holder.homework =v.findViewById(R.id.homework);
            v.setTag(holder);
        }else
            holder=(ViewHolder)v.getTag();

        holder.subject.setText(ArrayListHomework.get(position).getSubject());
        holder.homework.setText(ArrayListHomework.get(position).getHomework());
        return v;
    }

    static class ViewHolder{
        public TextView subject;
        public TextView homework;

    }
}
