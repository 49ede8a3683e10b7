/*
 * Maps designs, their texts and their stickers between objects and three SQLite tables. Writes go
 * one way: saveAll turns each object into ContentValues through recordValues, textValues and
 * componentValues. Reads go the other way: the query methods walk a cursor and fill fresh objects
 * through the string, integer and real helpers. The static instance and its users counter are
 * shared by every caller and are changed only under the DesignStore class lock. A caller gets the
 * store from open or getInstance before any read or save, and calls close once for each of those
 * calls when done.
 */
package com.rallarel.animres.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.SpannableString;

import com.rallarel.components.ComponentInfo;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;

import java.util.ArrayList;

/**
 * The "My Creations" database (creations.db): one row per saved design in "designs", its texts
 * in "texts" and its stickers in "components", all joined by the design id. MainActivity saves
 * through open/saveAll and reads a design back through getInstance/getRecord/getTextElements/
 * getComponents; MyCreationsActivity lists getAllRecords. Values always go in as parameters.
 *
 * There is one store per process; open and getInstance hand it out and each close hands it
 * back, the connection closing when the last user has closed it. Nothing here throws a checked
 * exception: a failed read gives null or an empty list, a failed save writes nothing.
 */
public class DesignStore extends SQLiteOpenHelper {

    /**
     * The file name under the app's database directory; changing it starts a new, empty store and
     * leaves earlier saves in the old file.
     */
    public static final String DATABASE_NAME = "creations.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on the next open, which drops every saved
     * design.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Package-visible so code in this package can name the tables without repeating the strings.
     */
    static final String TABLE_DESIGNS = "designs";
    static final String TABLE_TEXTS = "texts";
    static final String TABLE_COMPONENTS = "components";

    // designs
    private static final String ID = "id";
    /**
     * The column names below are the on-disk schema; renaming one without a version change makes
     * getColumnIndexOrThrow fail on existing databases, and the read methods then return empty
     * results.
     */
    private static final String DESIGN_TYPE = "design_type";
    private static final String CACHE_FILE_NAME = "cache_file_name";
    private static final String FONT_PATH = "font_path";
    private static final String SOURCE_TYPE = "source_type";
    private static final String IMAGE_PATH = "image_path";
    private static final String CATEGORY = "category";
    private static final String COLOR_HEX = "color_hex";
    private static final String DESIGN_TAG = "design_tag";
    private static final String THUMBNAIL_PATH = "thumbnail_path";
    private static final String STATUS = "status";
    private static final String SAVED_AT = "saved_at";

    // texts and components
    private static final String ROW_ID = "_id";
    /**
     * Joins each text and sticker row to the designs row whose id has this value; the schema
     * declares no foreign key, so nothing but saveAll keeps the two in step.
     */
    private static final String DESIGN_ID = "design_id";

    // texts (TextModuleSettings)
    private static final String Z_INDEX = "z_index";
    private static final String TEXT_TYPE = "text_type";
    private static final String TEXT = "text";
    private static final String X_POS = "x_pos";
    private static final String Y_POS = "y_pos";
    private static final String BOX_WIDTH = "box_width";
    private static final String BOX_HEIGHT = "box_height";
    private static final String FONT_NAME = "font_name";
    private static final String TEXT_COLOR = "text_color";
    private static final String TEXT_ALPHA = "text_alpha";
    private static final String SHADOW_COLOR = "shadow_color";
    private static final String SHADOW_PROG = "shadow_prog";
    private static final String SHADOW_OFFSET_X = "shadow_offset_x";
    private static final String SHADOW_OFFSET_Y = "shadow_offset_y";
    private static final String BG_COLOR = "bg_color";
    private static final String BG_DRAWABLE = "bg_drawable";
    private static final String BG_ALPHA = "bg_alpha";
    private static final String ROTATION = "rotation";
    private static final String X_ROTATE_PROG = "x_rotate_prog";
    private static final String Y_ROTATE_PROG = "y_rotate_prog";
    private static final String Z_ROTATE_PROG = "z_rotate_prog";
    private static final String CURVE_ROTATE_PROG = "curve_rotate_prog";
    private static final String TEXT_TAG = "text_tag";
    private static final String GRAVITY = "gravity";
    private static final String LINE_SPACING = "line_spacing";
    private static final String TEMPLATE_PATH = "template_path";
    private static final String TEXT_SIZE = "text_size";
    private static final String STROKE_SIZE = "stroke_size";
    private static final String RADIUS = "radius";
    private static final String TEXTURE_ALPHA = "texture_alpha";
    private static final String STYLE = "style";
    private static final String SCALE = "scale";

