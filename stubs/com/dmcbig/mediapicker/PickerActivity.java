/*
 * Stand-in for the media picker library com.dmcbig.mediapicker (not served by any registry here).
 * There is no gallery on this host: the picture to hand back is given beforehand with
 * PickerActivity.pick(path) (a test, or the start command). On start the activity returns it as
 * "select_result" (an ArrayList of one Media) and finishes; with nothing given it finishes with no
 * result, as the real picker does when the user backs out.
 */
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;

public class PickerActivity extends Activity {
    private static String nextPath;

    /** The picture the next PickerActivity hands back (once). */
    public static void pick(String path) {
        nextPath = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = nextPath;
        nextPath = null;
        if (path != null) {
            File file = new File(path);
            ArrayList<Media> list = new ArrayList<>();
            list.add(new Media(path, file.getName(), file.lastModified(), 1, file.length(), 0, ""));
            setResult(PickerConfig.RESULT_CODE, new Intent().putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, list));
        }
        finish();
    }
}
