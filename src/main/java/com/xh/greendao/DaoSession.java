/*
 * Builds one database session that owns a DAO for each of 42 entity types and keeps a separate
 * identity cache for each of them. The constructor takes a template DaoConfig for each DAO class
 * from the caller's map and clones it. It gives the clone an identity scope of the requested type,
 * builds the DAO on that clone with this session as owner, and registers the DAO under its entity
 * class in the base session. Callers then reach a DAO through the typed getters, or through the
 * base class's entity-keyed methods, which look up that registration. The cloned configs are the
 * shared state: each DAO reads its cache from its clone, and clear() empties those same caches, so
 * the constructor's three phases must stay in this order.
 */
package com.xh.greendao;

import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.CloudBeanDetailEntity;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.CoverListEntity;
import com.xh.business_module.db.CustomSelectionEntity;
import com.xh.business_module.db.CwpPlayTimeDbBean;
import com.xh.business_module.db.FileMD5;
import com.xh.business_module.db.FileUrlEntity;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.db.SingleQuestionAnswerDetailBean;
import com.xh.business_module.db.SingleQuestionAnswerReplyBean;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.db.StrokesCacheEntity;
import com.xh.business_module.db.Student;
import com.xh.business_module.db.TableVersion;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.db.WordRecordEntity;
import com.xh.stu.bean.request.CollectStuAnswer;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configurations, one per DAO class, each holding table metadata
     * and, once initIdentityScope has run, the identity cache its DAO reads. Because they are
     * final, Java requires the constructor to assign each exactly once, so a new entity type needs
     * a field here, a clone-and-init pair, a DAO construction, a registration and a
     * clearIdentityScope call, or clear() will silently skip it.
     */
    private final DaoConfig choiceAnswerSheetEntityDaoConfig;
    private final DaoConfig classDetailDaoConfig;
    private final DaoConfig classStudentRelationDaoConfig;
    private final DaoConfig cloudBeanDetailEntityDaoConfig;
    private final DaoConfig collectAnswerBeanDaoConfig;
    private final DaoConfig completionAnswerEntityDaoConfig;
    private final DaoConfig completionAnswerSheetEntityDaoConfig;
    private final DaoConfig completionContentEntityDaoConfig;
    private final DaoConfig completionStuAnswerEntityDaoConfig;
    private final DaoConfig coverListEntityDaoConfig;
    private final DaoConfig customSelectionEntityDaoConfig;
    private final DaoConfig cwpPlayTimeDbBeanDaoConfig;
    private final DaoConfig fileMD5DaoConfig;
    private final DaoConfig fileUrlEntityDaoConfig;
    private final DaoConfig materialInfoDetailEntityDaoConfig;
    private final DaoConfig materialInfoEntityDaoConfig;
    private final DaoConfig menuDetailDaoConfig;
    private final DaoConfig microRecordCourseEntityDaoConfig;
    private final DaoConfig microRestoreEntityDaoConfig;
    private final DaoConfig noteCacheDaoConfig;
    private final DaoConfig phraseInfoDaoConfig;
    private final DaoConfig quickWriteUpdateStrokesBeanDaoConfig;
    private final DaoConfig recordDetailDataBeanDaoConfig;
    private final DaoConfig resourceInfoDaoConfig;
    private final DaoConfig screenshotBeanDaoConfig;
    private final DaoConfig selectionEntityDaoConfig;
    private final DaoConfig shortAnswerSheetBeanDaoConfig;
    private final DaoConfig simpleAnswerInfoBeanDaoConfig;
    private final DaoConfig simpleAnswerUrlBeanDaoConfig;
    private final DaoConfig simpleStuAnswersBeanDaoConfig;
    private final DaoConfig simpleTeaAnswerBeanDaoConfig;
    private final DaoConfig simpleTempAnswerBeanDaoConfig;
    private final DaoConfig singleQuestionAnswerDetailBeanDaoConfig;
    private final DaoConfig singleQuestionAnswerReplyBeanDaoConfig;
    private final DaoConfig singleStuChoiceAnswerEntityDaoConfig;
    private final DaoConfig singleStuCompletionAnswerEntityDaoConfig;
    private final DaoConfig strokesCacheEntityDaoConfig;
    private final DaoConfig studentDaoConfig;
    private final DaoConfig tableVersionDaoConfig;
    private final DaoConfig taskDetailDaoConfig;
    private final DaoConfig wordRecordEntityDaoConfig;
    /**
     * Unlike every config above, this one's entity class is imported from com.xh.stu.bean.request
     * rather than com.xh.business_module.db. It still goes through the same clone, scope, register
     * and clear steps as the rest.
     */
    private final DaoConfig collectStuAnswerDaoConfig;

    /**
     * One DAO per entity, built once in the constructor and bound to this session and its config
     * clone. The getters hand out these same instances for the session's whole lifetime, so one
     * session never has two DAOs, and so never two caches, for the same table.
     */
    private final ChoiceAnswerSheetEntityDao choiceAnswerSheetEntityDao;
    private final ClassDetailDao classDetailDao;
    private final ClassStudentRelationDao classStudentRelationDao;
    private final CloudBeanDetailEntityDao cloudBeanDetailEntityDao;
    private final CollectAnswerBeanDao collectAnswerBeanDao;
    private final CompletionAnswerEntityDao completionAnswerEntityDao;
    private final CompletionAnswerSheetEntityDao completionAnswerSheetEntityDao;
    private final CompletionContentEntityDao completionContentEntityDao;
    private final CompletionStuAnswerEntityDao completionStuAnswerEntityDao;
    private final CoverListEntityDao coverListEntityDao;
    private final CustomSelectionEntityDao customSelectionEntityDao;
    private final CwpPlayTimeDbBeanDao cwpPlayTimeDbBeanDao;
    private final FileMD5Dao fileMD5Dao;
    private final FileUrlEntityDao fileUrlEntityDao;
    private final MaterialInfoDetailEntityDao materialInfoDetailEntityDao;
    private final MaterialInfoEntityDao materialInfoEntityDao;
    private final MenuDetailDao menuDetailDao;
    private final MicroRecordCourseEntityDao microRecordCourseEntityDao;
    private final MicroRestoreEntityDao microRestoreEntityDao;
    private final NoteCacheDao noteCacheDao;
    private final PhraseInfoDao phraseInfoDao;
    private final QuickWriteUpdateStrokesBeanDao quickWriteUpdateStrokesBeanDao;
    private final RecordDetailDataBeanDao recordDetailDataBeanDao;
    private final ResourceInfoDao resourceInfoDao;
    private final ScreenshotBeanDao screenshotBeanDao;
    private final SelectionEntityDao selectionEntityDao;
    private final ShortAnswerSheetBeanDao shortAnswerSheetBeanDao;
    private final SimpleAnswerInfoBeanDao simpleAnswerInfoBeanDao;
    private final SimpleAnswerUrlBeanDao simpleAnswerUrlBeanDao;
    private final SimpleStuAnswersBeanDao simpleStuAnswersBeanDao;
    private final SimpleTeaAnswerBeanDao simpleTeaAnswerBeanDao;
    private final SimpleTempAnswerBeanDao simpleTempAnswerBeanDao;
    private final SingleQuestionAnswerDetailBeanDao singleQuestionAnswerDetailBeanDao;
    private final SingleQuestionAnswerReplyBeanDao singleQuestionAnswerReplyBeanDao;
    private final SingleStuChoiceAnswerEntityDao singleStuChoiceAnswerEntityDao;
    private final SingleStuCompletionAnswerEntityDao singleStuCompletionAnswerEntityDao;
    private final StrokesCacheEntityDao strokesCacheEntityDao;
    private final StudentDao studentDao;
    private final TableVersionDao tableVersionDao;
    private final TaskDetailDao taskDetailDao;
    private final WordRecordEntityDao wordRecordEntityDao;
    private final CollectStuAnswerDao collectStuAnswerDao;

    /**
     * Takes the open database, the identity scope type to apply to every DAO, and a map from DAO
     * class to its template config. The map must hold an entry for each DAO class read below.
     * Map.get returns null for a missing class, and the clone() call on it then throws a
     * NullPointerException, so no session is created. Only the clones receive scopes; the
     * templates in the map are left as they were and can seed further sessions.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for session-level work such as
        // running transactions. Java requires this call before any field is touched.
        super(db);

        // Cloning gives this session its own config, so the identity scope created next belongs to
        // this session alone, and two sessions built from one map keep separate caches. With
        // IdentityScopeType.None no cache is made and each load builds a new object. With Session,
        // loading key 1L twice through this DAO returns the same object instance until that scope
        // is cleared.
        choiceAnswerSheetEntityDaoConfig = daoConfigMap.get(ChoiceAnswerSheetEntityDao.class).clone();
        choiceAnswerSheetEntityDaoConfig.initIdentityScope(type);

        // Under the Session type, the cache class follows the primary-key type recorded in the
        // config: a numeric key gets a long-keyed cache and any other key an object-keyed one.
        // Every DAO therefore gets a cache suited to its own key without extra code here.
        classDetailDaoConfig = daoConfigMap.get(ClassDetailDao.class).clone();
        classDetailDaoConfig.initIdentityScope(type);

        classStudentRelationDaoConfig = daoConfigMap.get(ClassStudentRelationDao.class).clone();
        classStudentRelationDaoConfig.initIdentityScope(type);

        cloudBeanDetailEntityDaoConfig = daoConfigMap.get(CloudBeanDetailEntityDao.class).clone();
        cloudBeanDetailEntityDaoConfig.initIdentityScope(type);

        collectAnswerBeanDaoConfig = daoConfigMap.get(CollectAnswerBeanDao.class).clone();
        collectAnswerBeanDaoConfig.initIdentityScope(type);

        completionAnswerEntityDaoConfig = daoConfigMap.get(CompletionAnswerEntityDao.class).clone();
        completionAnswerEntityDaoConfig.initIdentityScope(type);

        completionAnswerSheetEntityDaoConfig = daoConfigMap.get(CompletionAnswerSheetEntityDao.class).clone();
        completionAnswerSheetEntityDaoConfig.initIdentityScope(type);

        completionContentEntityDaoConfig = daoConfigMap.get(CompletionContentEntityDao.class).clone();
        completionContentEntityDaoConfig.initIdentityScope(type);

        completionStuAnswerEntityDaoConfig = daoConfigMap.get(CompletionStuAnswerEntityDao.class).clone();
        completionStuAnswerEntityDaoConfig.initIdentityScope(type);

        coverListEntityDaoConfig = daoConfigMap.get(CoverListEntityDao.class).clone();
        coverListEntityDaoConfig.initIdentityScope(type);

        customSelectionEntityDaoConfig = daoConfigMap.get(CustomSelectionEntityDao.class).clone();
        customSelectionEntityDaoConfig.initIdentityScope(type);

        cwpPlayTimeDbBeanDaoConfig = daoConfigMap.get(CwpPlayTimeDbBeanDao.class).clone();
        cwpPlayTimeDbBeanDaoConfig.initIdentityScope(type);

        fileMD5DaoConfig = daoConfigMap.get(FileMD5Dao.class).clone();
        fileMD5DaoConfig.initIdentityScope(type);

        fileUrlEntityDaoConfig = daoConfigMap.get(FileUrlEntityDao.class).clone();
        fileUrlEntityDaoConfig.initIdentityScope(type);

        materialInfoDetailEntityDaoConfig = daoConfigMap.get(MaterialInfoDetailEntityDao.class).clone();
        materialInfoDetailEntityDaoConfig.initIdentityScope(type);

        materialInfoEntityDaoConfig = daoConfigMap.get(MaterialInfoEntityDao.class).clone();
        materialInfoEntityDaoConfig.initIdentityScope(type);

        menuDetailDaoConfig = daoConfigMap.get(MenuDetailDao.class).clone();
        menuDetailDaoConfig.initIdentityScope(type);

        microRecordCourseEntityDaoConfig = daoConfigMap.get(MicroRecordCourseEntityDao.class).clone();
        microRecordCourseEntityDaoConfig.initIdentityScope(type);

        microRestoreEntityDaoConfig = daoConfigMap.get(MicroRestoreEntityDao.class).clone();
        microRestoreEntityDaoConfig.initIdentityScope(type);

        noteCacheDaoConfig = daoConfigMap.get(NoteCacheDao.class).clone();
        noteCacheDaoConfig.initIdentityScope(type);

        phraseInfoDaoConfig = daoConfigMap.get(PhraseInfoDao.class).clone();
        phraseInfoDaoConfig.initIdentityScope(type);

        quickWriteUpdateStrokesBeanDaoConfig = daoConfigMap.get(QuickWriteUpdateStrokesBeanDao.class).clone();
        quickWriteUpdateStrokesBeanDaoConfig.initIdentityScope(type);

        recordDetailDataBeanDaoConfig = daoConfigMap.get(RecordDetailDataBeanDao.class).clone();
        recordDetailDataBeanDaoConfig.initIdentityScope(type);

        resourceInfoDaoConfig = daoConfigMap.get(ResourceInfoDao.class).clone();
        resourceInfoDaoConfig.initIdentityScope(type);

        screenshotBeanDaoConfig = daoConfigMap.get(ScreenshotBeanDao.class).clone();
        screenshotBeanDaoConfig.initIdentityScope(type);

        selectionEntityDaoConfig = daoConfigMap.get(SelectionEntityDao.class).clone();
        selectionEntityDaoConfig.initIdentityScope(type);

        shortAnswerSheetBeanDaoConfig = daoConfigMap.get(ShortAnswerSheetBeanDao.class).clone();
        shortAnswerSheetBeanDaoConfig.initIdentityScope(type);

        simpleAnswerInfoBeanDaoConfig = daoConfigMap.get(SimpleAnswerInfoBeanDao.class).clone();
        simpleAnswerInfoBeanDaoConfig.initIdentityScope(type);

        simpleAnswerUrlBeanDaoConfig = daoConfigMap.get(SimpleAnswerUrlBeanDao.class).clone();
        simpleAnswerUrlBeanDaoConfig.initIdentityScope(type);

        simpleStuAnswersBeanDaoConfig = daoConfigMap.get(SimpleStuAnswersBeanDao.class).clone();
        simpleStuAnswersBeanDaoConfig.initIdentityScope(type);

        simpleTeaAnswerBeanDaoConfig = daoConfigMap.get(SimpleTeaAnswerBeanDao.class).clone();
        simpleTeaAnswerBeanDaoConfig.initIdentityScope(type);

        simpleTempAnswerBeanDaoConfig = daoConfigMap.get(SimpleTempAnswerBeanDao.class).clone();
        simpleTempAnswerBeanDaoConfig.initIdentityScope(type);

        singleQuestionAnswerDetailBeanDaoConfig = daoConfigMap.get(SingleQuestionAnswerDetailBeanDao.class).clone();
        singleQuestionAnswerDetailBeanDaoConfig.initIdentityScope(type);

        singleQuestionAnswerReplyBeanDaoConfig = daoConfigMap.get(SingleQuestionAnswerReplyBeanDao.class).clone();
        singleQuestionAnswerReplyBeanDaoConfig.initIdentityScope(type);

        singleStuChoiceAnswerEntityDaoConfig = daoConfigMap.get(SingleStuChoiceAnswerEntityDao.class).clone();
        singleStuChoiceAnswerEntityDaoConfig.initIdentityScope(type);

        singleStuCompletionAnswerEntityDaoConfig = daoConfigMap.get(SingleStuCompletionAnswerEntityDao.class).clone();
        singleStuCompletionAnswerEntityDaoConfig.initIdentityScope(type);

        strokesCacheEntityDaoConfig = daoConfigMap.get(StrokesCacheEntityDao.class).clone();
        strokesCacheEntityDaoConfig.initIdentityScope(type);

        studentDaoConfig = daoConfigMap.get(StudentDao.class).clone();
        studentDaoConfig.initIdentityScope(type);

        tableVersionDaoConfig = daoConfigMap.get(TableVersionDao.class).clone();
        tableVersionDaoConfig.initIdentityScope(type);

        taskDetailDaoConfig = daoConfigMap.get(TaskDetailDao.class).clone();
        taskDetailDaoConfig.initIdentityScope(type);

        wordRecordEntityDaoConfig = daoConfigMap.get(WordRecordEntityDao.class).clone();
        wordRecordEntityDaoConfig.initIdentityScope(type);

        // The clone-then-scope pair must come before the DAO construction further down. Each DAO
        // takes its identity scope from its config when it is constructed, so a config scoped
        // after its DAO was built would leave that DAO without the cache, while clear() would
        // still clear the config's unused one.
        collectStuAnswerDaoConfig=daoConfigMap.get(CollectStuAnswerDao.class).clone();
        collectStuAnswerDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped, for the reason given above. Each
        // receives this session as its owner and keeps that reference, so a DAO can reach the
        // session and, through it, the other registered DAOs.
        choiceAnswerSheetEntityDao = new ChoiceAnswerSheetEntityDao(choiceAnswerSheetEntityDaoConfig, this);
        classDetailDao = new ClassDetailDao(classDetailDaoConfig, this);
        classStudentRelationDao = new ClassStudentRelationDao(classStudentRelationDaoConfig, this);
        cloudBeanDetailEntityDao = new CloudBeanDetailEntityDao(cloudBeanDetailEntityDaoConfig, this);
        collectAnswerBeanDao = new CollectAnswerBeanDao(collectAnswerBeanDaoConfig, this);
        completionAnswerEntityDao = new CompletionAnswerEntityDao(completionAnswerEntityDaoConfig, this);
        completionAnswerSheetEntityDao = new CompletionAnswerSheetEntityDao(completionAnswerSheetEntityDaoConfig,
                this);
        completionContentEntityDao = new CompletionContentEntityDao(completionContentEntityDaoConfig, this);
        completionStuAnswerEntityDao = new CompletionStuAnswerEntityDao(completionStuAnswerEntityDaoConfig, this);
        coverListEntityDao = new CoverListEntityDao(coverListEntityDaoConfig, this);
        customSelectionEntityDao = new CustomSelectionEntityDao(customSelectionEntityDaoConfig, this);
        cwpPlayTimeDbBeanDao = new CwpPlayTimeDbBeanDao(cwpPlayTimeDbBeanDaoConfig, this);
        fileMD5Dao = new FileMD5Dao(fileMD5DaoConfig, this);
        fileUrlEntityDao = new FileUrlEntityDao(fileUrlEntityDaoConfig, this);
        materialInfoDetailEntityDao = new MaterialInfoDetailEntityDao(materialInfoDetailEntityDaoConfig, this);
        materialInfoEntityDao = new MaterialInfoEntityDao(materialInfoEntityDaoConfig, this);
        menuDetailDao = new MenuDetailDao(menuDetailDaoConfig, this);
        microRecordCourseEntityDao = new MicroRecordCourseEntityDao(microRecordCourseEntityDaoConfig, this);
        microRestoreEntityDao = new MicroRestoreEntityDao(microRestoreEntityDaoConfig, this);
        noteCacheDao = new NoteCacheDao(noteCacheDaoConfig, this);
        phraseInfoDao = new PhraseInfoDao(phraseInfoDaoConfig, this);
        // Same construction as its neighbours: the config clone made above plus this session as
        // owner. Passing a different session here would split the DAO from the cache and
        // registrations kept by this one.
        quickWriteUpdateStrokesBeanDao = new QuickWriteUpdateStrokesBeanDao(quickWriteUpdateStrokesBeanDaoConfig, this);
        recordDetailDataBeanDao = new RecordDetailDataBeanDao(recordDetailDataBeanDaoConfig, this);
        resourceInfoDao = new ResourceInfoDao(resourceInfoDaoConfig, this);
        screenshotBeanDao = new ScreenshotBeanDao(screenshotBeanDaoConfig, this);
        selectionEntityDao = new SelectionEntityDao(selectionEntityDaoConfig, this);
        shortAnswerSheetBeanDao = new ShortAnswerSheetBeanDao(shortAnswerSheetBeanDaoConfig, this);
        simpleAnswerInfoBeanDao = new SimpleAnswerInfoBeanDao(simpleAnswerInfoBeanDaoConfig, this);
        simpleAnswerUrlBeanDao = new SimpleAnswerUrlBeanDao(simpleAnswerUrlBeanDaoConfig, this);
        simpleStuAnswersBeanDao = new SimpleStuAnswersBeanDao(simpleStuAnswersBeanDaoConfig, this);
        simpleTeaAnswerBeanDao = new SimpleTeaAnswerBeanDao(simpleTeaAnswerBeanDaoConfig, this);
        simpleTempAnswerBeanDao = new SimpleTempAnswerBeanDao(simpleTempAnswerBeanDaoConfig, this);
        singleQuestionAnswerDetailBeanDao = new SingleQuestionAnswerDetailBeanDao(singleQuestionAnswerDetailBeanDaoConfig, this);
        singleQuestionAnswerReplyBeanDao = new SingleQuestionAnswerReplyBeanDao(singleQuestionAnswerReplyBeanDaoConfig, this);
        singleStuChoiceAnswerEntityDao = new SingleStuChoiceAnswerEntityDao(singleStuChoiceAnswerEntityDaoConfig, this);
        singleStuCompletionAnswerEntityDao = new SingleStuCompletionAnswerEntityDao(singleStuCompletionAnswerEntityDaoConfig, this);
        strokesCacheEntityDao = new StrokesCacheEntityDao(strokesCacheEntityDaoConfig, this);
        studentDao = new StudentDao(studentDaoConfig, this);
        tableVersionDao = new TableVersionDao(tableVersionDaoConfig, this);
        taskDetailDao = new TaskDetailDao(taskDetailDaoConfig, this);
        wordRecordEntityDao = new WordRecordEntityDao(wordRecordEntityDaoConfig, this);
        collectStuAnswerDao = new CollectStuAnswerDao(collectStuAnswerDaoConfig, this);

        // Registration maps each entity class to its DAO inside AbstractDaoSession, so
        // session-level calls such as insert(entity) or load(entityClass, key) find the DAO from
        // the entity's class. The lookup uses the exact runtime class. An instance of an
        // unregistered subclass, or an entity class that has a DAO but no line here, makes those
        // calls throw a DaoException, even though its typed getter still works.
        registerDao(ChoiceAnswerSheetEntity.class, choiceAnswerSheetEntityDao);
        registerDao(ClassDetail.class, classDetailDao);
        registerDao(ClassStudentRelation.class, classStudentRelationDao);
        registerDao(CloudBeanDetailEntity.class, cloudBeanDetailEntityDao);
        registerDao(CollectAnswerBean.class, collectAnswerBeanDao);
        registerDao(CompletionAnswerEntity.class, completionAnswerEntityDao);
        registerDao(CompletionAnswerSheetEntity.class, completionAnswerSheetEntityDao);
        registerDao(CompletionContentEntity.class, completionContentEntityDao);
        registerDao(CompletionStuAnswerEntity.class, completionStuAnswerEntityDao);
        registerDao(CoverListEntity.class, coverListEntityDao);
        registerDao(CustomSelectionEntity.class, customSelectionEntityDao);
        registerDao(CwpPlayTimeDbBean.class, cwpPlayTimeDbBeanDao);
        registerDao(FileMD5.class, fileMD5Dao);
        registerDao(FileUrlEntity.class, fileUrlEntityDao);
        registerDao(MaterialInfoDetailEntity.class, materialInfoDetailEntityDao);
        registerDao(MaterialInfoEntity.class, materialInfoEntityDao);
        registerDao(MenuDetail.class, menuDetailDao);
        registerDao(MicroRecordCourseEntity.class, microRecordCourseEntityDao);
        registerDao(MicroRestoreEntity.class, microRestoreEntityDao);
        registerDao(NoteCache.class, noteCacheDao);
        registerDao(PhraseInfo.class, phraseInfoDao);
        registerDao(QuickWriteUpdateStrokesBean.class, quickWriteUpdateStrokesBeanDao);
        registerDao(RecordDetailDataBean.class, recordDetailDataBeanDao);
        registerDao(ResourceInfo.class, resourceInfoDao);
        registerDao(ScreenshotBean.class, screenshotBeanDao);
        registerDao(SelectionEntity.class, selectionEntityDao);
        registerDao(ShortAnswerSheetBean.class, shortAnswerSheetBeanDao);
        registerDao(SimpleAnswerInfoBean.class, simpleAnswerInfoBeanDao);
        registerDao(SimpleAnswerUrlBean.class, simpleAnswerUrlBeanDao);
        registerDao(SimpleStuAnswersBean.class, simpleStuAnswersBeanDao);
        registerDao(SimpleTeaAnswerBean.class, simpleTeaAnswerBeanDao);
        registerDao(SimpleTempAnswerBean.class, simpleTempAnswerBeanDao);
        registerDao(SingleQuestionAnswerDetailBean.class, singleQuestionAnswerDetailBeanDao);
        registerDao(SingleQuestionAnswerReplyBean.class, singleQuestionAnswerReplyBeanDao);
        registerDao(SingleStuChoiceAnswerEntity.class, singleStuChoiceAnswerEntityDao);
        registerDao(SingleStuCompletionAnswerEntity.class, singleStuCompletionAnswerEntityDao);
        registerDao(StrokesCacheEntity.class, strokesCacheEntityDao);
        registerDao(Student.class, studentDao);
        registerDao(TableVersion.class, tableVersionDao);
        registerDao(TaskDetail.class, taskDetailDao);
        registerDao(WordRecordEntity.class, wordRecordEntityDao);
        // CollectStuAnswer is keyed by its own class from the request-bean package, so an object
        // passed to the session-level methods must be exactly that class for the lookup to find
        // collectStuAnswerDao.
        registerDao(CollectStuAnswer.class, collectStuAnswerDao);
    }
    
    /**
     * Empties the identity cache of each of the 42 DAOs without touching the database. Objects
     * loaded earlier stay with whoever holds them but are no longer returned by later loads: a
     * load of key 1L after clear() reads the row again and builds a new object. When the session
     * was built with IdentityScopeType.None the configs hold no scope, and each call here does
     * nothing.
     */
    public void clear() {
        // The calls do not depend on each other, so their order carries no meaning. What matters
        // is that the list covers every config field; one left out would keep serving cached,
        // possibly stale objects after clear().
        choiceAnswerSheetEntityDaoConfig.clearIdentityScope();
        classDetailDaoConfig.clearIdentityScope();
        classStudentRelationDaoConfig.clearIdentityScope();
        cloudBeanDetailEntityDaoConfig.clearIdentityScope();
        collectAnswerBeanDaoConfig.clearIdentityScope();
        completionAnswerEntityDaoConfig.clearIdentityScope();
        completionAnswerSheetEntityDaoConfig.clearIdentityScope();
        completionContentEntityDaoConfig.clearIdentityScope();
        completionStuAnswerEntityDaoConfig.clearIdentityScope();
        coverListEntityDaoConfig.clearIdentityScope();
        customSelectionEntityDaoConfig.clearIdentityScope();
        cwpPlayTimeDbBeanDaoConfig.clearIdentityScope();
        fileMD5DaoConfig.clearIdentityScope();
        fileUrlEntityDaoConfig.clearIdentityScope();
        materialInfoDetailEntityDaoConfig.clearIdentityScope();
        materialInfoEntityDaoConfig.clearIdentityScope();
        menuDetailDaoConfig.clearIdentityScope();
        microRecordCourseEntityDaoConfig.clearIdentityScope();
        microRestoreEntityDaoConfig.clearIdentityScope();
        noteCacheDaoConfig.clearIdentityScope();
        phraseInfoDaoConfig.clearIdentityScope();
        quickWriteUpdateStrokesBeanDaoConfig.clearIdentityScope();
        recordDetailDataBeanDaoConfig.clearIdentityScope();
        resourceInfoDaoConfig.clearIdentityScope();
        screenshotBeanDaoConfig.clearIdentityScope();
        selectionEntityDaoConfig.clearIdentityScope();
        shortAnswerSheetBeanDaoConfig.clearIdentityScope();
        simpleAnswerInfoBeanDaoConfig.clearIdentityScope();
        simpleAnswerUrlBeanDaoConfig.clearIdentityScope();
        simpleStuAnswersBeanDaoConfig.clearIdentityScope();
        simpleTeaAnswerBeanDaoConfig.clearIdentityScope();
        simpleTempAnswerBeanDaoConfig.clearIdentityScope();
        singleQuestionAnswerDetailBeanDaoConfig.clearIdentityScope();
        singleQuestionAnswerReplyBeanDaoConfig.clearIdentityScope();
        singleStuChoiceAnswerEntityDaoConfig.clearIdentityScope();
        singleStuCompletionAnswerEntityDaoConfig.clearIdentityScope();
        strokesCacheEntityDaoConfig.clearIdentityScope();
        studentDaoConfig.clearIdentityScope();
        tableVersionDaoConfig.clearIdentityScope();
        taskDetailDaoConfig.clearIdentityScope();
        wordRecordEntityDaoConfig.clearIdentityScope();
        // The last of the clear calls, matching the last config cloned in the constructor; each
        // field assigned there has its own line here.
        collectStuAnswerDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO created in the constructor, never null once construction
     * has finished, and backed by the cache that clear() empties.
     */
    public ChoiceAnswerSheetEntityDao getChoiceAnswerSheetEntityDao() {
        return choiceAnswerSheetEntityDao;
    }

    public ClassDetailDao getClassDetailDao() {
        return classDetailDao;
    }

    public ClassStudentRelationDao getClassStudentRelationDao() {
        return classStudentRelationDao;
    }

    public CloudBeanDetailEntityDao getCloudBeanDetailEntityDao() {
        return cloudBeanDetailEntityDao;
    }

    public CollectAnswerBeanDao getCollectAnswerBeanDao() {
        return collectAnswerBeanDao;
    }

    public CompletionAnswerEntityDao getCompletionAnswerEntityDao() {
        return completionAnswerEntityDao;
    }

    public CompletionAnswerSheetEntityDao getCompletionAnswerSheetEntityDao() {
        return completionAnswerSheetEntityDao;
    }

    public CompletionContentEntityDao getCompletionContentEntityDao() {
        return completionContentEntityDao;
    }

    public CompletionStuAnswerEntityDao getCompletionStuAnswerEntityDao() {
        return completionStuAnswerEntityDao;
    }

    public CoverListEntityDao getCoverListEntityDao() {
        return coverListEntityDao;
    }

    public CustomSelectionEntityDao getCustomSelectionEntityDao() {
        return customSelectionEntityDao;
    }

    public CwpPlayTimeDbBeanDao getCwpPlayTimeDbBeanDao() {
        return cwpPlayTimeDbBeanDao;
    }

    /**
     * Returns the DAO built on fileMD5DaoConfig. Whether repeated loads through it share objects
     * depends only on the IdentityScopeType given to the constructor, not on anything in this
     * getter.
     */
    public FileMD5Dao getFileMD5Dao() {
        return fileMD5Dao;
    }

    public FileUrlEntityDao getFileUrlEntityDao() {
        return fileUrlEntityDao;
    }

    public MaterialInfoDetailEntityDao getMaterialInfoDetailEntityDao() {
        return materialInfoDetailEntityDao;
    }

    public MaterialInfoEntityDao getMaterialInfoEntityDao() {
        return materialInfoEntityDao;
    }

    public MenuDetailDao getMenuDetailDao() {
        return menuDetailDao;
    }

    public MicroRecordCourseEntityDao getMicroRecordCourseEntityDao() {
        return microRecordCourseEntityDao;
    }

    public MicroRestoreEntityDao getMicroRestoreEntityDao() {
        return microRestoreEntityDao;
    }

    public NoteCacheDao getNoteCacheDao() {
        return noteCacheDao;
    }

    public PhraseInfoDao getPhraseInfoDao() {
        return phraseInfoDao;
    }

    public QuickWriteUpdateStrokesBeanDao getQuickWriteUpdateStrokesBeanDao() {
        return quickWriteUpdateStrokesBeanDao;
    }

    public RecordDetailDataBeanDao getRecordDetailDataBeanDao() {
        return recordDetailDataBeanDao;
    }

    public ResourceInfoDao getResourceInfoDao() {
        return resourceInfoDao;
    }

    public ScreenshotBeanDao getScreenshotBeanDao() {
        return screenshotBeanDao;
    }

    public SelectionEntityDao getSelectionEntityDao() {
        return selectionEntityDao;
    }

    public ShortAnswerSheetBeanDao getShortAnswerSheetBeanDao() {
        return shortAnswerSheetBeanDao;
    }

    public SimpleAnswerInfoBeanDao getSimpleAnswerInfoBeanDao() {
        return simpleAnswerInfoBeanDao;
    }

    public SimpleAnswerUrlBeanDao getSimpleAnswerUrlBeanDao() {
        return simpleAnswerUrlBeanDao;
    }

    public SimpleStuAnswersBeanDao getSimpleStuAnswersBeanDao() {
        return simpleStuAnswersBeanDao;
    }

    public SimpleTeaAnswerBeanDao getSimpleTeaAnswerBeanDao() {
        return simpleTeaAnswerBeanDao;
    }

    public SimpleTempAnswerBeanDao getSimpleTempAnswerBeanDao() {
        return simpleTempAnswerBeanDao;
    }

    public SingleQuestionAnswerDetailBeanDao getSingleQuestionAnswerDetailBeanDao() {
        return singleQuestionAnswerDetailBeanDao;
    }

    public SingleQuestionAnswerReplyBeanDao getSingleQuestionAnswerReplyBeanDao() {
        return singleQuestionAnswerReplyBeanDao;
    }

    public SingleStuChoiceAnswerEntityDao getSingleStuChoiceAnswerEntityDao() {
        return singleStuChoiceAnswerEntityDao;
    }

    public SingleStuCompletionAnswerEntityDao getSingleStuCompletionAnswerEntityDao() {
        return singleStuCompletionAnswerEntityDao;
    }

    public StrokesCacheEntityDao getStrokesCacheEntityDao() {
        return strokesCacheEntityDao;
    }

    /**
     * All DAOs handed out by this session share the database passed to the constructor. Work done
     * through this DAO and the DAO from any other getter can therefore be grouped in one
     * transaction run through the base session.
     */
    public StudentDao getStudentDao() {
        return studentDao;
    }

    public TableVersionDao getTableVersionDao() {
        return tableVersionDao;
    }

    public TaskDetailDao getTaskDetailDao() {
        return taskDetailDao;
    }

    public WordRecordEntityDao getWordRecordEntityDao() {
        return wordRecordEntityDao;
    }

    /**
     * Returns the same instance that the session-level methods select for CollectStuAnswer, so
     * typed calls here and entity-keyed calls on the session read and fill one identity cache.
     */
    public CollectStuAnswerDao getCollectStuAnswerDao() {
        return collectStuAnswerDao;
    }
}
