/*
 * Single shared access point to the local greenDAO tables that store offline requests, their
 * header and line fields, and key codes. The DAO fields are taken from the session of
 * MainActivity1.instance when the singleton is first built, so that activity must already exist
 * before the first getInstance call. initTables wipes and recreates the schema through a helper
 * opened on first use. Each query first calls detachAll so that entities come back freshly read
 * from the database instead of from the DAO's cache.
 */
package app.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.greendao.gen.CustreqlistModelDao;
import com.greendao.gen.DaoMaster;
import com.greendao.gen.DetailsModelDao;
import com.greendao.gen.Sage300KeyCodeModelDao;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeModel;
import com.seltenex.view.MainActivity1;

import java.util.List;

import org.greenrobot.greendao.AbstractDaoMaster;

public class OfflineDbManager {
    public static  OfflineDbManager instance = null;
    /**
     * HEADER_TYPE and DETAIL_TYPE are stored in the detailstype column by OfflineApi and used here
     * to split one details table into header rows and line rows.
     */
    public static String HEADER_TYPE = "HEADER_DAO";
    public static String DETAIL_TYPE = "DETAIL_DAO";
    private final CustreqlistModelDao custreqlistDao = MainActivity1.instance.getDaoSession().getCustreqlistModelDao();

    private final DetailsModelDao detailsDao = MainActivity1.instance.getDaoSession().getDetailsModelDao();

    private final Sage300KeyCodeModelDao sage300KeyCodeDao = MainActivity1.instance.getDaoSession().getSage300KeyCodeModelDao();
    private OfflineDbManager(){}
    /**
     * Double-checked lazy creation: the lock is only taken while instance is still null, and the
     * second check stops two threads that both saw null from building two managers.
     */
    public static OfflineDbManager getInstance(){
        if (instance == null){
            synchronized (OfflineDbManager.class){
                if(instance == null){
                    instance = new OfflineDbManager();
                }
            }
        }
        return instance;
    }
    private OfflineDbHelper dbHelper;

    /**
     * The helper is created once; dbName and context from the first call are kept, and later calls
     * with another name reuse the same database.
     */
    private SQLiteDatabase getWritableDb(Context context, String dbName) {
        if (dbHelper == null) {
            dbHelper = new OfflineDbHelper(context, dbName, null);
        }
        return dbHelper.getWritableDatabase();
    }

    /**
     * Drops and recreates every table, so all stored requests, details and key codes are lost.
     */
    public void initTables(Context context, String dbName) {
        SQLiteDatabase db = getWritableDb(context, dbName);
        AbstractDaoMaster daoMaster =  new DaoMaster(db);
        DaoMaster.dropAllTables(daoMaster.getDatabase(), true); // 删表
        DaoMaster.createAllTables(daoMaster.getDatabase(), true); // 删完再建表
    }

    public void deleteAllRequests() {
        custreqlistDao.deleteAll();
    }

    public void deleteAllDetails() {
        detailsDao.deleteAll();
    }

    public void deleteAllKeyCodes() {
        sage300KeyCodeDao.deleteAll();
    }

    public long insertRequest(CustreqlistModel req) {
        return custreqlistDao.insert(req);
    }

    public long insertDetail(DetailsModel detail) {
        return detailsDao.insert(detail);
    }

    public long insertKeyCode(Sage300KeyCodeModel keyCode) {
        // Clears the cached entities before inserting, so that later reads are not served stale
        // objects from the cache.
        sage300KeyCodeDao.detachAll();
        return  sage300KeyCodeDao.insert(keyCode);
    }

    public List<CustreqlistModel> getAllRequests() {
        custreqlistDao.detachAll();
        return custreqlistDao.queryBuilder().list();
    }

    public List<Sage300KeyCodeModel> getAllKeyCodes() {
        sage300KeyCodeDao.detachAll();
        return  sage300KeyCodeDao.queryBuilder().list();
    }

    public CustreqlistModel getRequestByOatype(String oatype) {
        custreqlistDao.detachAll();
        // unique() returns null when no row has this oatype and throws if more than one row
        // matches.
        return custreqlistDao.queryBuilder().where(CustreqlistModelDao.Properties.Oatype.eq(oatype)).unique();
    }

    /**
     * Returns only the line-field rows of one request; the rows are matched on both the parent id
     * and the DETAIL_TYPE tag.
     */
    public List<DetailsModel> getLineItems(Long custreqlistId) {
        detailsDao.detachAll();
        return detailsDao.queryBuilder().where(DetailsModelDao.Properties.CustreqId.eq(custreqlistId),DetailsModelDao.Properties.Detailstype.eq(DETAIL_TYPE)).build().list();
    }
    public List<DetailsModel> getHeaderDetails(Long custreqlistId) {
        detailsDao.detachAll();
        return detailsDao.queryBuilder().where(DetailsModelDao.Properties.CustreqId.eq(custreqlistId),DetailsModelDao.Properties.Detailstype.eq(HEADER_TYPE)).build().list();
    }

    public Sage300KeyCodeModel getKeyCodeByName(String keyCode) {
        sage300KeyCodeDao.detachAll();
        return sage300KeyCodeDao.queryBuilder().where(Sage300KeyCodeModelDao.Properties.Keycode.eq(keyCode)).unique();
    }

}
