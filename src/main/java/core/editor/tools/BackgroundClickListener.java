package core.editor.tools;

import android.graphics.BitmapFactory;
import android.view.View;

import com.norberel.bgremover.BgStickerActivity;

/**
 * A tapped background, drawable bg(position+1), becomes the bottom image and the blur source; the
 * blur bar and the colour filter are reset, as the gallery background's "done" does.
 */
public class BackgroundClickListener implements View.OnClickListener {

    public final BgStickerActivity.BackgroundAdapter adapter;
    public final int position;

    public BackgroundClickListener(BgStickerActivity.BackgroundAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context must be the BgStickerActivity, or this cast throws.
        BgStickerActivity activity = (BgStickerActivity) adapter.context;
        // Positions start at 0 and drawable names at 1, so position 2 loads bg3.
        int resId = activity.getResources().getIdentifier("bg" + (position + 1), "drawable", activity.getPackageName());
        activity.blurSourceBitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        // The new image starts unblurred, so the blur bar goes back to 0.
        activity.blurSeekBar.setProgress(0);
        // Colour 0 is fully transparent, so the tint from the colour dialog no longer shows.
        activity.bottomImageView.setColorFilter(0);
        activity.bottomImageView.setImageBitmap(activity.blurSourceBitmap);
    }
}
