package com.seltenex.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.controller.OfflineSyncController;
import com.seltenex.fragment.HomeFragment;
import com.seltenex.fragment.MeFragment;
import com.seltenex.fragment.OfflineFragment;
import com.seltenex.model.MeGetUserMessage;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeModel;
import com.seltenex.offline.model.UserInfoModel;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LanguageManager;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.RestartPrefs;
import com.seltenex.tool.prefs.UserPrefsWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.lookup.LookupCache;
import app.cache.lookup.ResourceCache;
import app.offline.OfflineDbHelper;
import app.offline.OfflineDbManager;

/**
 * The main screen: the Home, Offline and Me tabs. It opens the user's offline database, runs the
 * start-up sync through OfflineSyncController and keeps what the sync sends back: the user's
 * profile, language, texts, optional fields and lookups, and in offline mode the forms, key codes
 * and lookup tables of the offline database.
 */
public class MainActivity1 extends FragmentActivity implements OfflineFragment.OnSyncClickListener {

    /**
     * The running main screen. PromptDialog finishes it when the session ends, and OfflineDbManager
     * takes its DAOs from its session.
     */
    public static MainActivity1 instance;

    /** Rows asked for in one lookup-table request. */
    private static final String TABLE_PAGE_SIZE = "100";

    private DaoSession daoSession;
    private OfflineSyncController syncController;

    private HomeFragment homeFragment;
    private OfflineFragment offlineFragment;
    private MeFragment meFragment;
    private TextView homeTab, offlineTab, meTab;

    /** Key codes whose lookup tables are still to be loaded, and the rows of the current one. */
    private LinkedList<Sage300KeyCodeModel> pendingTables = new LinkedList<Sage300KeyCodeModel>();
    private ArrayList<Sage300KeyCodeModel> tableRows = new ArrayList<Sage300KeyCodeModel>();

