/*
 * Holds the views of one split row, found once by id when the holder is built. Its three status
 * methods switch the sync icon: a static idle icon, a continuously spinning icon while syncing,
 * and an error icon. The adapter calls them on each bind.
 */
package zenvofen.projects.lectorrfid.ui.race.raceDetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenvofen.projects.lectorrfid.R;

public class SplitHolder extends RecyclerView.ViewHolder {
    public TextView textSplit;
    public FrameLayout linearSync;
    public LinearLayout linearRestart;
    public FrameLayout linearSend;
    public TextView textTagRead;
    private ImageView imageViewSync;
    public FrameLayout linearLayoutSeeReadings;

    public SplitHolder(View itemView) {
        super(itemView);
        textSplit = itemView.findViewById(R.id.textSplit);
        linearSync = itemView.findViewById(R.id.linearSync);
        linearRestart = itemView.findViewById(R.id.linearRestart);
        linearSend = itemView.findViewById(R.id.linearSend);
        textTagRead = itemView.findViewById(R.id.textTagRead);
        imageViewSync = itemView.findViewById(R.id.imageViewSync);
        linearLayoutSeeReadings = itemView.findViewById(R.id.linearLayoutSeeReadings);
    }

    /**
     * Clearing the animation stops any spin started by setStatusSync before the idle icon is set.
     */
    public void setStatusIdle() {
        imageViewSync.setAnimation(null);
        imageViewSync.setImageResource(R.drawable.ic_sync_black_24dp);
    }

    /**
     * Rotates from 0 to 350 degrees around a pivot in pixels, taken from the icon's current width
     * and height. A linear interpolator keeps the speed constant, each turn lasts 700 ms, and it
     * repeats until setStatusIdle or setStatusError clears it.
     */
    public void setStatusSync() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 350, imageViewSync.getWidth() / 2, imageViewSync.getHeight() / 2);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(700);

        imageViewSync.setImageResource(R.drawable.ic_sync_black_24dp);
        imageViewSync.startAnimation(rotateAnimation);
    }

    /**
     * Stops the spin and shows the error icon.
     */
    public void setStatusError() {
        imageViewSync.setAnimation(null);
        imageViewSync.setImageResource(R.drawable.ic_sync_error_black_24dp);
    }

}
