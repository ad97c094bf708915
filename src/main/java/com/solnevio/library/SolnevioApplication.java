package com.solnevio.library;

import android.app.Application;

import cn.finalteam.sqlitefinal.DbHelper;
import cn.finalteam.toolsfinal.Logger;

/**
 * SolnevioApplication
 */
public abstract class SolnevioApplication extends Application {
    private DbHelper mDbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // A failure in initDatabase is only logged, so getDbHelper returns null afterwards.
        try {
            mDbHelper = initDatabase();
        } catch (Exception e){
            Logger.e(e);
        }
    }

    public abstract DbHelper initDatabase();

    public DbHelper getDbHelper(){
        return mDbHelper;
    }
}
