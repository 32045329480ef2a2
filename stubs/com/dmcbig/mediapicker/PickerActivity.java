package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the MediaPicker library's picker screen (a device part; the library is not served):
 * it hands back, as "select_result", the image file set in {@link #nextPick} (a test sets it), or
 * nothing when none is set.
 */
public class PickerActivity extends Activity {
    public static String nextPick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Media> result = new ArrayList<>();
        if (nextPick != null) {
            File file = new File(nextPick);
            result.add(new Media(file.getPath(), file.getName(), file.length()));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", result));
        finish();
    }
}
