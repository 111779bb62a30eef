/*
 * Gives each session its own set of four DAOs: the master's shared DaoConfig entries are cloned,
 * each clone gets an identity scope of the requested type, and a DAO is built on each clone. Each
 * DAO is registered under its entity class, so AbstractDaoSession's generic methods find the right
 * DAO from an entity or its class. clear() works on the cloned configs only, so it empties this
 * session's caches and leaves the database untouched.
 */
package com.greendao.gen;

import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per table, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields, and not read back from the DAOs, so that clear() can reach each identity
     * scope.
     */
    private final DaoConfig custreqlistModelDaoConfig;
    private final DaoConfig detailsModelDaoConfig;
    private final DaoConfig sage300KeyCodeModelDaoConfig;
    private final DaoConfig communicationModelDaoConfig;

    private final CustreqlistModelDao custreqlistModelDao;
    private final DetailsModelDao detailsModelDao;
    private final Sage300KeyCodeModelDao sage300KeyCodeModelDao;
    private final CommunicationModelDao communicationModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first keeps initIdentityScope off the master's shared config, so two sessions
        // from one master do not share cached entities; with IdentityScopeType.None no entity
        // cache is kept.
        custreqlistModelDaoConfig = daoConfigMap.get(CustreqlistModelDao.class).clone();
        custreqlistModelDaoConfig.initIdentityScope(type);

        detailsModelDaoConfig = daoConfigMap.get(DetailsModelDao.class).clone();
        detailsModelDaoConfig.initIdentityScope(type);

        sage300KeyCodeModelDaoConfig = daoConfigMap.get(Sage300KeyCodeModelDao.class).clone();
        sage300KeyCodeModelDaoConfig.initIdentityScope(type);

        communicationModelDaoConfig = daoConfigMap.get(CommunicationModelDao.class).clone();
        communicationModelDaoConfig.initIdentityScope(type);

        // Each DAO gets this session's cloned config and a reference back to this session.
        custreqlistModelDao = new CustreqlistModelDao(custreqlistModelDaoConfig, this);
        detailsModelDao = new DetailsModelDao(detailsModelDaoConfig, this);
        sage300KeyCodeModelDao = new Sage300KeyCodeModelDao(sage300KeyCodeModelDaoConfig, this);
        communicationModelDao = new CommunicationModelDao(communicationModelDaoConfig, this);

        // Fills the entity-class-to-DAO map that AbstractDaoSession's insert, update, delete and
        // load use; an entity class without an entry here cannot go through those session methods.
        registerDao(CustreqlistModel.class, custreqlistModelDao);
        registerDao(DetailsModel.class, detailsModelDao);
        registerDao(Sage300KeyCodeModel.class, sage300KeyCodeModelDao);
        registerDao(CommunicationModel.class, communicationModelDao);
    }

    /** Empties every identity scope, so later queries build fresh entities. */
    public void clear() {
        // Entities already handed out keep their state; later loads of the same keys read the rows
        // from the database again.
        custreqlistModelDaoConfig.clearIdentityScope();
        detailsModelDaoConfig.clearIdentityScope();
        sage300KeyCodeModelDaoConfig.clearIdentityScope();
        communicationModelDaoConfig.clearIdentityScope();
    }

    public CustreqlistModelDao getCustreqlistModelDao() {
        return custreqlistModelDao;
    }

    public DetailsModelDao getDetailsModelDao() {
        return detailsModelDao;
    }

    public Sage300KeyCodeModelDao getSage300KeyCodeModelDao() {
        return sage300KeyCodeModelDao;
    }

    public CommunicationModelDao getCommunicationModelDao() {
        return communicationModelDao;
    }
}
