/*
 * Holds the three views of a readings row, the chip label, the time text and the sync-state cloud
 * icon, looked up once at inflation so each bind reuses them.
 */
package zenvofen.projects.lectorrfid.ui.race.readingsList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zenvofen.projects.lectorrfid.R;

public class ReadingsHolder extends RecyclerView.ViewHolder {

    public TextView readingText;
    public TextView textTime;
    public ImageView imageCloud;


    public ReadingsHolder(View itemView) {
        super(itemView);
        readingText = itemView.findViewById(R.id.readingText);
        textTime = itemView.findViewById(R.id.textTime);
        imageCloud = itemView.findViewById(R.id.imageCloud);
    }

}
