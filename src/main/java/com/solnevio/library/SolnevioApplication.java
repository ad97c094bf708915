/*
 * Sets up the app process once at start: onCreate initializes Fresco and BaseApplication with this
 * context, registers four framework modules, and then opens the local database whose helper
 * getDbHelper hands out.
 */
package com.solnevio.library;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.modules.account.UserModule;
import com.welnotix.android.framework.modules.family.FamilyRoomModule;
import com.welnotix.android.framework.modules.global.GlobalModule;
import com.welnotix.android.framework.modules.room.LiveRoomModule;

import cn.finalteam.sqlitefinal.DbHelper;
import cn.finalteam.toolsfinal.Logger;

/**
 * SolnevioApplication
 */
public class SolnevioApplication extends Application {
    private DbHelper mDbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        BaseApplication.init(this);
        new UserModule().register();
        new GlobalModule().register();
        new FamilyRoomModule().register();
        new LiveRoomModule().register();
        // A failure while opening the database is only logged, so startup goes on and getDbHelper
        // then returns null.
        try {
            mDbHelper = initDatabase();
        } catch (Exception e){
            Logger.e(e);
        }
    }

    public DbHelper initDatabase() {
        // Version 1 of a database file named solnevio.db.
        return new DbHelper(this, "solnevio.db", 1);
    }

    public DbHelper getDbHelper(){
        return mDbHelper;
    }
}