    // components (ComponentInfo); rotation, x/y_rotate_prog as for texts
    private static final String Z_ORDER = "z_order";
    private static final String TYPE = "type";
    private static final String FILE_NAME = "file_name";
    private static final String RES_NAME = "res_name";
    private static final String POS_X = "pos_x";
    private static final String POS_Y = "pos_y";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String SCALE_PROG = "scale_prog";
    private static final String COLOR = "color";
    private static final String COLOR_TYPE = "color_type";
    private static final String ALPHA_PROG = "alpha_prog";
    private static final String HUE_PROG = "hue_prog";

    /**
     * The single shared store, replaced only when getInstance sees a different application
     * context.
     */
    private static DesignStore instance;

    /**
     * The application context the store was built with; getInstance compares it by identity to
     * decide whether to reuse this store.
     */
    private final Context appContext;
    /** How many open/getInstance calls have not been closed yet. */
    private int users;

    /**
     * Private so every store comes from getInstance, which keeps the instance and users count
     * consistent.
     */
    private DesignStore(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * Same as getInstance, including the users increment, so every open also needs its own close.
     */
    public static DesignStore open(Context context) {
        return getInstance(context);
    }

    /**
     * Every step runs under the class lock, the same lock close takes, so the users count and the
     * instance swap cannot interleave between threads.
     */
    public static DesignStore getInstance(Context context) {
        synchronized (DesignStore.class) {
            // Prefers the application context so an Activity passed in is not held by the static
            // instance; a context with no application context is used as given.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // A new context means a new helper: the old one's connection is closed first, and the
            // fresh store starts counting users from zero.
            if (instance == null || instance.appContext != app) {
                if (instance != null) {
                    instance.closeConnection();
                }
                instance = new DesignStore(app);
            }
            // Counts this caller; for example, two getInstance calls followed by one close leave
            // users at 1 and the connection open.
            instance.users++;
            return instance;
        }
    }

    /**
     * Hands the store back; the database closes when no one else has it open.
     */
    @Override
    public void close() {
        // Uses the same class lock as getInstance, so a close cannot race a concurrent open of the
        // same instance.
        synchronized (DesignStore.class) {
            // The floor at zero means an extra close does not drive the count negative.
            if (users > 0) {
                users--;
            }
            // Closes only when the count reaches zero, including when close is called on a store
            // nobody had opened.
            if (users == 0) {
                closeConnection();
            }
        }
    }

    /**
     * Closes the underlying database while ignoring any runtime error, so close and getInstance
     * never throw from here.
     */
    private void closeConnection() {
        try {
            super.close();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Runs once, when SQLiteOpenHelper first opens a database file that has no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is an INTEGER PRIMARY KEY, so SQLite uses it as the row id and saveAll can supply
        // it itself; saved_at has no default, so every insert must set it.
        db.execSQL("CREATE TABLE " + TABLE_DESIGNS + " ("
                + ID + " INTEGER PRIMARY KEY, "
                + DESIGN_TYPE + " TEXT, "
                + CACHE_FILE_NAME + " TEXT, "
                + FONT_PATH + " TEXT, "
                + SOURCE_TYPE + " TEXT, "
                + IMAGE_PATH + " TEXT, "
                + CATEGORY + " TEXT, "
                + COLOR_HEX + " TEXT, "
                + DESIGN_TAG + " TEXT, "
                + THUMBNAIL_PATH + " TEXT, "
                + STATUS + " INTEGER NOT NULL DEFAULT " + DesignRecord.STATUS_SAVED + ", "
                + SAVED_AT + " INTEGER NOT NULL)");
        // The _id column grows with each insert, so rows of equal z_index read back in the order
        // they were written.
        db.execSQL("CREATE TABLE " + TABLE_TEXTS + " ("
                + ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DESIGN_ID + " INTEGER NOT NULL, "
                + Z_INDEX + " INTEGER, "
                + TEXT_TYPE + " TEXT, "
                + TEXT + " TEXT, "
                + X_POS + " REAL, "
                + Y_POS + " REAL, "
                + BOX_WIDTH + " INTEGER, "
                + BOX_HEIGHT + " INTEGER, "
                + FONT_NAME + " TEXT, "
                + TEXT_COLOR + " INTEGER, "
                + TEXT_ALPHA + " INTEGER, "
                + SHADOW_COLOR + " INTEGER, "
                + SHADOW_PROG + " INTEGER, "
                + SHADOW_OFFSET_X + " INTEGER, "
                + SHADOW_OFFSET_Y + " INTEGER, "
                + BG_COLOR + " INTEGER, "
                + BG_DRAWABLE + " TEXT, "
                + BG_ALPHA + " INTEGER, "
                + ROTATION + " REAL, "
                + X_ROTATE_PROG + " INTEGER, "
                + Y_ROTATE_PROG + " INTEGER, "
                + Z_ROTATE_PROG + " INTEGER, "
                + CURVE_ROTATE_PROG + " INTEGER, "
                + TEXT_TAG + " TEXT, "
                + GRAVITY + " TEXT, "
                + LINE_SPACING + " REAL, "
                + TEMPLATE_PATH + " TEXT, "
                + TEXT_SIZE + " INTEGER, "
                + STROKE_SIZE + " INTEGER, "
                + RADIUS + " INTEGER, "
                + TEXTURE_ALPHA + " INTEGER, "
                + STYLE + " INTEGER, "
                + SCALE + " REAL)");
        // Holds ComponentInfo rows; type and file_name are filled by componentValues even when the
        // object leaves them empty.
        db.execSQL("CREATE TABLE " + TABLE_COMPONENTS + " ("
                + ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DESIGN_ID + " INTEGER NOT NULL, "
                + Z_ORDER + " INTEGER, "
                + TYPE + " TEXT, "
                + FILE_NAME + " TEXT, "
                + RES_NAME + " TEXT, "
                + POS_X + " REAL, "
                + POS_Y + " REAL, "
                + WIDTH + " INTEGER, "
                + HEIGHT + " INTEGER, "
                + ROTATION + " REAL, "
                + X_ROTATE_PROG + " INTEGER, "
                + Y_ROTATE_PROG + " INTEGER, "
                + SCALE_PROG + " INTEGER, "
                + COLOR + " INTEGER, "
                + COLOR_TYPE + " TEXT, "
                + ALPHA_PROG + " INTEGER, "
                + HUE_PROG + " INTEGER)");
        // Both indexes cover design_id, the column every delete in saveAll and every read of texts
        // or stickers filters on.
        db.execSQL("CREATE INDEX texts_design ON " + TABLE_TEXTS + " (" + DESIGN_ID + ")");
        db.execSQL("CREATE INDEX components_design ON " + TABLE_COMPONENTS + " (" + DESIGN_ID + ")");
    }

    /**
     * Only called when DATABASE_VERSION is raised above the version stored in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one so far; a later version rebuilds the tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEXTS);
        // Child tables go first, then designs, and onCreate rebuilds all three empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPONENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESIGNS);
        onCreate(db);
    }

    /**
     * Writes design.record, every text and every sticker under design.getDesignId() (the record's
     * id when that is 0) in one transaction: all of it or, on a failure, nothing. Saving an id
     * again replaces that design's rows. True when written.
     */
    public boolean saveAll(DesignProject design) {
        // A null design writes nothing and reports failure without touching the database.
        if (design == null) {
            return false;
        }
        // A missing record is saved as an empty one with the default STATUS_SAVED, so the design
        // row still exists.
        DesignRecord record = design.record != null ? design.record : new DesignRecord();
        // Picks the id: for example a design id of 0 with a record id of 42 saves under 42; when
        // both are 0 the design is saved under 0.
        long designId = design.getDesignId() != 0 ? design.getDesignId() : record.getId();

        SQLiteDatabase db;
        try {
            // Opening can fail, for example on a full or unwritable disk; the save then reports
            // false before any transaction starts.
            db = getWritableDatabase();
        } catch (RuntimeException e) {
            return false;
        }
        // Everything up to setTransactionSuccessful is rolled back by endTransaction if any
        // statement throws.
        db.beginTransaction();
        try {
            // REPLACE deletes an existing designs row with the same id before inserting, so
            // re-saving refreshes every field, saved_at included.
            db.insertWithOnConflict(TABLE_DESIGNS, null, recordValues(record, designId),
                    SQLiteDatabase.CONFLICT_REPLACE);
            // The id goes in as a bound argument, never spliced into the SQL text.
            String[] idArg = {String.valueOf(designId)};
            // Old texts and stickers of this id are removed first, so a re-save with fewer items
            // leaves no leftovers; empty or null lists leave the design with none.
            db.delete(TABLE_TEXTS, DESIGN_ID + " = ?", idArg);
            db.delete(TABLE_COMPONENTS, DESIGN_ID + " = ?", idArg);
            // Null lists and null entries are skipped, not treated as failures.
            if (design.textItems != null) {
                for (TextModuleSettings text : design.textItems) {
                    if (text != null) {
                        // insertOrThrow raises on a failed insert, which jumps to the catch and
                        // rolls the whole save back instead of leaving a partial design.
                        db.insertOrThrow(TABLE_TEXTS, null, textValues(text, designId));
                    }
                }
            }
            if (design.stickerItems != null) {
                for (ComponentInfo sticker : design.stickerItems) {
                    if (sticker != null) {
                        db.insertOrThrow(TABLE_COMPONENTS, null, componentValues(sticker, designId));
                    }
                }
            }
            // Marks the transaction for commit; the commit itself happens in endTransaction in the
            // finally block, after the return value is chosen.
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            // A failed statement leaves the transaction unmarked, so endTransaction rolls back
            // every row this call wrote.
            return false;
        } finally {
            try {
                // Always runs, ending the transaction begun above; an error while ending it is
                // ignored.
                db.endTransaction();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * The design with this id and status, or null when there is none.
     */
    public DesignRecord getRecord(long id, int status) {
        // Both values are bound as strings and SQLite compares them against the integer columns; a
        // design saved with another status, for example 2, is not found when asking for
        // STATUS_SAVED.
        ArrayList<DesignRecord> found = queryRecords(ID + " = ? AND " + STATUS + " = ?",
                new String[]{String.valueOf(id), String.valueOf(status)});
        // The id is the primary key, so there is at most one match.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Every saved design, the newest first.
     */
    public ArrayList<DesignRecord> getAllRecords() {
        // A null selection means no WHERE clause, so designs of every status are listed.
        return queryRecords(null, null);
    }

    private ArrayList<DesignRecord> queryRecords(String selection, String[] args) {
        ArrayList<DesignRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest save first; two designs saved in the same millisecond fall back to the higher
            // id first.
            cursor = getReadableDatabase().query(TABLE_DESIGNS, null, selection, args, null, null,
                    SAVED_AT + " DESC, " + ID + " DESC");
            // If reading fails partway, the designs read before the failure are still returned.
            while (cursor.moveToNext()) {
                DesignRecord record = new DesignRecord();
                // The id has no null check because the primary key always holds a value.
                record.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
                record.setDesignType(string(cursor, DESIGN_TYPE));
                // The aspect ratio is read from the cache_file_name column and the card type from
                // font_path, matching where recordValues writes them.
                record.setAspectRatio(string(cursor, CACHE_FILE_NAME));
                record.setCardType(string(cursor, FONT_PATH));
                record.setSourceType(string(cursor, SOURCE_TYPE));
                record.setImagePath(string(cursor, IMAGE_PATH));
                record.setCategory(string(cursor, CATEGORY));
                record.setColorHex(string(cursor, COLOR_HEX));
                record.setDesignTag(string(cursor, DESIGN_TAG));
                record.setThumbnailPath(string(cursor, THUMBNAIL_PATH));
                // status is NOT NULL in the schema, so integer reads a real value here.
                record.setStatus(integer(cursor, STATUS));
                records.add(record);
            }
        } catch (RuntimeException e) {
            // An unreadable database lists nothing.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null: an error or no rows gives an empty list.
        return records;
    }

    /**
     * The texts of a design in their saved stacking order (bottom first).
     */
    public ArrayList<TextModuleSettings> getTextElements(long designId) {
        ArrayList<TextModuleSettings> texts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorted by z_index, then by insertion order through _id, so ties keep the order
            // saveAll wrote them in.
            cursor = getReadableDatabase().query(TABLE_TEXTS, null, DESIGN_ID + " = ?",
                    new String[]{String.valueOf(designId)}, null, null, Z_INDEX + ", " + ROW_ID);
            while (cursor.moveToNext()) {
                TextModuleSettings text = new TextModuleSettings();
                // The design id is copied back from the row, so each restored text knows the
                // design it came from.
                text.setDesignId(cursor.getLong(cursor.getColumnIndexOrThrow(DESIGN_ID)));
                text.setZIndex(integer(cursor, Z_INDEX));
                text.setTextType(string(cursor, TEXT_TYPE));
                String value = string(cursor, TEXT);
                // Stored as plain text, so any spans the text had when saved come back as an
                // unstyled SpannableString; a NULL column becomes "".
                text.setText(new SpannableString(value == null ? "" : value));
                // Written from getPositionX and read back into setXPos; both sides use the x_pos
                // column, and likewise for y.
                text.setXPos(real(cursor, X_POS));
                text.setYPos(real(cursor, Y_POS));
                text.setBoxWidth(integer(cursor, BOX_WIDTH));
                text.setBoxHeight(integer(cursor, BOX_HEIGHT));
                text.setFontName(string(cursor, FONT_NAME));
                text.setTextColor(integer(cursor, TEXT_COLOR));
                text.setTextAlpha(integer(cursor, TEXT_ALPHA));
                text.setShadowColor(integer(cursor, SHADOW_COLOR));
                text.setShadowProg(integer(cursor, SHADOW_PROG));
                text.setShadowOffsetX(integer(cursor, SHADOW_OFFSET_X));
                text.setShadowOffsetY(integer(cursor, SHADOW_OFFSET_Y));
                text.setBgColor(integer(cursor, BG_COLOR));
                text.setBgDrawable(string(cursor, BG_DRAWABLE));
                text.setBgAlpha(integer(cursor, BG_ALPHA));
                text.setRotation(real(cursor, ROTATION));
                text.setXRotateProg(integer(cursor, X_ROTATE_PROG));
                text.setYRotateProg(integer(cursor, Y_ROTATE_PROG));
                text.setZRotateProg(integer(cursor, Z_ROTATE_PROG));
                text.setCurveRotateProg(integer(cursor, CURVE_ROTATE_PROG));
                text.setTextTag(string(cursor, TEXT_TAG));
                text.setGravity(string(cursor, GRAVITY));
                text.setLineSpacing(real(cursor, LINE_SPACING));
                text.setTemplatePath(string(cursor, TEMPLATE_PATH));
                text.setTextSize(integer(cursor, TEXT_SIZE));
                text.setStrokeSize(integer(cursor, STROKE_SIZE));
                text.setRadius(integer(cursor, RADIUS));
                text.setTextureAlpha(integer(cursor, TEXTURE_ALPHA));
                text.setStyle(integer(cursor, STYLE));
                text.setScale(real(cursor, SCALE));
                texts.add(text);
            }
        } catch (RuntimeException e) {
            // An unreadable database restores no texts.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return texts;
    }

    /**
     * The stickers of a design of the given type (any letter case; null for every type) in their
     * saved stacking order (bottom first).
     */
    public ArrayList<ComponentInfo> getComponents(long designId, String type) {
        ArrayList<ComponentInfo> components = new ArrayList<>();
        String selection = DESIGN_ID + " = ?";
        String[] args = {String.valueOf(designId)};
        // A null type leaves only the design filter, so every sticker type is returned.
        if (type != null) {
            // NOCASE makes "sticker" match the "STICKER" that componentValues stores by default.
            selection += " AND " + TYPE + " = ? COLLATE NOCASE";
            args = new String[]{String.valueOf(designId), type};
        }
        Cursor cursor = null;
        try {
            // Same ordering rule as the texts: z_order first, then insertion order.
            cursor = getReadableDatabase().query(TABLE_COMPONENTS, null, selection, args, null, null,
                    Z_ORDER + ", " + ROW_ID);
            while (cursor.moveToNext()) {
                ComponentInfo info = new ComponentInfo();
                // As with texts, the design id comes back from the row itself.
                info.setDesignId(cursor.getLong(cursor.getColumnIndexOrThrow(DESIGN_ID)));
                info.setOrder(integer(cursor, Z_ORDER));
                info.setType(string(cursor, TYPE));
                info.setFileName(string(cursor, FILE_NAME));
                info.setResName(string(cursor, RES_NAME));
                info.setPosX(real(cursor, POS_X));
                info.setPosY(real(cursor, POS_Y));
                info.setWidth(integer(cursor, WIDTH));
                info.setHeight(integer(cursor, HEIGHT));
                info.setRotation(real(cursor, ROTATION));
                info.setXRotateProg(integer(cursor, X_ROTATE_PROG));
                info.setYRotateProg(integer(cursor, Y_ROTATE_PROG));
                info.setScaleProg(integer(cursor, SCALE_PROG));
                info.setColor(integer(cursor, COLOR));
                info.setColorType(string(cursor, COLOR_TYPE));
                info.setAlphaProg(integer(cursor, ALPHA_PROG));
                info.setHueProg(integer(cursor, HUE_PROG));
                components.add(info);
            }
        } catch (RuntimeException e) {
            // An unreadable database restores no stickers.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return components;
    }

    private static ContentValues recordValues(DesignRecord record, long designId) {
        ContentValues values = new ContentValues();
        // The chosen design id, not necessarily record.getId(), becomes the primary key.
        values.put(ID, designId);
        values.put(DESIGN_TYPE, record.getDesignType());
        // The aspect ratio goes into cache_file_name and the card type into font_path;
        // queryRecords reads them from the same columns.
        values.put(CACHE_FILE_NAME, record.getAspectRatio());
        values.put(FONT_PATH, record.getCardType());
        values.put(SOURCE_TYPE, record.getSourceType());
        values.put(IMAGE_PATH, record.getImagePath());
        values.put(CATEGORY, record.getCategory());
        values.put(COLOR_HEX, record.getColorHex());
        values.put(DESIGN_TAG, record.getDesignTag());
        values.put(THUMBNAIL_PATH, record.getThumbnailPath());
        values.put(STATUS, record.getStatus());
        // Stamped at every save, so re-saving an older design moves it to the top of
        // getAllRecords.
        values.put(SAVED_AT, System.currentTimeMillis());
        return values;
    }

    private static ContentValues textValues(TextModuleSettings text, long designId) {
        ContentValues values = new ContentValues();
        values.put(DESIGN_ID, designId);
        values.put(Z_INDEX, text.getZIndex());
        values.put(TEXT_TYPE, text.getTextType());
        // Only the characters are kept; a null text is stored as "", so it reads back as empty
        // text rather than null.
        values.put(TEXT, text.getText() == null ? "" : text.getText().toString());
        values.put(X_POS, text.getPositionX());
        values.put(Y_POS, text.getPositionY());
        values.put(BOX_WIDTH, text.getBoxWidth());
        values.put(BOX_HEIGHT, text.getBoxHeight());
        values.put(FONT_NAME, text.getFontName());
        values.put(TEXT_COLOR, text.getTextColor());
        values.put(TEXT_ALPHA, text.getTextAlpha());
        values.put(SHADOW_COLOR, text.getShadowColor());
        values.put(SHADOW_PROG, text.getShadowProgress());
        values.put(SHADOW_OFFSET_X, text.getShadowOffsetX());
        values.put(SHADOW_OFFSET_Y, text.getShadowOffsetY());
        values.put(BG_COLOR, text.getBgColor());
        values.put(BG_DRAWABLE, text.getBgDrawable());
        values.put(BG_ALPHA, text.getBgAlpha());
        values.put(ROTATION, text.getRotation());
        values.put(X_ROTATE_PROG, text.getXRotateProg());
        values.put(Y_ROTATE_PROG, text.getYRotateProg());
        values.put(Z_ROTATE_PROG, text.getZRotateProg());
        values.put(CURVE_ROTATE_PROG, text.getCurveRotateProg());
        values.put(TEXT_TAG, text.getTextTag());
        values.put(GRAVITY, text.getGravity());
        values.put(LINE_SPACING, text.getLineSpacing());
        values.put(TEMPLATE_PATH, text.getTemplatePath());
        values.put(TEXT_SIZE, text.getTextSize());
        values.put(STROKE_SIZE, text.getStrokeSize());
        values.put(RADIUS, text.getRadius());
        values.put(TEXTURE_ALPHA, text.getTextureAlpha());
        values.put(STYLE, text.getStyle());
        values.put(SCALE, text.getScale());
        return values;
    }

    private static ContentValues componentValues(ComponentInfo info, long designId) {
        ContentValues values = new ContentValues();
        values.put(DESIGN_ID, designId);
        values.put(Z_ORDER, info.getOrder());
        // Every saved component is a sticker unless it says otherwise.
        String type = info.getType();
        // For example a null or "" type is stored as "STICKER", so a later getComponents with type
        // "sticker" still finds it.
        values.put(TYPE, type == null || type.length() == 0 ? "STICKER" : type);
        // A null file name is stored as "" rather than NULL.
        values.put(FILE_NAME, info.getFileName() == null ? "" : info.getFileName());
        values.put(RES_NAME, info.getResName());
        values.put(POS_X, info.getPosX());
        values.put(POS_Y, info.getPosY());
        values.put(WIDTH, info.getWidth());
        values.put(HEIGHT, info.getHeight());
        values.put(ROTATION, info.getRotation());
        values.put(X_ROTATE_PROG, info.getXRotateProg());
        values.put(Y_ROTATE_PROG, info.getYRotateProg());
        values.put(SCALE_PROG, info.getScaleProg());
        values.put(COLOR, info.getColor());
        values.put(COLOR_TYPE, info.getColorType());
        values.put(ALPHA_PROG, info.getAlphaProg());
        values.put(HUE_PROG, info.getHueProg());
        return values;
    }

    /**
     * Looks the column up by name, so the column order of the table does not matter; an unknown
     * name throws, which the read methods catch.
     */
    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // Keeps SQL NULL as Java null instead of reading it as a string.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Has no NULL check, unlike string; the column value is read as a Java int.
     */
    private static int integer(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * REAL columns come back narrowed to float, matching the float positions, sizes and rotations
     * they were written from.
     */
    private static float real(Cursor cursor, String column) {
        return cursor.getFloat(cursor.getColumnIndexOrThrow(column));
    }
}
