/*
 * Opens the greenDAO offline database through DaoMaster's open helper. When the stored schema
 * version is older than the current one, it hands the upgrade to MigrationHelper. It passes the
 * listed DAO classes and two callbacks through which the helper can drop and create every table
 * generated in DaoMaster.
 */
package app.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.greendao.gen.CustreqlistModelDao;
import com.greendao.gen.DaoMaster;
import com.greendao.gen.DetailsModelDao;
import com.greendao.gen.Sage300KeyCodeModelDao;

import org.greenrobot.greendao.database.Database;

public class OfflineDbHelper extends DaoMaster.OpenHelper {
    public OfflineDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The listener delegates straight to DaoMaster, so any table added to the generated schema
        // is covered by the drop and create steps without changing this class.
        MigrationHelper.migrate(db, new MigrationHelper.TableRecreateListener() {
            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }

            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }
        }, CustreqlistModelDao.class, DetailsModelDao.class, Sage300KeyCodeModelDao.class, CustreqlistModelDao.class);
    }
}
