/*
 * On creation, loadRecords copies every DesignStore record into records. If there are none, the
 * list is hidden, the empty message is shown, and no adapter is set. Otherwise CreationsAdapter
 * fills each row with a thumbnail from thumbnailFor, cached by path, and a label made from the
 * record id formatted as a date. A tap hands the record to openDesign, which starts the editor and
 * closes this list.
 */
package com.rallarel.imageLib.creations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallarel.animres.db.DesignRecord;
import com.rallarel.animres.db.DesignStore;
import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.Main.BitmapSampler;
import com.rallarel.utils.ScreenUtils;
import com.vcsapps1.birthday_invitation.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists the saved designs, newest first, with their thumbnails; says so when there are none.
 * Choosing one opens MainActivity with "DESIGN_ID_KEY" and "DESIGN_TYPE_KEY".
 */
public class MyCreationsActivity extends AppCompatActivity {

    private static final String TAG = "MyCreationsActivity";

    /**
     * Filled once in onCreate; the adapter and the click handler both index it by the same list
     * position.
     */
    private final ArrayList<DesignRecord> records = new ArrayList<>();
    /**
     * Keyed by thumbnail path; null values record files that failed to decode, so they are not
     * retried.
     */
    private final HashMap<String, Bitmap> thumbnails = new HashMap<>();
    /**
     * Month as an abbreviated name in the default locale, and a 12-hour clock with an AM/PM
     * marker.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyOrientationExtra(this);
        setContentView(R.layout.activity_my_creations);

        // Records must be loaded before the emptiness check below.
        loadRecords();

        ListView list = findViewById(R.id.my_creations_list);
        if (records.isEmpty()) {
            list.setVisibility(View.GONE);
            findViewById(R.id.my_creations_empty).setVisibility(View.VISIBLE);
            // Returning here leaves the list without an adapter or click listener.
            return;
        }
        list.setAdapter(new CreationsAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDesign(records.get(position));
            }
        });
    }

    private void loadRecords() {
        records.clear();
        try {
            DesignStore store = DesignStore.open(this);
            // The inner finally closes the store even when reading throws; the outer catch then
            // only logs, and records stays empty, leading to the empty message.
            try {
                ArrayList<DesignRecord> all = store.getAllRecords();
                // A null result is treated like no saved designs.
                if (all != null) records.addAll(all);
            } finally {
                store.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot read the saved designs", e);
        }
    }

    private void openDesign(DesignRecord record) {
        long designId = record.getId();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("DESIGN_ID_KEY", designId);
        intent.putExtra("DESIGN_TYPE_KEY", record.getDesignType());
        // An editor already open below gets the design through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // finish removes this list from the back stack once the editor is opened.
        finish();
    }

    private Bitmap thumbnailFor(DesignRecord record) {
        String path = record.getThumbnailPath();
        // A missing file returns null without caching, so a thumbnail written later is still found
        // on a later call.
        if (path == null || !new File(path).isFile()) return null;
        if (thumbnails.containsKey(path)) return thumbnails.get(path);
        Bitmap thumb = null;
        try {
            // Decoded sampled down towards 160 by 160 pixels.
            thumb = BitmapFactory.decodeFile(path, BitmapSampler.getSampledOptions(path, 160, 160));
        } catch (Exception e) {
            Log.w(TAG, "Cannot read thumbnail " + path, e);
        }
        // Null is cached too, so an unreadable thumbnail is decoded only once.
        thumbnails.put(path, thumb);
        return thumb;
    }

    private class CreationsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The record id doubles as the row id.
            return records.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_creation, parent, false);
            DesignRecord record = records.get(position);
            ((ImageView) row.findViewById(R.id.my_creation_thumb)).setImageBitmap(thumbnailFor(record));
            ((TextView) row.findViewById(R.id.my_creation_label)).setText(
                    getString(R.string.mycreations_saved_on, dateFormat.format(new Date(record.getId()))));
            return row;
        }
    }
}
