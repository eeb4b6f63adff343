/*
 * Keeps one process-wide SQLite database for the app. initializeInstance builds the singleton and
 * its OpenHelper, and forces an immediate getWritableDatabase so tables are created or upgraded
 * before any caller needs them; getInstance then hands the singleton out. Callers pair
 * openDatabase with closeDatabase, and a shared counter makes the first open fetch the connection
 * and turn on write-ahead logging, and the last close shut it. The class also holds the table and
 * column name constants and the CREATE TABLE statements that OpenHelper runs on a new database,
 * plus a schema step for databases still at version 1.
 */
package com.torritra.core.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torritra.core.util.AppUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Table and column constants are public so other code can build queries against the same names
 * used here; renaming one changes the schema for new installs but not for existing databases.
 */
public class CoreAppDatabase {

    public static final String TAG = "DatabaseHelper";

    /**
     * Created only by initializeInstance; getInstance throws until then.
     */
    private static CoreAppDatabase databaseInstance;
    /**
     * Static, so the helper created with the first Context passed to initializeInstance serves the
     * whole process; later calls to initializeInstance keep it.
     */
    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Connection shared by every caller between the first openDatabase and the matching last
     * closeDatabase; it is stale after that close until openDatabase runs again.
     */
    private SQLiteDatabase sqliteDatabase;
    private Context context;
    /**
     * Only the first call has any effect, so calling it from several entry points is harmless.
     * Synchronized, so two threads cannot both see null and build two helpers.
     */
    public static synchronized void initializeInstance(Context context) {
        if (databaseInstance == null) {
            databaseInstance = new CoreAppDatabase();
            sqliteOpenHelper = new OpenHelper(context);
            // Opening here runs onCreate or onUpgrade at once, so schema work happens during
            // initialization instead of on the first query. The returned connection is not kept;
            // openDatabase asks the helper again.
            sqliteOpenHelper.getWritableDatabase();
        }
    }

