/*
 * Bundles the three DAOs that share one database and one identity-scope type. The constructor
 * clones each configuration from the master's map, so this session has its own entity cache. It
 * then builds each DAO on its configuration and registers it under its entity class, so the base
 * class's generic calls can find it. clear empties all three caches.
 */
package com.valvatro.second.greendao;

import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.entity.SecondUserEntity;
import com.valvatro.second.secondui.entity.IMbackGroundEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of the DAOs: one DAO per entity, in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig secondGroupEntityDaoConfig;
    private final DaoConfig secondUserEntityDaoConfig;
    private final DaoConfig iMbackGroundEntityDaoConfig;

    private final SecondGroupEntityDao secondGroupEntityDao;
    private final SecondUserEntityDao secondUserEntityDao;
    private final IMbackGroundEntityDao iMbackGroundEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session a private copy; without it, sessions from the same master
        // would share one cache. If the master never registered this DAO, get returns null and the
        // clone call throws NullPointerException.
        secondGroupEntityDaoConfig = daoConfigMap.get(SecondGroupEntityDao.class).clone();
        // Applies the scope type chosen in newSession: Session caches loaded entities by key,
        // while None caches nothing.
        secondGroupEntityDaoConfig.initIdentityScope(type);

        secondUserEntityDaoConfig = daoConfigMap.get(SecondUserEntityDao.class).clone();
        secondUserEntityDaoConfig.initIdentityScope(type);

        iMbackGroundEntityDaoConfig = daoConfigMap.get(IMbackGroundEntityDao.class).clone();
        iMbackGroundEntityDaoConfig.initIdentityScope(type);

        secondGroupEntityDao = new SecondGroupEntityDao(secondGroupEntityDaoConfig, this);
        secondUserEntityDao = new SecondUserEntityDao(secondUserEntityDaoConfig, this);
        iMbackGroundEntityDao = new IMbackGroundEntityDao(iMbackGroundEntityDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic insert, update, delete
        // and load calls can pick the DAO from the object's class.
        registerDao(SecondGroupEntity.class, secondGroupEntityDao);
        registerDao(SecondUserEntity.class, secondUserEntityDao);
        registerDao(IMbackGroundEntity.class, iMbackGroundEntityDao);
    }

    /**
     * Drops the cached objects so that later loads read from the database again. No rows are
     * changed.
     */
    public void clear() {
        secondGroupEntityDaoConfig.clearIdentityScope();
        secondUserEntityDaoConfig.clearIdentityScope();
        iMbackGroundEntityDaoConfig.clearIdentityScope();
    }

    public SecondGroupEntityDao getSecondGroupEntityDao() {
        return secondGroupEntityDao;
    }

    public SecondUserEntityDao getSecondUserEntityDao() {
        return secondUserEntityDao;
    }

    public IMbackGroundEntityDao getIMbackGroundEntityDao() {
        return iMbackGroundEntityDao;
    }
}
