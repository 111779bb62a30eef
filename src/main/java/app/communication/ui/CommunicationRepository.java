/*
 * Singleton over the greenDAO CommunicationModelDao taken from the list page's shared session.
 * Each insert, full load and lookup first detaches all cached entities, so results come from the
 * database rather than from earlier objects. The instance is created lazily under a class lock.
 */
package app.communication.ui;

import com.greendao.gen.CommunicationModelDao;
import com.seltenex.comm.model.CommunicationModel;

import java.util.List;

public class CommunicationRepository {
    public static CommunicationRepository instance;
    private final CommunicationModelDao dao;


    private CommunicationRepository() {
        dao = CommunicationListPage.obtainDaoSession().getCommunicationModelDao();
    }

    public static CommunicationRepository getInstance() {
        if (instance == null) {
            synchronized (CommunicationRepository.class) {
                if (instance == null) {
                    instance = new CommunicationRepository();
                }
            }
        }
        return instance;
    }
    
    public void clearAll() {
        dao.deleteAll();
    }

    public long insertModel(CommunicationModel model) {
        dao.detachAll();
        return dao.insertOrReplace(model);
    }
    public List<CommunicationModel> loadAll() {
        dao.detachAll();
        return dao.queryBuilder().list();
    }

    public CommunicationModel findByEmpid(String id) {
        dao.detachAll();
        // unique() returns null when no row has this empid and fails when more than one does.
        return dao.queryBuilder().where(CommunicationModelDao.Properties.Empid.eq(id)).unique();
    }
}