    /**
     * Throws IllegalStateException instead of returning null, so a missing initializeInstance call
     * fails at the first access.
     */
    public static synchronized CoreAppDatabase getInstance() {
        if (databaseInstance == null) {
            throw new IllegalStateException(CoreAppDatabase.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return databaseInstance;
    }

    /**
     * Counts callers holding the connection; each openDatabase must be matched by exactly one
     * closeDatabase. Both methods are synchronized, so the atomic type is not what orders them.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Example: two callers open (count 1, then 2) and the first closes (count 1), so the
     * connection stays open; only the second close brings the count to 0 and closes it.
     */
    public synchronized void closeDatabase(){
        // Only the drop to exactly zero closes; any other result just releases this caller's
        // share.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if(this.sqliteDatabase != null){
                this.sqliteDatabase.close();
            }
        }
    }
    /**
     * Opens the database connection on the first request and returns the shared database instance.
     * @return SQLiteDatabase object - database instance
     */
    @TargetApi(11)
    public synchronized SQLiteDatabase openDatabase() {

        // The transition from 0 to 1 marks the first holder, so only that call fetches the
        // connection; callers 2, 3 and so on get the same object back. After the count has
        // returned to zero and the connection was closed, the next call fetches a fresh one from
        // the helper.
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            this.sqliteDatabase = sqliteOpenHelper.getWritableDatabase();
            // Write-ahead logging lets readers proceed while a write is in progress; the call is
            // guarded by the AppUtil version check and the TargetApi annotation because the method
            // only exists from API 11.
            if (AppUtil.isCurrentVersionHoneycombAndAbove()) {
                this.sqliteDatabase.enableWriteAheadLogging();
            }
        }
        // Callers must not close this object themselves, since other holders may still be using
        // it; they release it through closeDatabase.
        return this.sqliteDatabase;

    }

    // database configuration
    private static final String DATABASE_NAME = "CoreApp.db";
    /**
     * Raising this makes the helper call onUpgrade on existing databases with their old number,
     * while new installs only run onCreate. A schema change therefore needs both a new CREATE
     * statement and a matching step in onUpgrade.
     */
    private static final int DATABASE_VERSION = 2;

    // table names
    public static final String TABLE_NAME_ARTICLE = "article";
    /**
     * The article, saved article and channel tables use fixed names here, so queries elsewhere
     * must use these constants to stay in step with the CREATE statements.
     */
    public static final String TABLE_NAME_SAVED_ARTICLES = "saved_articles";
    public static final String TABLE_NAME_CHANNEL = "channel";
    public static final String TABLE_NAME_SECTIONS = "sections";
    public static final String TABLE_NAME_SPONSOR = "sponsor";
    public static final String TABLE_NAME_DURATION_SUBS_INFO = "duration_subs_info";
    public static final String TABLE_NAME_BANNER = "banner";


    // Article Table Columns
    public static final String COLUMN_NAME_ARTICLE_IDENTIFIER = "article_identifier";
    /**
     * These article column names are shared by the article and saved article tables, so one
     * constant describes the same field in both.
     */
    public static final String COLUMN_NAME_ARTICLE_TYPE = "article_type";
    public static final String COLUMN_NAME_ARTICLE_URL = "article_url";
    public static final String COLUMN_NAME_ARTICLE_HTML = "article_html";
    public static final String COLUMN_NAME_ARTICLE_TITLE = "article_title";
    public static final String COLUMN_NAME_ARTICLE_COVER_URL = "article_cover_url";
    public static final String COLUMN_NAME_ARTICLE_COVER_HEIGHT = "article_cover_height";
    public static final String COLUMN_NAME_ARTICLE_COVER_WIDTH = "article_cover_width";
    public static final String COLUMN_NAME_ARTICLE_CONTENT = "article_content";
    public static final String COLUMN_NAME_ARTICLE_STATUS = "article_status";
    public static final String COLUMN_NAME_ARTICLE_SYNC_STATUS = "article_sync_status";
    public static final String COLUMN_NAME_ARTICLE_HTML_TEXT = "html_text";

    /**
     * The primary key is the article identifier alone, so saving an article that is already
     * present conflicts on insert instead of adding a second row.
     */
    private static final String CREATE_TABLE_SAVED_ARTICLES = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SAVED_ARTICLES+" ("
            + " " + COLUMN_NAME_ARTICLE_IDENTIFIER + "  TEXT NOT NULL,"
            + COLUMN_NAME_ARTICLE_TYPE + " TEXT,"
            + COLUMN_NAME_ARTICLE_URL + " TEXT,"
            + COLUMN_NAME_ARTICLE_HTML +" TEXT,"
            + COLUMN_NAME_ARTICLE_TITLE +" TEXT,"
            + COLUMN_NAME_ARTICLE_COVER_URL+" TEXT,"
            + COLUMN_NAME_ARTICLE_COVER_HEIGHT + " INTEGER,"
            + COLUMN_NAME_ARTICLE_COVER_WIDTH + " INTEGER,"
            + COLUMN_NAME_ARTICLE_CONTENT +" TEXT,"
            + COLUMN_NAME_ARTICLE_STATUS + " INTEGER,"
            + COLUMN_NAME_ARTICLE_SYNC_STATUS + " INTEGER,"
            + " PRIMARY KEY( "+ COLUMN_NAME_ARTICLE_IDENTIFIER + "))";

    public static final String COLUMN_NAME_CHANNEL_IDENTIFIER = "channel_identifier";
    public static final String COLUMN_NAME_CHANNEL_TITLE = "channel_title";
    public static final String COLUMN_NAME_CHANNEL_LABEL = "channel_label";
    public static final String COLUMN_NAME_CHANNEL_MODIFIED_DATE = "channel_modified_date";
    public static final String COLUMN_NAME_CHANNEL_IS_LOCKED = "channel_is_locked";
    public static final String COLUMN_NAME_CHANNEL_URL = "channel_url";
    public static final String COLUMN_NAME_CHANNEL_IS_DEFAULT = "channel_is_default";
    public static final String COLUMN_NAME_CHANNEL_IS_SPONSORED = "channel_is_sponsored";
    public static final String COLUMN_NAME_CHANNEL_ACCESS_TIME_LIMIT = "access_time_limit";
    public static final String COLUMN_NAME_CHANNEL_ACCESS_IAP_IDENTIFIER = "access_IAP_identifier";
    public static final String COLUMN_NAME_CHANNEL_ACCESS_IAP_PRICE = "access_IAP_price";
    public static final String COLUMN_NAME_CHANNEL_COVER_URL = "channel_cover_url";
    public static final String COLUMN_NAME_CHANNEL_COVER_MODIFIED_DATE = "channel_cover_modified_date";
    public static final String COLUMN_NAME_CHANNEL_COVER_WIDTH = "channel_cove_width";

    /**
     * Unlike the saved table, rows here also carry their channel identifier, but the key is still
     * only the article identifier. An article identifier must therefore be unique across all
     * channels, not just within one.
     */
    private static final String CREATE_TABLE_ARTICLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ARTICLE + " ("
            + " " + COLUMN_NAME_CHANNEL_IDENTIFIER + " TEXT NOT NULL,"
            + COLUMN_NAME_ARTICLE_IDENTIFIER + "  TEXT NOT NULL,"
            + COLUMN_NAME_ARTICLE_TYPE + " TEXT,"
            + COLUMN_NAME_ARTICLE_URL + " TEXT,"
            + COLUMN_NAME_ARTICLE_HTML + " TEXT,"
            + COLUMN_NAME_ARTICLE_TITLE + " TEXT,"
            + COLUMN_NAME_ARTICLE_COVER_URL + " TEXT,"
            + COLUMN_NAME_ARTICLE_COVER_HEIGHT + " INTEGER,"
            + COLUMN_NAME_ARTICLE_COVER_WIDTH + " INTEGER,"
            + COLUMN_NAME_ARTICLE_CONTENT + " TEXT,"
            + COLUMN_NAME_ARTICLE_STATUS + " INTEGER,"
            + COLUMN_NAME_ARTICLE_SYNC_STATUS + " INTEGER,"
            + " PRIMARY KEY( " + COLUMN_NAME_ARTICLE_IDENTIFIER + "))";


    /**
     * The section column is named through the class because its constant is declared further down;
     * a compile-time string constant referenced this way is inlined, so the statement gets the
     * real name, not null. The last column reuses the article sync status name, so changing that
     * constant changes three tables.
     */
    private static final String CREATE_TABLE_CHANNEL = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CHANNEL+" ( "
            + CoreAppDatabase.COLUMN_NAME_SECTION_IDENTIFIER + " TEXT,"
            + COLUMN_NAME_CHANNEL_IDENTIFIER + " TEXT PRIMARY KEY  NOT NULL,"
            + COLUMN_NAME_CHANNEL_TITLE + " TEXT,"
            + COLUMN_NAME_CHANNEL_LABEL + " TEXT,"
            + COLUMN_NAME_CHANNEL_MODIFIED_DATE + " TEXT,"
            + COLUMN_NAME_CHANNEL_IS_LOCKED+ " INTEGER,"
            + COLUMN_NAME_CHANNEL_URL + " TEXT,"
            + COLUMN_NAME_CHANNEL_IS_DEFAULT+ " INTEGER,"
            + COLUMN_NAME_CHANNEL_IS_SPONSORED + " INTEGER,"
            + COLUMN_NAME_CHANNEL_ACCESS_TIME_LIMIT+ " INTEGER,"
            + COLUMN_NAME_CHANNEL_ACCESS_IAP_IDENTIFIER + " TEXT,"
            + COLUMN_NAME_CHANNEL_ACCESS_IAP_PRICE + " INTEGER,"
            + COLUMN_NAME_CHANNEL_COVER_URL + " TEXT,"
            + COLUMN_NAME_CHANNEL_COVER_MODIFIED_DATE + " TEXT,"
            + COLUMN_NAME_CHANNEL_COVER_WIDTH + " INTEGER,"
            + "channel_cover_height INTEGER,"
            + COLUMN_NAME_ARTICLE_SYNC_STATUS + " INTEGER )";

    // Section Table Columns
    public static final String COLUMN_NAME_SECTION_IDENTIFIER = "section_identifier";
    public static final String COLUMN_NAME_SECTION_NAME = "section_name";
    public static final String COLUMN_NAME_SECTION_MODIFIED = "section_modifier";
    public static final String COLUMN_NAME_SECTION_IS_DEFAULT = "section_default";
    public static final String COLUMN_NAME_SECTION_ICON = "section_icon";
    public static final String COLUMN_NAME_SECTION_COMPACT_LAYOUT = "section_compact_layout";
    public static final String COLUMN_NAME_SECTION_REGULAR_LAYOUT = "section_regular_layout";
    public static final String COLUMN_NAME_SECTION_COMPACT_CHOOSER_LAYOUT = "section_compact_chooser_layout";
    public static final String COLUMN_NAME_SECTION_REGULAR_CHOOSER_LAYOUT = "regular_chooser_layout";
    public static final String COLUMN_NAME_SECTION_CHANNEL_COUNT = "section_channel_count";
    /**
     * Sponsor column names sit among the section names but belong to the sponsor table built
     * below.
     */
    public static final String COLUMN_NAME_SPONSOR_MODIFIED = "sponsor_modified";
    public static final String COLUMN_NAME_SPONSOR_IMAGE = "sponsor_image";
    public static final String COLUMN_NAME_SPONSOR_NAME = "sponsor_name";
    public static final String COLUMN_NAME_SPONSOR_HEADER = "sponsor_header";
    public static final String COLUMN_NAME_SPONSOR_ACTION = "sponsor_action";
    public static final String COLUMN_NAME_SPONSOR_ACTION_TEXT = "sponsor_action_text";
    public static final String COLUMN_NAME_SPONSOR_DURATION = "sponsor_duration";
    public static final String COLUMN_NAME_SECTION_LAND_ON_FEEDS = "section_land_on_feeds";

    public static final String COLUMN_NAME_SPONSOR_BACKGROUND_TYPE = "sponsor_background";
    public static final String COLUMN_NAME_SPONSOR_BG_COLOR = "sponsor_bgcolor";
    public static final String COLUMN_NAME_SPONSOR_GRADIENT_START = "sponsor_gradient_start";
    public static final String COLUMN_NAME_SPONSOR_GRADIENT_END = "sponsor_gradient_end";
    public static final String COLUMN_NAME_SPONSOR_BG_IMAGE = "sponsor_bgimage";
    public static final String COLUMN_NAME_SPONSOR_BG_SIZES = "sponsor_bg_sizes";

    /**
     * Column names for the duration subscription info table; unlike the other tables they are
     * plain camel-case words with no table prefix.
     */
    public static final String COLUMN_NAME_APP_SUBSCRIPTION_DURATION = "duration";
    public static final String COLUMN_NAME_APP_SUBSCRIPTION_FREE_TRIAL = "freeTrial";
    public static final String COLUMN_NAME_APP_SUBSCRIPTION_IS_DEFAULT = "isDefault";
    public static final String COLUMN_NAME_APP_SUBSCRIPTION_IAP_PRICE = "price";
    public static final String COLUMN_NAME_APP_SUBSCRIPTION_IAP_IDENTIFIER = "identifier";

    /**
     * No primary key, so inserting the same section twice stores two rows; replacing data requires
     * deleting old rows first.
     */
    public static final String CREATE_TABLE_SECTIONS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SECTIONS + " (" +
            COLUMN_NAME_SECTION_IDENTIFIER + " integer," +
            COLUMN_NAME_SECTION_NAME + " text," +
            COLUMN_NAME_SECTION_MODIFIED + " text," +
            COLUMN_NAME_SECTION_IS_DEFAULT + " integer," +
            COLUMN_NAME_SECTION_ICON + " text," +
            COLUMN_NAME_SECTION_COMPACT_LAYOUT + " text," +
            COLUMN_NAME_SECTION_REGULAR_LAYOUT + " text," +
            COLUMN_NAME_SECTION_COMPACT_CHOOSER_LAYOUT + " text," +
            COLUMN_NAME_SECTION_REGULAR_CHOOSER_LAYOUT + " text," +
            COLUMN_NAME_SECTION_LAND_ON_FEEDS + " integer," +
            COLUMN_NAME_SECTION_CHANNEL_COUNT + " integer" +
            ")";

    /**
     * The sponsor table reuses the section icon column name, so both tables share that one
     * constant. Like sections, it has no key and accepts duplicate rows.
     */
    public static final String CREATE_TABLE_SPONSOR = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SPONSOR + " (" +
            COLUMN_NAME_SPONSOR_DURATION + " integer," +
            COLUMN_NAME_SPONSOR_MODIFIED + " text," +
            COLUMN_NAME_SPONSOR_IMAGE + " text," +
            COLUMN_NAME_SPONSOR_NAME + " text," +
            COLUMN_NAME_SECTION_ICON + " text," +
            COLUMN_NAME_SPONSOR_HEADER + " text," +
            COLUMN_NAME_SPONSOR_ACTION + " text," +
            COLUMN_NAME_SPONSOR_ACTION_TEXT + " text," +
            COLUMN_NAME_SPONSOR_BACKGROUND_TYPE + " text," +
            COLUMN_NAME_SPONSOR_BG_COLOR + " text," +
            COLUMN_NAME_SPONSOR_GRADIENT_START + " text," +
            COLUMN_NAME_SPONSOR_GRADIENT_END + " text," +
            COLUMN_NAME_SPONSOR_BG_IMAGE + " text," +
            COLUMN_NAME_SPONSOR_BG_SIZES + " text" +
            ")";

    /**
     * All five columns come from the subscription constants above; no column is declared as a key.
     */
    public static final String CREATE_TABLE_DURATION_SUBS_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DURATION_SUBS_INFO + " (" +
            COLUMN_NAME_APP_SUBSCRIPTION_DURATION + " INTEGER," +
            COLUMN_NAME_APP_SUBSCRIPTION_FREE_TRIAL + " INTEGER," +
            COLUMN_NAME_APP_SUBSCRIPTION_IS_DEFAULT + " INTEGER," +
            COLUMN_NAME_APP_SUBSCRIPTION_IAP_PRICE + " TEXT," +
            COLUMN_NAME_APP_SUBSCRIPTION_IAP_IDENTIFIER + "TEXT" +
            ")";


    public static final String TABLE_NAME_AMAZON_PURCHASE_DATA = "amazon_in_app_purchase_data";
    public static final String COLUMN_NAME_AMAZON_PRODUCET_TYPE = "productType";
    public static final String COLUMN_NAME_AMAZON_RECEIPT_ID = "receiptId";
    public static final String COLUMN_NAME_AMAZON_SKU = "sku";
    public static final String COLUMN_NAME_AMAZON_PURCHASE_DATE = "purchaseDate";
    public static final String COLUMN_NAME_AMAZON_CANCEL_DATE = "cancelDate";
    public static final String COLUMN_NAME_AMAZON_USER_ID = "userId";
    public static final String COLUMN_NAME_AMAZON_IS_SUBS_ACTIVE = "is_subs_active";

    /**
     * Keyed by sku, so each product has at most one row in this store purchase table; storing a
     * second purchase of the same sku conflicts unless the caller replaces or updates.
     */
    public static final String CREATE_TABLE_AMAZON_IN_APP_PURCHASE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_AMAZON_PURCHASE_DATA + " " +
            "("+COLUMN_NAME_AMAZON_PRODUCET_TYPE+" TEXT,"+
                COLUMN_NAME_AMAZON_RECEIPT_ID+" TEXT,"+
                COLUMN_NAME_AMAZON_SKU+" TEXT PRIMARY KEY,"+
                COLUMN_NAME_AMAZON_PURCHASE_DATE+" TEXT,"+
                COLUMN_NAME_AMAZON_CANCEL_DATE+" TEXT,"+
                COLUMN_NAME_AMAZON_USER_ID+" TEXT,"+
                COLUMN_NAME_AMAZON_IS_SUBS_ACTIVE+" INTEGER)";
    public static final String COLUMN_NAME_BANNER_ID = "banner_identifier";
    public static final String COLUMN_NAME_BANNER_ASSET = "banner_asset";
    public static final String COLUMN_NAME_BANNER_MODIFIED = "banner_modified";
    public static final String COLUMN_NAME_BANNER_SIZES = "banner_sizes";
    public static final String COLUMN_NAME_BANNER_NAME = "banner_name";
    public static final String COLUMN_NAME_BANNER_URL = "banner_url";

    /**
     * Banner rows are all text and unkeyed, so the same banner identifier can appear more than
     * once.
     */
    public static final String CREATE_TABLE_BANNER = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_BANNER+" ("+
            COLUMN_NAME_BANNER_ID+" text,"+
            COLUMN_NAME_BANNER_ASSET+" text,"+
            COLUMN_NAME_BANNER_MODIFIED+" text,"+
            COLUMN_NAME_BANNER_SIZES+" text,"+
            COLUMN_NAME_BANNER_NAME+" text,"+
            COLUMN_NAME_BANNER_URL+" text"+
            ")";

    public static final String TABLE_NAME_GOOGLE_PURCHASE_DATA = "google_in_app_purchase_data";
    public static final String COLUMN_NAME_GOOGLE_ITEM_TYPE ="item_type";
    public static final String COLUMN_NAME_GOOGLE_ORDER_ID = "order_id";
    public static final String COLUMN_NAME_GOOGLE_PACKAGE_NAME ="package_name";
    public static final String COLUMN_NAME_GOOGLE_SKU = "sku";
    public static final String COLUMN_NAME_GOOGLE_PURCHASE_TIME ="purchase_time";
    public static final String COLUMN_NAME_GOOGLE_PURCHASE_STATE = "purchase_state";
    public static final String COLUMN_NAME_GOOGLE_DEVELOPER_PAYLOAD = "developer_payload";
    public static final String COLUMN_NAME_GOOGLE_TOKEN = "token";
    public static final String COLUMN_NAME_GOOGLE_ORIGINAL_JSON = "original_json";
    public static final String COLUMN_NAME_GOOGLE_SIGNATURE= "signature";
    public static final String COLUMN_NAME_GOOGLE_IS_ALL_ACCESS = "is_all_access";
    public static final String COLUMN_NAME_GOOGLE_IS_SUBS_ACTIVE = "is_subs_active";
    public static final String COLUMN_NAME_GOOGLE_IS_AUTO_RENEWING = "is_auto_renewing";

    /**
     * Also keyed by sku, giving one row per product in this second store purchase table. The
     * purchase time column uses NUMERIC affinity, so SQLite stores numeric values as numbers
     * rather than text.
     */
    public static final String CREATE_TABLE_GOOGLE_IN_APP_PURCHASE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_GOOGLE_PURCHASE_DATA+" ("+
            COLUMN_NAME_GOOGLE_ITEM_TYPE+" TEXT,"+
            COLUMN_NAME_GOOGLE_ORDER_ID+" TEXT,"+
            COLUMN_NAME_GOOGLE_PACKAGE_NAME+" TEXT,"+
            COLUMN_NAME_GOOGLE_SKU+" TEXT PRIMARY KEY,"+
            COLUMN_NAME_GOOGLE_PURCHASE_TIME+" NUMERIC,"+
            COLUMN_NAME_GOOGLE_PURCHASE_STATE+" INTEGER,"+
            COLUMN_NAME_GOOGLE_DEVELOPER_PAYLOAD+" TEXT,"+
            COLUMN_NAME_GOOGLE_TOKEN+" TEXT,"+
            COLUMN_NAME_GOOGLE_ORIGINAL_JSON+" TEXT,"+
            COLUMN_NAME_GOOGLE_SIGNATURE+" TEXT,"+
            COLUMN_NAME_GOOGLE_IS_ALL_ACCESS+" INTEGER,"+
            COLUMN_NAME_GOOGLE_IS_SUBS_ACTIVE+" INTEGER,"+
            COLUMN_NAME_GOOGLE_IS_AUTO_RENEWING+" INTEGER"+
            ")";

    /**
     * Private and static, so only this class creates it and it needs no outer instance; the
     * singleton holds exactly one.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            // The name and version passed here decide which file is opened and whether onCreate or
            // onUpgrade runs; the null argument selects the default cursor factory.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        /**
         * Runs only when the database file does not yet exist, inside the helper's transaction.
         * Every statement uses IF NOT EXISTS, so repeating one creates nothing new.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_ARTICLE);
            db.execSQL(CREATE_TABLE_CHANNEL);
            db.execSQL(CREATE_TABLE_SAVED_ARTICLES);
            db.execSQL(CREATE_TABLE_SECTIONS);
            db.execSQL(CREATE_TABLE_SPONSOR);
            db.execSQL(CREATE_TABLE_DURATION_SUBS_INFO);
            db.execSQL(CREATE_TABLE_BANNER);
            db.execSQL(CREATE_TABLE_SAVED_ARTICLES);
            db.execSQL(CREATE_TABLE_GOOGLE_IN_APP_PURCHASE);
            db.execSQL(CREATE_TABLE_AMAZON_IN_APP_PURCHASE);
        }

        /**
         * Each step is keyed to the old version, so a database at version 1 gets the channel
         * columns that new installs already receive from CREATE_TABLE_CHANNEL. ADD COLUMN appends
         * the column and leaves it NULL in existing rows; a later version needs its own step here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 created the cover height column under a name run together with its type,
            // and no sync status column, so no channel row could be inserted.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_CHANNEL + " ADD COLUMN channel_cover_height INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_NAME_CHANNEL + " ADD COLUMN " + COLUMN_NAME_ARTICLE_SYNC_STATUS + " INTEGER");
            }
        }
    }

}
