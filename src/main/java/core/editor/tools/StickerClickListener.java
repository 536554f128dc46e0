/*
 * Turns a tap on a grid cell into a new sticker: the drawable named after the tapped position goes
 * into a new StickerView on the activity's root layout.
 */
package core.editor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.norberel.bgremover.BgStickerActivity;

/**
 * A tapped grid item adds a StickerView of drawable prefix(position+1), centred on rootRelative. It
 * becomes the activity's stickerView, the one in edit mode, and is kept in stickerViews.
 */
public class StickerClickListener implements AdapterView.OnItemClickListener {

    public final BgStickerActivity activity;
    public final String prefix;

    public StickerClickListener(BgStickerActivity activity, String prefix) {
        this.activity = activity;
        this.prefix = prefix;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count from 0 and drawable names count from 1, so a prefix of "stick_" with
        // position 4 gives "stick_5".
        int resId = activity.getResources().getIdentifier(prefix + (position + 1), "drawable", activity.getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        StickerView sticker = new StickerView(activity);
        sticker.bitmap = bitmap;
        // Shifting by half the free space centres the bitmap; a 100 x 100 bitmap on a 320 x 480
        // root moves to (110, 190).
        sticker.matrix.postTranslate((activity.rootLayout.getWidth() - bitmap.getWidth()) / 2f,
                (activity.rootLayout.getHeight() - bitmap.getHeight()) / 2f);
        // The old sticker leaves edit mode first, so only the new one draws its frame.
        if (activity.stickerView != null) {
            activity.stickerView.setInEdit(false);
        }
        // Filling the parent lets the view receive touches anywhere; StickerView itself declines a
        // down outside its bounds.
        activity.rootLayout.addView(sticker, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        activity.stickerView = sticker;
        activity.stickerViews.add(sticker);
    }
}