    private Handler syncHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1560:
                    // the user's profile from /app/me/info
                    new UserPrefsWriter().saveUser((MeGetUserMessage) msg.obj, MainActivity1.this);
                    break;
                case 1572:
                    saveLanguage((String) msg.obj);
                    break;
                case 4864:
                    // server texts from findresources
                    ResourceCache.getInstance(MainActivity1.this).saveCache((Map<String, String>) msg.obj);
                    break;
                case 4963:
                    saveOptionalFields((Map<String, String>) msg.obj);
                    break;
                case 1652:
                    LookupCache.getInstance(MainActivity1.this).saveLookups((HashMap<String, String>) msg.obj);
                    break;
                case 2097:
                    saveOfflineForms((UserInfoModel) msg.obj);
                    break;
                case 0x1351:
                    saveKeyCodes((List<Sage300KeyCodeModel>) msg.obj);
                    break;
                case 1231234:
                    saveTablePage((JSONObject) msg.obj, msg.arg1, msg.arg2);
                    break;
                case 4944:
                    // a lookup table could not be loaded: the sync stops here
                    pendingTables.clear();
                    finishOfflineSync();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.main_activity1);

        // One offline database per entity and user, named as MeFragment and ClearCacheActivity
        // name it.
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
        String loginName = getSharedPreferences("LoginPw2", MODE_MULTI_PROCESS).getString("login_userId2", "");
        String dbName = entity.toUpperCase() + loginName.toUpperCase() + "normimg_offline.db";
        daoSession = new DaoMaster(new OfflineDbHelper(this, dbName, null).getWritableDatabase()).newSession();

        homeTab = (TextView) findViewById(R.id.tab_home);
        offlineTab = (TextView) findViewById(R.id.tab_offline);
        meTab = (TextView) findViewById(R.id.tab_me);
        homeTab.setText(ResourceCache.getInstance(this).getString2(R.string.home));
        offlineTab.setText(ResourceCache.getInstance(this).getString2(R.string.Offline_Offline));
        meTab.setText(ResourceCache.getInstance(this).getString2(R.string.me));
        // The offline tab belongs to the offline login mode only.
        offlineTab.setVisibility(TextUtils.equals("2", LoginActivity.loginMode) ? View.VISIBLE : View.GONE);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v);
            }
        };
        homeTab.setOnClickListener(tabListener);
        offlineTab.setOnClickListener(tabListener);
        meTab.setOnClickListener(tabListener);
        // Fragments kept in the saved state are taken up again rather than made anew.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        offlineFragment = (OfflineFragment) getSupportFragmentManager().findFragmentByTag("offline");
        meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("me");
        if (offlineFragment != null) {
            offlineFragment.setSyncListener(this);
        }
        // A restart asked for from the Me tab (language, entity) comes back to it.
        showTab(getIntent().getBooleanExtra("restart_app", false) ? meTab : homeTab);

        syncController = new OfflineSyncController(this, syncHandler);
        String autoUpgrade = CookieUtil.getPreferenceValue(this, CookieUtil.UpdateKeys.prefFileName, CookieUtil.UpdateKeys.autoUpgradeKey, MODE_MULTI_PROCESS);
        syncController.startSync(RestartPrefs.getRestartCount(this), autoUpgrade);
        syncController.loadFieldPermissions();
        // In offline mode the sync above loads the offline forms; the key codes follow.
        if (TextUtils.equals("2", LoginActivity.loginMode) && syncController.isOnline) {
            syncController.loadKeyCode();
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private void showTab(View tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (offlineFragment != null) {
            transaction.hide(offlineFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        // Each tab's fragment is made the first time the tab is shown, so the Me tab reads the
        // profile that the start-up sync has stored by then.
        Fragment shown;
        if (tab == offlineTab) {
            if (offlineFragment == null) {
                offlineFragment = new OfflineFragment();
                offlineFragment.setSyncListener(this);
                transaction.add(R.id.main_content, offlineFragment, "offline");
            }
            shown = offlineFragment;
        } else if (tab == meTab) {
            if (meFragment == null) {
                meFragment = new MeFragment();
                transaction.add(R.id.main_content, meFragment, "me");
            }
            shown = meFragment;
        } else {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                transaction.add(R.id.main_content, homeFragment, "home");
            }
            shown = homeFragment;
        }
        transaction.show(shown);
        transaction.commitNow();
        homeTab.setTextColor(tab == homeTab ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
        offlineTab.setTextColor(tab == offlineTab ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
        meTab.setTextColor(tab == meTab ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
    }

    /**
     * The Offline tab's basic data sync: the offline forms, then the key codes and their lookup
     * tables.
     */
    @Override
    public void onSyncRequested() {
        offlineFragment.startSyncAnimation();
        syncController.loadUserInfo();
        syncController.loadKeyCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the entity picked from the Me tab
        if (requestCode == 839 && meFragment != null) {
            meFragment.onEntitySelectResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A restart makes the new screen before this one is gone.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The server's language (ENG, CHN ...) becomes the app's language when it differs from the one
     * stored.
     */
    private void saveLanguage(String language) {
        String languageIndex = CookieUtil.getPreferenceValue(this, CookieUtil.LanguageKeys.cookieNameKey,
                CookieUtil.LanguageKeys.languageIndexKey, MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(language) || LanguageManager.getInstance().matchesLanguageCode(language, languageIndex)) {
            return;
        }
        int index = LanguageManager.getInstance().getLanguageIndex(language);
        CookieUtil.putValue(this, CookieUtil.LanguageKeys.cookieNameKey, CookieUtil.LanguageKeys.languageIndexKey, index + "");
        LanguageManager.getInstance().setLocale(getResources(), index);
    }

    /**
     * The optional-field groups arrive as JSON text under the keys OptionalFieldCache reads.
     */
    private void saveOptionalFields(Map<String, String> groups) {
        Map<String, List<OptionalfieldsModel>> fields = new HashMap<String, List<OptionalfieldsModel>>();
        for (Map.Entry<String, String> group : groups.entrySet()) {
            if (!TextUtils.isEmpty(group.getValue())) {
                fields.put(group.getKey(), JSON.parseArray(group.getValue(), OptionalfieldsModel.class));
            }
        }
        OptionalFieldCache.putCache(fields);
    }

    /**
     * The forms of /app/offline/userinfo replace those in the offline database. Each message holds
     * the forms of every user read so far, so the last one holds them all.
     */
    private void saveOfflineForms(UserInfoModel user) {
        if (user == null) {
            return;
        }
        OfflineDbManager offlineDb = OfflineDbManager.getInstance();
        offlineDb.deleteAllRequests();
        offlineDb.deleteAllDetails();
        for (CustreqlistModel form : user.getCustreqlist()) {
            long formId = offlineDb.insertRequest(form);
            List<DetailsModel> fields = new ArrayList<DetailsModel>(form.getListHeaderData());
            fields.addAll(form.getListDetailsData());
            for (DetailsModel field : fields) {
                field.setCustreqId(formId);
                offlineDb.insertDetail(field);
            }
        }
        if (syncController.userKey != null) {
            CommonUtil.setOfflineRequest(this, syncController.userKey);
        }
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.loadOfflineHome();
        }
    }

    private void saveKeyCodes(List<Sage300KeyCodeModel> keyCodes) {
        OfflineDbManager offlineDb = OfflineDbManager.getInstance();
        offlineDb.deleteAllKeyCodes();
        for (Sage300KeyCodeModel keyCode : keyCodes) {
            offlineDb.insertKeyCode(keyCode);
        }
        pendingTables.clear();
        pendingTables.addAll(keyCodes);
        loadNextTable();
    }

    private void loadNextTable() {
        tableRows.clear();
        if (pendingTables.isEmpty()) {
            finishOfflineSync();
            return;
        }
        Sage300KeyCodeModel keyCode = pendingTables.getFirst();
        syncController.loadLookupTable(keyCode.getKeycode(), keyCode.getTable(), "0", TABLE_PAGE_SIZE);
    }

    /**
     * One page of a lookup table. Each row becomes a copy of its key code whose fielddescription1..5
     * hold the row's values (field1..5 stay the column names), as the offline pickers read them; a table is stored once all its rows are in, under the entity, employee and
     * table name that MeFragment sizes and clears.
     */
    private void saveTablePage(JSONObject page, int total, int count) {
        if (pendingTables.isEmpty()) {
            return;
        }
        Sage300KeyCodeModel keyCode = pendingTables.getFirst();
        JSONArray rows = page.optJSONArray("datas");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            Sage300KeyCodeModel item = JSON.parseObject(JSON.toJSONString(keyCode), Sage300KeyCodeModel.class);
            item.setId(null);
            item.setFielddescription1(row.optString(keyCode.getField1()));
            item.setFielddescription2(row.optString(keyCode.getField2()));
            item.setFielddescription3(row.optString(keyCode.getField3()));
            item.setFielddescription4(row.optString(keyCode.getField4()));
            item.setFielddescription5(row.optString(keyCode.getField5()));
            item.setAdditionalfielddesc(row.optString(keyCode.getAdditionalfield()));
            tableRows.add(item);
        }
        if (count > 0 && tableRows.size() < total) {
            syncController.loadLookupTable(keyCode.getKeycode(), keyCode.getTable(), tableRows.size() + "", TABLE_PAGE_SIZE);
            return;
        }
        String key = syncController.entity + CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS) + keyCode.getTable();
        PermissionUtils.saveList(this, new ArrayList<Sage300KeyCodeModel>(tableRows), key.toUpperCase());
        pendingTables.removeFirst();
        loadNextTable();
    }

    private void finishOfflineSync() {
        if (offlineFragment != null && offlineFragment.getView() != null) {
            offlineFragment.stopSyncAnimation();
        }
    }
}
