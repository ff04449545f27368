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

public class ResultAdapter extends ArrayAdapter<resultCls> {
    ArrayList<resultCls> ArrayListResult;
    LayoutInflater vi;
    int Resource;
    Context context;

    public ResultAdapter(@NonNull Context context, int resource, @NonNull ArrayList<resultCls> objects) {
        super(context, resource, objects);
        ArrayListResult = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.tvnote = v.findViewById(R.id.tvnote);
            holder.tvmoney = v.findViewById(R.id.tvmoney);
            holder.tvcurrency = v.findViewById(R.id.tvcurrency);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.tvnote.setText(ArrayListResult.get(position).getSubjectName());
        holder.tvmoney.setText(ArrayListResult.get(position).getMark());
        holder.tvcurrency.setText(ArrayListResult.get(position).getGrade());

        return v;
    }

    static class ViewHolder {
        public TextView tvnote;
        public TextView tvmoney;
        public TextView tvcurrency;
    }
}
