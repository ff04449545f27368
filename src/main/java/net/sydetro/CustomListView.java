/*
 * Adapts three parallel arrays (names, descriptions and image resource IDs) to rows of
 * listview_layout. Each row's child views are cached in a ViewHolder stored in the row's tag and
 * reused when the row is recycled.
 */
package net.sydetro;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.sydetro.SYDETRO.R;

public class CustomListView extends ArrayAdapter<String> {
    private Activity context;
    private  String[] itemName;
    private Integer[] itemImgid;
    private String[] itemDescription;
    /**
     * itemName, passed to the superclass, sets the row count, so itemDescription and itemImgid
     * must be at least as long.
     */
    public CustomListView(Activity context ,String[] itemName, String[] itemDescription, Integer[] itemImgid){
        super(context, R.layout.listview_layout,itemName);
        this.context=context;
        this.itemName=itemName;this.itemDescription=itemDescription; this.itemImgid=itemImgid;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertview, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row gets its
        // holder back from the tag, which skips findViewById.
        if (convertview==null) {
            LayoutInflater inflater=context.getLayoutInflater();
            convertview=inflater.inflate(R.layout.listview_layout,null,true);
            viewHolder =new ViewHolder(convertview);
            convertview.setTag(viewHolder);
        }
        else viewHolder=(ViewHolder)convertview.getTag();
        viewHolder.ivw.setImageResource(itemImgid[position]);
        viewHolder.tvw1.setText(itemName[position]);
        viewHolder.tvw2.setText(itemDescription[position]);

        return convertview;

    }
    /**
     * Caches the image view and the two text views of one row.
     */
    class ViewHolder{
        TextView tvw1;
        TextView tvw2;
        ImageView ivw;
        ViewHolder(View value){
            ivw= value.findViewById(R.id.imageView);
            tvw1=value.findViewById(R.id.tvItem_name);
            tvw2=value.findViewById(R.id.tvItem_descripition);
        }
    }
}
