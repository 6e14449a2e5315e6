/*
 * Base list adapter that shows each element of a list in one inflated layout and leaves the
 * binding of element data to views to the subclass's onInput. Item ids equal positions, and the
 * count comes straight from the list's size.
 */
package zenvofen.projects.lectorrfid.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AdapterList extends BaseAdapter {

    private Context ctx;
    /**
     * Held as given, not copied, so changes to the caller's list show up at the next getCount or
     * getView.
     */
    private List<?> inputs;
    private int idLayout;

    public AdapterList(Context ctx, int idLayout, List<?> inputs){
        this.ctx = ctx;
        this.inputs = inputs;
        this.idLayout = idLayout;
    }


    @Override
    public int getCount() {
        return inputs.size();
    }

    @Override
    public Object getItem(int position) {
        return inputs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Recycled rows are reused as they come, so onInput must set every view field it uses, or
        // values from an earlier element stay visible.
        if (vi == null) {
            LayoutInflater linflater = (LayoutInflater) ctx .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = linflater.inflate(idLayout, null);
        }
        onInput(inputs.get(position), vi);
        return vi;
    }

    public abstract void onInput(Object input, View view);
}
