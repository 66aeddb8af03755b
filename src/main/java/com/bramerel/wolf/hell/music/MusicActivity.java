/*
 * Shows the device's music as a title and artist list from a MediaStore cursor; a tap copies that
 * row into a SongDetail, stores it in MediaController and finishes with RESULT_OK. The cursor
 * lives as long as the activity and is closed in onDestroy.
 */
package com.bramerel.wolf.hell.music;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.bramerel.wolf.hell.BaseActivity;
import com.bramerel.wolf.hell.R;
import com.bramerel.wolf.hell.entity.SongDetail;

/**
 * Lists the device's songs; the one tapped becomes MediaController's playing song.
 */
public class MusicActivity extends BaseActivity {
    /**
     * Order matters: onItemClick reads the columns by index 0 to 5, matching SongDetail's
     * constructor, and SimpleCursorAdapter needs the _ID column.
     */
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION};
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // Only rows whose IS_MUSIC is non-zero, sorted by title.
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        ListView listMusic = findViewById(R.id.listMusic);
        listMusic.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
        listMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions equal cursor rows, so moving there selects the tapped song.
                cursor.moveToPosition(position);
                MediaController.getInstance().setPlayingSongDetail(new SongDetail(cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5)));
                // The result carries no data; the song is read from MediaController.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null cursor from the query is skipped.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
