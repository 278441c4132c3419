/*
 * Creates and holds one greenDAO DAO per entity for a single database session. The constructor
 * clones each config from the shared map, gives the clone an identity scope of the requested type,
 * builds the DAO on that clone with this session, and registers it under its entity class so the
 * base session's generic calls can find it. clear() empties the four identity scopes, dropping
 * cached entity instances. The getters hand out the DAOs built once in the constructor.
 */
package com.raltator.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadItemDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig videoItemDaoConfig;
    private final DaoConfig videoPlaylistDaoConfig;

    private final DownloadItemDao downloadItemDao;
    private final PlaylistDao playlistDao;
    private final VideoItemDao videoItemDao;
    private final VideoPlaylistDao videoPlaylistDao;

    /**
     * Requires daoConfigMap to hold an entry for each of the four DAO classes; a missing one makes
     * get return null and the clone call throw a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session: initIdentityScope acts on this session's
        // copy, not on the map entry that other sessions start from.
        downloadItemDaoConfig = daoConfigMap.get(DownloadItemDao.class).clone();
        downloadItemDaoConfig.initIdentityScope(identityScopeType);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(identityScopeType);

        videoItemDaoConfig = daoConfigMap.get(VideoItemDao.class).clone();
        videoItemDaoConfig.initIdentityScope(identityScopeType);

        videoPlaylistDaoConfig = daoConfigMap.get(VideoPlaylistDao.class).clone();
        videoPlaylistDaoConfig.initIdentityScope(identityScopeType);

        downloadItemDao = new DownloadItemDao(downloadItemDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        videoItemDao = new VideoItemDao(videoItemDaoConfig, this);
        videoPlaylistDao = new VideoPlaylistDao(videoPlaylistDaoConfig, this);

        registerDao(DownloadItem.class, downloadItemDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(VideoItem.class, videoItemDao);
        // PlaylistEntry is registered with VideoPlaylistDao, so lookups by PlaylistEntry.class
        // reach that DAO.
        registerDao(PlaylistEntry.class, videoPlaylistDao);
    }

    /**
     * Only the caches are emptied; entity objects loaded earlier are not changed, and later loads
     * build new instances.
     */
    public void clear() {
        downloadItemDaoConfig.clearIdentityScope();
        playlistDaoConfig.clearIdentityScope();
        videoItemDaoConfig.clearIdentityScope();
        videoPlaylistDaoConfig.clearIdentityScope();
    }

    public DownloadItemDao getDownloadItemDao() {
        return downloadItemDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public VideoItemDao getVideoItemDao() {
        return videoItemDao;
    }

    public VideoPlaylistDao getVideoPlaylistDao() {
        return videoPlaylistDao;
    }
}
