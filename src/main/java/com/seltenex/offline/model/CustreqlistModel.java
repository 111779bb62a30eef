package com.seltenex.offline.model;

import com.greendao.gen.CustreqlistModelDao;
import com.greendao.gen.DaoSession;
import com.greendao.gen.DetailsModelDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity. Column fields come from the second constructor. listDetails and listHeader load
 * lazily through the DAO session, while listDetailsData and listHeaderData are plain fields.
 */
public class CustreqlistModel implements Serializable {

	private static final long serialVersionUID = 7767800599060954833L;

	private Long id;

	private String attachmentcheck;

	private String note;

	private String oaname;

	private String oatype;

	private String enabledetailgrid;
    private String detailgriddesc;

    private String iconpath;

	/**
	 * Null means not loaded yet. The getter queries DetailsModelDao by this id on first access or
	 * after a reset.
	 */
	private List<DetailsModel> listDetails;

	private List<DetailsModel> listHeader;
    /**
     * Never filled from the database here. Only the setters assign them, so they stay null until a
     * caller does.
     */
    private List<DetailsModel> listDetailsData;
    private List<DetailsModel> listHeaderData;

	/** Used for active entity operations. */
	private transient CustreqlistModelDao myDao;

	/**
	 * All fields start null. The relation getters and delete, refresh and update throw until
	 * __setDaoSession attaches a session.
	 */
	public CustreqlistModel() {
	}

	public CustreqlistModel(Long id, String attachmentcheck, String note,
                            String oaname, String oatype, String enabledetailgrid, String detailgriddesc,
                            String iconpath) {
		this.id = id;
		this.attachmentcheck = attachmentcheck;
		this.note = note;
		this.oaname = oaname;
		this.oatype = oatype;
		this.enabledetailgrid = enabledetailgrid;
		this.detailgriddesc = detailgriddesc;
		this.iconpath = iconpath;
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity
	 * context.
	 */
	public void delete() {
		// myDao is transient and set only by __setDaoSession, so a new or deserialized entity
		// fails here.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an
	 * entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity
	 * context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	public String getAttachmentcheck() {
		return attachmentcheck;
	}

	public String getDetailgriddesc() {
		return detailgriddesc;
	}

	public String getEnabledetailgrid() {
		return enabledetailgrid;
	}

	public String getIconpath() {
		return iconpath;
	}

	public Long getId() {
		return id;
	}

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetListDetails() {
        // Does not reload; the next getListDetails runs a fresh query. Synchronized to match the
        // locked assignment in the getter.
        listDetails = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public List<DetailsModel> getListDetails() {
        if (listDetails == null) {
            // Copied to a local so a concurrent detach cannot null it between the check and the
            // use.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DetailsModelDao targetDao = daoSession.getDetailsModelDao();
            List<DetailsModel> listDetailsNew = targetDao.findByCustreqId(id);
            // The query runs outside the lock, so two threads may both query. The recheck keeps
            // the first result, so every caller shares one list.
            synchronized (this) {
                if (listDetails == null) {
                    listDetails = listDetailsNew;
                }
            }
        }
        return listDetails;
    }

    public List<DetailsModel> getListDetailsData() {
        return listDetailsData;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetListHeader() {
        listHeader = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public List<DetailsModel> getListHeader() {
        // Same lazy, double-checked load as getListDetails, for the header relation.
        if (listHeader == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DetailsModelDao targetDao = daoSession.getDetailsModelDao();
            List<DetailsModel> listHeaderNew = targetDao
                    .findByCustreqIdAlt(id);
            synchronized (this) {
                if (listHeader == null) {
                    listHeader = listHeaderNew;
                }
            }
        }
        return listHeader;
    }

    public List<DetailsModel> getListHeaderData() {
        return listHeaderData;
    }

    public String getNote() {
        return note;
    }

    public String getOaname() {
        return oaname;
    }

    public String getOatype() {
        return oatype;
    }

    public void setAttachmentcheck(String attachmentcheck) {
        this.attachmentcheck = attachmentcheck;
    }

    public void setDetailgriddesc(String detailgriddesc) {
        this.detailgriddesc = detailgriddesc;
    }

    public void setEnabledetailgrid(String enabledetailgrid) {
        this.enabledetailgrid = enabledetailgrid;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setListDetailsData(List<DetailsModel> listDetailsData) {
        this.listDetailsData = listDetailsData;
    }

    public void setListHeaderData(List<DetailsModel> listHeaderData) {
        this.listHeaderData = listHeaderData;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOaname(String oaname) {
        this.oaname = oaname;
    }

    public void setOatype(String oatype) {
        this.oatype = oatype;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both fields become null, and later DAO calls throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getCustreqlistModelDao() : null;
    }
}
