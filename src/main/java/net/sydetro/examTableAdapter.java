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

public class examTableAdapter extends ArrayAdapter<examTableCls> {

    ArrayList<examTableCls> ArrayListexamT;
    Context context;

    LayoutInflater vi;
    int Resource;

    public examTableAdapter(@NonNull Context context, int resource, @NonNull ArrayList<examTableCls> objects) {
        super(context, resource, objects);
        ArrayListexamT = objects;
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
            holder.tvdateE = v.findViewById(R.id.tvtabDay);
            holder.tvsubjectE  = v.findViewById(R.id.tvtabsub);
            holder.tvnoteE = v.findViewById(R.id.tvtabnote);

            v.setTag(holder);
        }else
            holder=(ViewHolder)v.getTag();

        holder.tvdateE.setText(ArrayListexamT.get(position).getDate());
        holder.tvsubjectE.setText(ArrayListexamT.get(position).getSubject());
        holder.tvnoteE.setText(ArrayListexamT.get(position).getNote());
        return v;
    }
    static class ViewHolder{
        public TextView tvdateE;
        public TextView tvsubjectE;
        public TextView tvnoteE;
    }
}
